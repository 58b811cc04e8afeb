package net.mehvahdjukaar.nautilus.swing.widget;

/**
 * Single-state counterpart to CollapsibleContainer, with no per-level or subtree operations.
 */
public interface CollapsibleWidget {

    // collapses or expands the widget
    void setCollapsed(boolean collapsed);
}
