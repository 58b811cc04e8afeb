// Stand-in for Minecraft's StructureTemplate (intermediary class_3499), written from the mod's calls.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A structure template, kept as the NBT it was read from ({@code size}, {@code palette} or
 * {@code palettes}, {@code blocks}). Positions are transformed by the placement settings; nothing
 * is placed in a world.
 */
public class class_3499 {
    private final class_2487 tag;

    public class_3499(class_2487 tag) {
        this.tag = tag.method_10707();
    }

    /** save: writes the template into {@code out} and returns it. */
    public class_2487 method_15175(class_2487 out) {
        class_2487 copy = tag.method_10707();
        for (String key : copy.method_10541()) out.method_10566(key, copy.method_10580(key));
        return out;
    }

    /** getSize. */
    public class_2382 method_15160() {
        class_2499 size = tag.method_68569("size");
        return new class_2382(size.method_68576(0, 0), size.method_68576(1, 0), size.method_68576(2, 0));
    }

    /** getBoundingBox: the footprint when placed at {@code pos} with {@code settings}. */
    public class_3341 method_16187(class_3492 settings, class_2338 pos) {
        class_2382 size = method_15160();
        int sx = Math.max(1, size.method_10263());
        int sy = Math.max(1, size.method_10264());
        int sz = Math.max(1, size.method_10260());
        // Mirror and pivot are fixed here (none, origin); the game takes both from the settings.
        class_2338 a = method_15168(class_2338.field_10980, class_2415.field_11302, settings.method_15113(), class_2338.field_10980);
        class_2338 b = method_15168(new class_2338(sx - 1, sy - 1, sz - 1), class_2415.field_11302, settings.method_15113(), class_2338.field_10980);
        a = a.method_10081(pos);
        b = b.method_10081(pos);
        return new class_3341(a.method_10263(), a.method_10264(), a.method_10260(), b.method_10263(), b.method_10264(), b.method_10260());
    }

    /**
     * filterBlocks: every block of the template whose state is {@code block}, with its position
     * transformed by {@code settings} (and offset by {@code pos} when {@code relative}).
     */
    public List<class_3501> method_15165(class_2338 pos, class_3492 settings, class_2248 block, boolean relative) {
        class_2499 palette = tag.method_68569("palette");
        class_2499 palettes = tag.method_68569("palettes");
        // Only the first of several palettes is used here; the game picks one through the settings
        // by position.
        if (palette.isEmpty() && !palettes.isEmpty() && palettes.method_10534(0) instanceof class_2499 first) palette = first;
        class_2960 wanted = class_7923.field_41175.method_10221(block);
        List<class_3501> out = new ArrayList<>();
        class_2499 blocks = tag.method_68569("blocks");
        for (int i = 0; i < blocks.size(); i++) {
            class_2487 b = blocks.method_68582(i);
            class_2487 state = palette.method_68582(b.method_68083("state", -1));
            if (!String.valueOf(wanted).equals(state.method_68564("Name", ""))) continue;
            class_2499 p = b.method_68569("pos");
            class_2338 local = new class_2338(p.method_68576(0, 0), p.method_68576(1, 0), p.method_68576(2, 0));
            class_2338 world = method_15168(local, class_2415.field_11302, settings.method_15113(), class_2338.field_10980);
            // In the game, a false relative keeps the template's own position, neither rotated nor
            // offset; here it is still rotated.
            if (relative) world = world.method_10081(pos);
            class_2680 read = class_2512.method_10681(class_7923.field_41175, state).method_26186(settings.method_15113());
            out.add(new class_3501(world, read, b.method_10545("nbt") ? b.method_68568("nbt").method_10707() : null));
        }
        return out;
    }

    /** transform: mirrors, then rotates {@code pos} about {@code pivot}. */
    public static class_2338 method_15168(class_2338 pos, class_2415 mirror, class_2470 rotation, class_2338 pivot) {
        int x = pos.method_10263();
        int y = pos.method_10264();
        int z = pos.method_10260();
        boolean mirrored = true;
        switch (mirror) {
            case field_11300 -> z = -z;
            case field_11301 -> x = -x;
            default -> mirrored = false;
        }
        int px = pivot.method_10263();
        int pz = pivot.method_10260();
        return switch (rotation) {
            case field_11465 -> new class_2338(px - pz + z, y, px + pz - x);
            case field_11463 -> new class_2338(px + pz - z, y, pz - px + x);
            case field_11464 -> new class_2338(px + px - x, y, pz + pz - z);
            case field_11467 -> mirrored ? new class_2338(x, y, z) : pos;
        };
    }

    /** StructureTemplate.StructureBlockInfo: a block of a template. */
    public record class_3501(class_2338 comp_1341, class_2680 comp_1342, @Nullable class_2487 comp_1343) {
    }

    /** StructureTemplate.JigsawBlockInfo: a jigsaw block with what its block-entity NBT says. */
    public record class_10326(class_3501 comp_3278, String jointType, class_2960 name,
                              class_5321<class_3785> comp_3281, class_2960 target) {

        /** of: reads the jigsaw fields from the block's NBT. */
        public static class_10326 method_64824(class_3501 info) {
            class_2487 nbt = info.comp_1343() == null ? new class_2487() : info.comp_1343();
            class_2960 pool = idOr(nbt.method_68564("pool", ""), "empty");
            return new class_10326(info, nbt.method_68564("joint", ""), idOr(nbt.method_68564("name", ""), "empty"),
                    class_5321.method_29179(class_7924.field_41249, pool), idOr(nbt.method_68564("target", ""), "empty"));
        }

        private static class_2960 idOr(String text, String fallback) {
            class_2960 id = class_2960.method_12829(text);
            return id != null ? id : class_2960.method_60656(fallback);
        }
    }
}
