/*
 * Something drawable into a GUI, with an identity object to tell subjects apart.
 */
package net.mehvahdjukaar.nautilus.render;

import net.minecraft.class_332;

public interface RenderSubject {

    Object identity();

    void draw(Context ctx);

    record Context(class_332 gui, int sizePx) {
    }
}
