package net.mehvahdjukaar.nautilus.swing.shell;

import com.formdev.flatlaf.ui.FlatLineBorder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.SidecarAssets;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * One horizontal row of linked-image cards — the textures a JSON file references.
 * Rebuilds only when the discovered slot set changes. Clicking a card that has a
 * path hands that path to the open-file callback.
 */
final class SidecarStrip extends JPanel {

    private static final int THUMB_PX = 72;

    private final PackWorkspace pack;
    private final Path jsonFile;
    private final SidecarAssets rule;
    private final Consumer<Path> openFile;
    private final JPanel body = new JPanel();

    @Nullable
    private Object parsedValue;
    @Nullable
    private List<String> lastSlotKey;

    SidecarStrip(PackWorkspace pack, Path jsonFile, SidecarAssets rule, Consumer<Path> openFile) {
        super(new BorderLayout());
        this.pack = pack;
        this.jsonFile = jsonFile;
        this.rule = rule;
        this.openFile = openFile;
        setOpaque(false);
        body.setOpaque(false);
        body.setLayout(new BoxLayout(body, BoxLayout.Y_AXIS));
        add(body, BorderLayout.CENTER);
        // The first build runs with no parsed value, so isEmpty is defined as soon as construction
        // ends.
        refresh();
    }

    /** True when no linked images were discovered for this file. */
    boolean isEmpty() {
        return lastSlotKey == null || lastSlotKey.isEmpty();
    }

    /** Feed a freshly-parsed value (or {@code null}) and rebuild the strip. */
    void setParsedValue(@Nullable Object value) {
        this.parsedValue = value;
        refresh();
    }

    void refresh() {
        List<SidecarAssets.Slot> slots = rule.discover(jsonFile, pack, parsedValue);
        // Each slot becomes one string of file name, state, label and path joined by "|". Any
        // change in one of these fields, or in slot order, counts as a new slot set.
        List<String> key = slots.stream()
                .map(s -> s.fileName() + "|" + s.state() + "|" + s.label() + "|" + s.path()).toList();
        // Skips the rebuild when the slot list is unchanged, so thumbnails are not reread from
        // disk on every parse. The first call always rebuilds because the stored key starts as
        // null and a list never equals null.
        if (key.equals(lastSlotKey)) return;
        lastSlotKey = key;

        body.removeAll();
        if (slots.isEmpty()) {
            // No slots: show an empty-state hint instead of cards.
            body.add(hint(UiLang.get("sidecar.empty_hint")));
        } else {
            // FlowLayout wraps cards onto further lines when the strip is narrower than the row.
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, UiScale.med(), UiScale.med()));
            row.setOpaque(false);
            // Left alignment keeps the row flush with the empty-state hint inside the vertical
            // BoxLayout.
            row.setAlignmentX(Component.LEFT_ALIGNMENT);
            for (SidecarAssets.Slot slot : slots) row.add(card(slot));
            body.add(row);
        }
        // Children are swapped after the panel may already be shown, so layout and paint must be
        // redone.
        body.revalidate();
        body.repaint();
    }

    /** One thumbnail card per slot: a square image box, then the resolved file name and a
     *  state caption stacked beneath it. Missing and external slots get a dimmer surface. */
    private JComponent card(SidecarAssets.Slot slot) {
        int box = UiScale.px(THUMB_PX);
        int pad = UiScale.small();

        boolean muted = slot.state() == SidecarAssets.State.MISSING
                || slot.state() == SidecarAssets.State.EXTERNAL;
        JPanel card = new JPanel();
        card.setLayout(new BoxLayout(card, BoxLayout.Y_AXIS));
        card.setOpaque(true);
        card.setBackground(UiTheme.surface(muted ? 0.015f : 0.04f));
        card.setBorder(BorderFactory.createCompoundBorder(
                new FlatLineBorder(new Insets(0, 0, 0, 0), UiTheme.dividerColor(), 1, 10),
                BorderFactory.createEmptyBorder(pad, pad, pad, pad)));

        BufferedImage img = slot.path() != null ? read(slot.path()) : null;
        JLabel pic = new JLabel(thumbnail(img, box), SwingConstants.CENTER);
        // Preferred, minimum and maximum are all pinned, so the picture box stays square whether
        // it holds an icon or placeholder text.
        pic.setPreferredSize(new Dimension(box, box));
        pic.setMinimumSize(new Dimension(box, box));
        pic.setMaximumSize(new Dimension(box, box));
        pic.setAlignmentX(Component.CENTER_ALIGNMENT);
        if (img == null) {
            // No decodable sprite on hand yet: a state label fills the box until a resolved
            // texture id swaps in the real art below.
            String placeholder = switch (slot.state()) {
                case MISSING -> UiLang.get("sidecar.missing");
                case EXTERNAL -> UiLang.get("sidecar.external");
                default -> "?";
            };
            pic.setText(placeholder);
            pic.setForeground(UiTheme.mutedColor());
            pic.setFont(UiScale.labelFont(Font.ITALIC, -1));
        }
        card.add(pic);

        card.add(Box.createVerticalStrut(UiScale.small()));
        card.add(centered(slot.fileName(), UiTheme.mutedColor()));

        // Caption: the slot's label per state, with the image size when one was loaded.
        String role = switch (slot.state()) {
            case MISSING -> UiLang.get("sidecar.caption_expected", slot.label());
            case EXTERNAL -> UiLang.get("sidecar.caption_external", slot.label());
            case PRESENT -> img != null
                    ? UiLang.get("sidecar.caption_present", slot.label(),
                            img.getWidth() + "×" + img.getHeight())
                    : slot.label();
            case UNUSED -> UiLang.get("sidecar.caption_unused", slot.label());
        };
        JLabel roleLabel = centered(role, UiTheme.mutedColor());
        card.add(roleLabel);

        // No local image was decoded: fetch the texture bytes from the game client
        // asynchronously and swap the real sprite in over the label on success.
        if (img == null && slot.textureId() != null) {
            fetchTexture(slot, box, pic, roleLabel);
        }

        card.setToolTipText(switch (slot.state()) {
            // A missing slot labelled "texture_path" gets its own tooltip instead of the
            // expected-file text.
            case MISSING -> "texture_path".equals(slot.label())
                    ? UiLang.get("sidecar.tooltip_texture_path")
                    : UiLang.get("sidecar.tooltip_expected", slot.fileName());
            case EXTERNAL -> UiLang.get("sidecar.tooltip_external", slot.fileName());
            case PRESENT -> UiLang.get("sidecar.tooltip_open", slot.fileName());
            case UNUSED -> UiLang.get("sidecar.tooltip_unused", slot.fileName());
        });

        // Width hugs the thumbnail plus padding and border.
        int width = box + 2 * pad + 2;
        // Only the width is forced here. The height is kept from the layout computed from the
        // card's children.
        card.setPreferredSize(new Dimension(width, card.getPreferredSize().height));
        card.setMaximumSize(new Dimension(width, Integer.MAX_VALUE));

        if (slot.path() != null) {
            // The path is copied into a local so the click listener opens the path this card was
            // built for.
            Path target = slot.path();
            card.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            card.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    openFile.accept(target);
                }
            });
        }
        return card;
    }

    private JLabel centered(String text, Color color) {
        JLabel l = new JLabel(text, SwingConstants.CENTER);
        l.setForeground(color);
        l.setFont(UiScale.labelFont(Font.PLAIN, -1));
        l.setAlignmentX(Component.CENTER_ALIGNMENT);
        return l;
    }

    private JComponent hint(String text) {
        JLabel l = new JLabel(text);
        l.setForeground(UiTheme.mutedColor());
        l.setFont(UiScale.labelFont(Font.ITALIC, -1));
        l.setAlignmentX(Component.LEFT_ALIGNMENT);
        l.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.small(),
                UiScale.small(), UiScale.small()));
        return l;
    }

    /** Fetch a slot's texture bytes from the game and swap the decoded sprite into the
     *  thumbnail box, replacing its label. */
    private void fetchTexture(SidecarAssets.Slot slot, int box, JLabel pic, JLabel roleLabel) {
        class_2960 id = slot.textureId();
        if (id == null) return;
        GameHost.readClientTexture(id, bytes -> {
            BufferedImage image = decode(bytes);
            // Nothing is posted when decoding fails, so the state placeholder and caption stay as
            // they were.
            if (image == null) return; // unreadable — keep the state placeholder
            // Decoding runs on whatever thread delivers the bytes. Only the label updates are
            // posted to the Swing event thread.
            SwingUtilities.invokeLater(() -> {
                pic.setText(null);
                pic.setIcon(thumbnail(image, box));
                roleLabel.setText(UiLang.get("sidecar.caption_present", slot.label(),
                        image.getWidth() + "×" + image.getHeight()));
            });
        });
    }

    /** Read an image file from disk, or null if it can't be read. */
    @Nullable
    private static BufferedImage read(Path png) {
        try {
            // ImageIO returns null when no reader recognises the format. Callers therefore get
            // null both for unreadable files and for unsupported ones.
            return ImageIO.read(png.toFile());
        } catch (Exception e) {
            return null;
        }
    }

    /** Decode an image byte array into a BufferedImage, or null. */
    @Nullable
    private static BufferedImage decode(byte @Nullable [] bytes) {
        if (bytes == null) return null;
        try {
            return ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            return null;
        }
    }

    /** Upscale by the largest integer factor that fits the box (at least 1) using fast
     *  scaling; an image already at or above the box size is shown as is. No image → null. */
    @Nullable
    private static ImageIcon thumbnail(@Nullable BufferedImage img, int box) {
        if (img == null) return null;
        // The larger side sets the factor. With a box of 72, a 16×16 sprite gets 72 / 16 = 4 and
        // shows at 64×64. A 100×50 image gets 72 / 100 = 0, which is raised to 1, so it is shown
        // unscaled.
        int scale = Math.max(1, box / Math.max(img.getWidth(), img.getHeight()));
        Image shown = scale > 1
                ? img.getScaledInstance(img.getWidth() * scale, img.getHeight() * scale,
                        Image.SCALE_FAST)
                : img;
        return new ImageIcon(shown);
    }
}
