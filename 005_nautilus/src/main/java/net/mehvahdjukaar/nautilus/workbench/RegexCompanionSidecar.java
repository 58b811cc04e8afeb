package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * A companion located by a regex mapping: the JSON's own logical path (container dir plus file
 * stem) is matched against {@link #pattern}, and the first match replaced by {@link #replacement}
 * yields the companion's id path within the JSON's namespace. The slot's own dir is therefore
 * empty — the resolved path is taken directly below the side tree.
 */
public final class RegexCompanionSidecar extends CompanionSidecar {

    private final Pattern pattern;
    private final String replacement;

    public RegexCompanionSidecar(String pattern, String replacement, Side side, List<String> exts,
                                 String label, boolean required) {
        // The replacement already yields the full path below the side tree, so no slot dir is
        // prepended.
        super(side, "", exts, label, required);
        this.pattern = Pattern.compile(pattern);
        this.replacement = replacement;
    }

    @Override
    protected @Nullable class_2960 resolve(Path jsonFile, PackWorkspace pack) {
        PackWorkspace.Location loc = pack.locate(jsonFile);
        Path name = jsonFile.getFileName();
        // Files outside the pack, without a namespace, or with no file name have no companion.
        if (loc == null || loc.namespace() == null || name == null) return null;

        String stem = FileNames.stem(name.toString());
        // Example: container dir "item" and file "sword.json" give "item/sword". A file directly
        // in the container root gives just "sword".
        String logicalPath = loc.containerDir().isEmpty() ? stem : loc.containerDir() + "/" + stem;

        Matcher matcher = pattern.matcher(logicalPath);
        // find() matches anywhere, so an unanchored pattern replaces only the matched part and
        // keeps the rest. For example, "models/" replaced by "textures/" turns
        // "models/block/stone" into "textures/block/stone".
        if (!matcher.find()) return null;
        // The replacement uses Matcher syntax: $1 refers to a group, and a literal $ or backslash
        // must be escaped.
        return class_2960.method_43902(loc.namespace(), matcher.replaceFirst(replacement));
    }
}
