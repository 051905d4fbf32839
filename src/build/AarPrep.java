/*
 * Unpacks each AAR listed in aar-main.txt and aar-test.txt under target/aar and copies the jar
 * classes into classes or test-classes. For main AARs outside the support-library path, it also
 * rewrites their res with cleanRes and records their manifest package with its R.txt. It then runs
 * aapt once over the app's res plus every collected res folder, producing resources.ap_, the app's
 * R.java and a text symbol table. That table becomes a map from name to value. writeR then gives
 * each recorded library package an R class whose values come from that map, so library code uses
 * the ids assigned in the final link.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step (run by Maven in generate-sources): unpacks the AAR dependencies, puts their classes on the class path,
 * makes their resources acceptable to Debian's aapt (v1), links the app's resources with them into
 * target/resources.ap_, and writes R.java for the app and for each AAR package.
 * Arguments: the build directory, the framework-res.apk to link against.
 */
public class AarPrep {
    static Path target;

    public static void main(String[] args) throws Exception {
        target = Paths.get(args[0]);
        String framework = args[1];
        Path aarDir = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> packages = new LinkedHashMap<>();
        // Each pair is a list file and the class folder its AARs' jars go into; because of the
        // list[0] checks below, only main AARs contribute res folders and packages.
        for (String[] list : new String[][]{{"aar-main.txt", "classes"}, {"aar-test.txt", "test-classes"}}) {
            for (String aar : readList(target.resolve(list[0]))) {
                // The folder name is the file name without .aar, so two AARs with the same file
                // name unpack into one folder and the later one overwrites files of the earlier.
                String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = aarDir.resolve(name);
                unzip(Paths.get(aar), dir);
                Path classes = target.resolve(list[1]);
                if (Files.exists(dir.resolve("classes.jar"))) unzipClasses(dir.resolve("classes.jar"), classes);
                if (Files.isDirectory(dir.resolve("libs"))) {
                    try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                        // Every jar under libs is merged into the same class folder, and a later
                        // jar replaces entries with the same name.
                        for (Path jar : s.filter(p -> p.toString().endsWith(".jar")).collect(Collectors.toList())) {
                            unzipClasses(jar, classes);
                        }
                    }
                }
                // the support library's res clashes with AndroidX: those AARs give classes only
                if (aar.replace('\\', '/').contains("/com/android/support/")) continue;
                Path res = dir.resolve("res");
                // A res folder with no regular file at any depth is neither cleaned nor passed to
                // aapt.
                if (list[0].equals("aar-main.txt") && hasFiles(res)) {
                    cleanRes(res);
                    resDirs.add(res);
                }
                Path manifest = dir.resolve("AndroidManifest.xml");
                // A package is recorded only when both a manifest and an R.txt exist, and the
                // first package attribute found in the manifest text is used; a package seen twice
                // keeps its first place in the map but takes the last R.txt.
                if (list[0].equals("aar-main.txt") && Files.exists(manifest) && Files.exists(dir.resolve("R.txt"))) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
                    if (m.find()) packages.put(m.group(1), dir.resolve("R.txt"));
                }
            }
        }
        Path rOut = target.resolve("generated-sources/r");
        Path symbols = target.resolve("aapt");
        Files.createDirectories(rOut);
        Files.createDirectories(symbols);
        // -m places R.java in package folders under -J, --auto-add-overlay lets the extra -S
        // folders add resources the app's res lacks, and --output-text-symbols writes the R.txt
        // read below.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", "src/main/AndroidManifest.xml", "-I", framework,
                "-J", rOut.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", "src/main/res"));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(Paths.get("src/main/assets"))) {
            cmd.add("-A");
            cmd.add("src/main/assets");
        }
        // aapt's output goes straight to the build console; a non-zero exit throws before any
        // library R class is written.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, String> appSymbols = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            // The limit of 4 keeps an array value such as "{ 0x1, 0x2 }" whole; for example "int
            // id btnOk 0x7f0a0001" is stored under "id btnOk" as "int 0x7f0a0001", and shorter
            // lines are ignored.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) appSymbols.put(parts[1] + " " + parts[2], parts[0] + " " + parts[3]);
        }
        for (Map.Entry<String, Path> e : packages.entrySet()) {
            // The app's own package is skipped so the R.java that aapt wrote for it is not
            // replaced.
            if (e.getKey().equals("com.norvavo.salesking")) continue;
            writeR(e.getKey(), Files.readAllLines(e.getValue()), appSymbols, rOut);
        }
    }

    /**
     * Library lines with fewer than three fields, or with no match in the app's table, are
     * dropped, so each matched symbol takes the app's Java type and value. Types become nested
     * classes in sorted order, and a type with no matches gets no class.
     */
    static void writeR(String pkg, List<String> librarySymbols, Map<String, String> appSymbols, Path out)
            throws IOException {
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : librarySymbols) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 3) continue;
            String value = appSymbols.get(parts[1] + " " + parts[2]);
            if (value == null) continue;
            String[] v = value.split(" ", 2);
            // An array is rebuilt as a Java initializer: "{ 0x1, 0x2 }" loses its braces, is
            // trimmed to "0x1, 0x2" and is wrapped again as "{ 0x1, 0x2 }", while a scalar value
            // passes through unchanged.
            String javaValue = v[0].equals("int[]") ? "{ " + v[1].replaceAll("[{}]", "").trim() + " }" : v[1];
            types.computeIfAbsent(parts[1], k -> new StringBuilder())
                    .append("    public static ").append(v[0]).append(' ').append(parts[2])
                    .append(" = ").append(javaValue).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet()) {
            src.append("  public static final class ").append(t.getKey()).append(" {\n")
                    .append(t.getValue()).append("  }\n");
        }
        src.append("}\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, src.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** aapt v1 reads fewer forms than AGP writes: rewrite those forms in the unpacked res. */
    static void cleanRes(Path res) throws IOException {
        // declared collects ids defined in values files and used collects @+id names referenced
        // elsewhere; used is a TreeSet, so the extra file lists its ids in sorted order.
        Set<String> declared = new HashSet<>();
        Set<String> used = new TreeSet<>();
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        Pattern idTag = Pattern.compile("<id name=\"([^\"]+)\"\\s*/>");
        // This matches an id item with type either before or after name, and exactly one of the
        // two groups is set.
        Pattern itemId = Pattern.compile("<item (?:type=\"id\" name=\"([^\"]+)\"|name=\"([^\"]+)\" type=\"id\")");
        Pattern plusId = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
        for (Path f : files) {
            String text = read(f);
            // Any folder whose name starts with values, qualified ones included, counts as a
            // values folder; every other XML is only scanned for @+id references and is left
            // unchanged.
            boolean values = f.getParent().getFileName().toString().startsWith("values");
            if (values) {
                // The <id> tags are rewritten before the scan, so ids from them count as declared;
                // the file is written back even when nothing changed.
                text = idTag.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
                text = cleanStyleables(text);
                Matcher m = itemId.matcher(text);
                while (m.find()) declared.add(m.group(1) != null ? m.group(1) : m.group(2));
                Files.write(f, text.getBytes(StandardCharsets.UTF_8));
            } else {
                Matcher m = plusId.matcher(text);
                while (m.find()) used.add(m.group(1));
            }
        }
        // What remains are ids referenced with @+id but declared in no values file; if there are
        // none, no extra file is written.
        used.removeAll(declared);
        if (used.isEmpty()) return;
        StringBuilder ids = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : used) ids.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.createDirectories(res.resolve("values"));
        Files.write(res.resolve("values/zz_aapt1_ids.xml"),
                ids.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    /** In each declare-styleable: one attr per name, and android: attrs without format or children. */
    static String cleanStyleables(String text) {
        // Only the text inside each declare-styleable block is changed; text between blocks is
        // copied unchanged by appendReplacement and appendTail.
        Matcher block = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        StringBuffer out = new StringBuffer();
        while (block.find()) {
            String b = block.group();
            // A self-closing android: attr keeps only its name, so <attr name="android:textColor"
            // format="color"/> becomes <attr name="android:textColor"/>.
            b = b.replaceAll("(?s)<attr [^>]*?(name=\"android:[^\"]+\")[^>]*?/>", "<attr $1/>");
            // An android: attr with a body, such as enum children, collapses to the same
            // self-closing form.
            b = b.replaceAll("(?s)<attr [^>]*?(name=\"android:[^\"]+\")[^>]*?[^/]>.*?</attr>", "<attr $1/>");
            Set<String> seen = new HashSet<>();
            Matcher attr = Pattern.compile("(?s)<attr [^>]*?name=\"([^\"]+)\"[^>]*?(/>|[^/]>.*?</attr>)").matcher(b);
            StringBuffer nb = new StringBuffer();
            while (attr.find()) {
                // The first attr of each name is kept and later ones are replaced by nothing;
                // quoteReplacement keeps any $ or backslash in the kept text literal.
                attr.appendReplacement(nb, seen.add(attr.group(1)) ? Matcher.quoteReplacement(attr.group()) : "");
            }
            attr.appendTail(nb);
            block.appendReplacement(out, Matcher.quoteReplacement(nb.toString()));
        }
        block.appendTail(out);
        return out.toString();
    }

    /**
     * The list file holds AAR paths joined by the platform path separator, and a missing or blank
     * file yields an empty list.
     */
    static List<String> readList(Path file) throws IOException {
        if (!Files.exists(file)) return Collections.emptyList();
        String text = read(file).trim();
        if (text.isEmpty()) return Collections.emptyList();
        return Arrays.asList(text.split(File.pathSeparator));
    }

    static boolean hasFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return false;
        try (Stream<Path> s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // An entry whose normalized path falls outside dir is skipped, and an existing
                // file is overwritten.
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir)) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(to);
                } else {
                    // Parents are created here because a file entry can arrive without its
                    // directory entry.
                    Files.createDirectories(to.getParent());
                    Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void unzipClasses(Path jar, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // Directory entries are skipped because parents are created per file; META-INF is
                // dropped, except the files under META-INF/services.
                if (e.isDirectory() || (e.getName().startsWith("META-INF/") && !e.getName().startsWith("META-INF/services/"))) continue;
                Path to = dir.resolve(e.getName()).normalize();
                if (!to.startsWith(dir)) continue;
                Files.createDirectories(to.getParent());
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
