/*
 * Builds a two-pool jigsaw setup in memory and checks what JigsawAssembler.assemble joins from it.
 * Pools are parsed from JSON, and each pool's single element is mapped to its template id. The two
 * one-block templates hold jigsaws facing opposite ways: the start's jigsaw names pool t:next and
 * targets the end's jigsaw name. The assembly should hold two pieces, the joined one at depth 1
 * and using t:end, and a depth cap of 0 must leave the start piece alone.
 */
package net.mehvahdjukaar.nautilus.jigsaw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.gson.JsonParser;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_3499;
import net.minecraft.class_3784;
import net.minecraft.class_3785;
import net.minecraft.class_5819;

import org.junit.jupiter.api.Test;

/** The jigsaw preview's assembly: pieces joined from pools through matching jigsaws. */
class JigsawAssemblerTest {

    private static final class_2960 START = class_2960.method_60655("t", "start");
    private static final class_2960 NEXT = class_2960.method_60655("t", "next");

    @Test
    void startPieceJoinsAPieceFromThePoolItsJigsawNames() throws Exception {
        // Pool START holds the t:start template and pool NEXT the t:end template; both fall back
        // to minecraft:empty.
        Map<class_2960, class_3785> pools = Map.of(START, pool("t:start"), NEXT, pool("t:end"));
        // An IdentityHashMap keys elements by object identity, so lookups must use the very
        // element instances taken from the pools.
        Map<class_3784, List<class_2960>> elements = new IdentityHashMap<>();
        pools.forEach((id, pool) -> {
            // Each pool has a single element, so the first entry of the returned list is expected
            // to be that element.
            class_3784 element = pool.method_16633(class_5819.method_43049(0L)).getFirst();
            // START's element maps to t:start and NEXT's to t:end.
            elements.put(element, List.of(class_2960.method_12829(id.equals(START) ? "t:start" : "t:end")));
        });
        Map<class_2960, class_3499> templates = Map.of(
                class_2960.method_12829("t:start"), template("east_up", "pool:\"t:next\",name:\"t:a\",target:\"t:b\""),
                class_2960.method_12829("t:end"), template("west_up", "pool:\"minecraft:empty\",name:\"t:b\",target:\"t:a\""));
        JigsawLibrary library = new JigsawLibrary(pools, elements, templates, Map.of(), null);

        // Options(7L, 4, 16) gives seed 7 and a depth cap of 4 with the third limit at 16; only
        // the depth cap is changed in the second call.
        JigsawAssembler.Assembly assembly = JigsawAssembler.assemble(library, START, new JigsawAssembler.Options(7L, 4, 16));
        assertEquals(2, assembly.pieces().size());
        JigsawAssembler.PlacedPiece joined = assembly.pieces().get(1);
        assertEquals(List.of(class_2960.method_12829("t:end")), joined.templates());
        assertEquals(1, joined.depth());
        // The joined piece's bounds are checked with method_14657 against the start piece's bounds
        // and must give false.
        assertFalse(joined.bounds().method_14657(assembly.pieces().getFirst().bounds()));

        // A depth cap of 0 keeps the start piece alone.
        assertEquals(1, JigsawAssembler.assemble(library, START, new JigsawAssembler.Options(7L, 0, 16)).pieces().size());
    }

    private static class_3785 pool(String location) {
        // Each pool is one weight-1 single_pool_element at the given location, passed to
        // class_3785 as a parsed JsonElement.
        return new class_3785(JsonParser.parseString("{\"fallback\":\"minecraft:empty\",\"elements\":[{\"weight\":1,"
                + "\"element\":{\"element_type\":\"minecraft:single_pool_element\",\"location\":\"" + location + "\"}}]}"));
    }

    /** A one-block template holding a jigsaw that faces {@code orientation}. */
    private static class_3499 template(String orientation, String jigsawNbt) throws Exception {
        // Palette entry 0 is a jigsaw with the given orientation, placed at the origin of a 1x1x1
        // template; joint rollable is appended to every jigsaw's NBT.
        return new class_3499(class_2522.method_67315("{size:[1,1,1],palette:[{Name:\"minecraft:jigsaw\",Properties:{orientation:\""
                + orientation + "\"}}],blocks:[{state:0,pos:[0,0,0],nbt:{" + jigsawNbt + ",joint:\"rollable\"}}]}"));
    }
}
