package net.mehvahdjukaar.nautilus.swing.tree;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.mojang.serialization.DataResult;

import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.widget.OpaqueWidget;

import org.jetbrains.annotations.Nullable;

/**
 * A {@link Schema.Ref} target behind a one-click collapse - collapsed it shows
 * only a type-named edit button, expanded it materialises the target's tree in
 * place. Deep refs materialise level by level: each nested ref is only built out
 * when it is expanded itself. Carried JSON is replayed on expand, so nothing is
 * lost in either direction.
 */
final class RefNode implements TreeNode {
    private final Schema.Ref<?> schema;
    private final JPanel collapsed;
    /**
     * The target tree stays null until it is materialized. After that it is never replaced.
     */
    private @Nullable TreeNode inner;
    private @Nullable JsonElement pending;
    private @Nullable Runnable onMaterialized;

    RefNode(Schema.Ref<?> schema) {
        this.schema = schema;
        collapsed = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        collapsed.setOpaque(false);
        JButton expand = new JButton(UiLang.get("ref.edit", Schema.kindName(schema)));
        expand.setFont(UiScale.uiFont("Button.font"));
        expand.addActionListener(e -> materialize());
        collapsed.add(expand);
    }

    /** Runs once the target's tree has been built on first expansion. */
    void setOnMaterialized(@Nullable Runnable listener) {
        this.onMaterialized = listener;
    }

    /** The materialised subtree, or {@code null} while still collapsed. */
    @Nullable TreeNode inner() {
        return inner;
    }

    private void materialize() {
        // Materializing is idempotent, so a second click or a second load does nothing.
        if (inner != null) return;
        Schema<?> target = schema.target();
        inner = target == null || target instanceof Schema.Ref
                ? new LeafNode(new OpaqueWidget())   // a missing target or a ref-to-ref falls back to an opaque editor
                : TreeNodes.create(target);
        // JSON loaded while collapsed is applied to the new tree, so the loaded content is not
        // dropped on expand.
        if (pending != null) inner.setJson(pending);
        if (onMaterialized != null) onMaterialized.run();   // rebuild the display to add the subtree
    }

    @Override
    public JComponent component() {
        // Until it is materialized, the node shows only the edit button.
        return inner != null ? inner.component() : collapsed;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        // Once materialized, the tree is the single source of JSON, and the pending value is no
        // longer read.
        if (inner != null) return inner.currentJson();
        // Collapsed = untouched: round-trip whatever was loaded (null for an absent one).
        return DataResult.success(pending != null ? pending : JsonNull.INSTANCE);
    }

    @Override
    public void setJson(@Nullable JsonElement value) {
        if (inner != null) {
            inner.setJson(value);
        } else {
            // Null or JSON null is kept only as pending and does not expand the node, so an absent
            // ref stays collapsed.
            pending = value;
            // Expand straight away when there is content to show.
            if (value != null && !value.isJsonNull()) materialize();
        }
    }

    @Override
    public void collapseAll() {
        // The expand and collapse operations never build a collapsed ref. Only the button or a
        // non-null load does, which keeps deep refs lazy.
        if (inner != null) inner.collapseAll();
    }

    @Override
    public void expandAll() {
        if (inner != null) inner.expandAll();
    }

    @Override
    public void collapseOneLevel() {
        if (inner != null) inner.collapseOneLevel();
    }

    @Override
    public void expandOneLevel() {
        if (inner != null) inner.expandOneLevel();
    }

    @Override
    public boolean hasExpandedChild() {
        return inner != null && inner.hasExpandedChild();
    }
}
