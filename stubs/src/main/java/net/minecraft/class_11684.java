// Stand-in for Minecraft's FeatureRenderDispatcher (intermediary class_11684), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what is submitted for drawing and draws it all at once. Nothing is drawn here: the
 * submissions are held until {@link #method_73002()} drops them.
 */
public class class_11684 {

    private final SubmitNodeStorage storage = new SubmitNodeStorage();

    /** getSubmitNodeStorage */
    public SubmitNodeStorage method_73003() {
        return storage;
    }

    /** renderAllFeatures: "draws" the held submissions and empties the storage. */
    public void method_73002() {
        // This stub only clears the submissions, unlike the game, which draws them first.
        storage.submitted.clear();
    }

    /** SubmitNodeStorage (stand-in type: no caller names it): the submissions waiting to be drawn. */
    public static final class SubmitNodeStorage {
        private final List<Object> submitted = new ArrayList<>();

        void submit(Object renderState) {
            submitted.add(renderState);
        }
    }
}
