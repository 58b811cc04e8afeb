// Stand-in for Minecraft's StringTag (intermediary class_2519), written from the mod's calls.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

/** An NBT string. */
public record class_2519(String value) implements class_2520 {

    @Override
    public byte method_10711() {
        return 8;
    }

    @Override
    public class_2519 method_10707() {
        return this;
    }

    @Override
    public void writePayload(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    /** quoteAndEscape: the SNBT string literal, double-quoted unless the text holds a double quote. */
    public static String method_10706(String text) {
        // Unlike here, Minecraft quotes with the opposite of whichever quote character appears
        // first.
        char quote = text.indexOf('"') >= 0 && text.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(quote);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\' -> out.append("\\\\");
                case '\n' -> out.append("\\n");
                case '\t' -> out.append("\\t");
                case '\r' -> out.append("\\r");
                default -> {
                    if (c == quote) out.append('\\');
                    out.append(c);
                }
            }
        }
        return out.append(quote).toString();
    }

    @Override
    public String toString() {
        return method_10706(value);
    }
}
