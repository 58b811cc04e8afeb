package net.mehvahdjukaar.nautilus.swing.picker;

import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * Plain text prompt for inputing an identifier. Optionally accepts a leading {@code #}
 * which is stripped before parsing.
 */
public final class IdentifierPrompt {

    /**
     * Asks for an identifier via a modal input dialog, pre-filled with {@code current}
     * when non-null. Blank input is ignored; unparseable input shows an error dialog.
     * The parsed {@link class_2960} is handed to {@code onParsed}.
     *
     * @param allowTagPrefix whether a leading {@code '#'} should be stripped before parsing
     */
    public static void show(JComponent parent, String message, @Nullable class_2960 current,
                            boolean allowTagPrefix, Consumer<class_2960> onParsed) {

        // showInputDialog returns null on cancel; otherwise the field starts with the current
        // identifier's string form.
        String input = JOptionPane.showInputDialog(parent, message,
                current == null ? "" : current.toString());
        // Cancel and blank input both return quietly, without calling onParsed or showing an
        // error.
        if (input == null || input.isBlank()) return;
        String text = input.trim();
        if (allowTagPrefix) {
            // Trimming first lets "  #a:b" lose its '#'. Only one leading '#' is removed, so
            // "##a:b" is parsed as "#a:b".
            text = text.replaceFirst("^#", "");
        }
        try {
            // This catch also covers exceptions thrown by onParsed, which then show as an invalid
            // identifier.
            onParsed.accept(class_2960.method_60654(text));
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(parent, UiLang.get("resource_id.invalid", ex.getMessage()),
                    UiLang.get("resource_id.error"), JOptionPane.ERROR_MESSAGE);
        }
    }
}
