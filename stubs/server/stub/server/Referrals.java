package stub.server;

import java.io.IOException;
import java.util.Map;

/**
 * POST /api/v3/referrals/track {referrer}: the installing device (X-Device-ID) reports the referrer of its
 * install. "ref_<id>" or "credit_<id>" gives device <id> referral_credits_per_share credits while it has
 * shares left; "ads_<id>" counts an ads-referral share, and the last required share starts its ad-free days.
 * Each installing device counts once, and never for itself.
 */
final class Referrals {

    private Referrals() {
    }

    @StubServer.Route("POST /api/v3/referrals/track")
    static Object track(Call c) throws IOException {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        String referrer = String.valueOf(c.json().getOrDefault("referrer", ""));
        String kind = referrer.contains("_") ? referrer.substring(0, referrer.indexOf('_')) : "";
        String owner = referrer.substring(referrer.indexOf('_') + 1);
        Map<String, Object> d = StubServer.device(c.deviceId());
        boolean credited = false;
        if ((kind.equals("ref") || kind.equals("credit") || kind.equals("ads")) && !owner.isEmpty()
                && !owner.equals(c.deviceId()) && d.putIfAbsent("referred_by", referrer) == null) {
            Map<String, Object> o = StubServer.device(owner);
            if (kind.equals("ads")) {
                int shares = Credits.num(o, "ads_referral_shares") + 1;
                o.put("ads_referral_shares", shares);
                if (shares == Credits.conf("ads_referral_shares_required")) {
                    o.put("ad_free_until", System.currentTimeMillis() + Credits.conf("ads_referral_days") * 86_400_000L);
                }
                credited = true;
            } else if (Credits.num(o, "referral_shares") < Credits.conf("referral_max_shares")) {
                o.put("referral_shares", Credits.num(o, "referral_shares") + 1);
                o.put("credit_balance", Credits.num(o, "credit_balance") + Credits.conf("referral_credits_per_share"));
                credited = true;
            }
        }
        return Map.of("status", "ok", "credited", credited);
    }
}
