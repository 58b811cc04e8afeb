/*
 * Loads a binary NBT file and shows it as editable SNBT text, then writes the edited text back in
 * the same on-disk format. The constructor tries a gzip read first and falls back to an
 * uncompressed read, and records which one worked. It also checks once whether the tag has the
 * structure layout, and that choice picks both the SNBT form shown and the parser used on save.
 * While the user types, the text is checked as SNBT and errors appear in a status line under the
 * editor. Saving (menu shortcut + S, or the tab host) parses, writes, marks the editor clean and
 * notifies the save callback.
 */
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
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.SnbtPrinterTagVisitor;
import net.minecraft.nbt.TagParser;

import org.jetbrains.annotations.Nullable;

/**
 * Raw-NBT tab for a standalone binary tag file ({@code .nbt} structures or gzip {@code .dat}
 * files like {@code level.dat}): the decoded tag shown as SNBT in the code editor, with
 * save writing the parsed SNBT back to the file.
 */
final class NbtEditorTab extends JPanel implements WorkbenchTab {
    private final Path file;
    private final String name;
    /**
     * True when the gzip read succeeded; writeNbt uses it so a saved file keeps its original
     * compression.
     */
    private final boolean compressed;
    /**
     * Structure files are shown in the structure SNBT form of {@link NbtUtils};
     * everything else is straight CompoundTag SNBT.
     */
    private final boolean structure;
    private final CodeEditorArea editor;
    private final Consumer<Path> onSaved;
    private final JLabel status = new JLabel(" ");
    /**
     * True only while the status line holds a parse error, so checkSyntax hides only the error it
     * raised and leaves a "saved" or write-error notice alone.
     */
    private boolean showingError;
    /**
     * Stays null until setStateListener is called; the dirty listener skips it while null.
     */
    private @Nullable Runnable stateListener;

    private NbtEditorTab(Path file, Consumer<Path> onSaved) throws IOException {
        super(new BorderLayout(0, UiScale.small()));
        this.file = file;
        this.name = String.valueOf(file.getFileName());
        this.onSaved = onSaved;

        byte[] bytes = Files.readAllBytes(file);
        CompoundTag tag;
        // Any failure of the gzip read, not only an IOException, is taken to mean the data is
        // uncompressed. An IOException from the plain fallback read leaves the constructor, so
        // open fails.
        boolean gzip = true;
        try {
            tag = NbtIo.readCompressed(new ByteArrayInputStream(bytes), NbtAccounter.unlimitedHeap());
        } catch (Exception notGzip) {
            gzip = false;
            try (var in = new DataInputStream(new ByteArrayInputStream(bytes))) {
                tag = NbtIo.read(in, NbtAccounter.unlimitedHeap());
            }
        }
        this.compressed = gzip;

        // Decided once at load; parse uses the same flag on save, so the text goes back through
        // the matching SNBT form.
        this.structure = looksLikeStructure(tag);
        String snbt = structure
                ? NbtUtils.structureToSnbt(tag)
                : new SnbtPrinterTagVisitor().visit(tag);

        setBorder(BorderFactory.createEmptyBorder(UiScale.med(), UiScale.med(), UiScale.med(), UiScale.med()));

        this.editor = new CodeEditorArea("text/json");
        // The first edit after a save or a failed save hides the status line, then the host is
        // told the dirty state may have changed.
        editor.setDirtyListener(() -> {
            if (editor.isDirty()) status.setVisible(false);
            if (stateListener != null) stateListener.run();
        });
        // live SNBT parse feedback as the user types
        editor.textArea().getDocument().addDocumentListener(Listeners.onChange(this::checkSyntax));
        // Seeds the loaded text as the clean baseline, so a freshly opened tab does not report
        // itself dirty.
        editor.seedAsClean(snbt);
        add(editor.component(), BorderLayout.CENTER);

        status.setIconTextGap(UiScale.small());
        status.setVisible(false);
        add(status, BorderLayout.SOUTH);

        // Bound for when any descendant has focus, so the shortcut works while the caret is in the
        // editor.
        Listeners.bindKey(this, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
                "save", this::save);
    }

    static NbtEditorTab open(Path file, Consumer<Path> onSaved) throws IOException {
        return new NbtEditorTab(file, onSaved);
    }

    /**
     * Heuristic: a structure needs "size" and "blocks" lists plus either "palette" or "palettes".
     * A level.dat lacking these lists gives false and is shown as plain compound SNBT.
     */
    private static boolean looksLikeStructure(CompoundTag tag) {
        return tag.getList("size").isPresent()
                && tag.getList("blocks").isPresent()
                && (tag.getList("palette").isPresent() || tag.getList("palettes").isPresent());
    }

    /**
     * Live parse feedback: red status line while the text holds invalid SNBT, hidden once
     * it parses again. Never shown while blank (the save path reports that).
     */
    private void checkSyntax() {
        String text = editor.text();
        // Blank text only clears an existing error and raises none; save reports it as a parse
        // failure instead.
        if (text.isBlank()) {
            if (showingError) {
                showingError = false;
                status.setVisible(false);
            }
            return;
        }
        try {
            TagParser.parseCompoundFully(text);
            if (showingError) {
                showingError = false;
                status.setVisible(false);
            }
        } catch (CommandSyntaxException ex) {
            showingError = true;
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.invalid_snbt", ex.getMessage()));
        }
    }

    /**
     * Parses in the same form chosen at load: the structure SNBT form when structure is true,
     * plain compound SNBT otherwise.
     */
    private CompoundTag parse(String text) throws CommandSyntaxException {
        return structure
                ? NbtUtils.snbtToStructure(text)
                : TagParser.parseCompoundFully(text);
    }

    private void writeNbt(CompoundTag tag) throws IOException {
        if (compressed) {
            NbtIo.writeCompressed(tag, file);
        } else {
            // Uncompressed path: a buffered data stream over the file; try-with-resources closes
            // it, which flushes the buffer before the method returns.
            try (OutputStream os = Files.newOutputStream(file);
                 DataOutputStream out = new DataOutputStream(
                         new BufferedOutputStream(os))) {
                NbtIo.write(tag, out);
            }
        }
    }

    private void showStatus(Icon icon, Color color, String text) {
        status.setIcon(icon);
        status.setForeground(color);
        status.setText(text);
        status.setVisible(true);
    }

    @Override
    public JComponent component() {
        return this;
    }

    @Override
    public String title() {
        return name;
    }

    @Override
    public Path file() {
        return file;
    }

    @Override
    public boolean isDirty() {
        return editor.isDirty();
    }

    @Override
    public boolean save() {
        // A parse failure shows the error, leaves the file untouched and returns false. A write
        // failure shows a write error and also returns false, and the editor stays dirty.
        String text = editor.text();
        CompoundTag tag;
        try {
            tag = parse(text);
        } catch (CommandSyntaxException ex) {
            showingError = true;
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.invalid_snbt", ex.getMessage()));
            return false;
        }
        try {
            writeNbt(tag);
            // The editor is marked clean only after the write succeeds, so a failed write keeps
            // unsaved changes flagged.
            editor.markSaved(text);
            showingError = false;
            showStatus(UiICons.checkTinted(), UiTheme.mutedColor(), UiLang.get("nbt_editor.saved"));
            // The callback runs last, after the file is written and the editor is marked clean.
            onSaved.accept(file);
            return true;
        } catch (IOException ex) {
            showStatus(UiICons.xTinted(), UiTheme.errorColor(),
                    UiLang.get("nbt_editor.write_error", ex.getMessage()));
            return false;
        }
    }

    @Override
    public void setStateListener(Runnable listener) {
        this.stateListener = listener;
    }
}
