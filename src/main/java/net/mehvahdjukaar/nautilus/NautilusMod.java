package net.mehvahdjukaar.nautilus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Shared mod constants and loader-set globals. The loader module sets them through
 * {@link #init}.
 */
public final class NautilusMod {
    /**
     * Must stay equal to the namespace literal in OpenEditorPayload's TYPE id; change both
     * together.
     */
    public static final String MOD_ID = "nautilus_studio";

    public static final String NAME = "Nautilus Studio";
    /**
     * The logger is named after the display name, not MOD_ID.
     */
    public static final Logger LOGGER = LogManager.getLogger(NAME);

    /** Credit line for the mod. */
    public static final String AUTHORS = "Studio Author";

    /** Project/source repository URL. */
    public static final String WIKI_URL = "https://code.example/studio-author/pack_editor";
    /** Project download page. */
    public static final String CURSEFORGE_URL = "https://mods.example/minecraft/packs-editor";
    /** Support page link. */
    public static final String PATREON_URL = "https://donate.example/user?u=00000000";
    /** Community link. */
    public static final String DISCORD_URL = "https://chat.example/invite/example";

    /**
     * Stays false until init runs.
     */
    private static boolean neoForge;
    /**
     * Starts empty, so version() never returns null, even before init.
     */
    private static String version = "";
    private static String codecUiVersion = "";

    /**
     * Called by the loader module at startup. {@code version} is the mod's own version and
     * {@code codecUiVersion} the bundled CodecUI version; {@code null} versions are stored as
     * empty strings.
     */
    public static void init(boolean isDev, boolean neoForge, String version, String codecUiVersion) {
        NautilusMod.neoForge = neoForge;
        // Null is turned into "", so callers can compare or print without null checks.
        NautilusMod.version = version == null ? "" : version;
        NautilusMod.codecUiVersion = codecUiVersion == null ? "" : codecUiVersion;
    }

    public static boolean isNeoForge() {
        return neoForge;
    }

    /** The running mod's own version. */
    public static String version() {
        return version;
    }

    /** The bundled CodecUI version. */
    public static String codecUiVersion() {
        return codecUiVersion;
    }
}
