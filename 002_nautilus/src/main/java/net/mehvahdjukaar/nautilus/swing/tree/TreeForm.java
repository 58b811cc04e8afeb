package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.widget.CollapsibleContainer;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * Top-level tree container. The root widget's row is hoisted to the form scope — the title lands
 * on the editor's own row instead of an extra line. Folding is delegated to the root node via
 * {@link CollapsibleContainer}.
 */
public final class TreeForm implements SwingWidget, CollapsibleContainer {

    private final TreeNode root;

    private final JPanel panel = new JPanel(new BorderLayout());
    private final String title;

    public TreeForm(Schema<?> schema, String title) {
        this.root = TreeNodes.create(schema);
        this.title = title;
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(
                UiScale.small(), UiScale.small(), UiScale.med(), UiScale.small()));

        // PAGE_START keeps the body at its preferred height instead of stretching it to fill the
        // panel.
        panel.add(buildBody(), BorderLayout.PAGE_START);
    }

    /**
     * Container roots hoist their rows to this scope so the form's title lands on the editor's own
     * row; other roots fall back to an inline title row here.
     */
    private JComponent buildBody() {
        // Containers lay out their own rows, including this title row. Only other roots use the
        // inline row below.
        if (root instanceof ContainerNode container)
            return container.buildBlock(new TreeNode.RowSpec(title, false, false, null, null, null));

        JPanel row = new JPanel();
        row.setOpaque(false);
        row.setLayout(new BoxLayout(row, BoxLayout.X_AXIS));
        // Left alignment keeps the row flush with the panel edge in vertical box layouts.
        row.setAlignmentX(java.awt.Component.LEFT_ALIGNMENT);
        JLabel label = StyledLabels.of(title,
                l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
        // Label and editor both use 0.5, so they centre on the same line.
        label.setAlignmentY(0.5f);
        JComponent editor = TreeControls.boundedEditor(root);
        editor.setAlignmentY(0.5f);
        row.add(label);
        row.add(Box.createHorizontalStrut(UiScale.med()));
        row.add(editor);
        // Glue absorbs the spare width, so the editor keeps its capped width and stays packed to
        // the left.
        row.add(Box.createHorizontalGlue());
        return row;
    }

    @Override
    public JComponent component() {
        return panel;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        // Errors come straight from the root node, without a form-level prefix.
        return root.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement v) {
        root.setJson(v);
    }

    @Override
    public void collapseAll() {
        root.collapseAll();
    }

    @Override
    public void expandAll() {
        root.expandAll();
    }

    @Override
    public boolean collapseOneLevel() {
        return root.collapseOneLevel();
    }

    @Override
    public void expandOneLevel() {
        root.expandOneLevel();
    }
}
