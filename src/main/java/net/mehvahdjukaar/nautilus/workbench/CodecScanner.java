package net.mehvahdjukaar.nautilus.workbench;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSource;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Discovers static codec fields ({@code Codec}, {@code MapCodec}, {@code SchemaCodec}) across the
 * classpath roots (class path entries plus the code sources of the codec library, the vanilla
 * {@code SharedConstants} and this scanner). Pure bytecode: jars are indexed by entry name and directories
 * are walked, with no class loading of the targets. Classes are matched by fully-qualified name (when the
 * query contains a '.') or by simple name, then parsed with ASM. A lazy filename index is built on first
 * search; parsing is capped and fail-soft (an unreadable class is skipped).
 */
public final class CodecScanner {

    /**
     * One matching class: its fully-qualified name, the simple name, its package,
     * and the static codec fields found on it.
     */
    public record Candidate(String className, String simpleName, String packageName, java.util.List<String> codecFields) {
    }

    /**
     * Matched against raw field descriptors, so a field counts only when declared with exactly one
     * of these types; generic arguments are erased from descriptors and never affect the match.
     */
    private static final java.util.Set<String> CODEC_DESCRIPTORS = java.util.Set.of(
            "Lcom/mojang/serialization/Codec;",
            "Lcom/mojang/serialization/MapCodec;",
            "Lnet/mehvahdjukaar/codecui/SchemaCodec;");

    /** Minimum query length before the scanner will match. */
    private static final int MIN_QUERY = 3;

    /** Cap on how many candidate classes are parsed per query. */
    private static final int MAX_PARSE = 4000;

    /** Index entry with precomputed lowercase keys so {@link #search} never re-lowercases class names. */
    private record ClassRef(String className, String lower, String simpleLower, String resourceName, Path root, boolean jar) {
    }

    /** Sentinel for a class without codec fields; cached in {@link #PARSE_CACHE} so negatives are cached too. */
    private static final Candidate NONE = new Candidate("", "", "", List.of());
    /**
     * The lazy filename index over the classpath roots; built on first search, then reused.
     */
    private static volatile List<ClassRef> index;
    /**
     * Open jars by path, kept open for random entry access.
     */
    private static final Map<Path, JarFile> OPEN_JARS = new HashMap<>();
    /**
     * Per-class-name parse result cache; a {@link #NONE} entry memoizes "has no codec fields".
     */
    private static final Map<String, Candidate> PARSE_CACHE = new HashMap<>();

    /**
     * The minimum query length this scanner needs to match; shorter queries return no results.
     */
    public static int minQueryLength() {
        return MIN_QUERY;
    }

    /**
     * Classes whose FQN or simple name contains {@code query}, with codec fields, sorted by simple name and
     * capped to {@code limit}. Returns empty (no scan) when the trimmed query is shorter than
     * {@link #minQueryLength()}.
     */
    public static List<Candidate> search(String query, int limit) {
        // A null query behaves like an empty one. Locale.ROOT keeps matching independent of the
        // default locale.
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (q.length() < MIN_QUERY) return List.of();
        // A dot switches matching to the full name, so "serialization.codec" finds
        // com.mojang.serialization.Codec, while "codec" checks only simple names.
        boolean qualified = q.indexOf('.') >= 0;
        List<Candidate> out = new ArrayList<>();
        int parsed = 0;
        for (ClassRef ref : index()) {
            // MAX_PARSE counts every name match, including cached ones and classes without codec
            // fields, so a broad query can stop below limit. A limit of zero or less returns
            // nothing.
            if (out.size() >= limit || parsed >= MAX_PARSE) break;
            if (!(qualified ? ref.lower : ref.simpleLower).contains(q)) continue;
            parsed++;
            Candidate c = parse(ref);
            if (c != NONE) out.add(c);
        }
        // Sorting happens after the cap, so which classes survive follows index order (classpath
        // root order), not name order.
        out.sort((a, b) -> a.simpleName().compareToIgnoreCase(b.simpleName()));
        return out;
    }

    /**
     * Double-checked locking: the volatile field publishes the built list, and the index is built
     * once, so classes appearing on disk later are never seen.
     */
    private static List<ClassRef> index() {
        List<ClassRef> idx = CodecScanner.index;
        if (idx == null) {
            synchronized (CodecScanner.class) {
                idx = CodecScanner.index;
                if (idx == null) CodecScanner.index = idx = buildIndex();
            }
        }
        return idx;
    }

    private static List<ClassRef> buildIndex() {
        List<ClassRef> out = new ArrayList<>();
        // De-duplication by class name means the first root listing a class wins, which makes root
        // order significant.
        Set<String> seen = new HashSet<>();
        for (Path root : classpathRoots()) {
            try {
                // Each root has its own try so one unreadable root does not abort the whole index.
                // Roots that are neither directories nor ".jar" files are skipped.
                if (Files.isDirectory(root)) indexDir(root, out, seen);
                else if (root.toString().endsWith(".jar")) indexJar(root, out, seen);
            } catch (Throwable ignored) {
                // fail-soft: an unreadable/corrupt entry is skipped
            }
        }
        return out;
    }

    private static void indexJar(Path jarPath, List<ClassRef> out, Set<String> seen) throws IOException {
        final JarFile jar = new JarFile(jarPath.toFile());
        // Registered before enumeration because openStream reads entries by name later, after
        // indexing has finished.
        OPEN_JARS.put(jarPath, jar);   // kept open for later entry reads
        Enumeration<JarEntry> en = jar.entries();
        while (en.hasMoreElements()) {
            String name = en.nextElement().getName();
            if (isScannable(name)) addRef(out, seen, name, jarPath, true);
        }
    }

    private static void indexDir(Path root, List<ClassRef> out, Set<String> seen) throws IOException {
        try (Stream<Path> stream = Files.walk(root)) {
            stream.forEach(p -> {
                if (!Files.isRegularFile(p)) return;
                // Normalized to '/' so directory entries look like jar entry names and addRef's
                // '/'-to-'.' conversion works on every platform.
                String rel = root.relativize(p).toString().replace(File.separatorChar, '/');
                if (isScannable(rel)) addRef(out, seen, rel, root, false);
            });
        }
    }

    /**
     * Adds a {@link ClassRef} from a resource entry ({@code com/foo/Bar.class}) — skipping anonymous
     * {@code $<digits>} classes and de-duplicating by class name; precomputes the lowercase keys.
     */
    private static void addRef(List<ClassRef> out, Set<String> seen, String resourceName, Path root, boolean jar) {
        // "com/foo/Bar$Inner.class" becomes "com.foo.Bar$Inner".
        String cn = resourceName.substring(0, resourceName.length() - ".class".length()).replace('/', '.');
        int dollar = cn.lastIndexOf('$');
        // "Bar$1" is skipped and "Bar$Inner" is kept. A trailing "$" with nothing after it is also
        // skipped, since allMatch on an empty stream is true.
        if (dollar >= 0 && cn.substring(dollar + 1).chars().allMatch(Character::isDigit)) return; // anonymous
        if (!seen.add(cn)) return;
        String lower = cn.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        // Only '.' splits, so a nested class keeps its outer prefix ("bar$inner") and a
        // simple-name query still matches either part.
        String simpleLower = dot < 0 ? lower : lower.substring(dot + 1);
        out.add(new ClassRef(cn, lower, simpleLower, resourceName, root, jar));
    }

    private static boolean isScannable(String name) {
        return name.endsWith(".class") && !name.endsWith("module-info.class") && !name.endsWith("package-info.class");
    }

    /**
     * Parses a class, serving repeats from {@link #PARSE_CACHE}. Synchronized so overlapping searches
     * don't race the shared cache and {@link #OPEN_JARS}.
     */
    private static synchronized Candidate parse(ClassRef ref) {
        Candidate cached = PARSE_CACHE.get(ref.className);
        if (cached != null) return cached;
        // The NONE default is cached on failure too, so an unreadable class is not retried on
        // later searches.
        Candidate c = NONE;
        try (InputStream in = openStream(ref)) {
            if (in != null) {
                List<String> fields = codecFields(in);
                if (!fields.isEmpty()) {
                    int dot = ref.className.lastIndexOf('.');
                    // With no dot the whole name is the simple name and the package is "".
                    c = new Candidate(ref.className, ref.className.substring(dot + 1),
                            dot < 0 ? "" : ref.className.substring(0, dot), List.copyOf(fields));
                }
            }
        } catch (Throwable ignored) {
            // fail-soft: a class we can't read or parse is skipped
        }
        PARSE_CACHE.put(ref.className, c);
        return c;
    }

    /**
     * Streams a class's bytes — from the kept-open jar (by entry name) or the on-disk dir entry;
     * null when it can't be found.
     */
    private static InputStream openStream(ClassRef ref) throws IOException {
        if (ref.jar) {
            JarFile jf = OPEN_JARS.get(ref.root);
            // A jar that failed to open has no entry here, and its classes end up as NONE.
            if (jf == null) return null;
            JarEntry e = jf.getJarEntry(ref.resourceName);
            return e == null ? null : jf.getInputStream(e);
        }
        Path p = ref.root.resolve(ref.resourceName);
        // The file may have vanished since indexing; null then yields NONE.
        return Files.exists(p) ? Files.newInputStream(p) : null;
    }

    /**
     * ASM-parses a class stream and returns its static codec field names (no class loading);
     * empty list when none.
     */
    private static List<String> codecFields(InputStream in) throws IOException {
        ClassReader reader = new ClassReader(in);
        List<String> fields = new ArrayList<>(1);
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public FieldVisitor visitField(int access, String name, String descriptor, String signature, Object value) {
                // Instance fields are ignored. Returning null skips visiting the field's
                // annotations.
                if ((access & Opcodes.ACC_STATIC) != 0 && CODEC_DESCRIPTORS.contains(descriptor))
                    fields.add(name);
                return null;
            }
        }, ClassReader.SKIP_FRAMES | ClassReader.SKIP_DEBUG | ClassReader.SKIP_CODE);
        return fields;
    }

    /**
     * Classpath roots: every {@code java.class.path} entry, plus the code sources of the codec library,
     * the vanilla {@code SharedConstants} and this scanner.
     */
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        String cp = System.getProperty("java.class.path", "");
        for (String entry : cp.split(File.pathSeparator)) {
            if (!entry.isBlank()) {
                // Path.of rejects malformed entries with an exception; such an entry is dropped.
                try { roots.add(Path.of(entry)); } catch (Throwable ignored) { /* not a real path */ }
            }
        }
        // Adds roots that may be missing from java.class.path; the set ignores roots that are
        // already present.
        addCodeSource(roots, "com.mojang.serialization.Codec");
        addCodeSource(roots, "net.minecraft.SharedConstants");
        addCodeSource(roots, CodecScanner.class.getName());
        return roots;
    }

    private static void addCodeSource(Set<Path> roots, String className) {
        try {
            // initialize=false so the looked-up class's static initializers never run.
            Class<?> cls = Class.forName(className, false, CodecScanner.class.getClassLoader());
            CodeSource src = cls.getProtectionDomain().getCodeSource();
            // toURI and Path.of throw for non-file locations, and the catch below then skips the
            // root.
            if (src != null && src.getLocation() != null) roots.add(Path.of(src.getLocation().toURI()));
        } catch (Throwable ignored) { /* unavailable -> skip */ }
    }
}
