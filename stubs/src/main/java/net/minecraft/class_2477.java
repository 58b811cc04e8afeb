// Stand-in for Minecraft's Language (intermediary class_2477), written from the mod's calls.
package net.minecraft;

import net.minecraft.standin.Lang;

/** The current language: the en_us tables found on the class path. */
public final class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();

    private class_2477() {
    }

    /** getInstance. */
    public static class_2477 method_10517() {
        return INSTANCE;
    }

    /** getOrDefault. */
    public String method_4679(String key, String fallback) {
        String value = Lang.get(key);
        return value != null ? value : fallback;
    }
}
