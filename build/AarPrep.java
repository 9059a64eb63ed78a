import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The Android part of the Maven build, run by exec-maven-plugin in generate-sources with
 * "java build/AarPrep.java" (JDK only, no extra jars):
 *
 * 1. AAR classes: every AAR that maven-dependency-plugin copied to target/aar/main (compile/runtime scope)
 *    has its classes.jar and libs/*.jar unpacked into target/classes; those in target/aar/test go into
 *    target/test-classes. Those two folders are on every class path Maven builds (kotlinc, javac, surefire),
 *    so the AAR classes reach the compilers and Robolectric with no other class path configuration.
 * 2. Resources: the res/ folders of the main AARs, made readable for Debian's aapt (v1) and linked against
 *    Debian's framework-res.apk (API 29), are compiled with the app's res/ by "aapt package" into
 *    target/resources.ap_ (the binary resources APK that Robolectric loads) and R.java files:
 *    the app's own R in target/generated-sources/r, one R per library package in target/generated-sources/r-libs.
 *
 * 0. Sources: src/main/java is copied to target/app-src less the files build/excluded-sources.txt names (glob
 *    patterns): the pieces of libraries' compiled output kept in the tree, and app files not in the build yet.
 *
 * Nothing is redone when no input changed (a fingerprint of the inputs is kept in target/aar/.fingerprint).
 *
 * Usage: java AarPrep.java BASEDIR BUILD_DIR FRAMEWORK_RES_APK [AAPT]
 */
public class AarPrep {
    static final int FRAMEWORK_API = 29; // Debian's android-framework-res is Android 10

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]).toAbsolutePath();
        Path build = Paths.get(args[1]).toAbsolutePath();
        Path framework = Paths.get(args[2]);
        String aapt = args.length > 3 ? args[3] : "aapt";

        Path aarMain = build.resolve("aar/main"), aarTest = build.resolve("aar/test");
        Path classes = build.resolve("classes"), testClasses = build.resolve("test-classes");
        Path libRes = build.resolve("aar-res");
        Path appManifest = base.resolve("src/main/AndroidManifest.xml"), appRes = base.resolve("src/main/res");
        Path rOut = build.resolve("generated-sources/r"), rLibsOut = build.resolve("generated-sources/r-libs");
        Path apk = build.resolve("resources.ap_");
        Path appAssets = base.resolve("src/main/assets");

        copySources(base.resolve("src/main/java"), build.resolve("app-src"), base.resolve("build/excluded-sources.txt"));

        List<Path> mainAars = list(aarMain, ".aar"), testAars = list(aarTest, ".aar");
        String fp = fingerprint(mainAars, testAars, appManifest, appRes, framework)
                + fingerprint(List.of(), List.of(), appManifest, appAssets, framework);
        Path fpFile = build.resolve("aar/.fingerprint");
        if (Files.exists(fpFile) && Files.readString(fpFile).equals(fp) && Files.exists(apk)
                && Files.isDirectory(rOut) && Files.exists(classes.resolve("androidx"))) {
            System.out.println("[AarPrep] up to date");
            return;
        }
        long t0 = System.currentTimeMillis();

        // 1. classes (first removing what an earlier run unpacked, so a dropped or upgraded AAR leaves nothing behind)
        Path mainList = build.resolve("aar/unpacked-main.txt"), testList = build.resolve("aar/unpacked-test.txt");
        removeListed(mainList, classes);
        removeListed(testList, testClasses);
        List<String> mainFiles = new ArrayList<>(), testFiles = new ArrayList<>();
        for (Path aar : mainAars) unpackClasses(aar, classes, mainFiles);
        for (Path aar : testAars) unpackClasses(aar, testClasses, testFiles);
        Files.write(mainList, mainFiles);
        Files.write(testList, testFiles);
        System.out.printf("[AarPrep] %d main + %d test AARs: %d + %d files unpacked%n", mainAars.size(), testAars.size(),
                mainFiles.size(), testFiles.size());

        // 2. resources
        Set<String> fwAttrs = frameworkAttrs(aapt, framework);
        deleteTree(libRes);
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", appManifest.toString(), "-I", framework.toString()));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }   // first -S wins over the libraries
        if (Files.isDirectory(appAssets)) { cmd.add("-A"); cmd.add(appAssets.toString()); }
        LinkedHashSet<String> pkgs = new LinkedHashSet<>();
        for (Path aar : mainAars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = libRes.resolve(name);
            String pkg = unpackRes(aar, dir.resolve("res"), fwAttrs);
            if (Files.isDirectory(dir.resolve("res"))) { cmd.add("-S"); cmd.add(dir.resolve("res").toString()); }
            if (pkg != null) pkgs.add(pkg);
        }
        String appPkg = manifestPackage(Files.readString(appManifest));
        pkgs.remove(appPkg);
        Path rTmp = build.resolve("aar/r-tmp");
        deleteTree(rTmp); Files.createDirectories(rTmp);
        cmd.addAll(List.of("-J", rTmp.toString(), "-F", apk.toString()));
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        run(cmd);

        // app R -> r, library R -> r-libs (Kotlin only needs to read the app's own R)
        deleteTree(rOut); deleteTree(rLibsOut);
        Path appRel = Paths.get(appPkg.replace('.', '/'));
        try (Stream<Path> s = Files.walk(rTmp)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList())) {
                Path rel = rTmp.relativize(f);
                Path dest = (rel.getParent().equals(appRel) ? rOut : rLibsOut).resolve(rel);
                Files.createDirectories(dest.getParent());
                Files.move(f, dest);
            }
        }
        deleteTree(rTmp);
        Files.writeString(fpFile, fp);
        System.out.printf("[AarPrep] aapt: %s + %d library packages -> %s (%d ms)%n", appPkg, pkgs.size(),
                base.relativize(apk), System.currentTimeMillis() - t0);
    }

    /** Copies the source tree to dest, leaving out what the exclusion file's glob patterns match. */
    static void copySources(Path src, Path dest, Path exclusions) throws IOException {
        List<PathMatcher> out = new ArrayList<>();
        for (String line : Files.readAllLines(exclusions)) {
            String l = line.strip();
            if (!l.isEmpty() && !l.startsWith("#")) out.add(FileSystems.getDefault().getPathMatcher("glob:" + l));
        }
        deleteTree(dest);
        int n = 0;
        try (Stream<Path> s = Files.walk(src)) {
            for (Path f : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                Path rel = src.relativize(f);
                if (out.stream().anyMatch(m -> m.matches(rel))) continue;
                Files.createDirectories(dest.resolve(rel).getParent());
                Files.copy(f, dest.resolve(rel));
                n++;
            }
        }
        System.out.printf("[AarPrep] %d source files in the build%n", n);
    }

    /** Unpacks classes.jar and libs/*.jar of an AAR into dest, adding the paths written to the list. */
    static void unpackClasses(Path aar, Path dest, List<String> written) throws IOException {
        try (ZipFile zf = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                String name = e.getName();
                if (!(name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar")))) continue;
                try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(zf.getInputStream(e)))) {
                    for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                        String cn = c.getName();
                        if (c.isDirectory() || cn.equals("META-INF/MANIFEST.MF") || cn.endsWith("module-info.class")
                                || cn.startsWith("META-INF/versions/")) continue;
                        Path out = dest.resolve(cn).normalize();
                        if (!out.startsWith(dest)) continue;
                        Files.createDirectories(out.getParent());
                        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
                        written.add(cn);
                    }
                }
            }
        }
    }

    static void removeListed(Path list, Path dir) throws IOException {
        if (!Files.exists(list)) return;
        for (String f : Files.readAllLines(list)) Files.deleteIfExists(dir.resolve(f));
        Files.delete(list);
    }

    static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
    static final Pattern ANDROID_ATTR = Pattern.compile("\\s*<attr\\s+name=\"android:([A-Za-z_]+)\"[^>]*/>");
    static final Pattern ANDROID_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:([A-Za-z_]+)\"[^>]*>[^<]*</item>");

    /** Unpacks res/ of an AAR into resDir, made readable for aapt v1; returns the AAR's package. */
    static String unpackRes(Path aar, Path resDir, Set<String> fwAttrs) throws IOException {
        String pkg = null;
        try (ZipFile zf = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zf.entries())) {
                String name = e.getName();
                if (name.equals("AndroidManifest.xml")) {
                    pkg = manifestPackage(new String(zf.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    continue;
                }
                if (e.isDirectory() || !name.startsWith("res/")) continue;
                String[] parts = name.split("/");
                if (parts.length != 3) continue;
                Matcher v = VERSION_QUALIFIER.matcher(parts[1]);
                if (v.find() && Integer.parseInt(v.group(1)) > FRAMEWORK_API) continue; // needs a newer framework
                byte[] data = zf.getInputStream(e).readAllBytes();
                if (parts[1].startsWith("values") && name.endsWith(".xml")) {
                    String xml = new String(data, StandardCharsets.UTF_8);
                    xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=\"$1\"/>"); // aapt2-only <id> tag
                    xml = dropUnknown(ANDROID_ATTR, xml, fwAttrs);  // framework attrs newer than API 29
                    xml = dropUnknown(ANDROID_ITEM, xml, fwAttrs);
                    data = xml.getBytes(StandardCharsets.UTF_8);
                }
                Path out = resDir.resolve(parts[1]).resolve(parts[2]);
                Files.createDirectories(out.getParent());
                Files.write(out, data);
            }
        }
        return pkg;
    }

    static String dropUnknown(Pattern p, String xml, Set<String> known) {
        Matcher m = p.matcher(xml);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, known.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    static String manifestPackage(String manifest) {
        Matcher m = Pattern.compile("\\bpackage\\s*=\\s*\"([^\"]+)\"").matcher(manifest);
        return m.find() ? m.group(1) : null;
    }

    /** Names of the attributes the framework APK defines (android:attr/...). */
    static Set<String> frameworkAttrs(String aapt, Path framework) throws Exception {
        Process p = new ProcessBuilder(aapt, "dump", "resources", framework.toString()).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        Matcher m = Pattern.compile("android:attr/([A-Za-z_]+)").matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        if (p.waitFor() != 0 || attrs.isEmpty()) throw new IllegalStateException("aapt dump resources failed on " + framework);
        return attrs;
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        if (rc != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed (exit " + rc + ")");
        }
        if (!out.isBlank()) System.out.println(out.strip());
    }

    static List<Path> list(Path dir, String suffix) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static String fingerprint(List<Path> a, List<Path> b, Path manifest, Path res, Path fw) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        List<Path> all = new ArrayList<>(a); all.addAll(b); all.add(manifest); all.add(fw);
        if (Files.isDirectory(res)) try (Stream<Path> s = Files.walk(res)) { s.filter(Files::isRegularFile).sorted().forEach(all::add); }
        for (Path p : all) md.update((p + "|" + Files.size(p) + "|" + Files.getLastModifiedTime(p).toMillis() + "\n").getBytes());
        return HexFormat.of().formatHex(md.digest());
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            for (Path x : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(x);
        }
    }
}
