// Stand-in for Minecraft's NativeImage (intermediary class_1011), written from the mod's calls.
package net.minecraft;

/** An RGBA image in memory; pixels are held as ABGR ints, as the GPU lays them out. */
public class class_1011 implements AutoCloseable {

    private final int width;
    private final int height;
    private final int[] abgr;

    public class_1011(int width, int height, boolean useStencil) {
        this.width = width;
        this.height = height;
        this.abgr = new int[width * height];
    }

    /** setPixelABGR */
    public void method_4305(int x, int y, int abgr) {
        // No bounds check, unlike the game; x past width wraps rows.
        this.abgr[x + y * width] = abgr;
    }

    /** getPixelsABGR converted: the pixels as ARGB ints, row by row. */
    public int[] method_4322() {
        int[] argb = new int[abgr.length];
        for (int i = 0; i < abgr.length; i++) {
            int p = abgr[i];
            argb[i] = (p & 0xFF00FF00) | ((p & 0xFF) << 16) | ((p >>> 16) & 0xFF);
        }
        return argb;
    }

    /** downloadTexture: reads the bound GL texture; no texture holds pixels here, so the image is left as it is. */
    public void method_4327(int level, boolean opaque) {
    }

    @Override
    public void close() {
    }
}
