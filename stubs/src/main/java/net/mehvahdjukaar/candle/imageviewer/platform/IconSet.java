// Stand-in for the candle image viewer's IconSet SPI, written from the mod's implementation.
package net.mehvahdjukaar.candle.imageviewer.platform;

import javax.swing.Icon;

/** The host's toolbar icons. Installed through {@link Icons#install}. */
public interface IconSet {

    Icon undo();

    Icon redo();

    Icon save();

    Icon copy();

    Icon cut();

    Icon paste();

    Icon play();

    Icon pause();

    Icon prevFrame();

    Icon nextFrame();

    Icon autoDetect();

    Icon zoomIn();

    Icon zoomOut();

    Icon fit();

    Icon arrowUp();

    Icon arrowDown();

    Icon arrowRight();

    Icon add();

    Icon remove();

    Icon merge();

    /** An icon read from a classpath resource. */
    Icon resource(String path);
}
