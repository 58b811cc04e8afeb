package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.net.URI;

import net.mehvahdjukaar.nautilus.GameHost;

/**
 * Opens external links. The game host gets the first try; when it cannot open
 * the link we fall back to the desktop browser and finally the clipboard.
 */
final class Links {

    enum Result { OPENED, COPIED, FAILED }

    static Result open(String url) {
        if (GameHost.openUri(url)) return Result.OPENED;

        try {
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    desktop.browse(URI.create(url));
                    return Result.OPENED;
                }
            }
        } catch (Exception ignored) {
            // No browser to hand off to; fall through to the clipboard.
        }

        try {
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new StringSelection(url), null);
            return Result.COPIED;
        } catch (Exception ignored) {
            return Result.FAILED;
        }
    }

    private Links() {}
}
