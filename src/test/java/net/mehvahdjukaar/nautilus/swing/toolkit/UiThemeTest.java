/*
 * Switches the global theme and checks that panel and muted colours, the look-and-feel seed map,
 * and labels made earlier all follow the new theme.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;

import javax.swing.JLabel;

import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UiThemeTest {

    /**
     * The theme is shared static state, so it is reset to DARK after each test.
     */
    @AfterEach
    void reset() {
        UiTheme.setCurrent(ThemeVariant.DARK);
    }

    @Test
    void coloursAndLafSeedsChangeWithTheTheme() {
        UiTheme.setCurrent(ThemeVariant.LIGHT);
        Color lightPanel = UiTheme.panelBg();
        Color lightMuted = UiTheme.mutedColor();
        String lightSeed = UiTheme.lafSeeds().get("@background");

        UiTheme.setCurrent(ThemeVariant.HIGH_CONTRAST);

        assertNotEquals(lightPanel, UiTheme.panelBg());
        assertNotEquals(lightMuted, UiTheme.mutedColor());
        assertNotEquals(lightSeed, UiTheme.lafSeeds().get("@background"));
        // The @background seed must be the hex form of the current panel background, whatever the
        // theme.
        assertEquals(UiTheme.toHex(UiTheme.panelBg()), UiTheme.lafSeeds().get("@background"));
    }

    @Test
    void styledLabelTakesTheNewThemeOnUpdate() {
        UiTheme.setCurrent(ThemeVariant.DARK);
        JLabel label = StyledLabels.mutedSmall("x");
        assertEquals(UiTheme.mutedColor(), label.getForeground());

        UiTheme.setCurrent(ThemeVariant.LIGHT);
        // The label was made under DARK, and updateUI is what makes it take the muted colour of
        // LIGHT.
        label.updateUI();

        assertEquals(UiTheme.mutedColor(), label.getForeground());
    }
}
