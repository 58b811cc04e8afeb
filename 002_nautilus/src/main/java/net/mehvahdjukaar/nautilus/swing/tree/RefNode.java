/*
 * Stands in for a schema reference with a button until the user clicks it or a non-null value
 * arrives, then builds the target's editor once and delegates to it. `setJson` calls made while
 * collapsed are kept in `pending` and replayed into the editor when it is built; after that, the
 * registered listener runs. While collapsed, `currentJson` reports the pending value and the fold
 * operations do nothing.
 */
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
 * {@code Schema.Ref}: shown as a button until clicked or given a value, then replaced by the
 * target schema's editor.
 */
final class RefNode implements TreeNode {

    private final Schema.Ref<?> schema;
    private final JPanel collapsed;

    @Nullable
    private TreeNode inner;
    /**
     * Holds the last value set while collapsed, including null. It is read only until `inner`
     * exists.
     */
    @Nullable
    private JsonElement pending;
    @Nullable
    private Runnable onMaterialized;

    RefNode(Schema.Ref<?> schema) {
        this.schema = schema;
        this.collapsed = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.collapsed.setOpaque(false);
        JButton expand = new JButton(UiLang.get("ref.edit", Schema.kindName(schema)));
        expand.setFont(UiScale.uiFont("Button.font"));
        expand.addActionListener(e -> materialize());
        this.collapsed.add(expand);
    }

    /** Listener run once the inner editor has been built. */
    void setOnMaterialized(@Nullable Runnable listener) {
        this.onMaterialized = listener;
    }

    /** The expanded body, or null while still collapsed. */
    @Nullable
    TreeNode inner() {
        return inner;
    }

    private void materialize() {
        // Building happens at most once; later clicks or values do nothing here.
        if (inner != null) return;
        var target = schema.target();
        // Only one level of reference is resolved: a null target, or a target that is itself a
        // Ref, gets an opaque leaf instead.
        this.inner = (target != null && !(target instanceof Schema.Ref<?>))
                ? TreeNodes.create(target)
                : new LeafNode(new OpaqueWidget());
        // The pending value is applied before the listener runs, so the listener sees the filled
        // editor.
        if (pending != null) inner.setJson(pending);
        if (onMaterialized != null) onMaterialized.run();
    }

    @Override
    public JComponent component() {
        // The returned component changes identity after materializing, so a reference obtained
        // earlier still points at the button panel.
        return inner != null ? inner.component() : collapsed;
    }

    @Override
    public DataResult<JsonElement> currentJson() {
        if (inner != null)
            return inner.currentJson();
        // A collapsed node with no pending value reports JsonNull, which `RecordNode` counts as
        // unset.
        return DataResult.success(pending != null ? pending : JsonNull.INSTANCE);
    }

    @Override
    public void setJson(@Nullable JsonElement v) {
        if (inner != null) {
            inner.setJson(v);
            return;
        }
        pending = v;
        // A null or JsonNull value keeps the button showing and is only stored; any other value
        // builds the editor immediately.
        if (v != null && !v.isJsonNull())
            materialize();
    }

    // while collapsed there is only a button, nothing to fold
    @Override
    public void collapseAll() {
        if (inner != null)
            inner.collapseAll();
    }

    @Override
    public void expandAll() {
        if (inner != null)
            inner.expandAll();
    }

    @Override
    public boolean collapseOneLevel() {
        // A collapsed node reports that nothing below it is expanded.
        return inner != null && inner.collapseOneLevel();
    }

    @Override
    public void expandOneLevel() {
        if (inner != null)
            inner.expandOneLevel();
    }
}
