package net.mehvahdjukaar.nautilus.swing.tree;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * One section of a schema tree: a widget that emits its current value and can
 * collapse/expand itself and its descendants.
 * Composite nodes ({@link ContainerNode}) render their children as a block.
 */
public interface TreeNode extends SwingWidget {

    /**
     * These defaults do nothing, so nodes with nothing to fold, such as leaves, need not override
     * them.
     */
    default void collapseAll() {
    }

    default void expandAll() {
    }

    /**
     * Collapses one level of this node's subtree.
     */
    default void collapseOneLevel() {
    }

    default void expandOneLevel() {
    }

    /**
     * True when any child of this node is expanded.
     */
    default boolean hasExpandedChild() {
        // Defaults to false, so a node with no children never reports an expanded child.
        return false;
    }

    /**
     * How a composite places its row: a title, an optional badge, and optional
     * required mark, clear toggle and trailing component.
     */
    record RowSpec(@Nullable String title, boolean optional, boolean inline,
                   @Nullable String badge, @Nullable JComponent requiredMark,
                   @Nullable JComponent clearToggle, @Nullable JComponent trailing) {
        /**
         * Badge, clear toggle and trailing start as null. Add them with the with-methods.
         */
        static RowSpec of(String title, boolean optional, boolean inline, @Nullable JComponent requiredMark) {
            return new RowSpec(title, optional, inline, null, requiredMark, null, null);
        }

        /**
         * A row with no title and every optional part absent.
         */
        static RowSpec anonymous() {
            return new RowSpec(null, false, false, null, null, null, null);
        }

        /**
         * Records are immutable. Each with-method returns a copy with one component replaced.
         */
        RowSpec withBadge(@Nullable String badge) {
            return new RowSpec(title, optional, inline, badge, requiredMark, clearToggle, trailing);
        }

        RowSpec withClear(@Nullable JComponent clearToggle) {
            return new RowSpec(title, optional, inline, badge, requiredMark, clearToggle, trailing);
        }

        RowSpec withTrailing(@Nullable JComponent trailing) {
            return new RowSpec(title, optional, inline, badge, requiredMark, clearToggle, trailing);
        }
    }
}
