package net.mehvahdjukaar.nautilus.swing.shell;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.FileNames;

/** The {@link CodeEditorTab} for plain-text files: highlights by extension, checks JSON as it is typed, and saves with a status indicator. */
final class TextEditorTab extends CodeEditorTab {
    /**
     * Keys are matched exactly against what FileNames.extension returns for the file name. Any
     * extension not listed here falls back to text/plain in syntaxFor.
     */
    private static final Map<String, String> SYNTAX_BY_EXT = Map.ofEntries(
            Map.entry("json", "text/json"),
            Map.entry("mcmeta", "text/json"),
            Map.entry("lang", "text/json"),
            Map.entry("md", "text/markdown"),
            Map.entry("properties", "text/properties"),
            Map.entry("toml", "text/properties"),
            Map.entry("cfg", "text/properties"),
            Map.entry("ini", "text/ini"),
            // Shader sources are highlighted as C.
            Map.entry("vsh", "text/c"),
            Map.entry("fsh", "text/c"),
            Map.entry("csh", "text/c"),
            Map.entry("glsl", "text/c"));
    /** Tracks whether the parse-error line is currently up, so it's cleared exactly when the
     *  text turns valid again — never while some other status message is showing. */
    private boolean showingJsonError;

    TextEditorTab(Path file) throws IOException {
        // String.valueOf turns a null file name, as for a root path, into "null" instead of
        // throwing. The whole file is read before the tab exists, so a read failure means no tab
        // is built.
        super(file, syntaxFor(String.valueOf(file.getFileName())), Files.readString(file));
    }

    private static String syntaxFor(String fileName) {
        return SYNTAX_BY_EXT.getOrDefault(FileNames.extension(fileName), "text/plain");
    }

    @Override
    protected void installEditorListeners() {
        // Live parse check with the error shown under the editor. Attached only for the JSON
        // syntax — other styles have no parser.
        if (!"text/json".equals(editor.textArea().getSyntaxEditingStyle())) return;
        // The listener gets null when the text parses, and otherwise the problem text to show.
        editor.setJsonProblemListener(problem -> {
            if (problem == null) {
                if (showingJsonError) {             // clear our own error — never a foreign status
                    showingJsonError = false;
                    hideStatus();
                }
            } else {
                showingJsonError = true;
                showStatus(UiICons.xTinted(), UiTheme.errorColor(), problem);
            }
        });
    }

    @Override
    public boolean save() {
        try {
            // Writes the editor's current text over the file on disk.
            editor.writeTo(file);
            showStatus(UiICons.checkTinted(), UiTheme.mutedColor(), UiLang.get("text_editor.saved"));
            return true;
        } catch (IOException e) {
            showStatus(UiICons.xTinted(), UiTheme.errorColor(), UiLang.get("text_editor.write_error", e.getMessage()));
            // False tells the caller the write failed, and WorkbenchTabs.close then keeps the tab
            // open.
            return false;
        }
    }
}
