package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The daily free-credit claim. */
final class Claims {

    private Claims() {
    }

    /** Gives an eligible device its daily credits once the day's wait is over; credited is 0 otherwise. */
    @StubServer.Route("POST /api/v3/credits/daily/claim")
    static Object claimDaily(Call c) {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Map<String, Object> d = StubServer.device(c.deviceId());
        if (c.header("X-Country") != null && !c.header("X-Country").isEmpty()) d.put("country", c.header("X-Country"));
        int credited = 0;
        synchronized (d) {
            if (Credits.in("eligible_countries", (String) d.getOrDefault("country", "")) && Credits.dailyWait(d) == 0) {
                credited = Credits.conf("daily_amount");
                d.put("credit_balance", Credits.num(d, "credit_balance") + credited);
                d.put("last_daily_claim", System.currentTimeMillis());
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        r.put("credited", credited);
        r.put("credit_balance", Credits.num(d, "credit_balance"));
        return r;
    }
}
