// Stand-in for Minecraft's GuiGraphics (intermediary class_332), written from the mod's calls.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

/**
 * What screens draw with. Draw calls draw nothing; the pose is kept for callers that transform it,
 * and the drawn text is kept so the host can show it.
 */
public class class_332 {

    private final class_4587 pose = new class_4587();
    private final List<String> text = new ArrayList<>();

    public class_332() {
    }

    /** A GuiGraphics drawing into the given buffers. */
    public class_332(class_310 minecraft, class_4597.class_4598 buffers) {
    }

    /** pose */
    public class_4587 method_51448() {
        return pose;
    }

    /** drawCenteredString (text) */
    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        this.text.add(text.getString());
    }

    /** drawCenteredString (laid-out line) */
    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int color) {
        this.text.add(text.text());
    }

    /** drawString; returns the x just past the text. */
    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        this.text.add(text.getString());
        return x + font.method_27525(text);
    }

    /** blitSprite */
    public void method_52706(RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height) {
    }

    /** Stand-in only: the text drawn so far, in draw order. */
    public List<String> drawnText() {
        return List.copyOf(text);
    }

    /** flush: ends the pending draws. */
    public void method_51452() {
    }
}
