/*
 * Shows the entries of a tag as a collapsible tree that is rebuilt from the edited JSON each time
 * the value changes. parse turns the tag's values array into Member records, and node and row turn
 * each record into a row with a chevron, an icon, a name and an optional marker. Clicking a nested
 * tag's chevron reads that tag's JSON through GameHost, parses it the same way and adds the child
 * nodes, only on the first expand. The set of ancestor ids passed down the tree stops a tag from
 * being expanded again inside itself.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jetbrains.annotations.Nullable;

/**
 * Tag-viewer preview for an id field bound to a registry that has tags.
 *
 * <p>Renders the tag's {@code values} array as an expander tree: nested {@code #sub_tag}
 * entries fetch and expand recursively on click.
 * Plain entries show a tiny snapshot icon when the bound registry renders previews.
 */
public final class TagPreview extends PreviewPanel {

    private final ResourceKey<? extends Registry<?>> registryKey;
    /**
     * Null when the registry has no snapshot subjects; iconFor then falls back to plain icons.
     */
    private final @Nullable Function<Identifier, @Nullable RenderSubject> subjects;
    private final JPanel list = new JPanel();
    private final int iconPx = UiScale.px(24);
    private final int chevronPx = UiScale.px(16);

    public TagPreview(TabPreview.Context ctx, ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.subjects = SnapshotSubjects.forRegistry(registryKey);
        list.setOpaque(false);
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        install(list);
        statusMessage(UiLang.get("preview.tag_empty"));
    }

    @Override
    public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        // The whole tree is rebuilt on every change, so any expanded branches collapse again.
        List<Member> members = parse(json);
        list.removeAll();
        if (members.isEmpty()) {
            statusMessage(UiLang.get("preview.tag_empty"));
        } else {
            for (Member m : members) {
                // Top-level entries start with no ancestors, so the tag being edited is not itself
                // in the set.
                list.add(node(m, Set.of()));
            }
            statusText(UiLang.get("preview.tag_count", members.size()));
        }
        list.revalidate();
        list.repaint();
    }

    private static List<Member> parse(@Nullable JsonElement json) {
        List<Member> out = new ArrayList<>();
        // Anything but an object with a values array gives an empty list, which callers show as an
        // empty tag.
        if (!(json instanceof JsonObject obj) || !(obj.get("values") instanceof JsonArray values)) return out;
        for (JsonElement el : values) {
            if (el.isJsonPrimitive()) {
                // A bare string entry is always required.
                out.add(Member.of(el.getAsString(), true));
            } else if (el instanceof JsonObject o && o.get("id") instanceof JsonElement id && id.isJsonPrimitive()) {
                // An object entry is optional only when required is present as a primitive that
                // reads false; a missing or non-primitive required counts as true, so
                // {"id":"#foo","required":false} becomes Member("foo", tag, optional). Entries of
                // any other shape are skipped.
                boolean required = !(o.get("required") instanceof JsonElement r) || !r.isJsonPrimitive() || r.getAsBoolean();
                out.add(Member.of(id.getAsString(), required));
            }
        }
        return out;
    }

    /** A tree node: a row plus a lazily-populated child container beneath it. */
    private JComponent node(Member m, Set<String> ancestors) {
        JPanel node = new JPanel();
        node.setOpaque(false);
        node.setLayout(new BoxLayout(node, BoxLayout.Y_AXIS));
        node.setAlignmentX(0f);

        // A tag already on the path above is shown but cannot be opened. For example, if B holds
        // #A and A holds #B, opening B then A gives ancestors {B, A}, so the inner #B stays a
        // leaf, which stops endless nesting.
        boolean expandable = m.isTag() && !ancestors.contains(m.id());

        JPanel children = new JPanel();
        children.setOpaque(false);
        children.setLayout(new BoxLayout(children, BoxLayout.Y_AXIS));
        children.setAlignmentX(0f);
        // The left inset of one icon width indents each level of children under its parent row.
        children.setBorder(BorderFactory.createEmptyBorder(0, iconPx, 0, 0));
        // Children stay hidden and empty until the chevron first opens them.
        children.setVisible(false);

        node.add(row(m, expandable, children, ancestors));
        node.add(children);
        return node;
    }

    private JComponent row(Member m, boolean expandable, JPanel children, Set<String> ancestors) {
        Box row = Box.createHorizontalBox();
        row.setOpaque(false);
        row.setAlignmentX(0f);
        row.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));

        // Fixed-size toggle slot so leaves align with expandable siblings.
        row.add(chevron(m, expandable, children, ancestors));
        row.add(Box.createHorizontalStrut(UiScale.small()));

        JLabel icon = new JLabel(iconFor(m));
        icon.setPreferredSize(new Dimension(iconPx, iconPx));
        icon.setMinimumSize(icon.getPreferredSize());
        row.add(icon);
        row.add(Box.createHorizontalStrut(UiScale.med()));

        JLabel name = new JLabel(m.isTag() ? "#" + m.id() : m.id());
        name.setForeground(PreviewSurface.canvasTextColor());
        name.setFont(UiScale.labelFont(Font.PLAIN, 0f));
        row.add(name);
        row.add(Box.createHorizontalStrut(UiScale.med()));
        row.add(Box.createHorizontalGlue());

        if (!m.required()) {
            JLabel meta = new JLabel(UiLang.get("preview.tag_optional"));
            meta.setForeground(UiTheme.mutedColor());
            meta.setFont(UiScale.labelFont(Font.PLAIN, -1f));
            row.add(meta);
        }
        UiScale.pinRowHeight(row);
        return row;
    }

    private Component chevron(Member m, boolean expandable, JPanel children, Set<String> ancestors) {
        // A leaf gets an empty strut of the same width instead of a chevron.
        if (!expandable) return Box.createHorizontalStrut(chevronPx);
        JLabel toggle = new JLabel(UiICons.chevronRight());
        Dimension size = new Dimension(chevronPx, chevronPx);
        toggle.setPreferredSize(size);
        toggle.setMinimumSize(size);
        toggle.setMaximumSize(size);
        toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        // [loadedOnce, expanded] — populate lazily on the first expand, then just toggle.
        boolean[] loaded = {false};
        boolean[] open = {false};
        toggle.addMouseListener(new MouseAdapter() {
            @Override public void mousePressed(MouseEvent e) {
                open[0] = !open[0];
                toggle.setIcon(open[0] ? UiICons.chevronDown() : UiICons.chevronRight());
                if (open[0] && !loaded[0]) {
                    loaded[0] = true;
                    // Loading happens once; later clicks only show or hide the children that were
                    // already built.
                    populate(children, m, ancestors);
                }
                children.setVisible(open[0]);
                children.revalidate();
                children.repaint();
            }
        });
        return toggle;
    }

    private void populate(JPanel children, Member tag, Set<String> ancestors) {
        Identifier tagId = Identifier.tryParse(tag.id());
        // An id that cannot be parsed is never looked up and counts as unresolved, just like a
        // null read.
        JsonElement json = tagId == null ? null : GameHost.readTag(registryKey, tagId);
        List<Member> members = parse(json);
        if (members.isEmpty()) {
            // A null read is reported as unresolved; a tag that was read but has no usable entries
            // is reported as empty.
            children.add(note(UiLang.get(json == null ? "preview.tag_unresolved" : "preview.tag_empty")));
            return;
        }
        // The copy keeps sibling branches apart: each child gets the parent's path plus this tag,
        // and the caller's set is not changed.
        Set<String> nextAncestors = new HashSet<>(ancestors);
        nextAncestors.add(tag.id());
        for (Member m : members) children.add(node(m, nextAncestors));
    }

    /** A muted footnote under a tag that ended empty or unresolvable. */
    private JComponent note(String text) {
        Box row = Box.createHorizontalBox();
        row.setOpaque(false);
        row.setAlignmentX(0f);
        row.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));
        JLabel label = new JLabel(text);
        label.setForeground(UiTheme.mutedColor());
        label.setFont(UiScale.labelFont(Font.PLAIN, -1f));
        row.add(label);
        row.add(Box.createHorizontalGlue());
        UiScale.pinRowHeight(row);
        return row;
    }

    private Icon iconFor(Member m) {
        if (m.isTag()) return UiICons.tag();
        Identifier loc = Identifier.tryParse(m.id());
        // A preview is used only when the registry has subjects, the id parses, and a subject
        // exists for it; otherwise the hash icon is shown.
        RenderSubject subject = subjects == null || loc == null ? null : subjects.apply(loc);
        // The snapshot icon is given a callback that repaints the whole list.
        return subject != null ? new SnapshotIcon(subject, iconPx, list::repaint) : UiICons.hash();
    }

    /** One {@code values[...]} entry — a plain id or a nested {@code #tag} reference. */
    private record Member(String id, boolean isTag, boolean required) {
        /**
         * Only a leading "#" marks a tag and is removed, so "#minecraft:logs" becomes id
         * "minecraft:logs" with isTag true.
         */
        static Member of(String raw, boolean required) {
            boolean tag = raw.startsWith("#");
            return new Member(tag ? raw.substring(1) : raw, tag, required);
        }
    }
}
