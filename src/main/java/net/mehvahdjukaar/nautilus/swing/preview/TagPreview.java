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
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * Tag viewer: the file's {@code values} listed as a tree, each entry shown with a rendered icon where one can be made and a placeholder otherwise, and optional entries marked as such.
 *
 * An entry naming another tag expands in place: the nested tag is read back through the game, so a tag can be walked down to its contents by following entries that point at tags.
 */
public final class TagPreview extends PreviewPanel {

	/** Looks up a renderable subject for an id. Null when none is available for the registry, so the entries show placeholders. */
	@Nullable
	private final Function<class_2960, @Nullable RenderSubject> subjects;

	/** Which registry a value in this file names, used to read a nested tag back through the game. */
	private final class_5321<? extends class_2378<?>> registryKey;

	private final JPanel list = new JPanel();
	/**
	 * Also the indent of nested entries, so children line up under their parent's icon.
	 */
	private final int iconPx = UiScale.px(24);
	private final int chevronPx = UiScale.px(16);

	public TagPreview(TabPreview.Context ctx, class_5321<? extends class_2378<?>> registryKey) {
		this.registryKey = registryKey;
		// May be null for a registry, and then every non-tag entry shows the hash placeholder.
		this.subjects = SnapshotSubjects.forRegistry(registryKey);

		list.setOpaque(false);
		list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));

		install(list);
		statusMessage(UiLang.get("preview.tag_empty"));
	}

	@Override
	public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
		// Every call builds a fresh tree, so any opened nested tags are closed again after an
		// edit.
		List<Member> members = parse(json);

		list.removeAll();
		if (members.isEmpty()) {
			statusMessage(UiLang.get("preview.tag_empty"));
		}
		else {
			// Top-level nodes start with no ancestors; a tag already on the path is not expandable again.
			for (Member m : members) {
				list.add(node(m, Set.of()));
			}
			// Counts top-level entries only, not what nested tags hold.
			statusText(UiLang.get("preview.tag_count", members.size()));
		}

		list.revalidate();
		list.repaint();
	}

	/**
	 * The {@code values} array, either as bare ids or as {@code {id, required}} objects. Anything not shaped like that is skipped rather than thrown on, so one bad entry does not hide the good ones.
	 */
	private static List<Member> parse(@Nullable JsonElement json) {
		List<Member> out = new ArrayList<>();
		// A value that is not an object, or whose values is missing or not an array, gives an
		// empty list and the empty status.
		if (!(json instanceof JsonObject obj) || !(obj.get("values") instanceof JsonArray values)) return out;

		for (JsonElement el : values) {
			if (el.isJsonPrimitive()) {
				// A bare entry is always required. Example: "#minecraft:logs" becomes a required
				// tag entry. A JSON null is not a primitive and is skipped.
				out.add(Member.of(el.getAsString(), true));
			}
			else if (el instanceof JsonObject o && o.get("id") instanceof JsonElement id && id.isJsonPrimitive()) {
				// Required unless a primitive required reads false. Example:
				// {"id":"a","required":false} is optional, while a missing or object-valued
				// required stays required.
				boolean required = !(o.get("required") instanceof JsonElement r) || !r.isJsonPrimitive() || r.getAsBoolean();
				out.add(Member.of(id.getAsString(), required));
			}
		}
		return out;
	}

	/**
	 * One node of the tree: its own row over its children, hidden until the chevron opens it.
	 *
	 * The children are resolved on first expansion rather than up front, since reading a tag goes through the game.
	 */
	private JComponent node(Member m, Set<String> ancestors) {
		JPanel node = new JPanel();
		node.setOpaque(false);
		node.setLayout(new BoxLayout(node, BoxLayout.Y_AXIS));
		node.setAlignmentX(Component.LEFT_ALIGNMENT);

		// Cycle guard: if tag a lists #b and b lists #a, the inner #a is a plain row, so expansion
		// cannot recurse forever.
		boolean expandable = m.isTag() && !ancestors.contains(m.id());

		JPanel children = new JPanel();
		children.setOpaque(false);
		children.setLayout(new BoxLayout(children, BoxLayout.Y_AXIS));
		children.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Indent by one icon width, so a nested entry reads as belonging to its tag.
		children.setBorder(BorderFactory.createEmptyBorder(0, iconPx, 0, 0));
		// Hidden until the chevron opens it; populate fills it on the first opening only.
		children.setVisible(false);

		node.add(row(m, expandable, children, ancestors));
		node.add(children);
		return node;
	}

	private JComponent row(Member m, boolean expandable, JPanel children, Set<String> ancestors) {
		Box box = Box.createHorizontalBox();
		box.setOpaque(false);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));

		box.add(chevron(m, expandable, children, ancestors));
		box.add(Box.createHorizontalStrut(UiScale.small()));

		JLabel icon = new JLabel(iconFor(m));
		icon.setPreferredSize(new Dimension(iconPx, iconPx));
		icon.setMinimumSize(icon.getPreferredSize());
		box.add(icon);
		box.add(Box.createHorizontalStrut(UiScale.med()));

		// The # is put back for display, since Member keeps the id without it.
		JLabel name = new JLabel(m.isTag() ? "#" + m.id() : m.id());
		name.setForeground(PreviewSurface.canvasTextColor());
		name.setFont(UiScale.labelFont(Font.PLAIN, 0f));
		box.add(name);

		box.add(Box.createHorizontalStrut(UiScale.med()));
		box.add(Box.createHorizontalGlue());

		if (!m.required()) {
			JLabel meta = new JLabel(UiLang.get("preview.tag_optional"));
			meta.setForeground(UiTheme.mutedColor());
			meta.setFont(UiScale.labelFont(Font.PLAIN, -1f));
			box.add(meta);
		}

		UiScale.pinRowHeight(box);
		return box;
	}

	/** The expander: a strut of the same width where there is nothing to expand, so the names of object and tag rows stay on one column. */
	private Component chevron(Member m, boolean expandable, JPanel children, Set<String> ancestors) {
		if (!expandable) return Box.createHorizontalStrut(chevronPx);

		JLabel toggle = new JLabel(UiICons.chevronRight());
		Dimension size = new Dimension(chevronPx, chevronPx);
		toggle.setPreferredSize(size);
		toggle.setMinimumSize(size);
		toggle.setMaximumSize(size);
		toggle.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		// One-element arrays let the anonymous listener change state that belongs to this one row.
		boolean[] loaded = {false};
		boolean[] open = {false};
		toggle.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				open[0] = !open[0];
				toggle.setIcon(open[0] ? UiICons.chevronDown() : UiICons.chevronRight());
				// Children are read once. Closing and reopening only toggles visibility, so a
				// changed nested tag is not read again.
				if (open[0] && !loaded[0]) {
					loaded[0] = true;
					populate(children, m, ancestors);
				}
				children.setVisible(open[0]);
				children.revalidate();
				children.repaint();
			}
		});
		return toggle;
	}

	/**
	 * Reads the nested tag through the game and mounts it under the node. Only ever reached for an id that is a tag, so whatever comes back is a tag's contents.
	 */
	private void populate(JPanel children, Member tag, Set<String> ancestors) {
		// An id that does not parse skips the game read, leaving json null and the unresolved
		// note.
		class_2960 tagId = class_2960.method_12829(tag.id());
		JsonElement json = tagId == null ? null : GameHost.readTag(registryKey, tagId);

		List<Member> members = parse(json);
		// A tag whose entries are all malformed is also empty here, since parse skips them.
		if (members.isEmpty()) {
			// An unreadable tag and an empty one each get a note instead of children.
			children.add(note(UiLang.get(json == null ? "preview.tag_unresolved" : "preview.tag_empty")));
			return;
		}

		// Copied because the parent's set may be the immutable Set.of() and is shared by sibling
		// nodes.
		Set<String> nextAncestors = new HashSet<>(ancestors);
		nextAncestors.add(tag.id());
		for (Member m : members) {
			children.add(node(m, nextAncestors));
		}
	}

	private JComponent note(String text) {
		Box box = Box.createHorizontalBox();
		box.setOpaque(false);
		box.setAlignmentX(Component.LEFT_ALIGNMENT);
		box.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, UiScale.small(), 0));
		JLabel label = new JLabel(text);
		label.setForeground(UiTheme.mutedColor());
		label.setFont(UiScale.labelFont(Font.PLAIN, -1f));
		box.add(label);
		box.add(Box.createHorizontalGlue());
		UiScale.pinRowHeight(box);
		return box;
	}

	/** The rendered subject where one exists, the tag glyph where it is a tag's name, and the plain hash where there is nothing to render. */
	private Icon iconFor(Member m) {
		// Tags never get a rendered subject, even when subjects could render the id.
		if (m.isTag()) return UiICons.tag();

		class_2960 loc = class_2960.method_12829(m.id());
		@Nullable RenderSubject subject = subjects == null || loc == null ? null : subjects.apply(loc);
		return subject != null ? new SnapshotIcon(subject, iconPx, list::repaint) : UiICons.hash();
	}

	/** One entry of the file. A tag entry carries its {@code #} stripped from the id. */
	private record Member(String id, boolean isTag, boolean required) {

		static Member of(String raw, boolean required) {
			// Example: "#minecraft:logs" gives id minecraft:logs with isTag true; "stone" stays as
			// it is.
			boolean tag = raw.startsWith("#");
			return new Member(tag ? raw.substring(1) : raw, tag, required);
		}
	}
}
