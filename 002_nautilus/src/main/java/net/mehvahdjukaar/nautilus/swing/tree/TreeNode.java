package net.mehvahdjukaar.nautilus.swing.tree;

import javax.swing.JComponent;

import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;

import org.jetbrains.annotations.Nullable;

/**
 * Node of the tree editor: a {@code SwingWidget} that exposes its {@code JComponent} via
 * {@link #component()} so containers can compose children.
 */
public interface TreeNode extends SwingWidget {

    /** Collapse every foldable descendant. */
    default void collapseAll() {}

    /** Expand every foldable descendant. */
    default void expandAll() {}

    /**
     * Fold one more level. Returns whether anything in this subtree was still expanded;
     * the default node has nothing to fold.
     */
    default boolean collapseOneLevel() {
        // Leaves have nothing to fold, so nothing is ever reported as still expanded.
        return false;
    }

    /** Unfold one more level; a no-op for nodes with nothing to fold. */
    default void expandOneLevel() {}

    /**
     * Layout request from the parent's row builder: title, the {@code optional} and
     * {@code inline} flags, an optional badge, the required-field marker and a trailing component.
     */
    record RowSpec(@Nullable String title, boolean optional, boolean inline,
                   @Nullable String badge,
                   @Nullable JComponent requiredMark,
                   @Nullable JComponent trailing) {
        /**
         * Row with a title, flags and marker but no badge or trailing component.
         */
        static RowSpec of(String title, boolean optional, boolean inline, @Nullable JComponent requiredMark) {
            return new RowSpec(title, optional, inline, null, requiredMark, null);
        }

        /**
         * Row with no title and every flag false.
         */
        static RowSpec anonymous() {
            return new RowSpec(null, false, false, null, null, null);
        }

        /**
         * Records are immutable; each with-method returns a copy with one component replaced.
         */
        RowSpec withBadge(@Nullable String badge) {
            return new RowSpec(title, optional, inline, badge, requiredMark, trailing);
        }

        RowSpec withTrailing(@Nullable JComponent trailing) {
            return new RowSpec(title, optional, inline, badge, requiredMark, trailing);
        }
    }
}
