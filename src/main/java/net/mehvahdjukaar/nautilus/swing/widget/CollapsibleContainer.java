package net.mehvahdjukaar.nautilus.swing.widget;

/**
 * A widget that can expand and collapse the blocks of fields it owns.
 */
public interface CollapsibleContainer {

    /**
     * Acts on the whole subtree, not just the direct children.
     */
    void collapseAll();

    void expandAll();

    /**
     * Collapses one level of detail rather than the whole subtree.
     */
    void collapseOneLevel();

    void expandOneLevel();

    /**
     * Whether any child beneath this node is currently expanded.
     */
    boolean hasExpandedChild();
}
