/*
 * Shows the open pack's folders as a JTree that lists a folder's children only when the tree first
 * asks for them, and opens a file on click or Enter through the openFile callback. A CardLayout
 * switches between an empty state and the tree, depending on whether a workspace is set.
 * setWorkspace replaces the whole model. refresh records the expanded paths and the selection,
 * rebuilds the model, then re-expands and reselects them, mapping each path to new nodes through
 * pathTo. Each folder node works out its badge once, when it is created, trying the tag-folder
 * lookup before the concept-container lookup.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import net.mehvahdjukaar.nautilus.swing.toolkit.EmptyState;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * The Files card of the sidebar: a lazy tree over the open pack's folders. Clicking a file (or
 * Enter) opens it; a folder that is a concept's container or a registry's tag folder carries that
 * name. Without a pack it shows an empty state with an Open pack button.
 */
final class FilesPanel extends JPanel {
    /**
     * Card names shared by the add calls in the constructor and cards.show in setWorkspace.
     */
    private static final String EMPTY = "empty";
    private static final String TREE = "tree";

    private final CardLayout cards = new CardLayout();
    /**
     * The tree starts with a null root until setWorkspace installs one.
     */
    private final JTree tree = new JTree(new DefaultTreeModel(null));
    private final Workbench model;
    private final TagTabs tagTabs;
    /**
     * Read by Node when it loads children and computes badges, and by pathTo. Null while no pack
     * is open.
     */
    private @Nullable PackWorkspace ws;

    FilesPanel(Workbench model, TagTabs tagTabs, Runnable openPack, Consumer<Path> openFile) {
        this.model = model;
        this.tagTabs = tagTabs;
        setLayout(cards);
        add(EmptyState.build("folder-open", 40, UiLang.get("common.no_pack"), UiLang.get("welcome.open_hint"),
                UiLang.get("toolbar.open_pack"), openPack, true), EMPTY);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                                                          boolean leaf, int row, boolean focus) {
                // The superclass call sets the selection colours and icons; only the text and
                // tooltip are replaced below.
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, focus);
                if (value instanceof Node n) {
                    String name = String.valueOf(n.path().getFileName());
                    setText(n.badge == null ? name : "<html>" + name + " <font color='"
                            + UiTheme.toHex(UiTheme.mutedColor()) + "'>" + n.badge + "</font></html>");
                    setToolTipText(n.path().toString());
                }
                return this;
            }
        });
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                TreePath p = tree.getPathForLocation(e.getX(), e.getY());
                // Only non-directory nodes open; a click on a folder or on empty space does
                // nothing here.
                if (p != null && p.getLastPathComponent() instanceof Node n && n.isLeaf()) openFile.accept(n.path());
            }
        });
        // Enter mirrors the click, acting on the selected node and opening it only when it is a
        // file.
        Listeners.bindKey(tree, JComponent.WHEN_FOCUSED, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "open", () -> {
            if (tree.getLastSelectedPathComponent() instanceof Node n && n.isLeaf()) openFile.accept(n.path());
        });
        JScrollPane scroll = new JScrollPane(tree);
        scroll.setBorder(BorderFactory.createEmptyBorder());
        add(scroll, TREE);
    }

    /** Shows {@code ws}'s folders, or the empty state when it is null. */
    void setWorkspace(@Nullable PackWorkspace ws) {
        // Assigned before the new root Node is built because the Node constructor's badgeFor, and
        // later child loading, read ws.
        this.ws = ws;
        // A DefaultTreeModel with a null root shows nothing, which suits the empty-state card.
        tree.setModel(new DefaultTreeModel(ws == null ? null : new Node(ws.root())));
        cards.show(this, ws == null ? EMPTY : TREE);
    }

    /** Re-reads the folders, keeping the expanded folders and the selection. */
    void refresh() {
        if (ws == null) return;
        List<Path> expanded = new ArrayList<>();
        // getExpandedDescendants returns null when the root itself is not expanded, which the loop
        // guards against.
        Enumeration<TreePath> open = tree.getExpandedDescendants(new TreePath(tree.getModel().getRoot()));
        while (open != null && open.hasMoreElements()) expanded.add(((Node) open.nextElement().getLastPathComponent()).path());
        Path selected = tree.getLastSelectedPathComponent() instanceof Node n ? n.path() : null;
        // Rebuilding drops every loaded Node, so folders are read again through ws.children as
        // they are expanded.
        setWorkspace(ws);
        // A saved folder that no longer exists resolves to its deepest surviving ancestor, so that
        // ancestor is expanded instead.
        for (Path p : expanded) tree.expandPath(pathTo(p));
        if (selected != null) select(selected);
    }

    /** Expands down to {@code file} (or its nearest listed folder) and selects it. */
    void select(Path file) {
        // pathTo returns null only when there is no workspace or the file lies outside the pack
        // root.
        TreePath p = pathTo(file);
        if (p == null) return;
        tree.setSelectionPath(p);
        tree.scrollPathToVisible(p);
    }

    @Nullable
    private TreePath pathTo(Path file) {
        if (ws == null) return null;
        Path abs = file.toAbsolutePath().normalize();
        if (!abs.startsWith(ws.root())) return null;
        Node node = (Node) tree.getModel().getRoot();
        TreePath path = new TreePath(node);
        // Walks the relative path one name at a time. Each getChildCount call loads that folder on
        // the way, so only the ancestors of the target are read. For example, assets/ns/x.json
        // steps through assets, then ns, then x.json.
        for (Path segment : ws.root().relativize(abs)) {
            Node next = null;
            for (int i = 0; i < node.getChildCount(); i++) {
                Node child = (Node) node.getChildAt(i);
                if (segment.equals(child.path().getFileName())) next = child;
            }
            // A missing segment ends the walk, leaving the path at the deepest folder found.
            if (next == null) break;
            node = next;
            path = path.pathByAddingChild(node);
        }
        return path;
    }

    /** The concept or tag-folder name of a folder, or null. */
    @Nullable
    private String badgeFor(Path dir) {
        if (ws == null) return null;
        // A tag folder takes precedence over a concept container for the same folder.
        CodecEntry entry = tagTabs.folderEntry(ws, dir);
        if (entry == null) entry = model.entryForContainer(dir);
        return entry == null ? null : entry.label();
    }

    /** A file or folder; a folder lists its entries the first time they are asked for. */
    private final class Node extends DefaultMutableTreeNode {
        /**
         * Fixed when the node is made, so a path that changes type shows its old kind until the
         * next refresh.
         */
        private final boolean dir;
        private final @Nullable String badge;
        private boolean loaded;

        Node(Path path) {
            super(path);
            this.dir = Files.isDirectory(path);
            // Computed once per folder node, so a change in concepts or tag folders shows only
            // after setWorkspace or refresh.
            this.badge = dir ? badgeFor(path) : null;
        }

        Path path() {
            return (Path) getUserObject();
        }

        @Override
        public boolean isLeaf() {
            // Leaf status comes from the file type rather than the child count, so an empty folder
            // still shows as a folder and isLeaf never triggers a load.
            return !dir;
        }

        @Override
        public int getChildCount() {
            // loaded is set before the children are added because DefaultMutableTreeNode.add calls
            // getChildCount; setting it afterwards would re-enter this block and recurse.
            if (!loaded && dir && ws != null) {
                loaded = true;
                for (Path child : ws.children(path())) add(new Node(child));
            }
            return super.getChildCount();
        }

        @Override
        public Enumeration<TreeNode> children() {
            // The inherited children() reads the child list directly, so getChildCount is called
            // first to fill it.
            getChildCount();
            return super.children();
        }
    }
}
