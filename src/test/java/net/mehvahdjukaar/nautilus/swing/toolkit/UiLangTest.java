/*
 * Checks that UiLang.get fills arguments into bundled strings in order, and that a key with no
 * string comes back as the key itself, extra arguments and all.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class UiLangTest {

    @Test
    void fillsArgumentsIntoTheShippedString() {
        assertEquals("Load 25 more", UiLang.get("rows.load_more", 25));
        assertEquals("pack.png · 16×32 · 4×", UiLang.get("image.caption", "pack.png", 16, 32, 4));
        assertEquals("OK", UiLang.get("common.ok"));
    }

    @Test
    void unknownKeyShowsItself() {
        assertEquals("no.such_key", UiLang.get("no.such_key", 1));
    }
}
