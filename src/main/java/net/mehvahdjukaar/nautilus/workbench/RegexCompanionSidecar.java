/*
 * Derives a companion asset id from the JSON file's own location by a regex rewrite. discover
 * builds a logical path from the container directory plus the file stem and rewrites the first
 * match of pattern with replacement. It then looks the result up in the file's namespace through
 * SidecarAssets.firstPresentExt with no extra dir. Files outside a known namespace, or paths the
 * pattern doesn't hit, give an empty list.
 */
package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

public final class RegexCompanionSidecar implements SidecarAssets {

    private final Pattern pattern;
    private final String replacement;
    private final SchemaEditor.Side side;
    private final List<String> exts;
    private final String label;
    private final boolean required;

    public RegexCompanionSidecar(String pattern, String replacement, SchemaEditor.Side side, List<String> exts,
                                 String label, boolean required) {
        this.pattern = Pattern.compile(pattern);
        this.replacement = replacement;
        this.side = side;
        this.exts = List.copyOf(exts);
        this.label = label;
        this.required = required;
    }

    @Override
    public List<Slot> discover(Path jsonFile, PackWorkspace pack, @Nullable Object parsedValue) {
        PackWorkspace.Location loc = pack.locate(jsonFile);
        Path name = jsonFile.getFileName();
        if (loc == null || loc.namespace() == null || name == null) return List.of();
        String stem = FileNamesUtil.stem(name.toString());
        // Container "models/block" and file stem "oak" give "models/block/oak"; an empty container
        // gives just "oak".
        String logicalPath = loc.containerDir().isEmpty() ? stem : loc.containerDir() + "/" + stem;
        Matcher matcher = pattern.matcher(logicalPath);
        // find, not matches, so the pattern may hit any part of the logical path.
        if (!matcher.find()) return List.of();
        // replaceFirst keeps the text outside the match, and $n in replacement refers to groups.
        // For example, pattern "^models/" with replacement "textures/" turns "models/block/oak"
        // into "textures/block/oak".
        class_2960 companion = class_2960.method_43902(loc.namespace(), matcher.replaceFirst(replacement));
        if (companion == null) return List.of();
        Slot slot = SidecarAssets.firstPresentExt(pack, side, companion, "", exts, label, required);
        return slot == null ? List.of() : List.of(slot);
    }
}
