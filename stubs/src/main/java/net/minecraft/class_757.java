// Stand-in for Minecraft's GameRenderer (intermediary class_757), written from the callers of class_310.
package net.minecraft;

/** The client's renderer: its lighting setup and feature dispatcher. */
public class class_757 {

    private final class_308 lighting = new class_308();
    private final class_11684 features = new class_11684();

    /** getLighting */
    public class_308 method_71114() {
        return lighting;
    }

    /** getFeatureRenderDispatcher */
    public class_11684 method_72911() {
        return features;
    }
}
