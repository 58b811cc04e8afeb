// Stand-in for Minecraft's Style (intermediary class_2583), written from the mod's calls.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Text style; the stand-in keeps only the font. */
public final class class_2583 {
    /** EMPTY. */
    public static final class_2583 field_24360 = new class_2583(null);

    @Nullable
    private final class_2960 font;

    private class_2583(@Nullable class_2960 font) {
        this.font = font;
    }

    /** withFont. */
    public class_2583 method_27704(@Nullable class_2960 font) {
        return new class_2583(font);
    }
}
