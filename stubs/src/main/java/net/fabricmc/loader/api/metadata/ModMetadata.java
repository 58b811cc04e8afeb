// Stand-in for Fabric Loader's ModMetadata, written from the mod's calls.
package net.fabricmc.loader.api.metadata;

import net.fabricmc.loader.api.Version;

/** What a mod's {@code fabric.mod.json} says about it. */
public final class ModMetadata {

    private final Version version;

    /**
     * A class with a public constructor here; in Fabric Loader, ModMetadata is an interface.
     */
    public ModMetadata(Version version) {
        this.version = version;
    }

    public Version getVersion() {
        return version;
    }
}
