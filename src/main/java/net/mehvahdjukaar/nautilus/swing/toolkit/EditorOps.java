package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_7225;

/// The editor's host boundary, in one place: Swing owns the tabs, the host ([GameHost])
/// owns the registries. Every tab that reads or writes a file resolves its
/// [SchemaEditor.Side] from itself ([#SIDE_PROPERTY]) and asks here for ops or registries.
public final class EditorOps {
    /// Set on a tab's root component (`putClientProperty`); read by walking up the
    /// component hierarchy with [#resolveSide].
    public static final String SIDE_PROPERTY = "NautilusStudio.editorSide";

    /// Registry-aware JSON ops for `side`, built from the host's registry view.
    public static DynamicOps<JsonElement> buildOps(SchemaEditor.Side side) {
        return registries(side).method_57093(JsonOps.INSTANCE);
    }

    /// The side a component serves, from the nearest ancestor carrying [#SIDE_PROPERTY].
    public static SchemaEditor.Side resolveSide(Component c) {
        // The walk starts at c itself, so a tab's root component resolves its own side.
        for (Component p = c; p != null; p = p.getParent()) {
            // A property that holds something other than a Side is skipped, and the walk keeps
            // going up.
            if (p instanceof JComponent jc
                    && jc.getClientProperty(SIDE_PROPERTY) instanceof SchemaEditor.Side s) return s;
        }
        return SchemaEditor.Side.SERVER_DATA; // fallback when no ancestor declares a side
    }

    /// The non-null host registry view for `side`; throws if the host has none.
    public static class_7225.class_7874 registries(SchemaEditor.Side side) {
        // Fails with a NullPointerException and this message, rather than handing a null view to
        // callers.
        return Objects.requireNonNull(GameHost.registries(side),
                "editor has no registry view - it should have closed with its world");
    }
}
