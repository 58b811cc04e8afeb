package net.mehvahdjukaar.nautilus.swing.picker;

import com.google.gson.JsonElement;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import java.awt.Component;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.host.RegistryHost;

/**
 * Helpers shared by the registry pickers: build a registry-bound JSON DynamicOps for a
 * given codec side, and discover that side from any component via a client property.
 *
 * @see Side
 */
public final class EditorOps {

    /**
     * Client property key that resolveSide reads. Set it to a Side value on a container, and every
     * picker nested inside that container uses that side.
     */
    public static final String SIDE_PROPERTY = "NautilusStudio.editorSide";

    /**
     * Builds a registry-bound JSON DynamicOps for the given codec side.
     */
    public static DynamicOps<JsonElement> buildOps(Side side) {
        return RegistryHost.registries(side).method_57093(JsonOps.INSTANCE);
    }

    /**
     * Resolves the editor side from {@link #SIDE_PROPERTY} on c or its ancestors. Defaults to the data (server) side
     */
    public static Side resolveSide(Component c) {
        // Walks up the parent chain, so the nearest ancestor with the property wins. A property
        // holding something other than a Side is ignored and the walk goes on.
        for (Component p = c; p != null; p = p.getParent()) {
            if (p instanceof JComponent jc && jc.getClientProperty(SIDE_PROPERTY) instanceof Side s) return s;
        }
        return Side.SERVER_DATA;
    }
}
