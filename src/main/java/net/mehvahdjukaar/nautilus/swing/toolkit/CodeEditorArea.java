package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rtextarea.RTextScrollPane;
import org.jetbrains.annotations.Nullable;

/**
 * An editable syntax-highlighted text area with a document listener feeding dirty tracking,
 * exposed either as the bare {@link #textArea() text component} or wrapped in a line-numbered
 * {@link #component() scroll pane}. Adds Ctrl+wheel text scaling
 * (via {@link UiScale#installEditorZoom}), saved-baseline dirty tracking, and an optional
 * live JSON validation report. Text in, text out: callers decide what to do with the text.
 */
public final class CodeEditorArea {
    private final RSyntaxTextArea area = new RSyntaxTextArea();
    private final RTextScrollPane scroll;
    /// Saved baseline the buffer is compared against for dirtiness; `null` before the first seed.
    private @Nullable String baseline;
    private boolean dirty;
    private @Nullable Runnable dirtyListener;
    private @Nullable Consumer<@Nullable String> jsonProblemListener;

    /// @param syntaxStyle an RSyntaxTextArea syntax style key
    public CodeEditorArea(String syntaxStyle) {
        area.setSyntaxEditingStyle(syntaxStyle);
        area.setHighlightCurrentLine(false);
        UiScale.installEditorZoom(area);
        SyntaxPalettes.applyEditorTheme(area);
        scroll = new RTextScrollPane(area);
        scroll.setLineNumbersEnabled(true);
        area.getDocument().addDocumentListener(Listeners.onChange(this::onEdit));
    }

    public RSyntaxTextArea textArea() {
        return area;
    }

    public RTextScrollPane component() {
        return scroll;
    }

    public String text() {
        return area.getText();
    }

    public boolean isDirty() {
        return dirty;
    }

    /// Fires on every clean ↔ dirty FLIP (not on each keystroke).
    public void setDirtyListener(@Nullable Runnable listener) {
        dirtyListener = listener;
    }

    /// JSON-syntax report on edits: `null` while the buffer parses (incl. blank), the
    /// friendly message otherwise. Only for areas whose syntax style IS json.
    public void setJsonProblemListener(@Nullable Consumer<@Nullable String> listener) {
        jsonProblemListener = listener;
    }

    /// Dirty-tracked replacement of the buffer; the baseline is kept.
    public void setText(String text) {
        area.setText(text);
        area.setCaretPosition(0);
    }

    /// Sets BOTH text and the saved baseline at once, clearing undo history — the state
    /// of a freshly loaded file.
    public void seedAsClean(String text) {
        // The baseline is set before setText so the document events that setText raises compare
        // against the new text and leave the area clean.
        baseline = text;
        area.setText(text);
        area.setCaretPosition(0);
        // Clears undo history so undo cannot step back into the text that was there before.
        area.discardAllEdits();
    }

    /// Writes the buffer to `target` (creating parent dirs) and marks it saved.
    public void writeTo(Path target) throws IOException {
        String text = area.getText();
        // A bare file name has no parent, and there is no directory to create.
        if (target.getParent() != null) Files.createDirectories(target.getParent());
        Files.writeString(target, text);
        // The baseline is the exact text read before writing, so edits made after that read still
        // count as dirty.
        markSaved(text);
    }

    /// Re-baselines to `text` without touching the buffer, then recomputes dirtiness.
    public void markSaved(String text) {
        baseline = text;
        recomputeDirty();
    }

    private void onEdit() {
        recomputeDirty();
        if (jsonProblemListener != null) reportJsonProblem();
    }

    private void recomputeDirty() {
        // A null baseline always counts as dirty, so edits made before the first seedAsClean or
        // markSaved never read as clean.
        boolean nowDirty = baseline == null || !area.getText().equals(baseline);
        // The listener runs only when the state changes between clean and dirty, not on every
        // edit.
        if (nowDirty != dirty) {
            dirty = nowDirty;
            if (dirtyListener != null) dirtyListener.run();
        }
    }

    private void reportJsonProblem() {
        String text = area.getText();
        // Blank text is reported as no problem without being parsed.
        if (text.isBlank()) {
            jsonProblemListener.accept(null);
            return;
        }
        try {
            JsonParser.parseString(text);
            jsonProblemListener.accept(null);
        } catch (Exception ex) {
            jsonProblemListener.accept(UiLang.get("code.invalid_json", ex.getMessage()));
        }
    }
}
