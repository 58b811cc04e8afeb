package net.mehvahdjukaar.nautilus.swing.tree;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidgetFactory;

/**
 * Schema-to-TreeNode factory. Block schemas become real containers;
 * other kinds wrap the corresponding {@code SwingWidget} into {@link LeafNode} so the same
 * component surfaces through the {@link TreeNode} contract; {@code Ref} is collapsed by default.
 */
public final class TreeNodes {

    private TreeNodes() {
    }

    /** Build a tree node for the given schema. */
    public static TreeNode create(Schema<?> schema) {
        // Each block schema kind gets its own container. Anything unmatched falls through to a
        // leaf built by SwingWidgetFactory.
        if (schema instanceof Schema.Record<?> rec)
            return new RecordNode(rec);
        if (schema instanceof Schema.AnyOf<?> anyOf)
            return new AnyOfNode(anyOf);
        if (schema instanceof Schema.OneOf<?> oneOf)
            return new OneOfNode(oneOf);
        if (schema instanceof Schema.ListOf<?> list)
            return new ListNode(list);
        if (schema instanceof Schema.MapOf<?, ?> map)
            return new MapNode(map);
        if (schema instanceof Schema.PairOf<?, ?> pair)
            return new PairNode(pair);
        // RefNode builds nothing for its target until clicked or given a value. Creating a tree
        // for a schema that refers to itself therefore stops here instead of recursing.
        if (schema instanceof Schema.Ref<?> ref)
            return new RefNode(ref);
        return new LeafNode(SwingWidgetFactory.create(schema));
    }
}
