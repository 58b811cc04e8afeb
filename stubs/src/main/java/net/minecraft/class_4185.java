// Stand-in for Minecraft's Button (intermediary class_4185), written from the mod's calls.
package net.minecraft;

import java.util.function.Supplier;

/** A button with a label that runs its press action. */
public abstract class class_4185 extends class_339 {

    /** DEFAULT_NARRATION: narrates the button's message as it is. */
    public static final class_7841 field_40754 = Supplier::get;

    protected final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
        super(x, y, width, height, message);
        // The narration argument is dropped here; the game keeps it for narrating the button.
        this.onPress = onPress;
    }

    /** builder */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** onPress: runs the press action. */
    public void method_25306() {
        onPress.method_25345(this);
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_75752(graphics, mouseX, mouseY, partialTick);
    }

    /** renderContents: draws the button's face. */
    protected abstract void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick);

    /** Button.OnPress */
    @FunctionalInterface
    public interface class_4241 {
        void method_25345(class_4185 button);
    }

    /** Button.CreateNarration */
    @FunctionalInterface
    public interface class_7841 {
        class_2561 method_46436(Supplier<class_2561> message);
    }

    /** Button.Plain: the default button, a sprite with its label. */
    public static class class_12231 extends class_4185 {

        protected class_12231(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narration) {
            super(x, y, width, height, message, onPress, narration);
        }

        /** The sprite and label would be drawn here; {@link class_332} draws nothing. */
        @Override
        protected void method_75752(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        }
    }

    /** Button.Builder */
    public static final class class_7840 {
        private final class_2561 message;
        private final class_4241 onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public class_7840 method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_12231(x, y, width, height, message, onPress, field_40754);
        }
    }
}
