/*
 * Renders a button that shows and edits one registry id. Clicking opens RegistryPickerDialog
 * preselected with the current id. The dialog's callback stores the pick, redraws the button, then
 * forwards the pick to the optional onPick consumer. Calling setSelected updates the display
 * without notifying onPick. The display text is the id, or a "none" label when it is null, plus a
 * rendered icon when the registry has a subject source.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import java.awt.Frame;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.render.RenderSubject;
import net.mehvahdjukaar.nautilus.render.SnapshotSubjects;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

import org.jetbrains.annotations.Nullable;

/**
 * "Click to pick" button for a registry id. Shows the current id (or a
 * placeholder) and an inline rendered icon.
 *
 * <p>Stores the currently selected {@link class_2960} which the dialog open
 * initialises with (so re-opening shows the existing value pre-selected).
 */
public final class RegistryPickerField extends JButton {

    private final class_5321<? extends class_2378<?>> registryKey;
    private final @Nullable Consumer<@Nullable class_2960> onPick;
    private @Nullable class_2960 current;

    public RegistryPickerField(class_5321<? extends class_2378<?>> registryKey,
                               @Nullable Consumer<@Nullable class_2960> onPick) {
        this.registryKey = registryKey;
        this.onPick = onPick;
        setHorizontalAlignment(SwingConstants.LEFT);
        setText(UiLang.get("resource_id.pick"));
        setToolTipText(UiLang.get("resource_id.tooltip"));
        UiScale.pinRowHeight(this);
        addActionListener(e -> openPicker());
    }

    public @Nullable class_2960 getSelected() { return current; }

    public void setSelected(@Nullable class_2960 id) {
        this.current = id;
        refreshDisplay();
    }

    private void openPicker() {
        // The owner window and the resolved side are passed to the dialog.
        Frame owner = (Frame) SwingUtilities.getWindowAncestor(this);
        net.mehvahdjukaar.nautilus.SchemaEditor.Side side = EditorOps.resolveSide(this);
        // Passing current lets the dialog show the existing value preselected. Order matters in
        // the callback: state and display are refreshed before onPick runs, so the consumer
        // already sees the new value through getSelected.
        RegistryPickerDialog dlg = new RegistryPickerDialog(owner, registryKey, side, current, picked -> {
            this.current = picked;
            refreshDisplay();
            if (onPick != null) onPick.accept(picked);
        });
        dlg.setVisible(true);
    }

    private void refreshDisplay() {
        setText(current == null ? UiLang.get("common.none") : current.toString());
        // The old icon is cleared first, so a stale icon cannot survive a change to null or to an
        // id with no subject.
        setIcon(null);
        if (current == null) return;
        // Falls back to the help icon when no render subject exists for the id.
        Function<class_2960, RenderSubject> subjects =
                SnapshotSubjects.forRegistry(registryKey);
        // A registry with no subject source shows text only, without the help icon.
        if (subjects == null) return;
        RenderSubject subject = subjects.apply(current);
        if (subject != null) {
            // A 16-pixel scaled snapshot icon that gets this button's repaint as its callback.
            setIcon(new SnapshotIcon(subject, UiScale.px(16), this::repaint));
        } else {
            setIcon(UiICons.help());
        }
    }
}
