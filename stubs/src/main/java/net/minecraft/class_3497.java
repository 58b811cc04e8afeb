// Stand-in for Minecraft's TagEntry (intermediary class_3497), written from the mod's calls.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * One entry of a tag file: an element id or a {@code #tag} reference, required or not. Written as
 * the bare string when required, else as {@code {"id": ..., "required": false}}.
 */
public record class_3497(class_2960 id, boolean tag, boolean required) {

    /** CODEC. */
    public static final Codec<class_3497> field_39266 = new Codec<>() {
        @Override
        public <T> DataResult<Pair<class_3497, T>> decode(DynamicOps<T> ops, T input) {
            Optional<String> plain = ops.getStringValue(input).result();
            if (plain.isPresent()) return read(plain.get(), true).map(e -> Pair.of(e, input));
            Optional<Stream<Pair<T, T>>> map = ops.getMapValues(input).result();
            if (map.isEmpty()) return DataResult.error(() -> "Tag entry must be a string or an object: " + input);
            String id = null;
            boolean required = true;
            for (Pair<T, T> e : map.get().toList()) {
                String key = ops.getStringValue(e.getFirst()).result().orElse("");
                if (key.equals("id")) id = ops.getStringValue(e.getSecond()).result().orElse(null);
                // A non-boolean required falls back to true here, while the game's codec reports
                // an error.
                if (key.equals("required")) required = ops.getBooleanValue(e.getSecond()).result().orElse(true);
            }
            if (id == null) return DataResult.error(() -> "Tag entry object needs a string \"id\": " + input);
            return read(id, required).map(e -> Pair.of(e, input));
        }

        @Override
        public <T> DataResult<T> encode(class_3497 entry, DynamicOps<T> ops, T prefix) {
            T id = ops.createString((entry.tag ? "#" : "") + entry.id);
            if (entry.required) return DataResult.success(id);
            Map<T, T> out = new LinkedHashMap<>();
            out.put(ops.createString("id"), id);
            out.put(ops.createString("required"), ops.createBoolean(false));
            return DataResult.success(ops.createMap(out));
        }
    };

    private static DataResult<class_3497> read(String text, boolean required) {
        boolean isTag = text.startsWith("#");
        class_2960 id = class_2960.method_12829(isTag ? text.substring(1) : text);
        return id == null ? DataResult.error(() -> "Not a valid tag entry id: " + text)
                : DataResult.success(new class_3497(id, isTag, required));
    }
}
