package net.mehvahdjukaar.nautilus.render;

import com.mojang.blaze3d.vertex.PoseStack;

public interface RenderSubject {

    /** equals()/hashCode() define cache identity — same object ⇒ same image. */
    Object identity();

    /**
     * Draws the subject with the given pose into a square of {@code ctx.sizePx()} pixels.
     */
    void draw(Context ctx);

    /**
     * Both subjects translate by half of sizePx to reach the centre and change pose without
     * push/pop.
     */
    record Context(PoseStack pose, int sizePx) {
    }
}
