package net.mehvahdjukaar.nautilus.workbench;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.DatapackRegistries;
import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * One Workbench integration as authored data, turned into a {@link CodecEntry} by {@link #toEntry}.
 *
 * <p>The {@link #codec} field is the resolution rule: a datapack-registry id resolves through
 * {@link DatapackRegistries}, while the {@code {class, field}} shape resolves by reflection through
 * {@link ReflectiveCodecs}. Specs that can't be resolved are skipped with a warning.
 */
public record IntegrationSpec(
        Either<class_2960, StrayCodec> codec,
        Optional<Side> side,
        Optional<String> containerDir,
        Optional<String> label,
        Optional<String> group,
        Optional<String> subgroup,
        Optional<String> wikiUrl,
        Optional<String> icon,
        Optional<Companion> companion) {

    /** A codec located by reflection: a class name, plus the field to read when named. */
    public record StrayCodec(String className, Optional<String> field) {
        /**
         * "class" is required and "field" is optional. When field is absent, the resolver picks a
         * codec field itself.
         */
        public static final MapCodec<StrayCodec> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("class").forGetter(StrayCodec::className),
                Codec.STRING.optionalFieldOf("field").forGetter(StrayCodec::field)
        ).apply(i, StrayCodec::new));
    }

    /**
     * A companion-asset rule, wired onto the entry via {@link #toSidecar}: with {@code field} present
     * the companion id is read from that JSON field, otherwise {@code pattern}/{@code replace} map the
     * JSON's logical path (container dir plus file stem) to the companion id.
     */
    public record Companion(
            Optional<String> field,
            Optional<String> dir,
            Optional<String> pattern,
            Optional<String> replace,
            Side side,
            List<String> ext,
            Optional<String> label,
            boolean required
    ) {
        // Accepts either a single extension string or a list of them.
        private static final Codec<List<String>> EXT_CODEC = Codec.either(Codec.STRING.listOf(), Codec.STRING)
                .xmap(e -> e.map(list -> list, List::of),
                        list -> list.size() == 1 ? Either.<List<String>, String>right(list.getFirst()) : Either.<List<String>, String>left(list));

        /**
         * Defaults: the client-resources side, extensions [".png"], and not required.
         */
        public static final Codec<Companion> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("field").forGetter(Companion::field),
                Codec.STRING.optionalFieldOf("dir").forGetter(Companion::dir),
                Codec.STRING.optionalFieldOf("pattern").forGetter(Companion::pattern),
                Codec.STRING.optionalFieldOf("replace").forGetter(Companion::replace),
                Side.CODEC.optionalFieldOf("side", Side.CLIENT_RESOURCES).forGetter(Companion::side),
                EXT_CODEC.optionalFieldOf("ext", List.of(".png")).forGetter(Companion::ext),
                Codec.STRING.optionalFieldOf("label").forGetter(Companion::label),
                Codec.BOOL.optionalFieldOf("required", false).forGetter(Companion::required)
        ).apply(i, Companion::new));

        /**
         * A present field wins, and pattern and replace are then ignored. dir is passed only to
         * the field form, where an absent dir looks the id up directly under the namespace.
         */
        public SidecarAssets toSidecar() {
            String name = label.orElse("companion");
            if (field.isPresent()) {
                return new FieldCompanionSidecar(field.get(), dir.orElse(""), side, ext, name, required);
            }
            // The default pattern "(.+)" with "$1" maps the JSON's logical path to an identical
            // companion id.
            return new RegexCompanionSidecar(pattern.orElse("(.+)"), replace.orElse("$1"), side, ext, name, required);
        }
    }

    /**
     * Decoding tries the "registry" key first and falls back to the class/field shape.
     */
    private static final MapCodec<Either<class_2960, StrayCodec>> SOURCE_CODEC =
            Codec.mapEither(class_2960.field_25139.fieldOf("registry"), StrayCodec.MAP_CODEC);

    public static final Codec<IntegrationSpec> CODEC = RecordCodecBuilder.create(i -> i.group(
            SOURCE_CODEC.forGetter(IntegrationSpec::codec),
            Side.CODEC.optionalFieldOf("side").forGetter(IntegrationSpec::side),
            Codec.STRING.optionalFieldOf("dir").forGetter(IntegrationSpec::containerDir),
            Codec.STRING.optionalFieldOf("label").forGetter(IntegrationSpec::label),
            Codec.STRING.optionalFieldOf("group").forGetter(IntegrationSpec::group),
            Codec.STRING.optionalFieldOf("subgroup").forGetter(IntegrationSpec::subgroup),
            Codec.STRING.optionalFieldOf("wiki").forGetter(IntegrationSpec::wikiUrl),
            Codec.STRING.optionalFieldOf("icon").forGetter(IntegrationSpec::icon),
            Companion.CODEC.optionalFieldOf("companion").forGetter(IntegrationSpec::companion)
    ).apply(i, IntegrationSpec::new));

    /** Fills an absent or blank {@code group} with the title-cased registering namespace. */
    public IntegrationSpec withGroupFallback(String namespace) {
        // A group that is present and non-blank is kept. A blank group counts as absent and is
        // replaced.
        if (group.filter(g -> !g.isBlank()).isPresent()) return this;
        return new IntegrationSpec(codec, side, containerDir, label,
                Optional.of(TextUtil.titleCase(namespace)),
                subgroup, wikiUrl, icon, companion);
    }

    /** Resolves this spec to an entry for registration, or {@code null} (with a warning) when it can't be built. */
    public @Nullable CodecEntry toEntry() {
        // Dispatches on whichever source shape was decoded. Both branches may return null.
        return codec.map(this::fromRegistry, this::fromStrayCodec);
    }

    private @Nullable CodecEntry fromRegistry(class_2960 registryId) {
        class_5321<? extends class_2378<?>> key = class_5321.method_29180(registryId);
        CodecEntry base = DatapackRegistries.defaultEntry(key, resolveGroup());
        if (base == null) {
            NautilusMod.LOGGER.warn("Skipping Nautilus integration for registry {}: not a known datapack registry", registryId);
            return null;
        }
        // Registry-backed specs default to the server-data side. An absent dir takes the
        // registry's own container dir.
        return entryWith(base.codec(), side.orElse(Side.SERVER_DATA),
                containerDir.orElse(base.containerDir()), resolveLabel(base.label()));
    }

    private @Nullable CodecEntry fromStrayCodec(StrayCodec stray) {
        ReflectiveCodecs.Result resolved = ReflectiveCodecs.resolve(stray.className(), stray.field().orElse(null));
        if (resolved instanceof ReflectiveCodecs.Result.Ok ok) {
            // Reflective specs default to client resources and have no container dir unless one is
            // given.
            return entryWith(ok.codec(), side.orElse(Side.CLIENT_RESOURCES),
                    containerDir.orElse(null), resolveLabel(ok.label()));
        }
        // Err is the only other permitted Result, so this warns for every unresolved reflective
        // spec.
        if (resolved instanceof ReflectiveCodecs.Result.Err err) {
            NautilusMod.LOGGER.warn("Skipping Nautilus integration for {}: {}", stray.className(), err.message());
        }
        return null;
    }

    private String resolveLabel(String fallback) {
        // A non-blank label goes through GameHost::translate, so it may be a translation key. A
        // blank label falls back.
        return label.filter(s -> !s.isBlank()).map(GameHost::translate).orElse(fallback);
    }

    private String resolveGroup() {
        // Without withGroupFallback applied earlier, an absent or blank group lands under
        // "Custom".
        return group.filter(s -> !s.isBlank()).orElse("Custom");
    }

    private CodecEntry entryWith(SchemaCodec<?> codec, Side side, @Nullable String containerDir, String label) {
        // Blank wiki and icon strings become null, so the entry treats them as unset. No companion
        // means no sidecars.
        return new CodecEntry(label, resolveGroup(), subgroup.orElse(null), codec, side, containerDir)
                .withWikiUrl(wikiUrl.filter(s -> !s.isBlank()).orElse(null))
                .withIcon(icon.filter(s -> !s.isBlank()).orElse(null))
                .withSidecars(companion.<SidecarAssets>map(Companion::toSidecar).orElse(null));
    }
}
