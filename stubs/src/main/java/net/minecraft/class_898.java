// Stand-in for Minecraft's EntityRenderDispatcher (intermediary class_898), written from the mod's calls.
package net.minecraft;

/** Finds the renderer of an entity and submits entity render states. */
public class class_898 {

    private final class_897<Object, class_10017> renderer = new class_897<>(class_10017::new);

    /** getRenderer: every entity gets the plain renderer (no entity models are loaded). */
    public <E> class_897<? super E, ?> method_3953(E entity) {
        return renderer;
    }

    /** submit */
    public void method_72976(class_10017 state, class_12075 camera, double x, double y, double z, class_4587 pose,
                             class_11684.SubmitNodeStorage storage) {
        storage.submit(state);
    }
}
