// Stand-in for Minecraft's BlockRenderDispatcher (intermediary class_776), written from the mod's calls.
package net.minecraft;

/** Draws block states. No block models are baked, so every state has the empty model and draws nothing. */
public class class_776 {

    private final class_1087 empty = new class_1087();

    /** renderSingleBlock */
    public void method_3353(class_2680 state, class_4587 pose, class_4597 buffers, int light, int overlay) {
    }

    /** getBlockModel */
    public class_1087 method_3349(class_2680 state) {
        return empty;
    }
}
