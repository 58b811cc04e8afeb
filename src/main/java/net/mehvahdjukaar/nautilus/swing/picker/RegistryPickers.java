/*
 * Builds a ready-made searchable chooser over one registry's entries. It fetches the sorted entry
 * ids from RegistryLookups.elementIds and passes them to SearchableChooserDialog, with toString as
 * the row text and no icon function. After construction it adjusts the dialog through its public
 * hooks: a bold header showing the registry key's method_29177 value, an icon renderer with a
 * matching row height when SnapshotSubjects has one, and a warning note when the list is empty.
 */
package net.mehvahdjukaar.nautilus.swing.picker;

import java.awt.Font;
import java.awt.Window;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotListRenderer;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * One-call builder for a searchable picker over an arbitrary registry, choosing entries by identifier.
 *
 * @see RegistryLookups
 * @see SnapshotListRenderer
 */
public final class RegistryPickers {

    /**
     * Builds a searchable picker over the entries of {@code registryKey} in {@code side}, with
     * {@code initial} pre-selected. Rows render with snapshot icons when a {@link SnapshotSubjects} renderer is
     * registered for the registry.
     *
     * @param initial pre-selected entry, or {@code null}
     */
    public static SearchableChooserDialog<class_2960> forRegistry(
            @Nullable Window owner, class_5321<? extends class_2378<?>> registryKey,
            Side side, @Nullable class_2960 initial, Consumer<class_2960> onPick) {
        // The list comes back sorted by toString and is empty when the side has no such registry.
        // The same list feeds both the dialog and the empty check further down.
        List<class_2960> entries = RegistryLookups.elementIds(registryKey, side);

        // A null icon provider makes the dialog's own renderer text-only. Icons, when available,
        // come from the SnapshotListRenderer swapped in below.
        SearchableChooserDialog<class_2960> chooser = new SearchableChooserDialog<>(
                owner,
                UiLang.get("picker.title", registryKey.method_29177()),
                entries,
                initial,
                class_2960::toString,
                null,
                onPick);

        JLabel head = StyledLabels.of(registryKey.method_29177().toString(),
                l -> l.setFont(UiScale.labelFont(Font.BOLD, 2.0F)));
        chooser.setHeader(head);

        JList<class_2960> list = chooser.choices();
        Function<class_2960, RenderSubject> subjects = SnapshotSubjects.forRegistry(registryKey);
        // With text only, a row is the font height plus small padding. With icons it is the taller
        // of the font and the icon plus padding. For example, a font height of 14 with a 16 px
        // icon gives 16 + UiScale.small().
        int fontH = list.getFontMetrics(list.getFont()).getHeight();
        int rowH = fontH + UiScale.small();
        // A null result means no snapshot renderer exists for this registry, so the dialog's text
        // renderer stays in place.
        if (subjects != null) {
            int iconPx = UiScale.px(16);
            list.setCellRenderer(new SnapshotListRenderer(list, subjects, iconPx));
            rowH = Math.max(fontH, iconPx) + UiScale.small();
        }

        // A fixed cell height makes JList use this value for every row instead of measuring each
        // rendered cell.
        list.setFixedCellHeight(rowH);

        // The client-resources side gets its own message, separate from the data side's message.
        if (entries.isEmpty()) {
            JLabel warn = new JLabel(side == Side.CLIENT_RESOURCES
                    ? UiLang.get("picker.no_entries_client")
                    : UiLang.get("picker.no_entries"));
            warn.setForeground(UiTheme.errorColor());
            warn.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), 0, 0, 0));
            chooser.setNote(warn);
        }
        return chooser;
    }
}
