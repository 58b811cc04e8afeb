// Stand-in for Minecraft's SmithingTransformRecipe (intermediary class_8060), written from the mod's calls.
package net.minecraft;

/** A smithing recipe (older API); the stand-in's recipes are raw JSON, so none are this. */
public abstract class class_8060 implements class_1860<Object> {
    /** template. */
    public final class_1856 field_42030;
    /** base. */
    public final class_1856 field_42031;
    /** addition. */
    public final class_1856 field_42032;

    protected class_8060(class_1856 template, class_1856 base, class_1856 addition) {
        this.field_42030 = template;
        this.field_42031 = base;
        this.field_42032 = addition;
    }
}
