/*
 * Describes the resource-pack sounds.json layout with DataFixerUpper codecs. The root CODEC maps
 * each sound-event name to an EventDef, and an EventDef's sounds list holds entries that are
 * either a bare identifier or a full SoundDef. Decoding runs root, then EventDef, then the
 * either-entry codec, then SoundDef. Fields left out of the JSON take the defaults written in each
 * builder.
 */
package net.mehvahdjukaar.nautilus.vanilla_impl;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.util.StringRepresentable;

/**
 * Codecs for the resource-pack {@code sounds.json} schema.
 */
public final class SoundsCodecs {

    /**
     * Holds only static members, so it is never instantiated.
     */
    private SoundsCodecs() {}

    // --- sounds.json schema ---

    public enum SoundType implements StringRepresentable {
        /**
         * The JSON strings are "file" and "event", not the constant names; a SoundDef that omits
         * type gets SOUND.
         */
        SOUND("file"), EVENT("event");
        private final String name;

        SoundType(String name) {
            this.name = name;
        }

        @Override
        public String getSerializedName() {
            return name;
        }
    }

    /**
     * Looks constants up by getSerializedName, so the JSON "file" decodes to SOUND.
     */
    public static final Codec<SoundType> SOUND_TYPE_CODEC =
                    StringRepresentable.fromEnum(SoundType::values);

    /**
     * A sound entry in {@code sounds.json}.
     */
    public record SoundDef(Identifier name, SoundType type, float volume, float pitch, int weight,
                           boolean stream, boolean preload, int attenuationDistance) {
        /**
         * Only name is required. For example, {"name":"ns:step"} decodes to type SOUND, volume
         * 1.0, pitch 1.0, weight 1, stream and preload false, and attenuation distance 16.
         */
        public static final Codec<SoundDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Identifier.CODEC.fieldOf("name").forGetter(SoundDef::name),
                SOUND_TYPE_CODEC.optionalFieldOf("type", SoundType.SOUND).forGetter(SoundDef::type),
                Codec.FLOAT.optionalFieldOf("volume", 1.0F).forGetter(SoundDef::volume),
                Codec.FLOAT.optionalFieldOf("pitch", 1.0F).forGetter(SoundDef::pitch),
                Codec.INT.optionalFieldOf("weight", 1).forGetter(SoundDef::weight),
                Codec.BOOL.optionalFieldOf("stream", false).forGetter(SoundDef::stream),
                Codec.BOOL.optionalFieldOf("preload", false).forGetter(SoundDef::preload),
                Codec.INT.optionalFieldOf("attenuation_distance", 16).forGetter(SoundDef::attenuationDistance)
        ).apply(i, SoundDef::new));
    }

    /** A sounds.json entry: either a bare sound resource location or a full {@link SoundDef}. */
    public static final Codec<Either<Identifier, SoundDef>> ENTRY_CODEC =
                    Codec.either(Identifier.CODEC, SoundDef.CODEC);

    /** One event listing in sounds.json: replace, optional subtitle, and its entries. */
    public record EventDef(boolean replace, Optional<String> subtitle,
                           List<Either<Identifier, SoundDef>> sounds) {
        /**
         * Every field is optional. A missing subtitle yields Optional.empty(), a missing sounds
         * array yields an empty list, and replace defaults to false.
         */
        public static final Codec<EventDef> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.BOOL.optionalFieldOf("replace", false).forGetter(EventDef::replace),
                Codec.STRING.optionalFieldOf("subtitle").forGetter(EventDef::subtitle),
                ENTRY_CODEC.listOf().optionalFieldOf("sounds", List.of()).forGetter(EventDef::sounds)
        ).apply(i, EventDef::new));
    }

    /** A sounds.json root: sound-event name to listing. */
    public static final Codec<Map<String, EventDef>> CODEC =
                    Codec.unboundedMap(Codec.STRING, EventDef.CODEC);
}
