import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/**
 * Makes what the server stand-in (stubs/server) needs in target/stub: its key store (a certificate for the
 * four hosts, made with keytool), a trust store holding only that certificate, and a hosts file mapping the
 * hosts to the stand-in's address. Arguments: the output folder, the address (stub.ip), the store password.
 */
public class StubKeys {

    static final List<String> HOSTS = List.of("api-server.example", "api.example", "backend.example", "sync-backend.example");

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args[0]);
        String ip = args[1];
        String pass = args[2];
        Files.createDirectories(dir);
        Path keys = dir.resolve("server.p12");
        Path trust = dir.resolve("trust.p12");
        Path cert = dir.resolve("server.crt");
        if (!Files.exists(trust) || !Files.exists(keys)) {
            Files.deleteIfExists(keys);
            Files.deleteIfExists(trust);
            String san = "SAN=" + String.join(",", HOSTS.stream().map(h -> "dns:" + h).toList());
            keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=" + HOSTS.get(0), "-ext", san, "-storetype", "PKCS12",
                    "-keystore", keys.toString(), "-storepass", pass, "-keypass", pass);
            keytool("-exportcert", "-alias", "stub", "-rfc", "-file", cert.toString(),
                    "-keystore", keys.toString(), "-storepass", pass);
            keytool("-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(), "-storetype", "PKCS12",
                    "-keystore", trust.toString(), "-storepass", pass);
        }
        StringBuilder hosts = new StringBuilder("127.0.0.1 localhost\n");
        for (String h : HOSTS) hosts.append(ip).append(' ').append(h).append('\n');
        Files.writeString(dir.resolve("hosts"), hosts);
    }

    static void keytool(String... args) throws IOException, InterruptedException {
        String[] cmd = new String[args.length + 1];
        cmd[0] = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("keytool " + args[0] + " failed");
    }
}
