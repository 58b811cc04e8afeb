package net.mehvahdjukaar.nautilus.workbench;

import java.util.List;

import javax.swing.Icon;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.swing.preview.TabPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;

import org.jetbrains.annotations.Nullable;

/**
 * One discoverable codec, tagged for the workbench. The {@code codec} type parameter is erased here.
 *
 * <p>Behaviour is expressed as optional capabilities: {@code sidecars} is a generic {@link SidecarAssets}
 * (null = JSON-only), and {@code wikiUrl}/{@code rootFile} are optional help + "new file" hints.</p>
 *
 * @param label        human-facing tab name
 * @param group        family grouping in the launcher
 * @param subgroup     optional grouping below {@code group}; null for none
 * @param codec        the codec
 * @param side         which root the file lives under
 * @param containerDir json-relative directory the codec's files sit under; null when unknown
 * @param sidecars     discovers referenced resource pack assets next to the json; null when the codec has
 *                     no pack assets
 * @param wikiUrl      help page for the tab; null for none
 * @param rootFile     json-relative path used for the "New file" seed; null for none
 * @param bothSides    this package carries documents on both the client pack and the server data root
 * @param icon         optional tab icon; null for the default
 * @param preview      optional preview panel factory; null = editor only
 */
public record CodecEntry(String label, String group, @Nullable String subgroup,
                         SchemaCodec<?> codec, SchemaEditor.Side side,
                         @Nullable String containerDir, @Nullable SidecarAssets sidecars,
                         @Nullable String wikiUrl, @Nullable String rootFile,
                         boolean bothSides, @Nullable Icon icon,
                         TabPreview.@Nullable Factory preview) {

    /** Convenience ctor: no containerDir, no sidecars, no wiki/rootFile. */
    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side) {
        // All convenience constructors set bothSides to false and leave the optional hints, icon
        // and preview null.
        this(label, group, null, codec, side, null, null, null, null, false, null, null);
    }

    /** Convenience ctor: no sidecars, no wiki/rootFile. */
    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side,
                      @Nullable String containerDir) {
        this(label, group, null, codec, side, containerDir, null, null, null, false, null, null);
    }

    /** Convenience ctor with an optional {@link #subgroup}. */
    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec, SchemaEditor.Side side,
                      @Nullable String containerDir) {
        this(label, group, subgroup, codec, side, containerDir, null, null, null, false, null, null);
    }

    /** Attach sidecar asset discovery. */
    public CodecEntry withSidecars(SidecarAssets sidecars) {
        // Records are immutable, so each with* method returns a copy with one component changed.
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, rootFile, bothSides, icon, preview);
    }

    /** Attach a help-page URL. */
    public CodecEntry withWikiUrl(@Nullable String url) {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, url, rootFile, bothSides, icon, preview);
    }

    /** Attach the new-file seed path. */
    public CodecEntry withRootFile(@Nullable String relFile) {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, relFile, bothSides, icon, preview);
    }

    /** Declare this package dual-sided: its documents live on both the client pack and the server data root. */
    public CodecEntry withBothSides() {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, rootFile, true, icon, preview);
    }

    /** Attach a tab icon. */
    public CodecEntry withIcon(Icon icon) {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, rootFile, bothSides, icon, preview);
    }

    /** Attach a tab icon by its icon name (e.g. {@code "package"}); null for the default. */
    public CodecEntry withIcon(@Nullable String iconName) {
        // A null name leads to a null icon, which means the default icon.
        return withIcon(iconName == null ? null : UiICons.content(iconName));
    }

    /** Attach a preview panel factory. */
    public CodecEntry withPreview(TabPreview.Factory preview) {
        return new CodecEntry(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, rootFile, bothSides, icon, preview);
    }

    /**
     * The preview key for this package: its {@link #containerDir}, or, when there is none, its
     * {@link #rootFile}.
     */
    public @Nullable String previewKey() {
        // containerDir wins over rootFile. If both are null there is no preview key.
        return containerDir != null ? containerDir : rootFile;
    }

    /** Every container folder of this package: its {@link #containerDir}, or none. */
    public List<String> allContainerDirs() {
        // Holds at most one entry.
        return containerDir == null ? List.of() : List.of(containerDir);
    }

    /**
     * Strict match: true when {@code relDir} is the declared container or any descendant of it.
     */
    public boolean matchesContainer(@Nullable String relDir) {
        // Walks up the path, for example "a/b/c", then "a/b", then "a". The loop stops at the
        // empty string, so an empty relDir never matches.
        if (containerDir == null || relDir == null) return false;
        String d = relDir;
        while (!d.isEmpty()) {
            if (d.equals(containerDir)) return true;
            d = parentOf(d);
        }
        return false;
    }

    /**
     * Loose match: true when {@code relDir} or any of its ancestors matches this container by
     * '/'-bounded suffix (see {@link #isContainerRoot}). A superset of {@link #matchesContainer}.
     */
    public boolean matchesContainerLoose(@Nullable String relDir) {
        if (containerDir == null || relDir == null) return false;
        String d = relDir;
        while (!d.isEmpty()) {
            // Example: container "worldgen/template_pool" matches relDir
            // "data/x/worldgen/template_pool/sub" through its ancestor
            // "data/x/worldgen/template_pool".
            if (isContainerRoot(d)) return true;
            d = parentOf(d);
        }
        return false;
    }

    /** Same-directory match (not a descendant). */
    public boolean matchesContainerRoot(@Nullable String relDir) {
        return containerDir != null && relDir != null && relDir.equals(containerDir);
    }

    /** Same-directory match with the loose root suffix. */
    public boolean matchesContainerRootLoose(@Nullable String relDir) {
        // An empty relDir is rejected explicitly rather than left to the suffix test.
        return containerDir != null && relDir != null && !relDir.isEmpty() && isContainerRoot(relDir);
    }

    /** Suffix-root test: equal, or a '/'-bounded suffix either way. */
    private boolean isContainerRoot(String dir) {
        // The '/' boundary stops partial-name matches: "xtemplate_pool" does not match
        // "template_pool". The reverse check lets a short dir such as "template_pool" match a
        // longer container "worldgen/template_pool".
        return dir.equals(containerDir)
                || dir.endsWith("/" + containerDir)
                || containerDir.endsWith("/" + dir);
    }

    private static String parentOf(String relDir) {
        // With no slash the parent is "", which ends the walk loops.
        int slash = relDir.lastIndexOf('/');
        return slash < 0 ? "" : relDir.substring(0, slash);
    }
}
