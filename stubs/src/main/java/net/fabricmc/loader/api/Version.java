// Stand-in for Fabric Loader's Version, written from the mod's calls.
package net.fabricmc.loader.api;

/** A mod's version, as written in its {@code fabric.mod.json}. */
public final class Version {

    private final String friendly;

    /**
     * A plain class here; in Fabric Loader, Version is an interface that extends Comparable.
     */
    public Version(String friendly) {
        this.friendly = friendly;
    }

    public String getFriendlyString() {
        return friendly;
    }

    @Override
    public String toString() {
        return friendly;
    }
}
