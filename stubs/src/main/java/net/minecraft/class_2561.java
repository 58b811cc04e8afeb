// Stand-in for Minecraft's Component (intermediary class_2561), written from the mod's calls.
package net.minecraft;

/** Chat/UI text: literal or translatable, resolved through the en_us language files. */
public interface class_2561 {

    /** The plain text, with translations resolved and arguments formatted in. */
    String getString();

    /** literal. */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable. */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }
}
