// Stand-in for Minecraft's TagParser (intermediary class_2522), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses SNBT: compounds, lists, typed arrays ({@code [B;..]}, {@code [I;..]}, {@code [L;..]}),
 * quoted and bare strings, {@code true}/{@code false}, and numbers with the type suffixes
 * {@code b s l f d} (no suffix: int, or double when it has a fraction or exponent).
 */
public final class class_2522 {
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern SUFFIXED_INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)[bslBSL]");
    private static final Pattern SUFFIXED_FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?[fdFD]", Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private class_2522(String text) {
        this.text = text;
    }

    /** parseCompoundFully: the compound {@code text} holds; anything after it is an error. */
    public static class_2487 method_67315(String text) throws CommandSyntaxException {
        class_2522 parser = new class_2522(text);
        parser.skipWhitespace();
        if (!parser.peekIs('{')) throw parser.error("Expected '{'");
        class_2487 tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) throw parser.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        int from = Math.max(0, pos - 10);
        String context = (from > 0 ? "..." : "") + text.substring(from, Math.min(text.length(), pos)) + "<--[HERE]";
        return new CommandSyntaxException(message + " at position " + pos + ": " + context);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peekIs(char c) {
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        skipWhitespace();
        if (!peekIs(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private class_2520 readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return new class_2519(readQuoted());
        String word = readBare();
        if (word.isEmpty()) throw error("Expected value");
        return typed(word);
    }

    private class_2487 readCompound() throws CommandSyntaxException {
        expect('{');
        class_2487 tag = new class_2487();
        skipWhitespace();
        if (peekIs('}')) {
            pos++;
            return tag;
        }
        while (true) {
            skipWhitespace();
            String key = peekIs('"') || peekIs('\'') ? readQuoted() : readBare();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.method_10566(key, readValue());
            skipWhitespace();
            if (peekIs(',')) {
                pos++;
                continue;
            }
            expect('}');
            return tag;
        }
    }

    private class_2520 readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            return readArray(kind);
        }
        class_2499 list = new class_2499();
        skipWhitespace();
        if (peekIs(']')) {
            pos++;
            return list;
        }
        while (true) {
            list.add(readValue());
            skipWhitespace();
            if (peekIs(',')) {
                pos++;
                continue;
            }
            expect(']');
            return list;
        }
    }

    private class_2520 readArray(char kind) throws CommandSyntaxException {
        List<Long> values = new ArrayList<>();
        skipWhitespace();
        if (!peekIs(']')) {
            while (true) {
                skipWhitespace();
                String word = readBare();
                class_2520 v = typed(word);
                long n = switch (v) {
                    case class_2481 b when kind == 'B' -> b.value();
                    case class_2497 i when kind != 'B' -> i.value();
                    case class_2503 l when kind == 'L' -> l.value();
                    default -> throw error("Invalid value '" + word + "' in a [" + kind + ";] array");
                };
                values.add(n);
                skipWhitespace();
                if (peekIs(',')) {
                    pos++;
                    continue;
                }
                break;
            }
        }
        expect(']');
        return switch (kind) {
            case 'B' -> {
                byte[] out = new byte[values.size()];
                for (int i = 0; i < out.length; i++) out[i] = values.get(i).byteValue();
                yield new class_2479(out);
            }
            case 'I' -> {
                int[] out = new int[values.size()];
                for (int i = 0; i < out.length; i++) out[i] = values.get(i).intValue();
                yield new class_2495(out);
            }
            default -> {
                long[] out = new long[values.size()];
                for (int i = 0; i < out.length; i++) out[i] = values.get(i);
                yield new class_2501(out);
            }
        };
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) return out.toString();
            if (c == '\\') {
                if (pos >= text.length()) break;
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n' -> out.append('\n');
                    case 't' -> out.append('\t');
                    case 'r' -> out.append('\r');
                    case '\\', '"', '\'' -> out.append(e);
                    default -> throw error("Invalid escape '\\" + e + "'");
                }
            } else {
                out.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readBare() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Character.isLetterOrDigit also admits non-ASCII letters and digits, unlike
            // Minecraft, whose bare strings take only ASCII letters and digits plus _ - . + so a
            // word like "é" parses here but not in the game.
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+') pos++;
            else break;
        }
        return text.substring(start, pos);
    }

    /**
     * Reads only decimal numbers: Minecraft's SNBT also takes hex and binary literals, underscores
     * between digits and signed or unsigned markers before the type suffix, and any of these read
     * here as a bare string or fail instead.
     */
    private class_2520 typed(String word) throws CommandSyntaxException {
        try {
            if (SUFFIXED_INT.matcher(word).matches()) {
                String digits = word.substring(0, word.length() - 1);
                return switch (Character.toLowerCase(word.charAt(word.length() - 1))) {
                    case 'b' -> new class_2481(Byte.parseByte(digits));
                    case 's' -> new class_2516(Short.parseShort(digits));
                    default -> new class_2503(Long.parseLong(digits));
                };
            }
            if (INT.matcher(word).matches()) return new class_2497(Integer.parseInt(word));
            if (SUFFIXED_FLOAT.matcher(word).matches()) {
                String digits = word.substring(0, word.length() - 1);
                return Character.toLowerCase(word.charAt(word.length() - 1)) == 'f'
                        ? new class_2494(Float.parseFloat(digits)) : new class_2489(Double.parseDouble(digits));
            }
            if (DOUBLE.matcher(word).matches()) return new class_2489(Double.parseDouble(word));
        } catch (NumberFormatException e) {
            throw error("Number out of range: " + word);
        }
        if (word.equalsIgnoreCase("true")) return new class_2481((byte) 1);
        if (word.equalsIgnoreCase("false")) return new class_2481((byte) 0);
        return new class_2519(word);
    }
}
