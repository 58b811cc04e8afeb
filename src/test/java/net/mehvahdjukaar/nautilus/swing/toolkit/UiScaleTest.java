/*
 * Measures pixel sizes, gaps and label fonts at zoom 1 and again at zoom 1.5, and expects each to
 * grow by the same factor while keeping its style.
 */
package net.mehvahdjukaar.nautilus.swing.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class UiScaleTest {

    /**
     * The zoom is static state, so it goes back to 1 with matching UI defaults to keep other tests
     * unaffected.
     */
    @AfterEach
    void resetZoom() {
        UiScale.setZoom(1f);
        UiTheme.applyUiDefaults(20);
    }

    @Test
    void sizesAndFontsFollowTheZoom() {
        UiScale.setZoom(1f);
        UiTheme.applyUiDefaults(20);
        int px = UiScale.px(40);
        int gap = UiScale.med();
        int border = UiScale.zoomLogical(8);
        float font = UiScale.labelFont(Font.PLAIN, 0f).getSize2D();
        float bigger = UiScale.labelFont(Font.BOLD, 2f).getSize2D();

        UiScale.setZoom(1.5f);
        // The argument rises from 20 to 30, in step with the zoom: 20 × 1.5.
        UiTheme.applyUiDefaults(30);

        assertEquals(Math.round(px * 1.5f), UiScale.px(40));
        assertEquals(Math.round(gap * 1.5f), UiScale.med());
        // At zoom 1.5, zoomLogical(8) gives 8 × 1.5 = 12 exactly.
        assertEquals(12, UiScale.zoomLogical(8));
        assertEquals(font * 1.5f, UiScale.labelFont(Font.PLAIN, 0f).getSize2D(), 0.01f);
        assertEquals(bigger * 1.5f, UiScale.labelFont(Font.BOLD, 2f).getSize2D(), 0.01f);
        assertTrue(UiScale.labelFont(Font.BOLD, 2f).isBold());
    }
}
