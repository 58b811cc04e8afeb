// Stand-in for Fabric Loader's ModContainer, written from the mod's calls.
package net.fabricmc.loader.api;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A loaded mod. */
public final class ModContainer {

    private final ModMetadata metadata;

    /**
     * A class with a public constructor here; in Fabric Loader, ModContainer is an interface.
     */
    public ModContainer(ModMetadata metadata) {
        this.metadata = metadata;
    }

    public ModMetadata getMetadata() {
        return metadata;
    }
}
