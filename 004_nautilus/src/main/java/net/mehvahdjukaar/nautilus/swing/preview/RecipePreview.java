/*
 * Shows a crafting recipe as an ingredient grid, an arrow and a result slot. onValueChanged
 * serializes the JSON and passes it to GameHost.previewRecipe. The reply comes back on the Swing
 * event thread, and apply rebuilds the board and status line if the reply is still current. While
 * the board is built, every cell with more than one alternative is collected into variantSlots.
 * cycleVariants, driven by the button or the timer, moves all of those cells to one shared index.
 * Null JSON clears the board instead, and dispose stops the timer.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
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
 * Previews a crafting recipe as a grid of items: the host evaluates the serialized recipe
 * and hands back the resolved ingredient stacks per cell plus the result stack. Ingredients that
 * offer several variants cycle on demand or on a timer. A recipe the host cannot evaluate comes
 * back as an error instead.
 */
public final class RecipePreview extends PreviewPanel {

    private static final Gson GSON = new Gson();

    /**
     * Holds the single recipe row. GridBagLayout with default constraints centers that row within
     * the panel.
     */
    private final JPanel board = new JPanel(new GridBagLayout());
    private final JButton cycleButton;
    private final JCheckBox autoCycle;
    private final Timer autoCycleTimer;

    /** Every slot currently holding more than one variant — the only thing cycling touches. */
    private final List<Slot> variantSlots = new ArrayList<>();
    /**
     * Shared step counter for all variant slots. apply resets it to 0, and each slot wraps it
     * against its own list size.
     */
    private int cycleIndex;

    public RecipePreview(TabPreview.Context ctx) {
        cycleButton = UiStyle.primaryButton(UiLang.get("preview.recipe_cycle"), UiICons.refresh());
        cycleButton.setToolTipText(UiLang.get("preview.recipe_cycle_tooltip"));
        cycleButton.addActionListener(e -> cycleVariants());
        // Both controls start disabled. apply enables them only once a built recipe has at least
        // one multi-variant slot.
        cycleButton.setEnabled(false);

        autoCycle = new JCheckBox(UiLang.get("preview.recipe_autocycle"), false);
        autoCycle.setOpaque(false);
        autoCycle.setToolTipText(UiLang.get("preview.recipe_autocycle_tooltip"));
        autoCycle.setEnabled(false);
        autoCycle.addActionListener(e -> updateAutoCycle());

        // A Swing Timer, so each tick runs cycleVariants on the event thread, 1200 ms apart. It
        // repeats until updateAutoCycle or dispose stops it.
        autoCycleTimer = new Timer(1200, e -> cycleVariants());
        autoCycleTimer.setRepeats(true);

        board.setOpaque(false);
        install(board, row(cycleButton, autoCycle));
        statusText(UiLang.get("preview.recipe_invalid"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // Taken before the null check, so every new value takes a number from beginRequest even
        // when no host request follows.
        int seq = beginRequest();
        if (json == null) {
            clearBoard();
            statusText(UiLang.get("preview.recipe_invalid"));
            return;
        }
        // The host callback goes through invokeLater so apply touches Swing components only on the
        // event thread. A reply whose seq fails isCurrent is dropped.
        GameHost.previewRecipe(GSON.toJson(json), result -> SwingUtilities.invokeLater(() -> {
            if (isCurrent(seq)) apply(result);
        }));
    }

    @Override
    public void dispose() {
        // idles the auto-cycle timer
        autoCycleTimer.stop();
    }

    private void apply(GameHost.RecipePreviewResult r) {
        // Reset first, so both the error branch and the success branch start from an empty board,
        // no variant slots and index 0. buildRecipeRow refills variantSlots.
        board.removeAll();
        variantSlots.clear();
        cycleIndex = 0;

        // On an error only the message is shown. The board stays empty, and the controls end up
        // disabled because variantSlots is empty.
        if (r.error() != null) {
            statusError(r.error());
        } else {
            board.add(buildRecipeRow(r));
            class_1799 result = r.result();
            if (result != null && !result.method_7960()) {
                String name = result.method_7964().getString();
                // A method_7947 value above 1 picks the message that includes the count; for
                // example, 4 gives preview.recipe_result with the name and 4. Otherwise the single
                // form is used.
                statusText(result.method_7947() > 1
                        ? UiLang.get("preview.recipe_result", name, result.method_7947())
                        : UiLang.get("preview.recipe_result_single", name));
            } else {
                statusText(UiLang.get("preview.recipe_no_result"));
            }
        }

        boolean hasVariants = !variantSlots.isEmpty();
        cycleButton.setEnabled(hasVariants);
        autoCycle.setEnabled(hasVariants);
        // Runs after the enable flags are set. A box that is still checked restarts the timer when
        // the new recipe has variants and stops it when it has none.
        updateAutoCycle();
        board.revalidate();
        board.repaint();
    }

    private JComponent buildRecipeRow(GameHost.RecipePreviewResult r) {
        int iconPx = UiScale.px(32);
        List<List<class_1799>> cells = r.cells();

        // GridLayout takes rows before columns, so height sets the rows and width sets the
        // columns, with 3 scaled px gaps. Cells fill in row order.
        JPanel grid = new JPanel(new GridLayout(r.height(), r.width(),
                UiScale.px(3), UiScale.px(3)));
        grid.setOpaque(false);
        // For example, 3 × 2 gives 6 slots. If the host sent only 4 cell lists, slots 4 and 5 get
        // an empty list and render blank, and any lists past 6 are ignored.
        int total = r.width() * r.height();
        for (int i = 0; i < total; i++) {
            List<class_1799> alts = i < cells.size() ? cells.get(i) : List.of();
            Slot slot = new Slot(iconPx, false);
            slot.setAlternatives(alts);
            // Only cells with two or more alternatives are cycled. Single and empty cells keep
            // what setAlternatives showed at index 0.
            if (alts.size() > 1) variantSlots.add(slot);
            grid.add(slot);
        }

        // The result slot is slightly larger and never joins variantSlots, so it holds at most one
        // entry and never cycles.
        Slot resultSlot = new Slot(UiScale.px(36), true);
        class_1799 result = r.result();
        // A null result, or one where method_7960 is true, leaves the slot empty. This matches the
        // no-result status set in apply.
        resultSlot.setAlternatives(result == null || result.method_7960() ? List.of() : List.of(result));

        Box recipeRow = Box.createHorizontalBox();
        recipeRow.add(framed(grid));
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(arrowLabel());
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(resultSlot);
        return recipeRow;
    }

    /** Advance every multi-variant slot one step — the same index everywhere. */
    private void cycleVariants() {
        // With no variant slots the index stays untouched, so a click or timer tick on an empty
        // board does nothing.
        if (variantSlots.isEmpty()) return;
        cycleIndex++;
        // Each slot wraps the shared index by its own size. At cycleIndex 4, a 3-variant slot
        // shows entry 1 and a 2-variant slot shows entry 0.
        for (Slot slot : variantSlots) slot.showAlternative(cycleIndex);
    }

    private void updateAutoCycle() {
        if (autoCycle.isSelected() && !variantSlots.isEmpty()) {
            if (!autoCycleTimer.isRunning()) autoCycleTimer.start();
        } else {
            autoCycleTimer.stop();
        }
    }

    /**
     * Used for null JSON. Once variantSlots is emptied, updateAutoCycle stops the timer.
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

    private static JLabel arrowLabel() {
        JLabel arrow = new JLabel("→");
        arrow.setForeground(PreviewSurface.canvasTextColor());
        arrow.setFont(UiScale.labelFont(Font.BOLD, 12.0f));
        return arrow;
    }

    /** Wraps the ingredient grid in a recessed card so it reads as the item board. */
    private static JComponent framed(JComponent inner) {
        JPanel frame = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(Graphics g) {
                // Paints on a copy of the Graphics so the antialiasing hint does not carry over to
                // the children painted afterwards.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = UiScale.px(8);
                // The fill is the canvas colour with 5% white and the outline uses 10% white.
                // Drawing to width and height minus 1 keeps the outline inside the bounds.
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.05f));
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.10f));
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.dispose();
                super.paintComponent(g);
            }
        };
        // Non-opaque, so no rectangular background is filled behind the rounded corners. The empty
        // border leaves 6 scaled px around the grid.
        frame.setOpaque(false);
        int pad = UiScale.px(6);
        frame.setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
        frame.add(inner, BorderLayout.CENTER);
        return frame;
    }

    /** One ingredient cell. The result slot shows the stack count as a badge like an inventory slot. */
    private static final class Slot extends JPanel {

        private final int iconPx;
        private final boolean result;
        private final JLabel icon = new JLabel();
        /**
         * Starts as an empty list, so showAlternative always has a list to test.
         */
        private List<class_1799> alternatives = List.of();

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

        void setAlternatives(List<class_1799> alts) {
            this.alternatives = alts;
            showAlternative(0);
        }

        void showAlternative(int index) {
            // An empty list clears both the icon and the tooltip, which is how blank cells and a
            // missing result appear.
            if (alternatives.isEmpty()) {
                icon.setIcon(null);
                setToolTipText(null);
                return;
            }
            // floorMod keeps the index in 0..size-1 even if cycleIndex turns negative after int
            // overflow. For example, index 5 with 2 alternatives picks entry 1.
            class_1799 stack = alternatives.get(Math.floorMod(index, alternatives.size()));
            icon.setIcon(new SnapshotIcon(new ItemStackSubject(stack), iconPx, icon::repaint));
            setToolTipText(stack.method_7964().getString());
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int arc = UiScale.px(5);
            Color canvas = PreviewSurface.canvasColor();
            // Result slots are lightened with 10% white and ingredient slots darkened with 30%
            // black, both under a 12% white outline.
            g2.setColor(result ? UiTheme.mix(canvas, Color.WHITE, 0.10f)
                               : UiTheme.mix(canvas, Color.BLACK, 0.30f));
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.setColor(UiTheme.mix(canvas, Color.WHITE, 0.12f));
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.dispose();
            super.paintComponent(g);
        }

        @Override
        protected void paintChildren(Graphics g) {
            // Painting the badge after the children puts it over the item icon. Only the result
            // slot draws it, and only when method_7947 of its first entry is above 1.
            super.paintChildren(g);
            if (!result || alternatives.isEmpty()) return;
            int count = alternatives.getFirst().method_7947();
            if (count <= 1) return;
            paintCount(g, Integer.toString(count));
        }

        private void paintCount(Graphics g, String text) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(UiScale.labelFont(Font.BOLD, -2.0f));
            FontMetrics fm = g2.getFontMetrics();
            // The text ends 4 scaled px from the right edge. Its baseline sits the font descent
            // plus 2 px above the bottom, so descenders stay inside the slot.
            int x = getWidth() - fm.stringWidth(text) - UiScale.px(4);
            int y = getHeight() - fm.getDescent() - UiScale.px(2);
            // drop shadow first, then the text, so the count reads on any item
            g2.setColor(new Color(0, 0, 0, 160));
            g2.drawString(text, x + 1, y + 1);
            g2.setColor(Color.WHITE);
            g2.drawString(text, x, y);
            g2.dispose();
        }
    }
}
