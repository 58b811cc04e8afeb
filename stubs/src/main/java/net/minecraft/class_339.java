// Stand-in for Minecraft's AbstractWidget (intermediary class_339), written from the callers of its subclasses.
package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** A widget on a screen: position, size, message text, active/visible flags and a tooltip. */
public abstract class class_339 {

    /** active */
    public boolean field_22763 = true;
    /** visible */
    public boolean field_22764 = true;
    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;
    @Nullable private class_7919 tooltip;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render: renders the widget when it is visible. */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        // The game also tracks the hover state and schedules the tooltip here; this stub only
        // renders.
        if (field_22764) method_48579(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick);

    /** getX */
    public int method_46426() {
        return x;
    }

    /** getY */
    public int method_46427() {
        return y;
    }

    /** setY */
    public void method_46419(int y) {
        this.y = y;
    }

    /** getHeight */
    public int method_25364() {
        return height;
    }

    /** getMessage */
    public class_2561 method_25369() {
        return message;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** setTooltip */
    public void method_47400(@Nullable class_7919 tooltip) {
        this.tooltip = tooltip;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + message.getString() + " at " + x + "," + y + " " + width + "x" + height
                + (field_22763 ? "" : ", inactive") + (field_22764 ? "" : ", hidden") + "]";
    }
}
