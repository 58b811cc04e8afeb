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
        // The game host gets the first try. Only when it reports failure are the desktop and
        // clipboard tried.
        if (GameHost.openUri(url)) return Result.OPENED;

        try {
            if (Desktop.isDesktopSupported()) {
                Desktop desktop = Desktop.getDesktop();
                if (desktop.isSupported(Desktop.Action.BROWSE)) {
                    // A malformed URL or a browse failure throws and is caught below. The link is
                    // then copied instead.
                    desktop.browse(URI.create(url));
                    return Result.OPENED;
                }
            }
        } catch (Exception ignored) {
            // No browser to hand off to; fall through to the clipboard.
        }

        // COPIED means the user has to paste the link themselves.
        return copyToClipboard(url) ? Result.COPIED : Result.FAILED;
    }

    /** Puts {@code text} on the system clipboard; false when there is none to hand. */
    static boolean copyToClipboard(String text) {
        try {
            Toolkit.getDefaultToolkit().getSystemClipboard()
                    .setContents(new StringSelection(text), null);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    private Links() {}
}
