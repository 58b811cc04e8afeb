// Stand-in for Minecraft's SmithingTrimRecipe (intermediary class_8062), written from the mod's calls.
package net.minecraft;

/** A smithing recipe (older API); the stand-in's recipes are raw JSON, so none are this. */
public abstract class class_8062 implements class_1860<Object> {
    /** template. */
    public final class_1856 field_42035;
    /** base. */
    public final class_1856 field_42036;
    /** addition. */
    public final class_1856 field_42037;

    protected class_8062(class_1856 template, class_1856 base, class_1856 addition) {
        this.field_42035 = template;
        this.field_42036 = base;
        this.field_42037 = addition;
    }
}
