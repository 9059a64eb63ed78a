package stub.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The wallpaper API under /api/v1/ and the media under /upload/, from data/categories.tsv and data/wallpapers.tsv. */
final class Catalog {

    static final List<Map<String, String>> categories = read("categories.tsv");
    static final List<Map<String, String>> wallpapers = read("wallpapers.tsv");
    /** "random" order is one shuffle per server run, so its pages don't overlap. */
    private static final List<Map<String, String>> shuffled = new ArrayList<>(wallpapers);

    static {
        Collections.shuffle(shuffled, new Random(42));
        for (Map<String, String> w : wallpapers) {
            w.put("category_name", find(categories, "category_id", w.get("category_id")).get("category_name"));
        }
    }

    private Catalog() {
    }

    @StubServer.Route("GET /api/v1/categories")
    static Object categories(Call c) {
        return categoryReply(categories);
    }

    @StubServer.Route("GET /api/v1/search_category")
    static Object searchCategory(Call c) {
        String q = lower(c.query("search"));
        return categoryReply(categories.stream().filter(k -> lower(k.get("category_name")).contains(q)).toList());
    }

    /** filter: both (all), wallpaper (still), live (gif/mp4), premium (rewarded); category: its id or empty. */
    @StubServer.Route("GET /api/v1/wallpapers")
    static Object wallpapers(Call c) {
        String filter = c.query("filter") == null ? "both" : c.query("filter");
        String category = c.query("category") == null ? "" : c.query("category");
        Predicate<Map<String, String>> keep = switch (filter) {
            case "wallpaper" -> w -> !animated(w);
            case "live" -> Catalog::animated;
            case "premium" -> w -> "1".equals(w.get("rewarded"));
            default -> w -> true;
        };
        return page(c, keep.and(w -> category.isEmpty() || category.equals(w.get("category_id"))));
    }

    /** Wallpapers whose name, tags or category contain the words searched for. */
    @StubServer.Route("GET /api/v1/search")
    static Object search(Call c) {
        String q = lower(c.query("search")).trim();
        return page(c, w -> lower(w.get("image_name") + " " + w.get("tags") + " " + w.get("category_name")).contains(q));
    }

    @StubServer.Route("GET /upload/category/")
    static Object categoryImage(Call c) {
        Map<String, String> k = find(categories, "category_image", c.rest);
        return k == null ? null : image(c.rest, k.get("color"), 60, 60);
    }

    @StubServer.Route("GET /upload/thumbs/")
    static Object thumb(Call c) {
        Map<String, String> w = find(wallpapers, "image_thumb", c.rest);
        return w == null ? null : image(c.rest, w.get("color"), size(w, 0) / 20, size(w, 1) / 20);
    }

    @StubServer.Route("GET /upload/")
    static Object upload(Call c) {
        Map<String, String> w = find(wallpapers, "image_upload", c.rest);
        return w == null ? null : image(c.rest, w.get("color"), size(w, 0) / 10, size(w, 1) / 10);
    }

    private static Object categoryReply(List<Map<String, String>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> k : list) out.add(json(k));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        r.put("count", out.size());
        r.put("categories", out);
        return r;
    }

    /** One page (page from 1, count per page) in the asked order: recent, popular or random. */
    private static Object page(Call c, Predicate<Map<String, String>> keep) {
        List<Map<String, String>> list = ("random".equals(c.query("order")) ? shuffled : wallpapers).stream().filter(keep).toList();
        if ("popular".equals(c.query("order"))) {
            list = list.stream().sorted(Comparator.comparingInt((Map<String, String> w) -> Integer.parseInt(w.get("views"))).reversed()).toList();
        } else if (!"random".equals(c.query("order"))) {
            list = list.stream().sorted(Comparator.comparing((Map<String, String> w) -> w.get("last_update")).reversed()).toList();
        }
        int count = Math.max(1, c.queryInt("count", 12));
        int from = Math.max(0, (c.queryInt("page", 1) - 1) * count);
        List<Object> posts = new ArrayList<>();
        for (Map<String, String> w : list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()))) {
            posts.add(json(w));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "ok");
        r.put("count_total", list.size());
        r.put("posts", posts);
        return r;
    }

    /** A data row as the app reads it: numbers as numbers, empty cells and the colour left out. */
    private static Map<String, Object> json(Map<String, String> row) {
        Map<String, Object> out = new LinkedHashMap<>();
        row.forEach((k, v) -> {
            if (v.isEmpty() || k.equals("color")) return;
            out.put(k, k.equals("views") || k.equals("downloads") || k.equals("rewarded") ? (Object) Integer.valueOf(v) : v);
        });
        return out;
    }

    static boolean animated(Map<String, String> w) {
        return !w.get("mime").startsWith("image/jpeg") && !w.get("mime").startsWith("image/png");
    }

    private static int size(Map<String, String> w, int i) {
        return Integer.parseInt(w.get("resolution").split("x")[i]);
    }

    /** A plain image of one colour in the file's own format; an .mp4 gets a bare MP4 header. */
    private static Call.Reply image(String file, String color, int width, int height) {
        if (file.endsWith(".mp4")) {
            byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
            return new Call.Reply(200, "video/mp4", ftyp);
        }
        String format = file.endsWith(".gif") ? "gif" : file.endsWith(".png") ? "png" : "jpeg";
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(color, 16)).getRGB();
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, format, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Call.Reply(200, "image/" + format, out.toByteArray());
    }

    private static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        for (Map<String, String> r : rows) if (r.get(key).equals(value)) return r;
        return null;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    /** A tab-separated file whose first line names the columns. */
    private static List<Map<String, String>> read(String file) {
        try {
            List<String> lines = Files.readAllLines(StubServer.data(file));
            String[] head = lines.get(0).split("\t");
            List<Map<String, String>> rows = new ArrayList<>();
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) continue;
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) row.put(head[i], i < cells.length ? cells[i] : "");
                rows.add(row);
            }
            return rows;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
