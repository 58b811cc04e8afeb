// Stand-in for Minecraft's OverlayTexture (intermediary class_4608), written from the mod's calls.
package net.minecraft;

/** Packed overlay coordinates. */
public final class class_4608 {

    /** NO_OVERLAY: u 0, v 10 (no hurt tint, no white flash), packed as {@code u | v << 16}. */
    public static final int field_21444 = 10 << 16;

    private class_4608() {
    }
}
