package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.mojang.serialization.DataResult;

import java.awt.FlowLayout;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/**
 * Shared logic for a reference node that expands on demand: the collapsed expand button, lazy materialization into
 * a real widget (the target's widget, or the opaque fallback when the target is missing or itself a reference), and
 * a JSON value buffered until materialization. The host supplies the target's widget factory and the fallback.
 */
public final class RefState<T extends SwingWidget> {

    private final Schema.Ref<?> schema;
    private final Function<Schema<?>, T> forTarget;
    private final Supplier<T> opaqueFallback;
    private @Nullable T inner;
    /** A JSON value assigned before this node was materialized; applied on materialize. */
    private @Nullable JsonElement pending;
    /** Runs once the node materializes. */
    private @Nullable Runnable onMaterialized;

    public RefState(Schema.Ref<?> schema, Function<Schema<?>, T> forTarget, Supplier<T> opaqueFallback) {
        this.schema = schema;
        this.forTarget = forTarget;
        this.opaqueFallback = opaqueFallback;
    }

    /** @return the materialized inner widget, or {@code null} while it is still collapsed. */
    public @Nullable T inner() { return inner; }

    /** Sets a hook run when this node materializes. */
    public void setOnMaterialized(@Nullable Runnable listener) { this.onMaterialized = listener; }

    /** The collapsed state: a single button that materializes the real widget on click. */
    public JComponent expandButton() {
        JPanel collapsed = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        collapsed.setOpaque(false);
        JButton expand = new JButton(UiLang.get("ref.edit", Schema.kindName(schema)));
        expand.setFont(UiScale.uiFont("Button.font"));
        expand.addActionListener(e -> materialize());
        collapsed.add(expand);
        return collapsed;
    }

    /** Materializes the inner widget (idempotent). A missing or reference target gets the opaque fallback. */
    public void materialize() {
        // Repeated clicks keep the existing widget and its edits.
        if (inner != null) return;
        Schema<?> target = schema.target();
        // A missing target, or one that is itself a reference, gets the opaque fallback instead of
        // the target's factory.
        inner = target == null || target instanceof Schema.Ref<?> ? opaqueFallback.get() : forTarget.apply(target);
        // Replays a value assigned while collapsed, so it is not lost on expansion.
        if (pending != null) inner.setJson(pending);
        // The hook runs only after the inner widget exists and the pending value is applied.
        if (onMaterialized != null) onMaterialized.run();
    }

    public DataResult<JsonElement> currentJson() {
        if (inner != null) return inner.currentJson();
        // A collapsed node with nothing assigned reports JSON null as a success.
        return DataResult.success(pending != null ? pending : JsonNull.INSTANCE);
    }

    /** Assigns a value; a non-null value materializes a collapsed node, otherwise it is buffered as pending. */
    public void setJson(@Nullable JsonElement value) {
        // After materialization, values go straight to the inner widget and pending is no longer
        // read.
        if (inner != null) { inner.setJson(value); return; }
        pending = value;
        // Null and JSON null stay buffered without expanding, and currentJson still returns them.
        if (value != null && !value.isJsonNull()) materialize(); // assignment is expansion
    }

}
