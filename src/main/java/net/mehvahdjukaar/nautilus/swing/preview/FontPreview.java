/*
 * Draws sample text for a font JSON using its first provider that can be drawn. onValueChanged
 * compares that provider's JSON text with lastKey and returns early when they match, then takes a
 * sequence number from beginRequest and hands off to the bitmap or the ttf loader. Both loaders
 * fetch bytes through GameHost.readClientTexture and finish on the Swing event thread through
 * invokeLater, where isCurrent(seq) decides whether the reply may still touch the board. Bitmap
 * sheets are cut into glyphs by the nested BitmapFont, and ttf bytes are drawn with Java2D. The
 * result is laid out by showSample, or the board is cleared by fail.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Sample text for {@code minecraft:font}. For {@code bitmap} providers the glyphs are cut out of the provider's
 * texture sheet using the {@code chars} grid. For {@code ttf} the font file under {@code font/} is read through the
 * client and a sample is rendered; if it cannot be loaded, that is reported. Fonts with no bitmap or ttf provider
 * show no sample.
 */
public final class FontPreview extends PreviewPanel {

    /**
     * Three fixed lines, each drawn with whichever renderer the provider selects.
     */
    private static final List<String> SAMPLE = List.of(
            "Lorem ipsum dolor sit amet",
            "The quick brown fox 0123456789",
            "THE QUICK BROWN FOX!?");

    private final JPanel board = new JPanel();
    /**
     * Serialized JSON of the provider shown last, or null for none. It is set before the
     * asynchronous load finishes, so the same provider arriving again never starts a second fetch.
     */
    @Nullable
    private String lastKey;

    public FontPreview(TabPreview.Context ctx) {
        board.setOpaque(false);
        board.setLayout(new BoxLayout(board, BoxLayout.Y_AXIS));
        install(board);
        statusText(UiLang.get("preview.font_none"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        JsonObject provider = firstRenderable(json);
        String key = provider == null ? null : provider.toString();
        // Only the chosen provider's text is compared, so edits elsewhere in the font JSON that
        // leave it unchanged do not trigger a reload.
        if (Objects.equals(key, lastKey)) return;
        lastKey = key;

        // Both loaders pass this seq to their callbacks, which check isCurrent before changing the
        // board or the status.
        int seq = beginRequest();
        if (provider == null) {
            board.removeAll();
            board.revalidate();
            board.repaint();
            statusText(UiLang.get("preview.font_none"));
            return;
        }
        // firstRenderable only returns providers whose primitive type ends in "bitmap" or "ttf",
        // so anything not ending in ttf here is a bitmap provider.
        String type = provider.get("type").getAsString();
        if (type.endsWith("ttf")) loadTtf(provider, seq);
        else loadBitmap(provider, seq);
    }

    /** First provider we can actually draw a sample from; space-only fonts have none. */
    @Nullable
    private static JsonObject firstRenderable(@Nullable JsonElement json) {
        if (!(json instanceof JsonObject obj) || !(obj.get("providers") instanceof JsonArray providers)) return null;
        for (JsonElement el : providers) {
            // The pattern "instanceof JsonElement t" also skips providers with no type, because
            // get returns null and null fails instanceof.
            if (!(el instanceof JsonObject p) || !(p.get("type") instanceof JsonElement t) || !t.isJsonPrimitive()) continue;
            String type = t.getAsString();
            // Matching by suffix accepts both "bitmap" and "minecraft:bitmap". Bitmap providers
            // need a file and a chars array, while ttf providers need only a file.
            if (type.endsWith("bitmap") && p.has("file") && p.has("chars") && p.get("chars").isJsonArray()) return p;
            if (type.endsWith("ttf") && p.has("file")) return p;
        }
        return null;
    }

    // Bitmap: the provider's own image sheet, glyphs cut out via the grid.
    private void loadBitmap(JsonObject provider, int seq) {
        class_2960 file = class_2960.method_12829(provider.get("file").getAsString());
        // An unreadable file id is reported with the same message as a font that has no provider.
        if (file == null) {
            fail(UiLang.get("preview.font_none"));
            return;
        }
        class_2960 textureId = file.method_45138("textures/");
        // The grid is parsed before the asynchronous read and captured by the callback.
        List<int[]> grid = parseGrid(provider.getAsJsonArray("chars"));
        // invokeLater moves the decoding and all board changes onto the Swing event thread,
        // whatever thread delivers the bytes.
        GameHost.readClientTexture(textureId, bytes -> SwingUtilities.invokeLater(() -> {
            if (!isCurrent(seq)) return;
            BufferedImage sheet = ImagePane.decode(bytes);
            // An empty grid is reported like a missing texture, since there would be no cells to
            // cut.
            if (sheet == null || grid.isEmpty()) {
                fail(UiLang.get("preview.font_texture_missing", String.valueOf(textureId)));
                return;
            }
            BitmapFont bmp = new BitmapFont(sheet, grid);
            List<BufferedImage> lines = new ArrayList<>();
            for (String line : SAMPLE) {
                BufferedImage img = bmp.render(line);
                // render returns null only when a line has no width, and such lines are dropped.
                if (img != null) lines.add(img);
            }
            // Bitmap glyphs are shown at three times their size, and the sheet itself is passed in
            // to appear below them.
            showSample(lines, sheet, 3);
            statusText(UiLang.get("preview.font_bitmap", textureId.toString()));
        }));
    }

    private static List<int[]> parseGrid(JsonArray chars) {
        List<int[]> grid = new ArrayList<>();
        for (JsonElement row : chars) {
            // Non-string rows are skipped. Each string is split into code points, so a character
            // outside the BMP takes one cell rather than two.
            if (row.isJsonPrimitive()) grid.add(row.getAsString().codePoints().toArray());
        }
        return grid;
    }

    // Vector: the ttf file under font/, rendered with Java2D.
    private void loadTtf(JsonObject provider, int seq) {
        class_2960 file = class_2960.method_12829(provider.get("file").getAsString());
        if (file == null) {
            fail(UiLang.get("preview.font_none"));
            return;
        }
        class_2960 fontId = file.method_45138("font/");
        GameHost.readClientTexture(fontId, bytes -> SwingUtilities.invokeLater(() -> {
            if (!isCurrent(seq)) return;
            Font font = createFont(bytes);
            if (font == null) {
                fail(UiLang.get("preview.font_texture_missing", String.valueOf(fontId)));
                return;
            }
            // The font file's own size is replaced with a scaled 22 px plain face.
            Font sized = font.deriveFont(Font.PLAIN, UiScale.px(22));
            List<BufferedImage> lines = new ArrayList<>();
            for (String line : SAMPLE) lines.add(renderVector(line, sized));
            // There is no sheet to show, and the lines are already full size, so the scale is 1.
            showSample(lines, null, 1);
            statusText(UiLang.get("preview.font_ttf", fontId.toString()));
        }));
    }

    @Nullable
    private static Font createFont(byte @Nullable [] bytes) {
        // Null or empty bytes count as a missing font file.
        if (bytes == null || bytes.length == 0) return null;
        try {
            return Font.createFont(Font.TRUETYPE_FONT, new ByteArrayInputStream(bytes));
        } catch (Throwable t) {
            NautilusMod.LOGGER.warn("Failed to load preview font", t);
            return null;
        }
    }

    private static BufferedImage renderVector(String text, Font font) {
        // A 1x1 scratch image provides FontMetrics for measuring before the real image size is
        // known.
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D pg = probe.createGraphics();
        pg.setFont(font);
        java.awt.FontMetrics fm = pg.getFontMetrics();
        // Adds 4 px of padding, 2 px on each side, since drawing starts at x=2. The max of 1 keeps
        // an empty string from asking for a zero-width image.
        int w = Math.max(1, fm.stringWidth(text) + UiScale.px(4));
        int h = fm.getHeight();
        pg.dispose();
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setRenderingHint(java.awt.RenderingHints.KEY_TEXT_ANTIALIASING, java.awt.RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(font);
        // White matches the bitmap path, where tintByAlpha turns glyphs white.
        g.setColor(Color.WHITE);
        g.drawString(text, UiScale.px(2), fm.getAscent());
        g.dispose();
        return img;
    }

    /** @param sheet raw texture to show below the rendered lines, or null. */
    private void showSample(List<BufferedImage> lines, @Nullable BufferedImage sheet, int sampleScale) {
        board.removeAll();
        board.add(caption(UiLang.get("preview.font_sample")));
        board.add(Box.createVerticalStrut(UiScale.small()));
        for (BufferedImage line : lines) {
            board.add(scaledLabel(line, sampleScale));
            board.add(Box.createVerticalStrut(UiScale.small()));
        }
        if (sheet != null) {
            board.add(Box.createVerticalStrut(UiScale.med()));
            board.add(caption(UiLang.get("preview.font_texture")));
            board.add(Box.createVerticalStrut(UiScale.small()));
            // Integer division picks the sheet scale. With px(256)=256, a 128x128 sheet gets 2, a
            // 16x16 sheet gets 16 and is clamped to 4, and a 1024-wide sheet gets 0 and is raised
            // to 1.
            int scale = Math.clamp(UiScale.px(256) / Math.max(sheet.getWidth(), sheet.getHeight()), 1, 4);
            board.add(scaledLabel(sheet, scale));
        }
        board.revalidate();
        board.repaint();
    }

    private static JLabel scaledLabel(BufferedImage img, int scale) {
        // At scale 1 the image is used as is, with no scaled copy.
        Image shown = scale == 1 ? img : img.getScaledInstance(img.getWidth() * scale, img.getHeight() * scale, Image.SCALE_FAST);
        JLabel label = new JLabel(new ImageIcon(shown));
        label.setAlignmentX(0f);
        return label;
    }

    private JLabel caption(String text) {
        JLabel l = new JLabel(text);
        l.setForeground(PreviewSurface.canvasTextColor());
        l.setFont(UiScale.labelFont(Font.BOLD, -1f));
        l.setAlignmentX(0f);
        return l;
    }

    /**
     * Clearing the board keeps an older sample from staying on screen next to the failure message.
     */
    private void fail(String message) {
        board.removeAll();
        board.revalidate();
        board.repaint();
        statusText(message);
    }

    /** Minimal bitmap-font renderer over one texture sheet split into a grid of equal cells. */
    private static final class BitmapFont {
        private final BufferedImage sheet;
        private final List<int[]> grid;
        private final int cellW;
        private final int cellH;

        /**
         * Cells are the sheet divided evenly by the longest row and by the row count. For example,
         * a 128x128 sheet with 16 rows of 16 code points gives 8x8 cells.
         */
        BitmapFont(BufferedImage sheet, List<int[]> grid) {
            this.sheet = sheet;
            this.grid = grid;
            int c = 0;
            for (int[] gridRow : grid) c = Math.max(c, gridRow.length);
            int cols = Math.max(1, c);
            this.cellW = Math.max(1, sheet.getWidth() / cols);
            this.cellH = Math.max(1, sheet.getHeight() / Math.max(1, grid.size()));
        }

        @Nullable
        BufferedImage render(String text) {
            int total = 0;
            // A gap is a quarter of a cell and at least 2 px, so 8 px cells give 2 px gaps.
            int space = Math.max(2, cellW / 4);
            List<int[]> placed = new ArrayList<>();
            for (int cp : text.codePoints().toArray()) {
                int[] pos = locate(cp);
                // A code point missing from the grid becomes a blank gap of space+1 px instead of
                // a glyph.
                if (pos == null) {
                    total += space + 1;
                    placed.add(null);
                    continue;
                }
                int adv = advance(pos[0], pos[1]);
                // A mapped cell with no visible pixels, such as a space in the grid, gets the gap
                // width.
                if (adv <= 0) adv = space;
                placed.add(new int[]{pos[0], pos[1], adv});
                total += adv + 1;
            }
            // Every code point adds at least 3 px, so this triggers only for empty text.
            if (total <= 0) return null;

            BufferedImage out = new BufferedImage(total, cellH, BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = out.createGraphics();
            int x = 0;
            for (int[] p : placed) {
                if (p == null) {
                    x += space + 1;
                    continue;
                }
                // Copies the trimmed width p[2] of the cell at full cell height to x, then leaves
                // a 1 px gap before the next glyph.
                g.drawImage(sheet, x, 0, x + p[2], cellH, p[0], p[1], p[0] + p[2], p[1] + cellH, null);
                x += p[2] + 1;
            }
            g.dispose();
            // Tinting runs after all glyphs are drawn, so the sheet's colours become white while
            // keeping their alpha.
            tintByAlpha(out);
            return out;
        }

        /** Paints every non-transparent pixel white, keeping its alpha. */
        private static void tintByAlpha(BufferedImage img) {
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    // The unsigned shift takes the top byte as alpha from 0 to 255 without sign
                    // extension.
                    int a = img.getRGB(x, y) >>> 24;
                    if (a != 0) img.setRGB(x, y, (a << 24) | 0xFFFFFF);
                }
            }
        }

        /** Trimmed width of a cell: the last column with any alpha, plus one. */
        private int advance(int cellX, int cellY) {
            int last = -1;
            for (int col = cellW - 1; col >= 0; col--) {
                for (int row = 0; row < cellH; row++) {
                    int px = cellX + col;
                    int py = cellY + row;
                    if (px < sheet.getWidth() && py < sheet.getHeight() && (sheet.getRGB(px, py) >>> 24) != 0) {
                        last = col;
                        break;
                    }
                }
                if (last >= 0) break;
            }
            return last + 1;
        }

        private int @Nullable [] locate(int codePoint) {
            for (int r = 0; r < grid.size(); r++) {
                int[] gridRow = grid.get(r);
                for (int c = 0; c < gridRow.length; c++) {
                    // If a code point appears more than once, the first match in row order wins.
                    if (gridRow[c] == codePoint && codePoint != 0) { // skip NUL padding
                        // Returns the cell's top-left pixel on the sheet, for example column 3 of
                        // row 2 with 8 px cells gives (24, 16).
                        return new int[]{c * cellW, r * cellH};
                    }
                }
            }
            return null;
        }
    }
}
