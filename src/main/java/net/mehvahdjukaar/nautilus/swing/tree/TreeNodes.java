/*
 * Maps a schema to a tree node by checking its variant in a fixed order; the first matching type
 * wins.
 */
package net.mehvahdjukaar.nautilus.swing.tree;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidgetFactory;

public final class TreeNodes {

    private TreeNodes() {
    }

    /**
     * Builds the structural node for a schema, falling back to a leaf widget.
     */
    public static TreeNode create(Schema<?> schema) {
        if (schema instanceof Schema.Record<?> rec) return new RecordNode(rec);
        if (schema instanceof Schema.AnyOf<?> anyOf) return new AnyOfNode(anyOf);
        if (schema instanceof Schema.OneOf<?> oneOf) return new OneOfNode(oneOf);
        if (schema instanceof Schema.ListOf<?> list) return new ListNode(list);
        if (schema instanceof Schema.MapOf<?, ?> map) return new MapNode(map);
        if (schema instanceof Schema.PairOf<?, ?> pair) return new PairNode(pair);
        if (schema instanceof Schema.Ref<?> ref) return new RefNode(ref);
        // Any schema that matches none of the structural variants becomes a leaf around the widget
        // that SwingWidgetFactory builds for it.
        return new LeafNode(SwingWidgetFactory.create(schema));
    }
}
