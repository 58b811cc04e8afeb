// Stand-in for Minecraft's NbtUtils (intermediary class_2512), written from the mod's calls.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Block-state NBT and the readable structure SNBT. In the readable form a structure's palette
 * entries are strings like {@code minecraft:oak_log{axis:y}}, and its {@code blocks} become
 * {@code data}, each naming its state by that string instead of a palette index.
 */
public final class class_2512 {
    private class_2512() {
    }

    /** readBlockState: {@code {Name, Properties}} to a state; unknown blocks read as air. */
    public static class_2680 method_10681(class_7225<class_2248> blocks, class_2487 tag) {
        class_2960 id = class_2960.method_12829(tag.method_68564("Name", ""));
        if (id == null) return class_2246.field_10124.method_9564();
        class_2248 block = blocks.method_46746(class_5321.method_29179(class_7924.field_41254, id))
                .map(class_6880.class_6883::comp_349).orElse(null);
        if (block == null) return class_2246.field_10124.method_9564();
        class_2680 state = block.method_9564();
        class_2487 props = tag.method_68568("Properties");
        for (String key : props.method_10541()) state = state.with(key, props.method_68564(key, ""));
        return state;
    }

    /** structureToSnbt: the readable SNBT of a structure file. */
    public static String method_32271(class_2487 structure) {
        return new class_5625().method_32283(pack(structure.method_10707()));
    }

    /** snbtToStructure: parses readable structure SNBT back to the structure file's compound. */
    public static class_2487 method_32260(String snbt) throws CommandSyntaxException {
        return unpack(class_2522.method_67315(snbt));
    }

    private static class_2487 pack(class_2487 tag) {
        class_2499 palette = tag.method_68569("palette");
        class_2499 palettes = tag.method_68569("palettes");
        List<String> names = new ArrayList<>();
        if (!palette.isEmpty()) {
            class_2499 packed = new class_2499();
            for (int i = 0; i < palette.size(); i++) {
                String s = stateString(palette.method_68582(i));
                names.add(s);
                packed.add(new class_2519(s));
            }
            tag.method_10566("palette", packed);
        } else if (!palettes.isEmpty()) {
            class_2499 packedAll = new class_2499();
            for (int p = 0; p < palettes.size(); p++) {
                class_2499 one = palettes.method_10534(p) instanceof class_2499 l ? l : new class_2499();
                class_2499 packed = new class_2499();
                for (int i = 0; i < one.size(); i++) {
                    String s = stateString(one.method_68582(i));
                    if (p == 0) names.add(s);
                    packed.add(new class_2519(s));
                }
                packedAll.add(packed);
            }
            tag.method_10566("palettes", packedAll);
        }
        // Keeps blocks in file order and leaves any entities list as it is, unlike Minecraft,
        // which sorts the data and entities entries by position (y, then x, then z) before
        // printing, so output order here can differ from the game's.
        if (tag.method_10554("blocks").isPresent()) {
            class_2499 blocks = tag.method_68569("blocks");
            class_2499 data = new class_2499();
            for (int i = 0; i < blocks.size(); i++) {
                class_2487 block = blocks.method_68582(i).method_10707();
                int index = block.method_68083("state", -1);
                if (index >= 0 && index < names.size()) block.method_10566("state", new class_2519(names.get(index)));
                data.add(block);
            }
            tag.method_10551("blocks");
            tag.method_10566("data", data);
        }
        return tag;
    }

    private static class_2487 unpack(class_2487 tag) throws CommandSyntaxException {
        Map<String, Integer> index = new LinkedHashMap<>();
        if (tag.method_10580("palette") instanceof class_2499 palette) {
            tag.method_10566("palette", unpackPalette(palette, index));
        } else if (tag.method_10580("palettes") instanceof class_2499 palettes) {
            class_2499 out = new class_2499();
            for (int p = 0; p < palettes.size(); p++) {
                class_2499 one = palettes.method_10534(p) instanceof class_2499 l ? l : new class_2499();
                out.add(unpackPalette(one, p == 0 ? index : new LinkedHashMap<>()));
            }
            tag.method_10566("palettes", out);
        }
        if (tag.method_10580("data") instanceof class_2499 data) {
            class_2499 blocks = new class_2499();
            for (int i = 0; i < data.size(); i++) {
                class_2487 block = data.method_68582(i).method_10707();
                if (block.method_10580("state") instanceof class_2519 s) {
                    Integer n = index.get(s.value());
                    if (n == null) throw new CommandSyntaxException("Unknown block state in data: " + s.value());
                    block.method_10569("state", n);
                }
                blocks.add(block);
            }
            tag.method_10551("data");
            tag.method_10566("blocks", blocks);
        }
        return tag;
    }

    private static class_2499 unpackPalette(class_2499 palette, Map<String, Integer> index) throws CommandSyntaxException {
        class_2499 out = new class_2499();
        for (int i = 0; i < palette.size(); i++) {
            class_2520 entry = palette.method_10534(i);
            if (entry instanceof class_2519 s) {
                index.putIfAbsent(s.value(), i);
                out.add(stateTag(s.value()));
            } else {
                out.add(entry);
            }
        }
        return out;
    }

    /** {@code {Name:"ns:id", Properties:{k:"v"}}} to {@code ns:id{k:v}}. */
    private static String stateString(class_2487 state) {
        StringBuilder out = new StringBuilder(state.method_68564("Name", "minecraft:air"));
        class_2487 props = state.method_68568("Properties");
        if (props.method_10546() > 0) {
            out.append('{');
            boolean first = true;
            for (String key : props.method_10541()) {
                if (!first) out.append(',');
                first = false;
                out.append(key).append(':').append(props.method_68564(key, ""));
            }
            out.append('}');
        }
        return out.toString();
    }

    private static class_2487 stateTag(String s) throws CommandSyntaxException {
        class_2487 tag = new class_2487();
        int brace = s.indexOf('{');
        tag.method_10582("Name", brace < 0 ? s : s.substring(0, brace));
        if (brace >= 0) {
            if (!s.endsWith("}")) throw new CommandSyntaxException("Malformed block state: " + s);
            class_2487 props = new class_2487();
            String body = s.substring(brace + 1, s.length() - 1);
            if (!body.isEmpty()) {
                for (String pair : body.split(",")) {
                    int colon = pair.indexOf(':');
                    if (colon <= 0) throw new CommandSyntaxException("Malformed block state property in " + s);
                    props.method_10582(pair.substring(0, colon), pair.substring(colon + 1));
                }
            }
            tag.method_10566("Properties", props);
        }
        return tag;
    }
}
