package stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** One request as a handler sees it. */
public final class Call {

    public final String method;
    public final String host;
    /** The path, e.g. "/api/v1/wallpapers"; {@link #rest} is what follows a prefix route. */
    public final String path;
    public String rest = "";
    final HttpExchange exchange;
    private final Map<String, String> query = new LinkedHashMap<>();
    private byte[] body;

    Call(HttpExchange exchange) {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        String h = exchange.getRequestHeaders().getFirst("Host");
        this.host = h == null ? "" : h.replaceFirst(":\\d+$", "");
        this.path = exchange.getRequestURI().getPath();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
    }

    /** A query parameter, or null when absent. */
    public String query(String name) {
        return query.get(name);
    }

    public int queryInt(String name, int fallback) {
        try {
            return Integer.parseInt(query.get(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The X-Device-ID header the app sends on its v3 calls. */
    public String deviceId() {
        return header("X-Device-ID");
    }

    public byte[] bodyBytes() throws IOException {
        if (body == null) body = exchange.getRequestBody().readAllBytes();
        return body;
    }

    public String body() throws IOException {
        return new String(bodyBytes(), StandardCharsets.UTF_8);
    }

    /** The body as a JSON object (empty when there is no body). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> json() throws IOException {
        String b = body().trim();
        return b.isEmpty() ? new LinkedHashMap<>() : (Map<String, Object>) Json.parse(b);
    }

    /** What a handler may return instead of a plain JSON value. */
    public static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply error(int status, String message) {
            return json(status, Map.of("status", "error", "message", message));
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange ex) throws IOException {
            ex.getResponseHeaders().set("Content-Type", type);
            headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
            ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
