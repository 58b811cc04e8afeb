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
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * One integration entry - <em>(thing, how to show it)</em>. The thing is named by kind:
 * <ul>
 *   <li>{@code "registry": "minecraft:enchantment"} - a datapack registry; the codec is
 *       resolved via {@link DatapackRegistries} and {@code side} defaults to
 *       {@code server_data}.</li>
 *   <li>{@code "class": "...", "field": "..."} - a stray codec resolved reflectively
 *       through {@link ReflectiveCodecs}; {@code side} defaults to
 *       {@code client_resources}.</li>
 * </ul>
 * The disk location is derived from the kind (the registry's element directory for
 * registries); {@code dir} overrides it.
 *
 * @param companion optional companion assets
 */
public record IntegrationEntry(Either<Identifier, StrayCodec> codec,
                               Optional<SchemaEditor.Side> side,
                               Optional<String> containerDir,
                               Optional<String> label,
                               Optional<String> group,
                               Optional<String> subgroup,
                               Optional<String> wikiUrl,
                               Optional<Companion> companion) {

    /**
     * A stray codec located by its host class. {@code field} omitted -> the best Codec
     * field by heuristic; given -> that exact field.
     */
    public record StrayCodec(String className, Optional<String> field) {
        /**
         * "class" is required and "field" is optional. An absent field means the name heuristic
         * picks one.
         */
        public static final MapCodec<StrayCodec> MAP_CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("class").forGetter(StrayCodec::className),
                Codec.STRING.optionalFieldOf("field").forGetter(StrayCodec::field)
        ).apply(i, StrayCodec::new));
    }

    /**
     * The "registry" key is tried first. The "class" form is only used when no valid "registry"
     * decodes.
     */
    private static final MapCodec<Either<Identifier, StrayCodec>> SOURCE_CODEC =
            Codec.mapEither(Identifier.CODEC.fieldOf("registry"), StrayCodec.MAP_CODEC);

    /**
     * Two JSON keys differ from the component names: "dir" maps to containerDir and "wiki" maps to
     * wikiUrl.
     */
    public static final Codec<IntegrationEntry> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            SOURCE_CODEC.forGetter(IntegrationEntry::codec),
            SchemaEditor.Side.CODEC.optionalFieldOf("side").forGetter(IntegrationEntry::side),
            Codec.STRING.optionalFieldOf("dir").forGetter(IntegrationEntry::containerDir),
            Codec.STRING.optionalFieldOf("label").forGetter(IntegrationEntry::label),
            Codec.STRING.optionalFieldOf("group").forGetter(IntegrationEntry::group),
            Codec.STRING.optionalFieldOf("subgroup").forGetter(IntegrationEntry::subgroup),
            Codec.STRING.optionalFieldOf("wiki").forGetter(IntegrationEntry::wikiUrl),
            Companion.CODEC.optionalFieldOf("companion").forGetter(IntegrationEntry::companion)
    ).apply(instance, IntegrationEntry::new));

    /**
     * The dropdown section: an explicit non-blank {@code group} wins; otherwise the
     * title-cased namespace ({@code "botany" -> "Botany"}) becomes the group.
     */
    public IntegrationEntry withGroupFallback(String namespace) {
        // A blank group counts as absent, so "group": "" still gets the namespace fallback.
        if (group.filter(g -> !g.isBlank()).isPresent()) return this;
        return new IntegrationEntry(codec, side, containerDir, label,
                Optional.of(TextUtil.titleCase(namespace)), subgroup, wikiUrl, companion);
    }

    /**
     * Converts to a {@link CodecEntry}; {@code null} (logged) when the codec can't be
     * resolved.
     */
    public @Nullable CodecEntry toEntry() {
        // Either branch can return null, and each one logs its own reason.
        return codec.map(this::fromRegistry, this::fromStrayCodec);
    }

    // ── registry source ─────────────────────────────────────────────────────────

    private @Nullable CodecEntry fromRegistry(Identifier registryId) {
        ResourceKey<? extends Registry<?>> key = ResourceKey.createRegistryKey(registryId);
        @Nullable Codec<?> element = DatapackRegistries.elementCodec(key);
        if (element == null) {
            NautilusMod.LOGGER.warn("Skipping Nautilus integration for registry {}: "
                    + "not a known datapack registry", registryId);
            return null;
        }
        // An explicit "dir" wins as written, even when it is empty.
        String dir = containerDir.orElse(Registries.elementsDirPath(key));
        // Default label is the title-cased last path segment of the registry id; an
        // explicit "label" wins, run through translation.
        String lbl = resolveLabel(TextUtil.titleCase(lastSegment(registryId.getPath())));
        return build(SchemaCodec.wrap(element),
                side.orElse(SchemaEditor.Side.SERVER_DATA), dir, lbl);
    }

    // ── stray codec: reflective resolution by class name ───────────────────────

    private @Nullable CodecEntry fromStrayCodec(StrayCodec stray) {
        ReflectiveCodecs.Result r = ReflectiveCodecs.resolve(stray.className(), stray.field().orElse(null));
        if (r instanceof ReflectiveCodecs.Result.Ok ok) {
            // Stray codecs have no derived directory, so without "dir" the container dir is null.
            return build(ok.codec(), side.orElse(SchemaEditor.Side.CLIENT_RESOURCES), containerDir.orElse(null),
                    resolveLabel(ok.label()));
        }
        // Result is sealed, so Err is the only other case. It is logged and null is returned.
        if (r instanceof ReflectiveCodecs.Result.Err err) {
            NautilusMod.LOGGER.warn("Skipping Nautilus integration for {}: {}", stray.className(), err.message());
        }
        return null;
    }

    private String resolveLabel(String fallback) {
        // A non-blank label is treated as a translation key. A blank one falls back.
        return label.filter(s -> !s.isBlank()).map(GameHost::translate).orElse(fallback);
    }

    private CodecEntry build(SchemaCodec<?> schema, SchemaEditor.Side resolvedSide, @Nullable String dir, String lbl) {
        // A group still blank at this point becomes "Custom". This only happens when
        // withGroupFallback was not applied first.
        String grp = group.filter(s -> !s.isBlank()).orElse(ReflectiveCodecs.GROUP);
        CodecEntry entry = new CodecEntry(lbl, grp, subgroup.orElse(null),
                schema, resolvedSide, dir);
        // A blank "wiki" adds no link.
        if (wikiUrl.filter(s -> !s.isBlank()).isPresent()) entry = entry.withWikiUrl(wikiUrl.get());
        // Only one companion is attached per entry.
        if (companion.isPresent()) entry = entry.withSidecars(companion.get().toSidecar());
        return entry;
    }

    /**
     * A path without '/' is returned whole.
     */
    private static String lastSegment(String path) {
        int slash = path.lastIndexOf('/');
        return slash < 0 ? path : path.substring(slash + 1);
    }

    /**
     * Companion side files. With {@code field} (a slash-separated JSON field path) the
     * companion id is read from the file; otherwise it is derived from the file's
     * logical path via {@code pattern} / {@code replace}. Optional knobs:
     * <ul>
     *   <li>{@code ext} - extensions tried in order (first present wins); default
     *       {@code .png}; a string or a list of strings</li>
     *   <li>{@code label} - overrides the slot's display name</li>
     *   <li>{@code required} - a missing file shows as a "missing" slot; default
     *       false</li>
     * </ul>
     */
    public record Companion(Optional<String> field, Optional<String> dir,
                            Optional<String> pattern, Optional<String> replace,
                            SchemaEditor.Side side, List<String> ext, Optional<String> label,
                            boolean required) {

        /** {@code "ext": ".png"} or {@code "ext": [".svg", ".png"]}, normalized to its
         *  priority list. */
        private static final Codec<List<String>> EXT_CODEC = Codec.either(
                        Codec.STRING.listOf(), Codec.STRING)
                .xmap(e -> e.map(list -> list, List::of),
                        list -> list.size() == 1 ? Either.right(list.getFirst()) : Either.left(list));

        /**
         * Defaults: side client_resources, ext [".png"], required false.
         */
        public static final Codec<Companion> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.STRING.optionalFieldOf("field").forGetter(Companion::field),
                Codec.STRING.optionalFieldOf("dir").forGetter(Companion::dir),
                Codec.STRING.optionalFieldOf("pattern").forGetter(Companion::pattern),
                Codec.STRING.optionalFieldOf("replace").forGetter(Companion::replace),
                SchemaEditor.Side.CODEC.optionalFieldOf("side", SchemaEditor.Side.CLIENT_RESOURCES).forGetter(Companion::side),
                EXT_CODEC.optionalFieldOf("ext", List.of(".png")).forGetter(Companion::ext),
                Codec.STRING.optionalFieldOf("label").forGetter(Companion::label),
                Codec.BOOL.optionalFieldOf("required", false).forGetter(Companion::required)
        ).apply(i, Companion::new));

        public SidecarAssets toSidecar() {
            // The default slot label is "companion".
            String name = label.orElse("companion");
            if (field.isPresent()) {
                // "field" takes precedence: pattern and replace are ignored when it is set. An
                // empty dir means no directory prefix.
                return new FieldCompanionSidecar(field.get(), dir.orElse(""), side, ext, name, required);
            }
            // The default pattern takes the whole logical path: the companion of
            // `<id>.json` is `<id><ext>` in the same folder.
            return new RegexCompanionSidecar(pattern.orElse("(.+)"), replace.orElse("$1"),
                    side, ext, name, required);
        }
    }
}
