package net.mehvahdjukaar.nautilus.workbench;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import net.mehvahdjukaar.codecui.SchemaCodec;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves a data codec from a fully-qualified class name plus an
 * optional field name, so the user can define a new pack-editable resource
 * type by naming an existing codec.
 *
 * <p>A missing class or missing field is reported as a non-fatal error rather
 * than an exception.
 */
public final class ReflectiveCodecs {

    /** Group every custom codec lands under. */
    public static final String GROUP = "Custom";

    /** Outcome of {@link #resolve}: either a usable codec or a human-readable error. */
    public sealed interface Result permits Result.Ok, Result.Err {
        /** @param label suggested entry label (the codec owner's simple class name). */
        record Ok(SchemaCodec<?> codec, String label, String fieldName) implements Result {}
        record Err(String message) implements Result {}
    }

    /**
     * Loads {@code className} and returns the requested codec field, or picks a
     * sensible one when {@code fieldName} is blank. Never throws.
     */
    public static Result resolve(String className, @Nullable String fieldName) {
        // A null class name is tolerated and reported like an empty one.
        String cn = className == null ? "" : className.trim();
        if (cn.isEmpty()) return new Result.Err("Enter a fully-qualified class name");

        Class<?> cls;
        try {
            // initialize=true: codec fields are static, so the class must run
            // its <clinit> to give us a live value.
            cls = Class.forName(cn, true, ReflectiveCodecs.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            return new Result.Err("Class not found: " + cn);
        } catch (Throwable t) {
            return new Result.Err("Could not load " + cn + ": " + t);
        }

        Map<String, Field> fields = codecFields(cls);
        if (fields.isEmpty()) {
            return new Result.Err("No static Codec/MapCodec field on " + cls.getSimpleName());
        }

        Field field;
        if (fieldName != null && !fieldName.isBlank()) {
            // Exact, case-sensitive match after trimming.
            field = fields.get(fieldName.trim());
            if (field == null) {
                return new Result.Err("No codec field '" + fieldName.trim()
                        + "' - found: " + String.join(", ", fields.keySet()));
            }
        } else {
            // Never null here, because the map is non-empty and every score beats
            // Integer.MIN_VALUE.
            field = pickBest(fields);
        }

        Object value;
        try {
            try { field.setAccessible(true); } catch (Throwable ignored) {} // best effort; the read below may still work
            // The null receiver works because codecFields keeps only static fields.
            value = field.get(null);
        } catch (Throwable t) {
            return new Result.Err("Could not read " + field.getName() + ": " + t);
        }
        if (value == null) {
            return new Result.Err(field.getName() + " is null (not initialised?)");
        }

        // Fields are chosen by declared type, so the live value is checked again.
        SchemaCodec<?> codec = coerce(value);
        if (codec == null) {
            return new Result.Err(field.getName() + " is not a Codec/MapCodec");
        }
        return new Result.Ok(codec, cls.getSimpleName(), field.getName());
    }

    /**
     * Resolves a persisted spec to a {@link CodecEntry} ready to render, or
     * {@code null} when it doesn't resolve in this environment.
     */
    @Nullable
    public static CodecEntry toEntry(CustomCodecSpec spec) {
        Result r = resolve(spec.className(), spec.fieldName());
        if (r instanceof Result.Ok ok) return entryFrom(spec, ok);
        return null;
    }

    /** Builds the shared {@link CodecEntry} shape for an already-resolved spec. */
    public static CodecEntry entryFrom(CustomCodecSpec spec, Result.Ok ok) {
        // A null or blank spec label falls back to the owner's simple class name.
        String label = spec.label() == null || spec.label().isBlank() ? ok.label() : spec.label();
        return new CodecEntry(
                label,
                GROUP,
                ok.codec(),
                spec.side(),
                spec.containerDir());
    }

    /** All static {@link Codec}/{@link MapCodec}/{@link SchemaCodec} fields. */
    private static Map<String, Field> codecFields(Class<?> cls) {
        Map<String, Field> out = new LinkedHashMap<>();
        // Declared fields go first and putIfAbsent keeps them when a name repeats. The public list
        // adds inherited static fields. This order also settles score ties.
        for (Field[] batch : new Field[][]{safeDeclared(cls), safePublic(cls)}) {
            for (Field f : batch) {
                if (!Modifier.isStatic(f.getModifiers())) continue;
                Class<?> t = f.getType();
                if (Codec.class.isAssignableFrom(t) || MapCodec.class.isAssignableFrom(t)
                        || SchemaCodec.class.isAssignableFrom(t)) {
                    out.putIfAbsent(f.getName(), f);
                }
            }
        }
        return out;
    }

    private static Field[] safeDeclared(Class<?> cls) {
        // A reflection failure yields no fields rather than an exception.
        try { return cls.getDeclaredFields(); } catch (Throwable t) { return new Field[0]; }
    }

    private static Field[] safePublic(Class<?> cls) {
        try { return cls.getFields(); } catch (Throwable t) { return new Field[0]; }
    }

    /**
     * Best-guess when the user didn't name a field: {@code DIRECT_CODEC} first,
     * then the bare {@code CODEC}, then any {@code *CODEC} that isn't a
     * network/stream codec.
     */
    private static Field pickBest(Map<String, Field> fields) {
        Field best = null;
        int bestScore = Integer.MIN_VALUE;
        for (Map.Entry<String, Field> e : fields.entrySet()) {
            int s = score(e.getKey());
            // Strict >, so on a tie the earlier field in map order is kept.
            if (s > bestScore) { bestScore = s; best = e.getValue(); }
        }
        return best;
    }

    /**
     * "STREAM_CODEC" scores -1 and "ENTRY_CODEC" scores 2. A stream or network codec is still
     * chosen when it is the only candidate.
     */
    private static int score(String name) {
        if (name.equals("DIRECT_CODEC")) return 4;
        if (name.equals("CODEC")) return 3;
        if (name.contains("STREAM") || name.contains("NETWORK")) return -1;
        if (name.endsWith("CODEC")) return 2;
        return 0;
    }

    @Nullable
    private static SchemaCodec<?> coerce(Object value) {
        // SchemaCodec is checked first so a value that already is one is returned unwrapped.
        if (value instanceof SchemaCodec<?> sc) return sc;
        if (value instanceof Codec<?>) return SchemaCodec.wrap((Codec<?>) value);
        // A MapCodec is wrapped through its object-form codec.
        if (value instanceof MapCodec<?>) return SchemaCodec.wrap(((MapCodec<?>) value).codec());
        return null;
    }
}
