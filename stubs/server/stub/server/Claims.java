package stub.server;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The daily free-credit claim and the tracking of installs that came from a shared store link. */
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

    /**
     * A new install reports the referrer of its store link (ref_/credit_&lt;id&gt; for credits, ads_&lt;id&gt; for
     * the ads referral). Each installing device counts once, and never for itself.
     */
    @StubServer.Route("POST /api/v3/referrals/track")
    static Object track(Call c) throws IOException {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Object referrer = c.json().get("referrer");
        String ref = referrer == null ? "" : referrer.toString();
        int cut = ref.indexOf('_');
        if (cut < 0) return Call.Reply.error(400, "unknown referrer");
        String kind = ref.substring(0, cut), owner = ref.substring(cut + 1);
        Map<String, Object> me = StubServer.device(c.deviceId());
        boolean credited = false;
        if (!owner.equals(c.deviceId()) && me.putIfAbsent("referred_by", ref) == null) {
            Map<String, Object> d = StubServer.device(owner);
            synchronized (d) {
                if (kind.equals("ads")) {
                    int shares = Credits.num(d, "ads_referral_shares") + 1;
                    if (shares >= Credits.conf("ads_referral_shares_required")) {
                        long from = Math.max(System.currentTimeMillis(), ((Number) d.get("ad_free_until")).longValue());
                        d.put("ad_free_until", from + Credits.conf("ads_referral_days") * 86_400_000L);
                        shares = 0;
                    }
                    d.put("ads_referral_shares", shares);
                    credited = true;
                } else if (Credits.num(d, "referral_shares") < Credits.conf("referral_max_shares")) {
                    d.put("referral_shares", Credits.num(d, "referral_shares") + 1);
                    d.put("credit_balance", Credits.num(d, "credit_balance") + Credits.conf("referral_credits_per_share"));
                    credited = true;
                }
            }
        }
        return Map.of("status", "ok", "credited", credited);
    }
}
