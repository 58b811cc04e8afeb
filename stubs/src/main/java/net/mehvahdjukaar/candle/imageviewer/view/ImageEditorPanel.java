// Stand-in for the candle image viewer's ImageEditorPanel, written from the mod's calls. The real
// one is a whole paint program; this one shows the image it is given and saves it back as PNG.
package net.mehvahdjukaar.candle.imageviewer.view;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.candle.imageviewer.platform.EditorFile;
import net.mehvahdjukaar.candle.imageviewer.platform.EditorShortcuts;
import net.mehvahdjukaar.candle.imageviewer.platform.Host;
import net.mehvahdjukaar.candle.imageviewer.platform.Icons;
import net.mehvahdjukaar.candle.imageviewer.platform.ShortcutAction;

import org.jetbrains.annotations.Nullable;

/**
 * Shows an image (or an animation strip of {@code frameCount} frames) scaled to fit, with its size
 * and animation in a header and a Save button. There are no painting tools, so the image only
 * changes on disk when it is saved; Ctrl+S (bound through the installed host) saves too. A
 * read-only panel (a GIF strip) never writes. Needs {@link Host} and {@link Icons} installed.
 */
public class ImageEditorPanel extends JPanel {

    private final EditorFile file;
    private final BufferedImage image;
    private final boolean readOnly;
    private final ImageView view = new ImageView();
    @Nullable private String lastError;

    public ImageEditorPanel(EditorFile file, BufferedImage imageOrStrip, int frameCount, int frameDurationTicks,
                            boolean readOnly, Consumer<Boolean> onModifiedChanged) {
        super(new BorderLayout());
        this.file = file;
        this.image = imageOrStrip;
        this.readOnly = readOnly;
        // onModifiedChanged is never called: without painting tools the image never has unsaved edits

        JButton save = new JButton(Icons.get().save());
        save.setToolTipText("Save");
        save.setEnabled(!readOnly);
        save.addActionListener(e -> saveWithFeedback());
        String info = file.name() + "  " + image.getWidth() + " x " + image.getHeight() + " px"
                + (frameCount > 1 ? ", " + frameCount + " frames, " + frameDurationTicks + " ticks each" : "")
                + (readOnly ? " (read-only)" : "");
        JPanel header = new JPanel(new BorderLayout(6, 0));
        header.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
        header.add(save, BorderLayout.WEST);
        header.add(new JLabel(info), BorderLayout.CENTER);
        add(header, BorderLayout.NORTH);
        add(view, BorderLayout.CENTER);

        ShortcutAction none = action(() -> false, () -> {});
        Host.get().bindShortcuts(this, new EditorShortcuts(none, none, none, none, none,
                action(() -> !readOnly, this::saveWithFeedback)));
    }

    /** Always false: there are no painting tools, so nothing differs from the file. */
    public boolean hasUnsavedChanges() {
        return false;
    }

    /** Writes the image as PNG through the file; false if the write failed. A read-only panel
     *  writes nothing. */
    public boolean saveNow() {
        if (readOnly) return true;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (!ImageIO.write(image, "png", out)) throw new IOException("No PNG writer");
            file.writeBytes(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            lastError = e.getMessage();
            return false;
        }
        return true;
    }

    public JComponent getPreferredFocus() {
        return view;
    }

    private void saveWithFeedback() {
        if (!saveNow()) Host.get().error(this, "Could not save " + file.name() + ": " + lastError, "Save failed");
    }

    private static ShortcutAction action(BooleanSupplier enabled, Runnable run) {
        return new ShortcutAction() {
            @Override
            public boolean isEnabled() {
                return enabled.getAsBoolean();
            }

            @Override
            public void run() {
                run.run();
            }
        };
    }

    /** The image scaled to fit (whole pixels when enlarged), centred, nearest-neighbour. */
    private final class ImageView extends JComponent {

        ImageView() {
            setFocusable(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            Insets in = getInsets();
            int w = getWidth() - in.left - in.right;
            int h = getHeight() - in.top - in.bottom;
            if (w <= 0 || h <= 0) return;
            double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
            if (scale >= 1) scale = Math.floor(scale);
            int dw = (int) Math.round(image.getWidth() * scale);
            int dh = (int) Math.round(image.getHeight() * scale);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
            g2.drawImage(image, in.left + (w - dw) / 2, in.top + (h - dh) / 2, dw, dh, null);
            g2.dispose();
        }
    }
}
