package net.mehvahdjukaar.nautilus.workbench;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.jetbrains.annotations.Nullable;

/**
 * A codec the Resource Builder can open: its {@link #label()}, the {@link #group()} it's
 * filed under, a {@link #codec()}, and the {@link #side()} it belongs to.
 * <p>
 * A {@link #subgroup()} inserts a folder between the group and the entry. A {@link #containerDir()}
 * is the folder the entry's files are matched against. {@link #sidecars()} declares the binary
 * assets (PNGs, sounds…) the codec uses; {@link #wikiUrl()} is a "see the wiki" link (null = none);
 * {@link #rootFile()} marks a single codec-root filename (null for per-entry codecs);
 * {@link #bothSides()} marks the entry as shown on both sides.
 */
public record CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                         SchemaEditor.Side side, @Nullable String containerDir, @Nullable SidecarAssets sidecars,
                         @Nullable String wikiUrl, @Nullable String rootFile, boolean bothSides) {

    /** An entry directly under {@code group} folder. */
    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side) {
        // The shorter constructors all chain to the canonical one. Missing components default to
        // null, and bothSides defaults to false.
        this(label, group, null, codec, side, null, null, null, null, false);
    }

    /** An entry directly under {@code group} folder with a {@code containerDir}. */
    public CodecEntry(String label, String group, SchemaCodec<?> codec, SchemaEditor.Side side,
                      @Nullable String containerDir) {
        this(label, group, null, codec, side, containerDir, null, null, null, false);
    }

    /** An entry filed under {@code group → subgroup → …}. */
    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                      SchemaEditor.Side side, @Nullable String containerDir) {
        this(label, group, subgroup, codec, side, containerDir, null, null, null, false);
    }

    /** As above, plus the binary assets ({@link SidecarAssets}) the codec uses. */
    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                      SchemaEditor.Side side, @Nullable String containerDir,
                      @Nullable SidecarAssets sidecars) {
        this(label, group, subgroup, codec, side, containerDir, sidecars, null, null, false);
    }

    /** As above, plus a "see the wiki" reference link. Null = no link. */
    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                      SchemaEditor.Side side, @Nullable String containerDir,
                      @Nullable SidecarAssets sidecars, @Nullable String wikiUrl) {
        this(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, null, false);
    }

    /** As above, plus a {@link #rootFile()}. */
    public CodecEntry(String label, String group, @Nullable String subgroup, SchemaCodec<?> codec,
                      SchemaEditor.Side side, @Nullable String containerDir,
                      @Nullable SidecarAssets sidecars, @Nullable String wikiUrl,
                      @Nullable String rootFile) {
        this(label, group, subgroup, codec, side, containerDir, sidecars, wikiUrl, rootFile, false);
    }

    /** Copies this entry with the given sidecars. */
    public CodecEntry withSidecars(SidecarAssets sidecars) {
        // Records are immutable, so each with-method builds a new entry and copies every other
        // component unchanged.
        return new CodecEntry(this.label, this.group, this.subgroup, this.codec, this.side,
                this.containerDir, sidecars, this.wikiUrl, this.rootFile, this.bothSides);
    }

    /** Copies this entry with the given wiki URL. */
    public CodecEntry withWikiUrl(@Nullable String wikiUrl) {
        return new CodecEntry(this.label, this.group, this.subgroup, this.codec, this.side,
                this.containerDir, this.sidecars, wikiUrl, this.rootFile, this.bothSides);
    }

    /** Copies this entry with the given root-file name. */
    public CodecEntry withRootFile(@Nullable String rootFile) {
        return new CodecEntry(this.label, this.group, this.subgroup, this.codec, this.side,
                this.containerDir, this.sidecars, this.wikiUrl, rootFile, this.bothSides);
    }

    /** Copies this entry flagged to be shown on both sides. */
    public CodecEntry withBothSides() {
        return new CodecEntry(this.label, this.group, this.subgroup, this.codec, this.side,
                this.containerDir, this.sidecars, this.wikiUrl, this.rootFile, true);
    }

    /** The key used for previews: the {@code containerDir} if set, otherwise the {@code rootFile}. */
    @Nullable
    public String previewKey() {
        // containerDir takes precedence when both containerDir and rootFile are set.
        return this.containerDir != null ? this.containerDir : this.rootFile;
    }

    /** Whether {@code container} equals this entry's {@code containerDir} or sits below it. */
    public boolean matchesContainer(@Nullable String container) {
        if (this.containerDir == null || container == null) return false;
        // Walks up from container by dropping the last segment: "a/b/c" checks "a/b/c", then
        // "a/b", then "a". An empty container never enters the loop, so it never matches.
        for (String c = container; !c.isEmpty(); c = parentOf(c)) {
            if (c.equals(this.containerDir)) return true;
        }
        return false;
    }

    /** Looser {@link #matchesContainer} — accepts {@code container} or any of its ancestors that
     *  {@linkplain #isContainerRoot matches} the entry's {@code containerDir}. */
    public boolean matchesContainerLoose(@Nullable String container) {
        // This is the same upward walk, but each ancestor is compared with the suffix rule in
        // isContainerRoot rather than by equality.
        if (this.containerDir == null || container == null) return false;
        for (String c = container; !c.isEmpty(); c = parentOf(c)) {
            if (isContainerRoot(c)) return true;
        }
        return false;
    }

    /** Whether {@code container} is exactly this entry's {@code containerDir}. */
    public boolean matchesContainerRoot(@Nullable String container) {
        return this.containerDir != null && container != null && container.equals(this.containerDir);
    }

    /** Looser {@link #matchesContainerRoot} — also accepts a path-segment-bounded suffix match
     *  in either direction. */
    public boolean matchesContainerRootLoose(@Nullable String container) {
        // An empty container is rejected here. Otherwise isContainerRoot could accept it against
        // an empty containerDir or one ending in "/".
        return this.containerDir != null && container != null && !container.isEmpty()
                && isContainerRoot(container);
    }

    /** Whether {@code c} equals {@code containerDir}, or one ends with the other after a {@code /}. */
    private boolean isContainerRoot(String c) {
        // Needs a non-null containerDir, which every caller checks first. With containerDir
        // "worldgen/structure", the values "worldgen/structure", "x/worldgen/structure" and
        // "structure" all match. Because a "/" is required, "mystructure" does not match.
        return c.equals(this.containerDir)
                || c.endsWith("/" + this.containerDir)
                || this.containerDir.endsWith("/" + c);
    }

    private static String parentOf(String container) {
        // "a/b" gives "a", and "a" gives "". The empty string is what ends the ancestor loops.
        int slash = container.lastIndexOf('/');
        return slash < 0 ? "" : container.substring(0, slash);
    }

    @Nullable
    public String subgroup() {
        return this.subgroup;
    }

    @Nullable
    public String containerDir() {
        return this.containerDir;
    }

    @Nullable
    public SidecarAssets sidecars() {
        return this.sidecars;
    }

    @Nullable
    public String wikiUrl() {
        return this.wikiUrl;
    }

    @Nullable
    public String rootFile() {
        return this.rootFile;
    }
}
