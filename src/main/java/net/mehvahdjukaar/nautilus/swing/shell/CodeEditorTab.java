package net.mehvahdjukaar.nautilus.swing.shell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.mehvahdjukaar.nautilus.swing.toolkit.CodeEditorArea;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;

import org.jetbrains.annotations.Nullable;

/** Shared shell for the workbench's code-editor tabs: the editor, a status
 *  strip that hides once the text is edited, and {@code ctrl+s} saving
 *  through the subclass's {@link #save}. */
abstract class CodeEditorTab extends JPanel implements WorkbenchTab {

    protected final Path file;
    protected final CodeEditorArea editor;

    private final String name;
    private final JLabel status = new JLabel(" ");

    private @Nullable Runnable stateListener;

    protected CodeEditorTab(Path file, String syntaxStyle, String initialText) {
        super(new BorderLayout(0, UiScale.small()));
        this.file = file;
        // valueOf, because getFileName is null for a root path
        this.name = String.valueOf(file.getFileName());
        setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));

        this.editor = new CodeEditorArea(syntaxStyle);
        // set before seeding, so this listener also sees the initial clean state; the state
        // listener is told about every dirty change, both ways
        this.editor.setDirtyListener(() -> {
            if (editor.isDirty()) status.setVisible(false);  // the status no longer matches the edited text
            if (stateListener != null) stateListener.run();
        });
        // runs from the constructor, so subclass fields are not yet initialised when the hook is
        // called
        installEditorListeners();
        editor.seedAsClean(initialText);
        add(editor.component(), BorderLayout.CENTER);

        status.setIconTextGap(UiScale.small());
        // hidden until showStatus is called
        status.setVisible(false);
        add(status, BorderLayout.SOUTH);

        // the menu shortcut mask is ctrl on most platforms and cmd on macOS; the binding fires
        // while focus is anywhere inside the tab, including the editor
        Listeners.bindKey(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
                "save", this::save);
    }

    /** hook for the subclass's own editor listeners; installed after the
     *  shared dirty listener and before the initial text is seeded */
    protected void installEditorListeners() {
    }

    protected void showStatus(Icon icon, Color color, String text) {
        status.setIcon(icon);
        status.setForeground(color);
        status.setText(text);
        status.setVisible(true);
    }

    protected void hideStatus() {
        status.setVisible(false);
    }

    @Override
    public JComponent component() {
        return this;
    }

    @Override
    public String title() {
        return this.name;
    }

    @Override
    public Path file() {
        return this.file;
    }

    @Override
    public boolean isDirty() {
        return this.editor.isDirty();
    }

    @Override
    public void setStateListener(Runnable listener) {
        this.stateListener = listener;
    }
}
