/*
 * Builds the Swing editor widget for a schema node. form chooses between the tree form and the
 * widget form according to the session's layout. create walks a fixed chain of instanceof checks,
 * where the first match wins, and returns one widget per schema kind. Composite widgets receive
 * their schema whole, and a schema that matches no check gets an OpaqueWidget.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.tree.TreeForm;
import net.mehvahdjukaar.nautilus.workbench.FormLayout;

/**
 * Maps a {@link Schema} to a {@link SwingWidget}.
 */
public final class SwingWidgetFactory {

    /**
     * The editor form for a schema under the current {@link EditorSession#formLayout()}: the
     * {@link TreeForm} for the tree layout, else the widget form (classic / compact).
     */
    public static SwingWidget form(Schema<?> schema, String title) {
        return EditorSession.formLayout() == FormLayout.TREE ? new TreeForm(schema, title) : create(schema);
    }

    public static SwingWidget create(Schema<?> schema) {
        // Custom schemas are checked first so that a SwingWidgetDef overrides the built-in
        // mapping; a Custom whose def is not a SwingWidgetDef falls through to the checks below.
        if (schema instanceof Schema.Custom<?> custom) {
            if (custom.widgetDef() instanceof SwingWidgetDef def) return def.create(custom);
        }
        // Primitives
        if (schema instanceof Schema.Bool) return new BoolWidget();
        if (schema instanceof Schema.Color c) return new ColorWidget(c);
        if (schema instanceof Schema.IntRange ir) {
            int min = ir.min(), max = ir.max();
            // The start value is 0 clamped into [min, max]: a range of 5..10 starts at 5, -3..7 at
            // 0 and -10..-2 at -2. Math.clamp throws IllegalArgumentException when min is greater
            // than max.
            int initial = Math.clamp(0, min, max);
            return new NumberWidget(NumberWidget.Kind.INT, min, max, 1, initial);
        }
        if (schema instanceof Schema.LongRange lr) {
            long min = lr.min(), max = lr.max();
            long initial = Math.clamp(0L, min, max);
            return new NumberWidget(NumberWidget.Kind.LONG, min, max, 1L, initial);
        }
        if (schema instanceof Schema.FloatRange fr) {
            float min = fr.min(), max = fr.max();
            float initial = Math.clamp(0f, min, max);
            // Float and double ranges step by 0.1, while integer ranges step by 1.
            return new NumberWidget(NumberWidget.Kind.FLOAT, min, max, 0.1f, initial);
        }
        if (schema instanceof Schema.DoubleRange dr) {
            double min = dr.min(), max = dr.max();
            double initial = Math.clamp(0d, min, max);
            return new NumberWidget(NumberWidget.Kind.DOUBLE, min, max, 0.1d, initial);
        }
        if (schema instanceof Schema.Str s) return new StringWidget(s.maxLen());
        if (schema instanceof Schema.ResourceId r) return new ResourceIdWidget(r);
        if (schema instanceof Schema.TagId t) return new TagIdWidget(t);

        // Composites
        if (schema instanceof Schema.Record<?> r) return new RecordWidget(r);
        if (schema instanceof Schema.ListOf<?> l) return new ListWidget(l);
        if (schema instanceof Schema.Enum<?> e) return new EnumWidget(e);
        if (schema instanceof Schema.OneOf<?> o) return new OneOfWidget(o);
        if (schema instanceof Schema.MapOf<?, ?> m) return new MapOfWidget(m);
        // Dispatched maps share MapOfWidget with plain maps.
        if (schema instanceof Schema.DispatchedMapOf<?, ?> d) return new MapOfWidget(d);
        if (schema instanceof Schema.PairOf<?, ?> p) return new PairOfWidget(p);
        if (schema instanceof Schema.AnyOf<?> any) return new AnyOfWidget(any);

        // Schema references (see RefWidget).
        if (schema instanceof Schema.Ref<?> ref) return new RefWidget(ref);

        // Reached by any schema kind not matched above, including a Custom without a Swing
        // definition.
        return new OpaqueWidget();
    }
}
