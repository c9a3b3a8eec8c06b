// Build helper run by exec-maven-plugin in generate-sources: unpacks the classes of the
// support-library AARs (and, for the tests, of the androidx.test AARs), runs aapt once for R
// of the app and of every AAR package plus the resource APK Robolectric loads, and writes
// Robolectric's test_config.properties.
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import java.util.zip.*;

/**
 * Unpacks each AAR in the given directory in name order and copies its class files into the main
 * or the test classes directory, depending on its file-name prefix. Only main AARs add resource
 * directories and manifest package names, and these feed a single aapt run that writes R sources
 * to a temporary directory and builds the APK. R sources are copied into the R directory only
 * where their content differs. The properties file is written last, so it is produced only after
 * aapt succeeds. Arguments are positional: AAR dir, classes, test classes, R dir, APK, the -I
 * framework resources, test output.
 */
public class AarPrep {
    public static void main(String[] a) throws Exception {
        Path aars = Paths.get(a[0]), classes = Paths.get(a[1]), testClasses = Paths.get(a[2]);
        Path rDir = Paths.get(a[3]), apk = Paths.get(a[4]), testOut = Paths.get(a[6]);
        String frameworkRes = a[5];
        Path base = Paths.get("").toAbsolutePath();
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        File[] files = aars.toFile().listFiles((d, n) -> n.endsWith(".aar"));
        // Sorting fixes the unpack order and the order of the -S overlays, whatever order the file
        // system lists them in.
        Arrays.sort(files);
        for (File aar : files) {
            // AARs with neither prefix count as test-only: their classes go to testClasses and
            // their resources and packages are skipped.
            boolean main = aar.getName().startsWith("com.android.support") || aar.getName().startsWith("android.arch");
            Path unpacked = aars.resolve(aar.getName().replace(".aar", ""));
            unzip(aar.toPath(), unpacked, null);
            Path jar = unpacked.resolve("classes.jar");
            if (Files.exists(jar)) unzip(jar, main ? classes : testClasses, ".class");
            if (!main) continue;
            Path res = unpacked.resolve("res");
            // A res directory that exists but is empty is not passed to aapt.
            if (Files.isDirectory(res)) try (Stream<Path> l = Files.list(res)) { if (l.findAny().isPresent()) resDirs.add(res.toString()); }
            // Each main AAR must contain an AndroidManifest.xml, or readAllBytes throws and the
            // whole run stops.
            String manifest = new String(Files.readAllBytes(unpacked.resolve("AndroidManifest.xml")), "UTF-8");
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) packages.add(m.group(1));
        }
        // The TreeSet keeps these fixed packages and the AAR packages sorted and free of
        // duplicates.
        packages.add("com.fenlanix.hahaertong.ui");
        packages.add("cn.jpush.client.android");
        Path gen = Files.createTempDirectory("r");
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString()));
        for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // Packages are joined with colons, so {a.b, c.d} becomes "a.b:c.d".
        cmd.addAll(Arrays.asList("--extra-packages", String.join(":", packages), "-J", gen.toString(), "-F", apk.toString()));
        Files.createDirectories(apk.getParent());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the run before any R file or the properties file is written.
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path f : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path to = rDir.resolve(gen.relativize(f).toString());
                byte[] b = Files.readAllBytes(f);
                // Files whose bytes are unchanged are left alone, so their modification times stay
                // the same.
                if (!Files.exists(to) || !Arrays.equals(b, Files.readAllBytes(to))) {
                    Files.createDirectories(to.getParent());
                    Files.write(to, b);
                }
            }
        }
        Files.createDirectories(testOut.resolve("com/android/tools"));
        Files.write(testOut.resolve("com/android/tools/test_config.properties"), Arrays.asList(
                "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml"),
                "android_resource_apk=" + apk.toAbsolutePath()));
    }

    static void unzip(Path zip, Path to, String suffix) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // A null suffix extracts every file entry.
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                Path out = to.resolve(e.getName());
                // This is only a size check; an entry of unknown size (-1) is always extracted
                // again.
                if (Files.exists(out) && Files.size(out) == e.getSize()) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
