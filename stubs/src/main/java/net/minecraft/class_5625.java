// Stand-in for Minecraft's SnbtPrinterTagVisitor (intermediary class_5625), written from the mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.regex.Pattern;

/** Prints NBT as SNBT: indented over several lines, or compact on one line. */
public final class class_5625 {
    private static final Pattern BARE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");
    private final String indent;

    /** A printer indenting by four spaces. */
    public class_5625() {
        this("    ");
    }

    private class_5625(String indent) {
        this.indent = indent;
    }

    /** The one-line SNBT of {@code tag}. */
    public static String compact(class_2520 tag) {
        return new class_5625("").method_32283(tag);
    }

    /** visit: the SNBT of {@code tag}. */
    public String method_32283(class_2520 tag) {
        StringBuilder out = new StringBuilder();
        write(tag, 0, out);
        return out.toString();
    }

    private boolean pretty() {
        return !indent.isEmpty();
    }

    private void newline(StringBuilder out, int depth) {
        if (!pretty()) return;
        out.append('\n');
        out.append(indent.repeat(depth));
    }

    private void write(class_2520 tag, int depth, StringBuilder out) {
        if (tag instanceof class_2487 compound) {
            Map<String, class_2520> entries = compound.entries();
            if (entries.isEmpty()) {
                out.append("{}");
                return;
            }
            out.append('{');
            boolean first = true;
            // Entries are written in the compound's own map order, whereas Minecraft's printer
            // sorts the keys and puts a few known keys first.
            for (Map.Entry<String, class_2520> e : entries.entrySet()) {
                if (!first) out.append(',');
                first = false;
                newline(out, depth + 1);
                out.append(key(e.getKey())).append(pretty() ? ": " : ":");
                write(e.getValue(), depth + 1, out);
            }
            newline(out, depth);
            out.append('}');
        } else if (tag instanceof class_2499 list) {
            if (list.isEmpty()) {
                out.append("[]");
                return;
            }
            boolean nested = false;
            for (class_2520 t : list) nested |= t instanceof class_2487 || t instanceof class_2499;
            out.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) out.append(nested || !pretty() ? "," : ", ");
                if (nested) newline(out, depth + 1);
                write(list.get(i), depth + 1, out);
            }
            if (nested) newline(out, depth);
            out.append(']');
        } else if (pretty() && (tag instanceof class_2479 || tag instanceof class_2495 || tag instanceof class_2501)) {
            out.append(tag.toString().replace(";", "; ").replace(",", ", "));
        } else {
            out.append(tag);
        }
    }

    private static String key(String key) {
        return BARE_KEY.matcher(key).matches() ? key : class_2519.method_10706(key);
    }
}
