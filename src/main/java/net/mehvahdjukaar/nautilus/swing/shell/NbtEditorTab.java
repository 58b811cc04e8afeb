package net.mehvahdjukaar.nautilus.swing.shell;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.mehvahdjukaar.nautilus.swing.toolkit.CodeEditorArea;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.minecraft.class_2487;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2522;
import net.minecraft.class_5625;

import org.jetbrains.annotations.Nullable;

/**
 * Raw NBT editor for binary {@code *.nbt} files. The file is shown as SNBT text in a
 * {@link CodeEditorArea}; saving parses the text back to an NBT compound and writes it to the
 * same path.
 *
 * <p>Files that aren't gzip-compressed (raw binary NBT) are handled too: the compression mode is
 * remembered from the original bytes and reused on save. A structure template is converted with
 * {@link class_2512#method_32271}/{@link class_2512#method_32260}; anything else falls back to
 * generic {@link class_5625} formatting.</p>
 */
final class NbtEditorTab extends JPanel implements WorkbenchTab {

    private final Path file;
    private final String name;
    private final boolean compressed;
    private final boolean structure;
    private final CodeEditorArea editor;
    private final Consumer<Path> onSaved;

    private final JLabel status = new JLabel(" ");
    private boolean showingError;
    @Nullable private Runnable stateListener;

    /** Reads and parses {@code file}, building the editor. Throws {@link IOException} when the NBT
     *  can't be read. */
    static NbtEditorTab open(Path file, Consumer<Path> onSaved) throws IOException {
        return new NbtEditorTab(file, onSaved);
    }

    private NbtEditorTab(Path file, Consumer<Path> onSaved) throws IOException {
        super(new BorderLayout(0, UiScale.small()));
        this.file = file;
        this.name = String.valueOf(file.getFileName());
        this.onSaved = onSaved;

        byte[] bytes = Files.readAllBytes(file);
        class_2487 tag;
        // Gzip is tried first. Any exception, not only a format error, falls back to a raw read,
        // and a failure there propagates out of open as the IOException.
        boolean wasCompressed = true;
        try {
            tag = class_2507.method_10629(new ByteArrayInputStream(bytes), class_2505.method_53898());
        } catch (Exception notGzip) {
            wasCompressed = false;
            try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                tag = class_2507.method_10625(in, class_2505.method_53898());
            }
        }
        // Fixed at open time, so save always writes the same framing the file had, whatever the
        // edits.
        this.compressed = wasCompressed;
        // Checked once on the loaded tag; both the initial SNBT rendering and parse() branch on
        // it, so text is read back in the format it was shown in.
        this.structure = looksLikeStructure(tag);

        String snbt = structure ? class_2512.method_32271(tag)
                : new class_5625().method_32283(tag);

        setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));

        editor = new CodeEditorArea("text/json");
        // Only an edit that leaves the editor dirty hides the status line; returning to clean
        // leaves the last message visible.
        editor.setDirtyListener(() -> {
            if (editor.isDirty()) status.setVisible(false);
            if (stateListener != null) stateListener.run();
        });
        editor.textArea().getDocument().addDocumentListener(Listeners.onChange(this::checkSyntax));
        editor.seedAsClean(snbt);
        add(editor.component(), BorderLayout.CENTER);

        status.setIconTextGap(UiScale.small());
        status.setVisible(false);
        add(status, BorderLayout.SOUTH);

        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets the shortcut fire while focus is inside the text
        // area; the menu mask gives Ctrl+S, or Cmd+S on macOS.
        Listeners.bindKey(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                KeyStroke.getKeyStroke(KeyEvent.VK_S,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()), "save", this::save);
    }

    /**
     * Needs size and blocks plus palette or palettes; a tag missing any of them gets the generic
     * formatting.
     */
    private static boolean looksLikeStructure(class_2487 tag) {
        return tag.method_10554("size").isPresent()
                && tag.method_10554("blocks").isPresent()
                && (tag.method_10554("palette").isPresent() || tag.method_10554("palettes").isPresent());
    }

    /** Live syntax check — shows an inline error as the text stops parsing, clears it once valid. */
    private void checkSyntax() {
        String text = editor.text();
        // Blank text is treated as no error, so clearing the editor hides the message, although
        // save still parses it and can fail.
        if (text.isBlank()) {
            if (showingError) { showingError = false; status.setVisible(false); }
            return;
        }
        try {
            class_2522.method_67315(text);
            // Hides the status only when it holds a syntax error, so a saved or write-error
            // message survives valid edits.
            if (showingError) { showingError = false; status.setVisible(false); }
        } catch (CommandSyntaxException ex) {
            showingError = true;
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.invalid_snbt", ex.getMessage()));
        }
    }

    /** Parses the editor text back to an NBT compound using the format the file was shown in. */
    private class_2487 parse(String text) throws CommandSyntaxException {
        // Must use the same branch as the constructor's rendering.
        return structure ? class_2512.method_32260(text) : class_2522.method_67315(text);
    }

    /** Writes {@code tag} to {@link #file}, gzipped when the source file was gzipped. */
    private void writeNbt(class_2487 tag) throws IOException {
        if (compressed) {
            class_2507.method_30614(tag, file);
        } else {
            // Closing the DataOutputStream flushes the buffer before the file stream closes;
            // without it the tail of the data would be lost.
            try (OutputStream os = Files.newOutputStream(file);
                 DataOutputStream out = new DataOutputStream(new BufferedOutputStream(os))) {
                class_2507.method_10628(tag, out);
            }
        }
    }

    private void showStatus(Icon icon, Color color, String text) {
        status.setIcon(icon);
        status.setForeground(color);
        status.setText(text);
        status.setVisible(true);
    }

    @Override public JComponent component() { return this; }
    @Override public String title() { return name; }
    @Override public Path file() { return file; }
    @Override public boolean isDirty() { return editor.isDirty(); }

    @Override
    public boolean save() {
        String text = editor.text();
        class_2487 tag;
        try {
            // Parsing happens before any write, so invalid text never reaches the file.
            tag = parse(text);
        } catch (CommandSyntaxException ex) {
            showingError = true;
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.invalid_snbt", ex.getMessage()));
            return false;
        }
        try {
            writeNbt(tag);
            // Marks the typed text as clean, not a re-rendering of the tag, so the editor keeps
            // the user's formatting.
            editor.markSaved(text);
            // Cleared so a later valid syntax check doesn't hide the saved message.
            showingError = false;
            showStatus(UiICons.checkTinted(), UiTheme.mutedColor(), UiLang.get("nbt_editor.saved"));
            onSaved.accept(file);
            return true;
        } catch (IOException ex) {
            // A write failure leaves the editor dirty and onSaved uncalled.
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.write_error", ex.getMessage()));
            return false;
        }
    }

    @Override public void setStateListener(Runnable listener) {
        this.stateListener = listener;
    }
}
