/*
 * Maps pack kinds, given as enum values or as their names, to sidebar icons, with the plain folder
 * icon as the fallback.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import javax.swing.Icon;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;

/** Pure pack-kind helpers and icon mapping (no UI state). */
final class PackIcons {

    /**
     * A null or unrecognised name becomes UNKNOWN instead of throwing.
     */
    static PackWorkspace.Kind parseKind(String name) {
        try {
            return PackWorkspace.Kind.valueOf(name);
        } catch (IllegalArgumentException | NullPointerException e) {
            return PackWorkspace.Kind.UNKNOWN;
        }
    }

    static Icon forKind(String kindName) {
        return forKind(parseKind(kindName));
    }

    static Icon forKind(PackWorkspace.Kind kind) {
        return switch (kind) {
            case RESOURCE_PACK -> UiICons.folderAssets();
            case DATA_PACK -> UiICons.folderData();
            case MIXED -> UiICons.layers();
            // UNKNOWN and any other kind not listed above get the plain folder icon.
            default -> UiICons.folder();
        };
    }
}
