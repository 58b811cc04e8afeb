package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * Companion resolved by rewriting the file's logical path with a regex: {@code pattern}
 * is matched (anywhere, as {@link java.util.regex.Matcher#find() find}) against
 * {@code <containerDir>/<filename stem>}, and the first match replaced by
 * {@code replacement} gives the companion's path, in the open file's namespace. The
 * extension is resolved from disk (first present wins, else the first declared).
 */
public final class RegexCompanionSidecar implements SidecarAssets {

    private final Pattern pattern;
    private final String replacement;
    private final SchemaEditor.Side side;
    private final List<String> exts;
    private final String label;
    private final boolean required;

    public RegexCompanionSidecar(String pattern, String replacement, SchemaEditor.Side side,
                                 List<String> exts, String label, boolean required) {
        // The pattern is compiled here, so an invalid regex throws PatternSyntaxException when the
        // sidecar is built, not during discovery.
        this.pattern = Pattern.compile(pattern);
        this.replacement = replacement;
        this.side = side;
        this.exts = List.copyOf(exts);
        this.label = label;
        this.required = required;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        // logical path = dir/stem of where this file sits in the pack
        PackWorkspace.Location loc = pack.locate(jsonFile);
        Path name = jsonFile.getFileName();
        // Files outside the pack, or without a namespace, list nothing.
        if (loc == null || loc.namespace() == null || name == null) return List.of();
        String stem = FileNamesUtil.stem(name.toString());
        // With container "item" and "foo.json", the logical path is "item/foo". An empty container
        // gives just "foo".
        String logicalPath = loc.containerDir().isEmpty() ? stem : loc.containerDir() + "/" + stem;

        Matcher m = pattern.matcher(logicalPath);
        // find allows a partial match, and replaceFirst rewrites only the matched part. With
        // pattern "_n$" and replacement "_e", "item/foo_n" becomes "item/foo_e".
        if (!m.find()) return List.of();
        // A rewritten path with characters illegal in an id lists nothing.
        Identifier companion = Identifier.tryBuild(loc.namespace(), m.replaceFirst(replacement));
        if (companion == null) return List.of();
        // dir is "" because the logical path already includes the container directory.
        Slot slot = SidecarAssets.firstPresentExt(pack, side, companion, "", exts, label, required);
        return slot == null ? List.of() : List.of(slot);
    }
}
