// Stand-in for Minecraft's Font (intermediary class_327), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * The game font, as far as layout needs it: every character advances {@link #ADVANCE} pixels and a
 * line is {@link #field_2000} pixels high. Nothing is drawn.
 */
public class class_327 {

    /** Pixels one character advances. */
    private static final int ADVANCE = 6;

    /** lineHeight */
    public final int field_2000 = 9;

    /** width: the text's width in pixels. */
    public int method_27525(class_2561 text) {
        return text.getString().length() * ADVANCE;
    }

    /** split: the text broken into lines at most {@code maxWidth} pixels wide, at spaces where it can. */
    public List<class_5481> method_1728(class_2561 text, int maxWidth) {
        int perLine = Math.max(1, maxWidth / ADVANCE);
        List<class_5481> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                if (line.length() > 0 && line.length() + 1 + word.length() > perLine) {
                    add(lines, line.toString());
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
                while (line.length() > perLine) {
                    add(lines, line.substring(0, perLine));
                    line.delete(0, perLine);
                }
            }
            add(lines, line.toString());
        }
        return lines;
    }

    private static void add(List<class_5481> lines, String text) {
        // Lines keep only plain text; the game's split lines keep the text's styles.
        lines.add(() -> text);
    }
}
