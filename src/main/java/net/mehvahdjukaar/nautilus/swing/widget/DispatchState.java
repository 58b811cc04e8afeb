package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * The headless core of {@code oneOf(field)} dispatching: the selected key and its lazily-built
 * variant editor, with best-fit loading and JSON retrieval — no Swing components, so the logic is
 * unit-testable in isolation.
 */
public final class DispatchState<T extends SwingWidget> {

    private final String typeField;
    @Nullable
    private final String valueField;
    private final Map<String, Schema<?>> variants;
    private final Function<Schema<?>, T> editorFor;
    /**
     * One editor per variant key, built on first selection and kept when switching away, so
     * switching back shows what was entered before.
     */
    private final Map<String, T> editors = new HashMap<>();

    @Nullable
    private T currentEditor;
    @Nullable
    private String currentKey;

    public DispatchState(Schema.OneOf<?> schema, Function<Schema<?>, T> editorFor) {
        this.typeField = schema.typeField();
        this.valueField = schema.valueField();
        this.variants = schema.variants();
        this.editorFor = editorFor;
    }

    /** The variant keys, in schema order (iteration order of {@link Schema.OneOf#variants}). */
    public static String[] variantKeys(Schema.OneOf<?> schema) {
        return schema.variants().keySet().toArray(new String[0]);
    }

    public String selectorTooltip() {
        return UiLang.get("oneof.selects", typeField);
    }

    @Nullable
    public String currentKey() {
        return currentKey;
    }

    /** The selected variant's editor, or {@code null} when nothing is selected. */
    @Nullable
    public T currentEditor() {
        return currentEditor;
    }

    public Collection<T> builtEditors() {
        return editors.values();
    }

    /** Selects a variant, lazily building its editor on first use; {@code null} clears. */
    public void select(@Nullable String key) {
        currentKey = key;
        Schema<?> variant = key == null ? null : variants.get(key);
        // A key not among the variants keeps currentKey set but leaves no editor; currentJson then
        // encodes the tag alone.
        currentEditor = variant == null ? null : editors.computeIfAbsent(key, k -> editorFor.apply(variant));
    }

    /** Selects the first variant, if any. */
    public void selectFirst() {
        if (!variants.isEmpty()) select(variants.keySet().iterator().next());
    }

    /**
     * Selects the variant matching a canonical JSON value's type tag (exact key or bare-name
     * equivalence per {@link FormJson#decodeDispatchKey}) and loads its payload; falls back to
     * the first variant with a cleared editor when the tag doesn't match. {@code value} {@code
     * null} is treated as an object without a type tag.
     */
    public void load(@Nullable JsonElement value) {
        JsonObject obj = value != null && value.isJsonObject() ? value.getAsJsonObject() : null;
        String key = obj == null ? null : FormJson.decodeDispatchKey(obj, typeField, variants.keySet());
        // No object, no readable tag, or a tag matching no variant falls back to the first
        // variant.
        if (key == null) {
            selectFirst();
            // Cleared so a payload from an earlier load does not survive into the fallback.
            if (currentEditor != null) currentEditor.setJson(null);
            return;
        }
        // Selection must come first: decodeDispatchPayload reads the selected editor's current
        // JSON shape to tell a wrapped "value" payload from a flattened one.
        select(key);
        if (currentEditor != null) {
            currentEditor.setJson(FormJson.decodeDispatchPayload(obj, valueField, currentEditor));
        }
    }

    /** Encodes the selected variant back into the canonical tagged (or flattened) JSON shape. */
    public DataResult<JsonElement> currentJson() {
        // Reached when there are no variants or select(null) cleared the choice.
        if (currentKey == null) {
            return DataResult.error(() -> UiLang.get("oneof.no_variant_selected"));
        }
        return FormJson.encodeDispatch(typeField, currentKey, valueField, currentEditor);
    }
}
