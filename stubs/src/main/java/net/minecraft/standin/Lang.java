// Part of the Minecraft stand-in: the en_us language table that translatable text resolves from.
package net.minecraft.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every {@code assets/<namespace>/lang/en_us.json} on the class path (class path entries and the
 * roots the class loader finds {@code assets} in), merged (first one wins per key), plus the {@code %s} / {@code %1$s} formatting the game applies to translation arguments.
 */
public final class Lang {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static volatile Map<String, String> table;

    private Lang() {
    }

    /** The translation of {@code key}, or null when no language file has it. */
    public static String get(String key) {
        // Gives null for a key no language file has, whereas the game's language lookup falls back
        // to returning the key itself.
        return table().get(key);
    }

    /** Formats {@code pattern} with {@code args}: {@code %s} takes the next argument, {@code %n$s} the n-th. */
    public static String format(String pattern, Object[] args) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                // Any conversion letter here takes an argument, so %d is filled like %s, whereas
                // the game's translatable text accepts only s and %% and treats any other letter
                // as a formatting error.
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index outside the arguments leaves that placeholder as written, e.g. %3$s
                // with two arguments stays %3$s, whereas the game abandons formatting for such a
                // translation and shows its whole pattern as plain text.
                replacement = index >= 0 && index < args.length ? String.valueOf(args[index]) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static Map<String, String> table() {
        Map<String, String> t = table;
        if (t == null) {
            synchronized (Lang.class) {
                t = table;
                if (t == null) {
                    t = load();
                    table = t;
                }
            }
        }
        return t;
    }

    private static Map<String, String> load() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Path.of(entry));
        }
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = Lang.class.getClassLoader();
            Enumeration<URL> found = loader.getResources("assets");
            while (found.hasMoreElements()) {
                URL url = found.nextElement();
                if (url.getProtocol().equals("file")) {
                    roots.add(Path.of(url.toURI()).getParent());
                } else if (url.getProtocol().equals("jar")) {
                    String path = url.getPath();
                    roots.add(Path.of(new URI(path.substring(0, path.indexOf("!/")))));
                }
            }
        } catch (IOException | URISyntaxException | RuntimeException ignored) {
            // the class path entries above still count
        }
        Map<String, String> out = new HashMap<>();
        for (Path p : roots) {
            try {
                if (Files.isDirectory(p)) {
                    Path assets = p.resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> namespaces = Files.list(assets)) {
                        for (Path ns : namespaces.sorted().toList()) {
                            Path file = ns.resolve("lang/en_us.json");
                            if (Files.isRegularFile(file)) {
                                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                                    merge(out, r);
                                }
                            }
                        }
                    }
                } else if (Files.isRegularFile(p) && p.toString().endsWith(".jar")) {
                    try (ZipFile zip = new ZipFile(p.toFile())) {
                        Enumeration<? extends ZipEntry> entries = zip.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry e = entries.nextElement();
                            if (!LANG_FILE.matcher(e.getName()).matches()) continue;
                            try (InputStream in = zip.getInputStream(e)) {
                                merge(out, new InputStreamReader(in, StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable class path entry or language file adds no translations
            }
        }
        return out;
    }

    private static void merge(Map<String, String> out, Reader reader) {
        JsonElement root = JsonParser.parseReader(reader);
        if (!root.isJsonObject()) return;
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) out.putIfAbsent(e.getKey(), e.getValue().getAsString());
        }
    }
}
