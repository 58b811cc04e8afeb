/*
 * Shows one schema as a titled editor, backed by the node tree that TreeNodes.create builds for
 * it. The constructor builds the root node first, then lays out the body: a container root draws
 * its own titled block, and any other root becomes a single label-and-editor row. Reading and
 * writing JSON and every collapse or expand call go straight to the root node, so for nodes that
 * keep TreeNode's defaults the collapse calls do nothing and hasExpandedChild reports false.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.mojang.serialization.DataResult;

import java.awt.BorderLayout;
import java.awt.Component;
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
 * One schema in its own {@link TreeNode} tree under a title.
 */
public final class TreeForm implements SwingWidget, CollapsibleContainer {

    private final TreeNode root;
    private final JPanel panel = new JPanel(new BorderLayout());
    private final String title;

    /**
     * Builds the tree for the given schema. Container nodes render as a titled block;
     * anything else becomes a single titled row.
     */
    public TreeForm(Schema<?> root, String title) {
        // The root and the title must both be set before buildBody runs, because buildBody reads
        // both.
        this.root = TreeNodes.create(root);
        this.title = title;
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(
                UiScale.small(), UiScale.small(), UiScale.med(), UiScale.small()));
        // PAGE_START keeps the body at its preferred height instead of stretching it down the
        // panel.
        panel.add(buildBody(), BorderLayout.PAGE_START);
    }

    private JComponent buildBody() {
        if (root instanceof ContainerNode container) {
            // The container gets the title with no optional or inline flag and no badge, required
            // mark, clear toggle or trailing component.
            return container.buildBlock(new TreeNode.RowSpec(title, false, false, null, null, null, null));
        }
        JPanel rowPanel = new JPanel();
        rowPanel.setOpaque(false);
        rowPanel.setLayout(new BoxLayout(rowPanel, BoxLayout.X_AXIS));
        rowPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        JLabel label = StyledLabels.of(title, l -> l.setFont(UiScale.labelFont(Font.BOLD, 0f)));
        label.setAlignmentY(0.5f);
        // For a leaf root this applies its width cap; any other node comes back unwrapped.
        JComponent editor = TreeControls.boundedEditor(root);
        editor.setAlignmentY(0.5f);
        rowPanel.add(label);
        rowPanel.add(Box.createHorizontalStrut(UiScale.med()));
        rowPanel.add(editor);
        // The glue takes up spare width so the label and editor stay packed at the left.
        rowPanel.add(Box.createHorizontalGlue());
        return rowPanel;
    }


    @Override
    public JComponent component() {
        return panel;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        return root.currentJson();
    }

    @Override
    public void setJson(@Nullable JsonElement json) {
        root.setJson(json);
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
    public void collapseOneLevel() {
        root.collapseOneLevel();
    }

    @Override
    public void expandOneLevel() {
        root.expandOneLevel();
    }

    @Override
    public boolean hasExpandedChild() {
        return root.hasExpandedChild();
    }
}
