/*
 * Codecs for a sounds.json-style document: a map from event names to event definitions, where each
 * event lists sound entries written either as a bare class_2960 value or as a full SoundDef
 * object; missing optional keys decode to fixed defaults.
 */
package net.mehvahdjukaar.nautilus.vanilla_impl;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_2960;
import net.minecraft.class_3542;

public final class SoundsCodecs {

    private SoundsCodecs() {}


    public enum SoundType implements class_3542 {
        /**
         * The SOUND constant is read and written as "file", not "sound".
         */
        SOUND("file"),
        EVENT("event");

        private final String name;

        SoundType(String name) {
            this.name = name;
        }

        @Override
        public String method_15434() {
            return name;
        }
    }

    public static final Codec<SoundType> SOUND_TYPE_CODEC = class_3542.method_28140(SoundType::values);

    public record SoundDef(class_2960 name, SoundType type, float volume, float pitch,
                           int weight, boolean stream, boolean preload, int attenuationDistance) {

        /**
         * Missing keys take their defaults, so {"name": ..., "volume": 0.5} decodes with type
         * SOUND, pitch 1, weight 1, stream and preload false, attenuation distance 16.
         */
        public static final Codec<SoundDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                class_2960.field_25139.fieldOf("name").forGetter(SoundDef::name),
                SOUND_TYPE_CODEC.optionalFieldOf("type", SoundType.SOUND).forGetter(SoundDef::type),
                Codec.FLOAT.optionalFieldOf("volume", 1f).forGetter(SoundDef::volume),
                Codec.FLOAT.optionalFieldOf("pitch", 1f).forGetter(SoundDef::pitch),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(SoundDef::weight),
                Codec.BOOL.optionalFieldOf("stream", false).forGetter(SoundDef::stream),
                Codec.BOOL.optionalFieldOf("preload", false).forGetter(SoundDef::preload),
                Codec.INT.optionalFieldOf("attenuation_distance", 16).forGetter(SoundDef::attenuationDistance)
        ).apply(i, SoundDef::new));
    }

    /**
     * Decoding tries class_2960.field_25139 first and falls back to SoundDef.CODEC; on encoding, a
     * Left uses the first codec and a Right the second.
     */
    public static final Codec<Either<class_2960, SoundDef>> ENTRY_CODEC =
            Codec.either(class_2960.field_25139, SoundDef.CODEC);

    public record EventDef(
            boolean replace,
            Optional<String> subtitle,
            List<Either<class_2960, SoundDef>> sounds) {
        /**
         * An absent subtitle key gives an empty Optional, and an absent sounds key gives an empty
         * list.
         */
        public static final Codec<EventDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("replace", false).forGetter(EventDef::replace),
                Codec.STRING.optionalFieldOf("subtitle").forGetter(EventDef::subtitle),
                ENTRY_CODEC.listOf().optionalFieldOf("sounds", List.of()).forGetter(EventDef::sounds)
        ).apply(i, EventDef::new));
    }

    /**
     * The top-level keys are event names, each decoded by EventDef.CODEC.
     */
    public static final Codec<Map<String, EventDef>> CODEC = Codec.unboundedMap(
            Codec.STRING, EventDef.CODEC
    );
}
