package net.mehvahdjukaar.nautilus;

import java.util.function.Consumer;

import net.mehvahdjukaar.codecui.SchemaCodec;

import org.jetbrains.annotations.Nullable;

/**
 * An editing surface for a value described by a {@link SchemaCodec}: it is given a codec, the
 * current value, and where to put the result; the implementation decides how the editing is done.
 */
public interface SchemaEditor {

    /**
     * Where a top-level file sits in a pack.
     */
    enum Side {
        /** Client resources ({@code assets/}). */
        CLIENT_RESOURCES("assets"),
        /** Server data ({@code data/}). */
        SERVER_DATA("data");

        private final String base;

        Side(String base) { this.base = base; }

        /** The top folder these files live under. */
        public String base() { return base; }

        /** The side whose {@link #base()} is {@code folderName}, or {@code null} if there is none. */
        public static @Nullable Side fromBase(String folderName) {
            // Exact, case-sensitive match, so "Assets" or "assets/" finds nothing; a null
            // folderName matches nothing too.
            for (Side s : values()) if (s.base.equals(folderName)) return s;
            // Callers must handle null for any folder other than the two bases.
            return null;
        }

    }

    /**
     * Open the editor for {@code codec}, pre-filled with {@code current} (which may be
     * {@code null}), and hand the result back through {@code whenDone}.
     */
    <A> void open(SchemaCodec<A> codec, @Nullable A current, Consumer<A> whenDone);
}
