/*
 * Shows a recipe preview. Each JSON value change is serialized and sent to GameHost.previewRecipe,
 * and the reply is applied on the Swing event thread only while isCurrent still accepts the
 * request's sequence number. apply rebuilds the board from the reply: a type header, the framed
 * inputs (a width×height grid, or a captioned row when slot labels exist), an arrow, the result
 * slot, and optional cook-time and experience chips. While building, every slot with more than one
 * alternative is collected into variantSlots. The Cycle button and the 1.2-second auto-cycle timer
 * then step all of those slots together through one shared cycleIndex.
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
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Preview for recipe files: the game host evaluates the recipe and ships back grid geometry
 * plus per-slot ingredient snapshots; this panel draws the grid, an arrow and the result. When
 * any slot offers alternatives, a “Cycle” button swaps all of them at once, and an auto-cycle
 * toggle does so on a timer.
 */
public final class RecipePreview extends PreviewPanel {

    /**
     * One shared Gson instance turns the incoming JSON tree back into text for the game host.
     */
    private static final Gson GSON = new Gson();
    /**
     * Holds the whole built recipe; apply and clearBoard empty it and, in apply's case, refill it.
     */
    private final JPanel board = new JPanel(new GridBagLayout());
    private final JButton cycleButton;
    private final JCheckBox autoCycle;
    private final Timer autoCycleTimer;
    /**
     * Only the slots with two or more alternatives, in build order; cleared on every rebuild so
     * cycling never touches slots from an earlier recipe.
     */
    private final List<Slot> variantSlots = new ArrayList<>();
    /**
     * Shared step counter; each slot reduces it modulo its own alternative count, so slots with
     * different counts wrap independently.
     */
    private int cycleIndex;

    public RecipePreview(TabPreview.Context ctx) {
        cycleButton = UiStyle.primaryButton(UiLang.get("preview.recipe_cycle"), UiICons.refresh());
        cycleButton.setToolTipText(UiLang.get("preview.recipe_cycle_tooltip"));
        cycleButton.addActionListener(e -> cycleVariants());
        // Stays disabled until apply finds at least one slot with alternatives.
        cycleButton.setEnabled(false);

        autoCycle = new JCheckBox(UiLang.get("preview.recipe_autocycle"), false);
        autoCycle.setOpaque(false);
        autoCycle.setToolTipText(UiLang.get("preview.recipe_autocycle_tooltip"));
        autoCycle.setEnabled(false);
        autoCycle.addActionListener(e -> updateAutoCycle());

        // A Swing Timer, so cycleVariants runs on the event thread every 1200 ms; it is started
        // and stopped only through updateAutoCycle.
        autoCycleTimer = new Timer(1200, e -> cycleVariants());
        autoCycleTimer.setRepeats(true);

        board.setOpaque(false);
        install(board, row(cycleButton, autoCycle));
        // Initial status, shown until the first valid value arrives.
        statusText(UiLang.get("preview.recipe_invalid"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // The sequence number taken here is captured by the callback below; beginRequest runs on
        // the null path too.
        int seq = beginRequest();
        if (json == null) {
            clearBoard();
            statusText(UiLang.get("preview.recipe_invalid"));
            return;
        }
        // The host callback is moved onto the Swing event thread with invokeLater before any
        // component is touched, and its result is dropped unless isCurrent still accepts seq, so a
        // slow reply for an older value cannot overwrite a newer board.
        GameHost.previewRecipe(GSON.toJson(json), result -> SwingUtilities.invokeLater(() -> {
            if (isCurrent(seq)) apply(result);
        }));
    }

    @Override
    public void dispose() {
        // Stops the repeating timer so it no longer fires cycleVariants once the preview is
        // discarded.
        autoCycleTimer.stop();
    }

    private void apply(GameHost.RecipePreviewResult r) {
        // Everything from the previous recipe is removed first, including variantSlots and the
        // cycle position, so the error branch leaves an empty board.
        board.removeAll();
        variantSlots.clear();
        cycleIndex = 0;
        if (r.error() != null) {
            // On error only the message is shown; nothing is built, so variantSlots stays empty
            // and cycling is disabled below.
            statusError(r.error());
        } else {
            // The board stacks the recipe header, the slot row (inputs → result) and the
            // info strip as one vertical block, centred inside the canvas.
            board.add(buildContent(r));
            // A stack of 4 uses preview.recipe_result with the name and 4; a stack of 1 uses the
            // _single key with the name only.
            var result = r.result();
            if (result != null && !result.isEmpty()) {
                String name = result.getHoverName().getString();
                statusText(result.getCount() > 1
                        ? UiLang.get("preview.recipe_result", name, result.getCount())
                        : UiLang.get("preview.recipe_result_single", name));
            } else {
                statusText(UiLang.get("preview.recipe_no_result"));
            }
        }
        // Must run after buildContent, because buildGrid and buildLabeledRow fill variantSlots
        // while building.
        boolean hasVariants = !variantSlots.isEmpty();
        cycleButton.setEnabled(hasVariants);
        autoCycle.setEnabled(hasVariants);
        // Starts or stops the timer to match the checkbox and the new variant state; with no
        // variants it stops.
        updateAutoCycle();
        // revalidate and repaint are needed because children were removed and added after the
        // board was laid out.
        board.revalidate();
        board.repaint();
    }

    /**
     * Stack the preview's pieces into one centred box: a recipe header, the slot row with its
     * arrow, and an info strip with the recipe's cook time / experience. All three are
     * horizontally centred.
     */
    private JComponent buildContent(GameHost.RecipePreviewResult r) {
        // A vertical Box honours each child's alignmentX, which is why every piece is set to
        // CENTER_ALIGNMENT before being added.
        Box content = Box.createVerticalBox();

        JComponent header = typeHeader(r.typeId());
        header.setAlignmentX(Component.CENTER_ALIGNMENT);
        content.add(header);
        content.add(Box.createVerticalStrut(UiScale.med()));

        JComponent recipeRow = buildRecipeRow(r);
        recipeRow.setAlignmentX(Component.CENTER_ALIGNMENT);
        content.add(recipeRow);

        JComponent chips = infoChips(r);
        // infoChips returns null when there is neither cook time nor experience; the spacer is
        // added only together with the strip, so no empty gap remains.
        if (chips != null) {
            content.add(Box.createVerticalStrut(UiScale.med()));
            chips.setAlignmentX(Component.CENTER_ALIGNMENT);
            content.add(chips);
        }
        return content;
    }

    private JComponent buildRecipeRow(GameHost.RecipePreviewResult r) {
        // Input icons are 32 px and the result icon 40 px, both passed through UiScale.px.
        int iconPx = UiScale.px(32);

        // Recipes with slot labels lay their slots out as a row with captions; the others get
        // a plain w×h grid. Either way the inputs share one framed plate.
        List<List<ItemStack>> cells = r.cells();
        // The labelled layout is chosen only when slotLabels is non-empty; both builders register
        // multi-alternative slots in variantSlots as a side effect.
        JComponent inputs = r.slotLabels().isEmpty()
                ? framed(buildGrid(r, iconPx))
                : framed(buildLabeledRow(cells, r.slotLabels(), iconPx));

        // The result slot is never added to variantSlots, so cycling leaves it fixed; a null or
        // empty result gives an empty list and a blank slot.
        Slot resultSlot = new Slot(UiScale.px(40), true);
        ItemStack result = r.result();
        resultSlot.setAlternatives(result != null && !result.isEmpty() ? List.of(result) : List.of());

        // Lay inputs → arrow → result out in a row; the board centres this whole block.
        Box recipeRow = Box.createHorizontalBox();
        recipeRow.add(inputs);
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(arrowLabel());
        recipeRow.add(Box.createHorizontalStrut(UiScale.large()));
        recipeRow.add(resultSlot);
        return recipeRow;
    }

    /** Walk the w×h cell list into a grid of input slots. */
    private JPanel buildGrid(GameHost.RecipePreviewResult r, int iconPx) {
        List<List<ItemStack>> cells = r.cells();
        // GridLayout takes rows then columns, so height is rows and width is columns; slots fill
        // row by row, so with width 3, cell index 4 lands in row 1, column 1.
        JPanel grid = new JPanel(new GridLayout(r.height(), r.width(), UiScale.px(3), UiScale.px(3)));
        grid.setOpaque(false);
        int total = r.width() * r.height();
        for (int i = 0; i < total; i++) {
            // Cell lists shorter than width×height are padded with empty slots, and cells beyond
            // that count are not shown; a 2×2 grid with 3 cells gets a blank fourth slot.
            List<ItemStack> alts = i < cells.size() ? cells.get(i) : List.of();
            Slot slot = new Slot(iconPx, false);
            slot.setAlternatives(alts);
            if (alts.size() > 1) variantSlots.add(slot);
            grid.add(slot);
        }
        return grid;
    }

    /** A row of slots, each with a centred caption beneath it. */
    private JComponent buildLabeledRow(List<List<ItemStack>> cells, List<String> labels, int iconPx) {
        Box row = Box.createHorizontalBox();
        // One column per cell; unlike buildGrid, the count comes from cells rather than from width
        // and height.
        for (int i = 0; i < cells.size(); i++) {
            List<ItemStack> alts = cells.get(i);
            Slot slot = new Slot(iconPx, false);
            slot.setAlternatives(alts);
            if (alts.size() > 1) variantSlots.add(slot);
            slot.setAlignmentX(Component.CENTER_ALIGNMENT);

            Box col = Box.createVerticalBox();
            col.add(slot);
            col.add(Box.createVerticalStrut(UiScale.small()));
            // When labels run out, the key becomes the bare prefix preview.recipe_slot_ with
            // nothing appended.
            String key = i < labels.size() ? labels.get(i) : "";
            JLabel caption = new JLabel(UiLang.get("preview.recipe_slot_" + key));
            caption.setForeground(PreviewSurface.canvasTextColor());
            caption.setFont(UiScale.labelFont(Font.PLAIN, -2f));
            caption.setAlignmentX(Component.CENTER_ALIGNMENT);
            col.add(caption);

            // The spacer goes only between columns, never before the first.
            if (i > 0) row.add(Box.createHorizontalStrut(UiScale.px(3)));
            row.add(col);
        }
        return row;
    }

    /** The strip of extra recipe info: cooking time and/or experience. */
    @Nullable
    private JComponent infoChips(GameHost.RecipePreviewResult r) {
        List<JComponent> pills = new ArrayList<>();
        // Cooking time is in ticks; it is formatted as seconds for the label and passed raw to the
        // tooltip.
        if (r.cookingTime() > 0) {
            JComponent pill = chip(UiICons.sized("clock", 13), UiLang.get("preview.recipe_cook_time", formatSeconds(r.cookingTime())));
            pill.setToolTipText(UiLang.get("preview.recipe_cook_time_tooltip", r.cookingTime()));
            pills.add(pill);
        }
        if (r.experience() > 0) {
            JComponent pill = chip(UiICons.sized("sparkles", 13), UiLang.get("preview.recipe_xp", formatXp(r.experience())));
            pill.setToolTipText(UiLang.get("preview.recipe_xp_tooltip"));
            pills.add(pill);
        }
        // Returning null instead of an empty strip lets buildContent skip both the strip and its
        // spacer.
        if (pills.isEmpty()) return null;
        JPanel strip = new JPanel(new FlowLayout(FlowLayout.CENTER, UiScale.small(), 0));
        strip.setOpaque(false);
        for (JComponent pill : pills) strip.add(pill);
        return strip;
    }

    /** Advance every ambiguous slot to its next alternative — one click, the whole grid moves. */
    private void cycleVariants() {
        // With no variant slots the index is left untouched, so a timer tick or click on an empty
        // board does nothing.
        if (variantSlots.isEmpty()) return;
        cycleIndex++;
        // Each slot shows floorMod(cycleIndex, its size); after three steps a 2-alternative slot
        // shows alternative 1 and a 3-alternative slot shows alternative 0.
        for (Slot slot : variantSlots) slot.showAlternative(cycleIndex);
    }

    private void updateAutoCycle() {
        // The timer runs only when the checkbox is ticked and there is something to cycle; the
        // isRunning check starts it only if it is not already running.
        if (autoCycle.isSelected() && !variantSlots.isEmpty()) {
            if (!autoCycleTimer.isRunning()) autoCycleTimer.start();
        } else {
            autoCycleTimer.stop();
        }
    }

    private void clearBoard() {
        board.removeAll();
        variantSlots.clear();
        // Both controls are disabled directly, and updateAutoCycle with an empty variantSlots
        // stops any running timer.
        cycleButton.setEnabled(false);
        autoCycle.setEnabled(false);
        updateAutoCycle();
        board.revalidate();
        board.repaint();
    }

    /** The recipe's kind as a bold caption, with the raw type id as tooltip. */
    private static JComponent typeHeader(String typeId) {
        JLabel label = new JLabel(friendlyType(typeId));
        label.setForeground(PreviewSurface.canvasTextColor());
        label.setFont(UiScale.labelFont(Font.BOLD, 1f));
        // The tooltip is set only when there is an id; the header text is empty in that case
        // anyway.
        if (typeId != null && !typeId.isEmpty()) label.setToolTipText(typeId);
        return label;
    }

    /** {@code minecraft:crafting_shaped} → {@code Crafting Shaped}. */
    private static String friendlyType(@Nullable String typeId) {
        if (typeId == null || typeId.isEmpty()) return "";
        // Only the part after the first colon is kept, dropping the namespace; an id with no colon
        // is used whole.
        String path = typeId.contains(":") ? typeId.substring(typeId.indexOf(':') + 1) : typeId;
        StringBuilder sb = new StringBuilder();
        // Empty pieces from doubled, leading or trailing underscores are skipped, so a__b becomes
        // A B with a single space.
        for (String word : path.split("_")) {
            if (word.isEmpty()) continue;
            if (!sb.isEmpty()) sb.append(' ');
            sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return sb.toString();
    }

    /** 100 ticks → "5s", 95 → "4.8s" — whole seconds lose their decimal, fractions keep one. */
    private static String formatSeconds(int ticks) {
        // At 20 ticks per second, 100 gives 5.0 and prints 5s, while 95 gives 4.75, which %.1f
        // rounds to 4.8s.
        double seconds = ticks / 20.0;
        return seconds == Math.floor(seconds) ? ((int) seconds) + "s" : String.format("%.1fs", seconds);
    }

    /** Whole amounts print without a decimal, fractions keep at most two places — "1", "0.7". */
    private static String formatXp(float xp) {
        // Whole values return early, so 1.0 prints 1.
        if (xp == Math.floor(xp)) return Integer.toString((int) xp);
        String s = String.format("%.2f", xp);
        // 0.7f formats as 0.70; trailing zeros are stripped to give 0.7, and a dot left bare at
        // the end would be removed too. The contains check limits stripping to strings with a
        // decimal point.
        if (s.contains(".")) s = s.replaceAll("0+$", "").replaceAll("\\.$", "");
        return s;
    }

    /** The crafting arrow, rendered from a glyph. */
    private static JLabel arrowLabel() {
        JLabel arrow = new JLabel("→");
        arrow.setForeground(PreviewSurface.canvasTextColor());
        arrow.setFont(UiScale.labelFont(Font.BOLD, 12f));
        return arrow;
    }

    /** A small translucent capsule holding an optional icon and text. */
    private static JComponent chip(@Nullable Icon icon, String text) {
        JLabel label = new JLabel(text) {
            @Override
            protected void paintComponent(Graphics g) {
                // Paints on a copy of the Graphics so the antialiasing hint and colours do not
                // carry over into super.paintComponent.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                int arc = UiScale.px(10);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.08f));
                // Width and height minus one keep the outline stroke inside the component bounds.
                g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.setColor(UiTheme.mix(PreviewSurface.canvasColor(), Color.WHITE, 0.14f));
                g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
                g2.dispose();
                // The capsule is drawn first and super then draws text and icon on top; a JLabel
                // is non-opaque by default, so super does not fill over the capsule.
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
        // The empty border gives the text room inside the rounded capsule.
        label.setBorder(BorderFactory.createEmptyBorder(padY, padX, padY, padX));
        return label;
    }

    /** Wrap the input grid in a faintly lifted rounded plate, tracking the canvas shade. */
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
        // Capping the maximum size at the preferred size stops the horizontal Box from stretching
        // the plate to fill the row.
        frame.setMaximumSize(frame.getPreferredSize());
        return frame;
    }

    /** A slot frame: input cells recede, the result cell stands a touch brighter. */
    private static final class Slot extends JPanel {
        private final int iconPx;
        /**
         * True only for the output slot, which gets a brighter fill and a stack-count overlay.
         */
        private final boolean result;
        private final JLabel icon = new JLabel();
        /**
         * Never null; starts empty and is replaced by setAlternatives.
         */
        private List<ItemStack> alternatives = List.of();

        Slot(int iconPx, boolean result) {
            super(new BorderLayout());
            this.iconPx = iconPx;
            this.result = result;
            setOpaque(false);
            int pad = UiScale.px(3);
            setBorder(BorderFactory.createEmptyBorder(pad, pad, pad, pad));
            icon.setHorizontalAlignment(SwingConstants.CENTER);
            // A fixed preferred size keeps empty slots the same size as filled ones.
            icon.setPreferredSize(new Dimension(iconPx, iconPx));
            add(icon, BorderLayout.CENTER);
        }

        @Override
        public Dimension getMaximumSize() {
            // Same reason as the framed plate: without this cap, Box layouts would stretch the
            // slot.
            return getPreferredSize();
        }

        void setAlternatives(List<ItemStack> alts) {
            this.alternatives = alts;
            // A new list always starts at its first alternative, whatever cycleIndex currently is.
            showAlternative(0);
        }

        void showAlternative(int index) {
            // An empty list clears both icon and tooltip, so a blank cell does not keep a previous
            // item.
            if (alternatives.isEmpty()) {
                icon.setIcon(null);
                setToolTipText(null);
                return;
            }
            // floorMod keeps any index in range, negative ones included; index 5 over 2
            // alternatives shows alternative 1.
            ItemStack stack = alternatives.get(Math.floorMod(index, alternatives.size()));
            // A new SnapshotIcon is built on each switch and is given the label's repaint method
            // as its callback.
            icon.setIcon(new SnapshotIcon(new ItemStackSubject(stack), iconPx, icon::repaint));
            setToolTipText(stack.getHoverName().getString());
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            int arc = UiScale.px(5);
            Color canvas = PreviewSurface.canvasColor();
            // Inputs darken the canvas colour 30% toward black and the result lightens it 10%
            // toward white; both share an outline 12% lighter than the canvas.
            g2.setColor(result ? UiTheme.mix(canvas, Color.WHITE, 0.10f) : UiTheme.mix(canvas, Color.BLACK, 0.30f));
            g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.setColor(UiTheme.mix(canvas, Color.WHITE, 0.12f));
            g2.drawRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arc, arc);
            g2.dispose();
            super.paintComponent(g);
        }

        @Override
        protected void paintChildren(Graphics g) {
            // The count is drawn after the children so it sits over the item icon.
            super.paintChildren(g);
            if (result && !alternatives.isEmpty()) {
                // The result slot holds at most one stack, so index 0 is the result; a count of 1
                // is not drawn.
                int count = alternatives.get(0).getCount();
                if (count > 1) paintCount(g, Integer.toString(count));
            }
        }

        /** The result cell's stack size — drop shadow then bright number, bottom-right. */
        private void paintCount(Graphics g, String text) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2.setFont(UiScale.labelFont(Font.BOLD, -2f));
            FontMetrics fm = g2.getFontMetrics();
            // x right-aligns the text 4 px from the right edge; y is the baseline, raised by the
            // font descent plus 2 px so descenders stay inside the slot.
            int x = getWidth() - fm.stringWidth(text) - UiScale.px(4);
            int y = getHeight() - fm.getDescent() - UiScale.px(2);
            // A shadow at alpha 160 is drawn one pixel down and right before the white text.
            g2.setColor(new Color(0, 0, 0, 160));
            g2.drawString(text, x + 1, y + 1);
            g2.setColor(Color.WHITE);
            g2.drawString(text, x, y);
            g2.dispose();
        }
    }
}
