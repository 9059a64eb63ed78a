package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Credits, referrals and device sync under /api/v3/, per device (X-Device-ID), from data/credits.properties
 * and each device's state: credit_balance, has_purchased_credits, country, last_daily_claim (epoch ms),
 * referral_shares, ads_referral_shares, ad_free_until (epoch ms), firebase_installation_id, advertising_id.
 */
final class Credits {

    static final Properties config = new Properties();

    static {
        try (InputStream in = Files.newInputStream(StubServer.data("credits.properties"))) {
            config.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Credits() {
    }

    static Map<String, Object> newDevice(String id) {
        Map<String, Object> d = new java.util.concurrent.ConcurrentHashMap<>();
        d.put("device_id", id);
        d.put("credit_balance", conf("start_balance"));
        d.put("has_purchased_credits", false);
        d.put("last_daily_claim", 0L);
        d.put("referral_shares", 0);
        d.put("ads_referral_shares", 0);
        d.put("ad_free_until", 0L);
        return d;
    }

    @StubServer.Route("GET /api/v3/credits/info")
    static Object info(Call c) {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Map<String, Object> d = StubServer.device(c.deviceId());
        if (c.header("X-Country") != null && !c.header("X-Country").isEmpty()) d.put("country", c.header("X-Country"));
        String country = (String) d.getOrDefault("country", "");
        boolean eligible = in("eligible_countries", country);
        long wait = eligible ? dailyWait(d) : 0;

        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("eligible", eligible);
        daily.put("amount", conf("daily_amount"));
        daily.put("can_claim", eligible && wait == 0);
        daily.put("hours_until_claim", wait / 3600);
        daily.put("minutes_until_claim", wait / 60 % 60);
        daily.put("seconds_until_claim", wait % 60);

        int shares = num(d, "referral_shares");
        Map<String, Object> referral = new LinkedHashMap<>();
        referral.put("enabled", eligible);
        referral.put("remaining_shares", Math.max(0, conf("referral_max_shares") - shares));
        referral.put("credits_per_share", conf("referral_credits_per_share"));
        referral.put("max_shares", conf("referral_max_shares"));
        referral.put("successful_shares", shares);
        referral.put("credits_earned", shares * conf("referral_credits_per_share"));

        int adShares = num(d, "ads_referral_shares");
        Map<String, Object> ads = new LinkedHashMap<>();
        ads.put("enabled", eligible);
        ads.put("country_eligible", eligible);
        ads.put("shares_required", conf("ads_referral_shares_required"));
        ads.put("successful_shares", adShares);
        ads.put("remaining_shares", Math.max(0, conf("ads_referral_shares_required") - adShares));
        ads.put("reward_duration_days", conf("ads_referral_days"));
        ads.put("share_link", storeLink("ads_" + c.deviceId()));
        if (adFreeUntil(d) != null) ads.put("ad_free_until", adFreeUntil(d));

        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        r.put("credit_balance", num(d, "credit_balance"));
        r.put("ai_available", !in("ai_unavailable_countries", country));
        r.put("country_eligible", eligible);
        r.put("has_purchased_credits", d.get("has_purchased_credits"));
        r.put("free_daily", daily);
        r.put("referral", referral);
        r.put("ads_referral", ads);
        return r;
    }

    @StubServer.Route("GET /api/v3/referrals/link")
    static Object referralLink(Call c) {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        StubServer.device(c.deviceId());
        return Map.of("status", "ok", "play_store_link", storeLink("ref_" + c.deviceId()));
    }

    /**
     * Registers the device (new ones start with start_balance) and keeps the IDs it sends; a device of a
     * free country gets its daily credits here once the day's wait is over.
     */
    @StubServer.Route("POST /api/v3/device/sync")
    static Object sync(Call c) throws IOException {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Map<String, Object> body = c.json();
        Map<String, Object> d = StubServer.device(c.deviceId());
        for (String k : List.of("firebase_installation_id", "advertising_id")) {
            if (body.get(k) != null) d.put(k, body.get(k));
        }
        if (body.get("country_code") != null) d.put("country", body.get("country_code"));
        String country = (String) d.getOrDefault("country", "");
        boolean free = in("free_countries", country);
        int granted = 0;
        if (free && in("eligible_countries", country) && dailyWait(d) == 0) {
            granted = conf("daily_amount");
            d.put("credit_balance", num(d, "credit_balance") + granted);
            d.put("last_daily_claim", System.currentTimeMillis());
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        r.put("device_id", c.deviceId());
        r.put("credit_balance", num(d, "credit_balance"));
        r.put("country", country);
        r.put("country_free_status", free);
        r.put("daily_credits_granted", granted);
        r.put("message", granted > 0 ? "Daily credits granted" : "Device synced successfully");
        if (adFreeUntil(d) != null) r.put("ads_free_until", adFreeUntil(d));
        return r;
    }

    /** Seconds until the device may take its daily credits again (0: now). */
    static long dailyWait(Map<String, Object> d) {
        long next = ((Number) d.get("last_daily_claim")).longValue() + conf("daily_hours") * 3_600_000L;
        return Math.max(0, (next - System.currentTimeMillis() + 999) / 1000);
    }

    /** The ISO-8601 end of the device's ad-free time, or null when it has none running. */
    static String adFreeUntil(Map<String, Object> d) {
        long until = ((Number) d.get("ad_free_until")).longValue();
        return until > System.currentTimeMillis() ? Instant.ofEpochMilli(until).toString() : null;
    }

    static String storeLink(String referrer) {
        return config.getProperty("store_link") + "&referrer=" + referrer;
    }

    static int num(Map<String, Object> d, String key) {
        return ((Number) d.get(key)).intValue();
    }

    static int conf(String key) {
        return Integer.parseInt(config.getProperty(key).trim());
    }

    static boolean in(String key, String country) {
        return Arrays.asList(config.getProperty(key, "").split(",")).contains(country.toUpperCase(java.util.Locale.ROOT));
    }
}
