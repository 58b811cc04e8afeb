// Stand-in for Minecraft's MultiBufferSource (intermediary class_4597), written from the mod's calls.
package net.minecraft;

/** Hands out a vertex consumer per render type. */
public interface class_4597 {

    /**
     * MultiBufferSource.BufferSource: batches vertices per render type until {@link #method_22993()}.
     * Nothing is drawn here, so its consumers take vertices and keep nothing.
     */
    class class_4598 implements class_4597 {

        private static final class_4588 DISCARD = new class_4588() {
            @Override
            public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_22915(float r, float g, float b, float a) {
                return this;
            }

            @Override
            public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) {
                return this;
            }

            @Override
            public class_4588 method_75298(float width) {
                return this;
            }
        };

        /** getBuffer */
        public class_4588 method_73477(class_1921 type) {
            // This keeps nothing; the game buffers each type and draws it on endBatch.
            return DISCARD;
        }

        /** endBatch */
        public void method_22993() {
        }
    }
}
