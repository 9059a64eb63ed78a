package stub.server;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stand-in for the app's servers: one HTTPS server on ${stub.ip}:443 answers api-server.example,
 * api.example, backend.example and sync-backend.example. Handlers are static methods anywhere in this
 * package marked {@code @Route("GET /path")} (a path ending in "/" matches as a prefix); they take a
 * {@link Call} and return a JSON value (Map, List, ...), a {@link Call.Reply}, or null for 404.
 */
public final class StubServer {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface Route {
        /** Method and path, e.g. "GET /api/v1/categories" or "GET /upload/". */
        String value();
    }

    /**
     * Robolectric loads test classes anew in each sandbox: the server and its state live in the system
     * class loader's copy, and the public methods of any other copy forward to it (JDK types only).
     */
    private static final Class<?> HOME = home();

    private static HttpsServer server;
    private static final Map<String, Method> routes = new TreeMap<>();
    private static final Map<String, Map<String, Object>> devices = new ConcurrentHashMap<>();
    /** Path -> {replies still to refuse with 429, Retry-After seconds or -1 for none}. */
    private static final Map<String, int[]> busy = new ConcurrentHashMap<>();

    private StubServer() {
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static void start() {
        if (HOME != StubServer.class) {
            forward("start");
            return;
        }
        synchronized (StubServer.class) {
            if (server == null) server = launch();
        }
    }

    /** A device's server-side state (created on first use): tests read and set it, e.g. "credit_balance". */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> device(String deviceId) {
        if (HOME != StubServer.class) return (Map<String, Object>) forward("device", deviceId);
        return devices.computeIfAbsent(deviceId, Credits::newDevice);
    }

    /** Forgets every device and busy path. */
    public static void reset() {
        if (HOME != StubServer.class) {
            forward("reset");
            return;
        }
        devices.clear();
        busy.clear();
    }

    /** The next {@code times} requests to {@code path} get 429, with Retry-After when {@code retryAfter >= 0}. */
    public static void busy(String path, int times, int retryAfter) {
        if (HOME != StubServer.class) {
            forward("busy", path, times, retryAfter);
            return;
        }
        busy.put(path, new int[]{times, retryAfter});
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on " + server.getAddress());
    }

    static Path data(String file) {
        return Path.of(System.getProperty("stub.data", "stubs/server/data"), file);
    }

    private static HttpsServer launch() {
        try {
            String ip = System.getProperty("stub.ip", "127.0.0.1");
            int port = Integer.getInteger("stub.port", 443);
            char[] pass = System.getProperty("stub.storepass", "stubpass").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore", "target/stub/server.p12")))) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            findRoutes();
            HttpsServer s = HttpsServer.create(new InetSocketAddress(ip, port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", ex -> {
                try (ex) {
                    Call call = new Call(ex);
                    reply(call).send(ex);
                }
            });
            s.start();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static Call.Reply reply(Call call) {
        try {
            int[] b = busy.get(call.path);
            if (b != null && b[0] > 0) {
                b[0]--;
                Call.Reply r = Call.Reply.error(429, "rate limited");
                return b[1] >= 0 ? r.header("Retry-After", String.valueOf(b[1])) : r;
            }
            String key = call.method + " " + call.path;
            Method m = routes.get(key);
            if (m == null) {
                // the longest prefix route
                for (Map.Entry<String, Method> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && key.startsWith(e.getKey())) {
                        m = e.getValue();
                        call.rest = key.substring(e.getKey().length());
                    }
                }
            }
            Object out = m == null ? null : m.invoke(null, call);
            if (out instanceof Call.Reply r) return r;
            return out == null ? Call.Reply.error(404, "not found") : Call.Reply.json(200, out);
        } catch (Exception e) {
            Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
            t.printStackTrace();
            return Call.Reply.error(500, String.valueOf(t));
        }
    }

    /** Every {@code @Route} method of the classes in this package's folder. */
    private static void findRoutes() throws Exception {
        Path dir = Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolve(StubServer.class.getPackageName().replace('.', '/'));
        try (Stream<Path> files = Files.list(dir)) {
            for (Path f : files.toList()) {
                String name = f.getFileName().toString();
                if (!name.endsWith(".class")) continue;
                Class<?> c = Class.forName(StubServer.class.getPackageName() + "." + name.substring(0, name.length() - 6));
                for (Method m : c.getDeclaredMethods()) {
                    Route r = m.getAnnotation(Route.class);
                    if (r == null) continue;
                    m.setAccessible(true);
                    routes.put(r.value(), m);
                }
            }
        }
    }

    private static Class<?> home() {
        try {
            return Class.forName(StubServer.class.getName(), true, ClassLoader.getSystemClassLoader());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object forward(String name, Object... args) {
        try {
            for (Method m : HOME.getMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) return m.invoke(null, args);
            }
            throw new NoSuchMethodException(name);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
