// Stand-in for Minecraft's PackMetadataSection (intermediary class_3272), written from the mod's calls.
package net.minecraft;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

/**
 * The {@code pack} section of {@code pack.mcmeta}: a description and the supported formats, written
 * as {@code description}, {@code pack_format} (the lowest major, for older games) and
 * {@code min_format}/{@code max_format} (a number, or {@code [major, minor]} when the minor is not 0).
 */
public record class_3272(class_2561 comp_1580, class_6122<class_11555> supportedFormats) {

    /** CODEC. */
    public static final Codec<class_3272> field_45051 = new SectionCodec();
    /** CLIENT_TYPE: the section as resource packs read it. */
    public static final class_7677<class_3272> field_61155 = new class_7677<>("pack", field_45051);
    /** SERVER_TYPE: the section as data packs read it. */
    public static final class_7677<class_3272> field_61156 = new class_7677<>("pack", field_45051);

    /** forPackType. */
    public static class_7677<class_3272> method_72356(class_3264 type) {
        return type == class_3264.field_14190 ? field_61156 : field_61155;
    }

    private static final class SectionCodec implements Codec<class_3272> {
        @Override
        public <T> DataResult<Pair<class_3272, T>> decode(DynamicOps<T> ops, T input) {
            Optional<Stream<Pair<T, T>>> entries = ops.getMapValues(input).result();
            if (entries.isEmpty()) return DataResult.error(() -> "pack section must be an object");
            Map<String, T> fields = new LinkedHashMap<>();
            for (Pair<T, T> e : entries.get().toList()) ops.getStringValue(e.getFirst()).result().ifPresent(k -> fields.put(k, e.getSecond()));
            class_2561 description = class_2561.method_43470("");
            if (fields.containsKey("description")) {
                T d = fields.get("description");
                description = ops.getStringValue(d).result().<class_2561>map(class_2561::method_43470)
                        .orElseGet(() -> textOf(ops, d));
            }
            Optional<class_11555> legacy = Optional.ofNullable(fields.get("pack_format"))
                    .flatMap(f -> ops.getNumberValue(f).result()).map(n -> class_11555.method_72319(n.intValue()));
            Optional<class_11555> min = Optional.ofNullable(fields.get("min_format")).flatMap(f -> format(ops, f));
            Optional<class_11555> max = Optional.ofNullable(fields.get("max_format")).flatMap(f -> format(ops, f));
            if (min.isEmpty()) min = legacy;
            if (max.isEmpty()) max = min;
            if (min.isEmpty()) return DataResult.error(() -> "pack section needs min_format/max_format or pack_format");
            if (min.get().compareTo(max.get()) > 0) return DataResult.error(() -> "min_format is above max_format");
            class_3272 section = new class_3272(description, new class_6122<>(min.get(), max.get()));
            return DataResult.success(Pair.of(section, input));
        }

        /**
         * Only an object description's plain "text" or "translate" value is read here. Styling,
         * arguments, extra parts and the list form are ignored, whereas the game decodes the
         * description as a full text component.
         */
        private static <T> class_2561 textOf(DynamicOps<T> ops, T value) {
            for (Pair<T, T> e : ops.getMapValues(value).result().map(Stream::toList).orElse(List.of())) {
                String key = ops.getStringValue(e.getFirst()).result().orElse("");
                Optional<String> text = ops.getStringValue(e.getSecond()).result();
                if (key.equals("text") && text.isPresent()) return class_2561.method_43470(text.get());
                if (key.equals("translate") && text.isPresent()) return class_2561.method_43471(text.get());
            }
            return class_2561.method_43470("");
        }

        private static <T> Optional<class_11555> format(DynamicOps<T> ops, T value) {
            Optional<Number> n = ops.getNumberValue(value).result();
            if (n.isPresent()) return Optional.of(class_11555.method_72319(n.get().intValue()));
            List<Number> parts = ops.getStream(value).result().map(s -> s.map(v -> ops.getNumberValue(v).result().orElse(null)).toList()).orElse(List.of());
            if (parts.size() == 2 && parts.get(0) != null && parts.get(1) != null) {
                return Optional.of(new class_11555(parts.get(0).intValue(), parts.get(1).intValue()));
            }
            return Optional.empty();
        }

        @Override
        public <T> DataResult<T> encode(class_3272 section, DynamicOps<T> ops, T prefix) {
            Map<T, T> out = new LinkedHashMap<>();
            // The description is written as its plain string, whereas the game writes the full
            // text component.
            out.put(ops.createString("description"), ops.createString(section.comp_1580().getString()));
            out.put(ops.createString("pack_format"), ops.createNumeric(section.supportedFormats().minInclusive().comp_4416()));
            out.put(ops.createString("min_format"), formatOf(ops, section.supportedFormats().minInclusive()));
            out.put(ops.createString("max_format"), formatOf(ops, section.supportedFormats().maxInclusive()));
            return DataResult.success(ops.createMap(out));
        }

        private static <T> T formatOf(DynamicOps<T> ops, class_11555 f) {
            return f.minor() == 0 ? ops.createNumeric(f.comp_4416())
                    : ops.createList(Stream.of(ops.createNumeric(f.comp_4416()), ops.createNumeric(f.minor())));
        }
    }
}
