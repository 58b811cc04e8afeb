// Stand-in for Minecraft's BlockStateParser (intermediary class_2259), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Parses block states written as {@code ns:id[name=value,...]{nbt}}. */
public final class class_2259 {
    private class_2259() {
    }

    /** parseForBlock: the block must exist in {@code blocks}; NBT is only read when {@code allowNbt}. */
    public static class_7211 method_41957(class_7225<class_2248> blocks, String text, boolean allowNbt) throws CommandSyntaxException {
        String s = text.trim();
        int bracket = s.indexOf('[');
        int brace = s.indexOf('{');
        int end = bracket >= 0 ? bracket : brace >= 0 ? brace : s.length();
        class_2960 id = class_2960.method_12829(s.substring(0, end));
        if (id == null) throw new CommandSyntaxException("Invalid block id: " + s.substring(0, end));
        class_2248 block = blocks.method_46746(class_5321.method_29179(class_7924.field_41254, id))
                .map(class_6880.class_6883::comp_349)
                .orElseThrow(() -> new CommandSyntaxException("Unknown block type '" + id + "'"));
        Map<String, String> properties = new LinkedHashMap<>();
        int pos = end;
        if (bracket >= 0 && bracket == end) {
            int close = s.indexOf(']', bracket);
            if (close < 0) throw new CommandSyntaxException("Expected ']' to close block state properties in " + s);
            String body = s.substring(bracket + 1, close).trim();
            if (!body.isEmpty()) {
                for (String pair : body.split(",")) {
                    int eq = pair.indexOf('=');
                    if (eq <= 0) throw new CommandSyntaxException("Expected value for property in " + s);
                    // A property named twice keeps its last value here, where Minecraft's parser
                    // rejects it as a duplicate; names and values also stay plain strings instead
                    // of being checked against the block's property definitions.
                    properties.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
            pos = close + 1;
        }
        class_2487 nbt = null;
        String rest = s.substring(pos).trim();
        if (!rest.isEmpty()) {
            if (!allowNbt || !rest.startsWith("{")) throw new CommandSyntaxException("Unexpected trailing data: " + rest);
            nbt = class_2522.method_67315(rest);
        }
        class_2680 state = block.method_9564();
        for (Map.Entry<String, String> e : properties.entrySet()) state = state.with(e.getKey(), e.getValue());
        return new class_7211(state, properties, nbt);
    }

    /** BlockStateParser.BlockResult. */
    public record class_7211(class_2680 comp_622, Map<String, String> properties, @Nullable class_2487 nbt) {
    }
}
