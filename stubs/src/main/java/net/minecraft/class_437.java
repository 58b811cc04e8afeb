// Stand-in for Minecraft's Screen (intermediary class_437), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A screen: a title, a size, and the widgets its {@link #method_25426() init} adds. The client
 * inits it when it is opened ({@link class_310#method_1507 setScreen}) and on resize, ticks it and
 * renders it.
 */
public abstract class class_437 {

    /** title */
    protected final class_2561 field_22785;
    /** minecraft (set on init) */
    protected class_310 field_22787;
    /** width */
    public int field_22789;
    /** height */
    public int field_22790;
    /** font (set on init) */
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** init(minecraft, width, height): sizes the screen, drops its widgets and runs {@link #method_25426()}. */
    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        method_25426();
    }

    /** init: adds the widgets. */
    protected void method_25426() {
    }

    /** tick */
    public void method_25393() {
    }

    /** render: renders every widget. */
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        for (class_339 widget : List.copyOf(children)) widget.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    /** onClose: leaves to no screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** addRenderableWidget */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** children, in the order they were added. */
    public List<class_339> method_25396() {
        return Collections.unmodifiableList(children);
    }
}
