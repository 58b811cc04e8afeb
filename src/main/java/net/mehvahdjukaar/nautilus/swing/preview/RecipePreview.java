/*
 * Turns the recipe JSON being edited into a visual board: slot tiles for the inputs, an arrow, a
 * result tile, optional cook-time and experience chips, and a status line. onValueChanged
 * serializes the JSON and hands it to GameHost.previewRecipe. The callback moves to the event
 * thread with invokeLater and calls apply only if the request token is still current. apply
 * rebuilds the board, records the slots that have several alternatives in variantSlots, and
 * enables the cycle controls. Those slots advance together through the shared cycleIndex, stepped
 * by the button or a repeating Swing timer that dispose stops.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.render.ItemStackSubject;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/**
 * Preview tab for the recipe JSON editor.
 * <p>
 * The game lays the recipe out into slot cells (see {@code GameHost.previewRecipe}); each cell
 * is the list of stacks that can fill it, shown one at a time with a cycle button.
 */
public final class RecipePreview extends PreviewPanel {
    /**
     * Used only to turn the edited JSON element back into text for the game call.
     */
    private static final Gson GSON = new Gson();

    /**
     * A GridBagLayout with one default-constrained child keeps the content at its preferred size
     * and centered in the canvas.
     */
    private final JPanel board = new JPanel(new GridBagLayout());
    private final JButton cycleButton;
    private final JCheckBox autoCycle;
    /**
     * Runs only while the checkbox is ticked and the current board has variant slots;
     * updateAutoCycle keeps that rule after every change.
     */
    private final Timer autoCycleTimer;

    /** Slots whose cells hold more than one alternative; advanced together. */
    private final List<Slot> variantSlots = new ArrayList<>();
    /**
     * Steps taken since the last rebuild. It is never wrapped here; each Slot reduces it modulo
     * its own number of alternatives.
     */
    private int cycleIndex;

    /**
     * Both cycle controls start disabled and stay so until a preview with multi-alternative cells
     * arrives.
     */
    public RecipePreview(TabPreview.Context ctx) {
        this.cycleButton = UiStyle.primaryButton(UiLang.get("preview.recipe_cycle"), UiICons.refresh());
        cycleButton.setToolTipText(UiLang.get("preview.recipe_cycle_tooltip"));
        cycleButton.addActionListener(e -> cycleVariants());
        cycleButton.setEnabled(false);

        autoCycle = new JCheckBox(UiLang.get("preview.recipe_autocycle"), false);
        autoCycle.setOpaque(false);
        autoCycle.setToolTipText(UiLang.get("preview.recipe_autocycle_tooltip"));
        autoCycle.setEnabled(false);
        autoCycle.addActionListener(e -> updateAutoCycle());
        // Fires every 1200 ms on the event thread, the same path as a button click.
        this.autoCycleTimer = new Timer(1200, e -> cycleVariants());
        autoCycleTimer.setRepeats(true);

        board.setOpaque(false);
        install(board, row(cycleButton, autoCycle));
        statusText(UiLang.get("preview.recipe_invalid"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // Token for this request; the asynchronous result is applied only if isCurrent(seq) still
        // holds, so replies to earlier edits are dropped.
        int seq = beginRequest();
        // A null element gets an immediate invalid status and an empty board, with no round trip
        // to the game.
        if (json == null) {
            clearBoard();
            statusText(UiLang.get("preview.recipe_invalid"));
            return;
        }
        // The result callback is wrapped in invokeLater so every board and status change happens
        // on the Swing event thread.
        GameHost.previewRecipe(GSON.toJson(json),
                result -> SwingUtilities.invokeLater(() -> {
                    if (isCurrent(seq)) apply(result);
                }));
    }

    @Override
    public void dispose() {
        autoCycleTimer.stop();
    }

    /**
     * Variant state is reset before rebuilding so slots from the previous board stop cycling. A
     * cycleIndex of 0 matches each new slot starting on alternative 0.
     */
    private void apply(GameHost.RecipePreviewResult preview) {
        board.removeAll();
        variantSlots.clear();
        cycleIndex = 0;

        // On error the board stays empty and variantSlots stays empty, so the controls below end
        // up disabled.
        if (preview.error() != null) {
            statusError(preview.error());
        } else {
            board.add(buildContent(preview));
            class_1799 result = preview.result();
            if (result != null && !result.method_7960()) {
                String name = result.method_7964().getString();
                // Chooses the key that includes the count when method_7947 exceeds 1; for example,
                // 4 selects "preview.recipe_result" with the name and 4.
                statusText(result.method_7947() > 1
                        ? UiLang.get("preview.recipe_result", name, result.method_7947())
                        : UiLang.get("preview.recipe_result_single", name));
            } else {
                statusText(UiLang.get("preview.recipe_no_result"));
            }
        }

        // Read only after buildContent has filled variantSlots. updateAutoCycle then stops the
        // timer when nothing can cycle, even if the box is ticked.
        boolean hasVariants = !variantSlots.isEmpty();
        cycleButton.setEnabled(hasVariants);
        autoCycle.setEnabled(hasVariants);
        updateAutoCycle();
        // Needed because children were removed and added after the board was laid out.
        board.revalidate();
        board.repaint();
    }

    /** Header, grid(s), and the recipe info chips, stacked and centered. */
    private JComponent buildContent(GameHost.RecipePreviewResult preview) {
        Box content = Box.createVerticalBox();

        JComponent header = typeHeader(preview.typeId());
        header.setAlignmentX(Component.CENTER_ALIGNMENT);
        content.add(header);
        content.add(Box.createVerticalStrut(UiScale.med()));

        JComponent recipeRow = buildRecipeRow(preview);
        recipeRow.setAlignmentX(Component.CENTER_ALIGNMENT);
        content.add(recipeRow);

        // The spacer is added only together with the chips, so a recipe without them leaves no
        // trailing gap.
        JComponent chips = infoChips(preview);
        if (chips != null) {
            content.add(Box.createVerticalStrut(UiScale.med()));
            chips.setAlignmentX(Component.CENTER_ALIGNMENT);
            content.add(chips);
        }
        return content;
    }

    /** Inputs → result. Without slot labels the cells form a framed grid; with labels they
     *  form a single row of captioned slots. */
    private JComponent buildRecipeRow(GameHost.RecipePreviewResult preview) {
        // Ingredient tiles use a 32 px scaled icon; the result tile below uses 40 px.
        int iconPx = UiScale.px(32);
        List<List<class_1799>> cells = preview.cells();

        // An empty slotLabels list selects the dimensioned grid; any labels switch to the
        // captioned single row.
        JComponent inputs = preview.slotLabels().isEmpty()
                ? framed(buildGrid(preview, iconPx))
                : framed(buildLabeledRow(cells, preview.slotLabels(), iconPx));
        Slot resultSlot = new Slot(UiScale.px(40), true);
        class_1799 result = preview.result();
        // The result tile holds at most one alternative, so it is never added to variantSlots and
        // never cycles.
        resultSlot.setAlternatives(result != null && !result.method_7960() ? List.of(result) : List.of());

        Box recipeRow = Box.createHorizontalBox();
        recipeRow.add(inputs);
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(arrowLabel());
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(resultSlot);
        return recipeRow;
    }

    /** Generic grid: one slot per cell of the game's reported dimensions. */
    private JPanel buildGrid(GameHost.RecipePreviewResult preview, int iconPx) {
        List<List<class_1799>> cells = preview.cells();
        // Rows come from the reported height, columns from the width, with a 3 px scaled gap.
        JPanel grid = new JPanel(new GridLayout(preview.height(), preview.width(),
                UiScale.px(3), UiScale.px(3)));
        grid.setOpaque(false);
        // Cells are mapped by index. Fewer cells than width × height leaves trailing tiles empty;
        // for example, 5 cells in a 3 × 3 grid fill tiles 0–4 and leave 5–8 blank. Cells past the
        // total are dropped.
        int total = preview.width() * preview.height();
        for (int i = 0; i < total; i++) {
            List<class_1799> alts = i < cells.size() ? cells.get(i) : List.of();
            Slot slot = new Slot(iconPx, false);
            slot.setAlternatives(alts);
            // Only tiles with more than one alternative take part in cycling.
            if (alts.size() > 1) variantSlots.add(slot);
            grid.add(slot);
        }
        return grid;
    }

    /** Single row of labeled slots in logical order; captions are {@code preview.recipe_slot_*}
     *  keys resolved here, so the game side only names the role. */
    private JComponent buildLabeledRow(List<List<class_1799>> cells, List<String> labels, int iconPx) {
        Box row = Box.createHorizontalBox();
        for (int i = 0; i < cells.size(); i++) {
            List<class_1799> alts = cells.get(i);
            Slot slot = new Slot(iconPx, false);
            slot.setAlternatives(alts);
            if (alts.size() > 1) variantSlots.add(slot);

            slot.setAlignmentX(Component.CENTER_ALIGNMENT);
            Box col = Box.createVerticalBox();
            col.add(slot);
            col.add(Box.createVerticalStrut(UiScale.small()));
            // When there are fewer labels than cells, trailing slots look up the bare
            // "preview.recipe_slot_" key.
            String key = i < labels.size() ? labels.get(i) : "";
            JLabel caption = new JLabel(UiLang.get("preview.recipe_slot_" + key));
            caption.setForeground(PreviewSurface.canvasTextColor());
            caption.setFont(UiScale.labelFont(Font.PLAIN, -2));
            caption.setAlignmentX(Component.CENTER_ALIGNMENT);
            col.add(caption);

            // The gap goes between columns only, never before the first.
            if (i > 0) row.add(Box.createHorizontalStrut(UiScale.px(3)));
            row.add(col);
        }
        return row;
    }

    /** Cook time / experience as small labeled pills; null when the recipe has neither. */
    @Nullable
    private JComponent infoChips(GameHost.RecipePreviewResult preview) {
        List<JComponent> pills = new ArrayList<>();
        // The chip text shows seconds, while the tooltip receives the raw tick value.
        if (preview.cookingTime() > 0) {
            JComponent pill = chip(UiICons.sized("clock", 13),
                    UiLang.get("preview.recipe_cook_time", formatSeconds(preview.cookingTime())));
            pill.setToolTipText(UiLang.get("preview.recipe_cook_time_tooltip", preview.cookingTime()));
            pills.add(pill);
        }
        if (preview.experience() > 0f) {
            JComponent pill = chip(UiICons.sized("sparkles", 13),
                    UiLang.get("preview.recipe_xp", formatXp(preview.experience())));
            pill.setToolTipText(UiLang.get("preview.recipe_xp_tooltip"));
            pills.add(pill);
        }
        // Null tells buildContent to skip both the chip strip and its spacer.
        if (pills.isEmpty()) return null;

        JPanel strip = new JPanel(new FlowLayout(FlowLayout.CENTER, UiScale.small(), 0));
        strip.setOpaque(false);
        for (JComponent pill : pills) strip.add(pill);
        return strip;
    }

    /** One step for every slot that has alternatives; slots wrap around independently by size. */
    private void cycleVariants() {
        // With nothing to cycle, cycleIndex is left unchanged.
        if (variantSlots.isEmpty()) return;
        cycleIndex++;
        // Each slot applies the shared index modulo its own size; index 5 shows alternative 1 of a
        // 2-item slot and alternative 2 of a 3-item slot.
        for (Slot slot : variantSlots) slot.showAlternative(cycleIndex);
    }

    private void updateAutoCycle() {
        if (autoCycle.isSelected() && !variantSlots.isEmpty()) {
            // The isRunning guard leaves an already running timer untouched.
            if (!autoCycleTimer.isRunning()) autoCycleTimer.start();
        } else {
            autoCycleTimer.stop();
        }
    }

    /**
     * Unlike apply, this leaves the status text to the caller and does not reset cycleIndex; apply
     * resets it before the next board.
     */
    private void clearBoard() {
        board.removeAll();
        variantSlots.clear();
        cycleButton.setEnabled(false);
        autoCycle.setEnabled(false);
        updateAutoCycle();
        board.revalidate();
        board.repaint();
    }

    // ---- chrome -----------------------------------------------------------

    /** The recipe's serializer path as a friendly title ("blasting" → "Blasting"), tooltip raw. */
    private static JComponent typeHeader(String typeId) {
        JLabel label = new JLabel(friendlyType(typeId));
        label.setForeground(PreviewSurface.canvasTextColor());
        label.setFont(UiScale.labelFont(Font.BOLD, 1f));
        if (typeId != null && !typeId.isEmpty()) label.setToolTipText(typeId);
        return label;
    }

    private static String friendlyType(@Nullable String typeId) {
        if (typeId == null || typeId.isEmpty()) return "";
        // Drops everything up to the first colon, then title-cases each underscore-separated word;
        // "mod:campfire_cooking" becomes "Campfire Cooking".
        String path = typeId.contains(":") ? typeId.substring(typeId.indexOf(':') + 1) : typeId;
        StringBuilder sb = new StringBuilder();
        for (String word : path.split("_")) {
            // Empty pieces from doubled or edge underscores are skipped, so "a__b" gives "A B"
            // with a single space.
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** Ticks → seconds; whole values without a decimal, otherwise one decimal place. */
    private static String formatSeconds(int ticks) {
        // Divides by 20 ticks per second. For example, 200 gives "10s" and 150 gives 7.5, shown as
        // "7.5s".
        double seconds = ticks / 20.0;
        return seconds == Math.floor(seconds)
                ? ((int) seconds) + "s"
                : String.format("%.1fs", seconds);
    }

    private static String formatXp(float xp) {
        // Whole values print as integers (2.0 → "2"). Others are formatted to two decimals and
        // then have trailing zeros trimmed: 0.7 → "0.70" → "0.7", while 0.35 stays "0.35".
        if (xp == Math.floor(xp)) return Integer.toString((int) xp);
        String s = String.format("%.2f", xp);
        if (s.contains(".")) {
            s = s.replaceAll("0+$", "");
            if (s.endsWith(".")) s = s.substring(0, s.length() - 1);
        }
        return s;
    }

    private static JLabel arrowLabel() {
        JLabel arrow = new JLabel("→");
        arrow.setForeground(PreviewSurface.canvasTextColor());
        arrow.setFont(UiScale.labelFont(Font.BOLD, 12f));
        return arrow;
    }

    /** A small rounded info pill: optional icon plus text. */
    private static JComponent chip(@Nullable Icon icon, String text) {
        JLabel label = new JLabel(text) {
            @Override
            protected void paintComponent(Graphics g) {
                // Paints on a copy so the antialiasing hint and fill colour do not carry over to
                // the label's own text painting on g.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = UiScale.px(10);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.08f));
                // The fill is the canvas mixed 8% toward white and the outline 14%. Width and
                // height minus one keep the stroke inside the bounds.
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.14f));
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.dispose();
                // Called after the pill shape so the icon and text are drawn on top of it.
                super.paintComponent(g);
            }
        };
        label.setForeground(PreviewSurface.canvasTextColor());
        label.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        if (icon != null) {
            label.setIcon(icon);
            label.setIconTextGap(UiScale.px(4));
        }
        int padX = UiScale.px(9);
        int padY = UiScale.px(3);
        label.setBorder(BorderFactory.createEmptyBorder(padY, padX, padY, padX));
        return label;
    }

    /** Subtle rounded wrapper around the recipe inputs. Sized to the content, never stretched. */
    private static JComponent framed(JComponent inner) {
        JPanel frame = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = UiScale.px(8);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.05f));
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.10f));
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.dispose();
                super.paintComponent(g);
            }
        };
        frame.setOpaque(false);
        int pad = UiScale.px(6);
        frame.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
        frame.add(inner, BorderLayout.CENTER);
        // Captured after the inner content is added, so the horizontal Box in buildRecipeRow
        // cannot stretch the frame beyond its natural size.
        frame.setMaximumSize(frame.getPreferredSize());
        return frame;
    }

    /** One cell: a subtle styled tile (sunken for ingredients, brighter for the result) showing
     *  the icon of the cell's current alternative; the result tile also draws the stack count
     *  in the bottom-right corner. */
    private static final class Slot extends JPanel {
        private final int iconPx;
        private final boolean result;
        private final JLabel icon = new JLabel();
        private List<class_1799> alternatives = List.of();

        /**
         * The tile is the square icon area plus a 3 px scaled empty border on every side.
         */
        Slot(int iconPx, boolean result) {
            super(new BorderLayout());
            this.iconPx = iconPx;
            this.result = result;
            setOpaque(false);
            int pad = UiScale.px(3);
            setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
            icon.setHorizontalAlignment(SwingConstants.CENTER);
            icon.setPreferredSize(new Dimension(iconPx, iconPx));
            add(icon, BorderLayout.CENTER);
        }

        @Override
        public Dimension getMaximumSize() {
            // Pinning the maximum to the preferred size keeps Box layouts from stretching tiles in
            // either direction.
            return getPreferredSize();
        }

        /**
         * Replacing the list always shows the first alternative, whatever the current cycle step
         * is.
         */
        void setAlternatives(List<class_1799> alts) {
            this.alternatives = alts;
            showAlternative(0);
        }

        void showAlternative(int index) {
            // An empty cell shows a blank tile with no tooltip.
            if (alternatives.isEmpty()) {
                icon.setIcon(null);
                setToolTipText(null);
                return;
            }
            // floorMod keeps any index, including a negative one, inside 0 to size minus 1.
            class_1799 stack = alternatives.get(Math.floorMod(index, alternatives.size()));
            // A new SnapshotIcon is built on every step, sized to iconPx, with the label's repaint
            // as its callback.
            icon.setIcon(new SnapshotIcon(new ItemStackSubject(stack), iconPx, icon::repaint));
            // Item name on hover.
            setToolTipText(stack.method_7964().getString());
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int arc = UiScale.px(5);
            Color canvas = PreviewSurface.canvasColor();
            // Result tiles are the canvas mixed 10% toward white; ingredient tiles are mixed 30%
            // toward black. Both share a 12% white outline.
            g2.setColor(result
                    ? UiTheme.mix(canvas, Color.WHITE, 0.10f)
                    : UiTheme.mix(canvas, Color.BLACK, 0.30f));
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.setColor(UiTheme.mix(canvas, Color.WHITE, 0.12f));
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.dispose();
            super.paintComponent(g);
        }

        @Override
        protected void paintChildren(Graphics g) {
            // Children are painted first so the count lands above the item icon.
            super.paintChildren(g);
            // Count on the result slot only.
            if (result && !alternatives.isEmpty()) {
                // Reads the first alternative, since the result tile never holds more than one.
                int count = alternatives.getFirst().method_7947();
                if (count > 1) paintCount(g, Integer.toString(count));
            }
        }

        private void paintCount(Graphics g, String text) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(UiScale.labelFont(Font.BOLD, -2f));
            FontMetrics fm = g2.getFontMetrics();
            // Right-aligned 4 px scaled in from the right edge, with the baseline placed so the
            // descent sits 2 px scaled above the bottom.
            int x = getWidth() - fm.stringWidth(text) - UiScale.px(4);
            int y = getHeight() - fm.getDescent() - UiScale.px(2);
            // A 1 px offset copy in translucent black (alpha 160) under the white text keeps the
            // number readable over bright icons.
            g2.setColor(new Color(0, 0, 0, 160));
            g2.drawString(text, x + 1, y + 1);
            g2.setColor(Color.WHITE);
            g2.drawString(text, x, y);
            g2.dispose();
        }
    }
}
