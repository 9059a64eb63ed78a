package stub.server;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * The AI tab's calls under /api/v3/ai/: styles from data/ai_categories.tsv; a generation takes the
 * photos sent (form fields image1, image2: base64 images) and draws them scaled to the size asked
 * (two photos split it along its longer side), charges the device's credit_balance and keeps the
 * result under its request_id for the poll. A watched rewarded ad adds one credit.
 */
final class Ai {

    static final int COST = 1;
    private static final List<String[]> styles = read();
    /** request_id -> {device id, PNG}. */
    private static final Map<String, Object[]> results = new ConcurrentHashMap<>();

    private Ai() {
    }

    @StubServer.Route("GET /api/v3/ai/categories")
    static Object categories(Call c) {
        List<Object> out = new ArrayList<>();
        for (String[] s : styles) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", Integer.parseInt(s[0]));
            m.put("title", s[1]);
            m.put("thumbnail_url", "https://backend.example/api/v3/ai/thumb/" + s[0]);
            m.put("country_codes", s[3].isEmpty() ? List.of() : Arrays.asList(s[3].split(",")));
            m.put("is_trending", Boolean.parseBoolean(s[4]));
            m.put("number_of_pictures", Integer.parseInt(s[5]));
            m.put("position", Integer.parseInt(s[6]));
            out.add(m);
        }
        return out;
    }

    @StubServer.Route("GET /api/v3/ai/thumb/")
    static Object thumb(Call c) throws IOException {
        for (String[] s : styles) {
            if (!s[0].equals(c.rest)) continue;
            BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(new java.awt.Color(Integer.parseInt(s[2], 16)));
            g.fillRect(0, 0, 60, 80);
            g.dispose();
            return png(img);
        }
        return null;
    }

    @StubServer.Route("POST /api/v3/ai/generate")
    static Object generate(Call c) throws IOException {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Map<String, String> form = form(c.body());
        int width = Integer.parseInt(form.get("width"));
        int height = Integer.parseInt(form.get("height"));
        List<BufferedImage> photos = new ArrayList<>();
        for (String key : new String[]{"image1", "image2"}) {
            if (form.get(key) == null) continue;
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(form.get(key))));
            if (img == null) return Call.Reply.error(400, key + " is not an image");
            photos.add(img);
        }
        if (photos.isEmpty() || width <= 0 || height <= 0) return Call.Reply.error(400, "photo and size required");
        Map<String, Object> d = StubServer.device(c.deviceId());
        synchronized (d) {
            int balance = Credits.num(d, "credit_balance");
            if (balance < COST) return Call.Reply.json(402, Map.of("status", "error", "message", "insufficient credits", "credit_balance", balance));
            d.put("credit_balance", balance - COST);
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        int n = photos.size();
        for (int i = 0; i < n; i++) {
            if (height >= width) g.drawImage(photos.get(i), 0, height * i / n, width, height / n, null);
            else g.drawImage(photos.get(i), width * i / n, 0, width / n, height, null);
        }
        g.dispose();
        Call.Reply reply = png(out);
        results.put(form.getOrDefault("request_id", ""), new Object[]{c.deviceId(), reply});
        return reply;
    }

    /** The result of an earlier generation of the same device, by its request_id. */
    @StubServer.Route("GET /api/v3/ai/result/")
    static Object result(Call c) {
        Object[] r = results.get(c.rest);
        return r == null || !r[0].equals(c.deviceId()) ? null : r[1];
    }

    @StubServer.Route("POST /api/v3/ai/ad-reward")
    static Object adReward(Call c) {
        if (c.deviceId() == null) return Call.Reply.error(400, "X-Device-ID missing");
        Map<String, Object> d = StubServer.device(c.deviceId());
        synchronized (d) {
            d.put("credit_balance", Credits.num(d, "credit_balance") + 1);
            return Map.of("status", "ok", "credited", 1, "credit_balance", d.get("credit_balance"));
        }
    }

    private static Call.Reply png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Call.Reply(200, "image/png", out.toByteArray());
    }

    private static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /** id, title, colour, country codes, trending, photos, position; the first line names them. */
    private static List<String[]> read() {
        try {
            List<String[]> rows = new ArrayList<>();
            List<String> lines = Files.readAllLines(StubServer.data("ai_categories.tsv"));
            for (String line : lines.subList(1, lines.size())) {
                if (!line.isBlank()) rows.add(line.split("\t", -1));
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
