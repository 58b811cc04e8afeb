// Stand-in for Minecraft's EntityRenderer (intermediary class_897), written from the mod's calls.
package net.minecraft;

import java.util.function.Supplier;

/** Turns an entity into the render state it is drawn from. */
public class class_897<T, S extends class_10017> {

    private final Supplier<S> stateFactory;

    public class_897(Supplier<S> stateFactory) {
        this.stateFactory = stateFactory;
    }

    /** createRenderState */
    public S method_62425(T entity, float partialTick) {
        // Unlike Minecraft, entity is ignored.
        return stateFactory.get();
    }
}
