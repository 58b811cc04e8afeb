// Stand-in for the candle image viewer's UiBackend SPI, written from the mod's implementation.
package net.mehvahdjukaar.candle.imageviewer.platform;

import java.awt.Color;
import java.awt.Font;

/** The host's look: scaling, fonts and theme colours. Installed through {@link Ui#install}. */
public interface UiBackend {

    int scale(int value);

    Font labelFont();

    Font miniFont();

    /** {@code light} or {@code dark}, by the host's current theme. */
    Color color(Color light, Color dark);

    Color namedColor(String key, Color fallback);

    Color gray();

    Color black();

    Color white();

    Color blue();

    Color border();

    Color foreground();

    Color background();

    Color actionHoverBackground();

    Color actionPressedBackground();

    Color actionPressedBorder();
}
