/*
 * Interface for editors that open a schema codec with an optional starting value and pass the
 * edited value to a callback. The nested Side enum names the pack root folder, "assets" or "data",
 * that a codec's files belong under.
 */
package net.mehvahdjukaar.nautilus;

import com.mojang.serialization.Codec;

import java.util.function.Consumer;

import net.mehvahdjukaar.codecui.SchemaCodec;

import org.jetbrains.annotations.Nullable;

public interface SchemaEditor {
    <A> void open(SchemaCodec<A> codec, @Nullable A value, Consumer<A> callback);

    enum Side {
        CLIENT_RESOURCES("assets"),
        SERVER_DATA("data");

        /**
         * Decoding maps "server", in any case, to SERVER_DATA and any other string, such as
         * "client" or "foo", to CLIENT_RESOURCES; encoding writes "server" or "client".
         */
        public static final Codec<Side> CODEC =
                Codec.STRING.xmap(s -> "server".equalsIgnoreCase(s) ? SERVER_DATA : CLIENT_RESOURCES,
                        side -> side == SERVER_DATA ? "server" : "client");

        private final String base;

        Side(String base) {
            this.base = base;
        }

        public String base() {
            return base;
        }

        @Nullable
        public static Side fromBase(String folderName) {
            for (Side side : values()) {
                if (side.base.equals(folderName)) return side;
            }
            return null;
        }
    }
}
