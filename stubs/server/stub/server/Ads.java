package stub.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/** The app's ad config, from data/ads.properties; a test may change {@link #config} to set up a case. */
final class Ads {

    static final Properties config = new Properties();

    static {
        try (InputStream in = Files.newInputStream(StubServer.data("ads.properties"))) {
            config.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Ads() {
    }

    @StubServer.Route("GET /api/v3/ads/config")
    static Object config(Call c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("ads_enabled", Boolean.parseBoolean(config.getProperty("ads_enabled")));
        for (String key : new String[] {"app_open_id", "banner_id", "interstitial_id", "rewarded_id"}) {
            out.put(key, config.getProperty(key, ""));
        }
        return out;
    }
}
