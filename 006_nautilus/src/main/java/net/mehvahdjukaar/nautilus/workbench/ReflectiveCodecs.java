package net.mehvahdjukaar.nautilus.workbench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a live {@link Codec} / {@link MapCodec} by reflectively reading a static
 * field on a class.
 *
 * <p>The resolved value is wrapped as a {@link SchemaCodec}. When no field is
 * specified, scans for codec-shaped static fields and prefers {@code
 * DIRECT_CODEC} > {@code CODEC} > any {@code *CODEC}, ranking stream/network codecs
 * last.</p>
 */
public final class ReflectiveCodecs {

    /** Dropdown group for integration-provided codecs that don't declare their own. */
    public static final String GROUP = "Custom";

    public sealed interface Result permits Result.Ok, Result.Err {
        record Ok(SchemaCodec<?> codec, String label, String fieldName) implements Result {}

        record Err(String message) implements Result {}
    }

    /** Resolves {@code className}. With {@code fieldName} null/blank, uses the heuristic;
     * otherwise that exact codec-shaped field. */
    public static Result resolve(String className, @Nullable String fieldName) {
        // A null class name is tolerated and reported like a blank one.
        String cn = className == null ? "" : className.trim();
        if (cn.isEmpty()) return new Result.Err("Enter a fully-qualified class name");

        Class<?> cls;
        try {
            // Initialization is forced so static codec fields are assigned before the read. A
            // failing static initializer lands in the Throwable branch.
            cls = Class.forName(cn, true, ReflectiveCodecs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return new Result.Err("Class not found: " + cn);
        } catch (Throwable t) {
            return new Result.Err("Could not load " + cn + ": " + t);
        }

        Map<String, Field> fields = codecFields(cls);
        if (fields.isEmpty()) return new Result.Err("No static Codec/MapCodec field on " + cls.getSimpleName());

        Field field;
        if (fieldName == null || fieldName.isBlank()) {
            field = pickBest(fields);
        } else {
            // The lookup is exact and case-sensitive after trimming. The error lists the names
            // that were found.
            field = fields.get(fieldName.trim());
            if (field == null) {
                return new Result.Err("No codec field '" + fieldName.trim()
                        + "' - found: " + String.join(", ", fields.keySet()));
            }
        }

        Object value;
        try {
            try {
                // setAccessible can throw under module access rules. That is ignored so public
                // fields are still read.
                field.setAccessible(true);
            } catch (Throwable ignored) {
                // not accessible; the read below may still succeed for public fields
            }
            // The receiver is null because only static fields are collected.
            value = field.get(null);
        } catch (Throwable t) {
            return new Result.Err("Could not read " + field.getName() + ": " + t);
        }
        if (value == null) return new Result.Err(field.getName() + " is null (not initialised?)");

        SchemaCodec<?> codec = coerce(value);
        if (codec == null) return new Result.Err(field.getName() + " is not a Codec/MapCodec");

        // The label defaults to the class's simple name.
        return new Result.Ok(codec, cls.getSimpleName(), field.getName());
    }

    /** Resolves a spec'd entry, or null when its codec can't be resolved. */
    public static @Nullable CodecEntry toEntry(CustomCodecSpec spec) {
        Result r = resolve(spec.className(), spec.fieldName());
        return r instanceof Result.Ok ok ? entryFrom(spec, ok) : null;
    }

    public static CodecEntry entryFrom(CustomCodecSpec spec, Result.Ok ok) {
        // A null or blank spec label falls back to the class's simple name.
        String label = (spec.label() == null || spec.label().isBlank()) ? ok.label() : spec.label();
        SchemaEditor.Side side = spec.side();
        return new CodecEntry(label, GROUP, ok.codec(), side, spec.containerDir());
    }

    // ── reflection helpers ─────────────────────────────────────────────────────

    /** Codec-shaped static fields by name, walking the class and its superclasses
     *  (declared first, so subclass shadows win). */
    private static Map<String, Field> codecFields(Class<?> cls) {
        Map<String, Field> out = new LinkedHashMap<>();
        // The walk runs subclass first, and putIfAbsent keeps the first field seen under each
        // name, so a subclass field shadows an inherited one.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            collectCodecFields(safeDeclared(c), out);
        }
        // getFields also covers public fields inherited from interfaces
        collectCodecFields(safePublic(cls), out);
        return out;
    }

    private static void collectCodecFields(Field[] batch, Map<String, Field> out) {
        for (Field f : batch) {
            if (!Modifier.isStatic(f.getModifiers())) continue;
            Class<?> t = f.getType();
            if (Codec.class.isAssignableFrom(t) || MapCodec.class.isAssignableFrom(t)
                    || SchemaCodec.class.isAssignableFrom(t)) {
                // This filters by declared type only. The actual value is checked again in coerce.
                out.putIfAbsent(f.getName(), f);
            }
        }
    }

    private static Field[] safeDeclared(Class<?> cls) {
        try {
            return cls.getDeclaredFields();
        } catch (Throwable t) {
            return new Field[0];
        }
    }

    private static Field[] safePublic(Class<?> cls) {
        try {
            return cls.getFields();
        } catch (Throwable t) {
            return new Field[0];
        }
    }

    /** Best codec field by name: DIRECT_CODEC > CODEC > *CODEC > others > stream/network codecs. */
    private static Field pickBest(Map<String, Field> fields) {
        Field best = null;
        // Starting at MIN_VALUE means a stream codec scoring -1 is still chosen when it is the
        // only field. The strict > keeps the earliest field on ties.
        int bestScore = Integer.MIN_VALUE;
        for (Map.Entry<String, Field> e : fields.entrySet()) {
            int s = score(e.getKey());
            if (s > bestScore) {
                bestScore = s;
                best = e.getValue();
            }
        }
        return best;
    }

    private static int score(String name) {
        if (name.equals("DIRECT_CODEC")) return 4;
        if (name.equals("CODEC")) return 3;
        // This check must come before endsWith. Otherwise "STREAM_CODEC" would score 2 and outrank
        // plain fields.
        if (name.contains("STREAM") || name.contains("NETWORK")) return -1;
        if (name.endsWith("CODEC")) return 2;
        return 0;
    }

    /** Wraps a SchemaCodec, Codec or MapCodec value as a {@link SchemaCodec}; null for
     * anything else. */
    private static @Nullable SchemaCodec<?> coerce(Object value) {
        if (value instanceof SchemaCodec<?> sc) return sc;
        // This is an unchecked cast, since wrap takes a Codec<Object>.
        if (value instanceof Codec<?>) return SchemaCodec.wrap((Codec<Object>) value);
        // A MapCodec is adapted into a full object Codec before wrapping.
        if (value instanceof MapCodec<?> mc) return SchemaCodec.wrap(mc.codec());
        return null;
    }
}
