// Stand-in for Minecraft's StructureTemplatePool (intermediary class_3785), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.standin.RawJson;

/**
 * A template pool, kept as its JSON ({@code fallback} and weighted {@code elements}). The elements
 * are read from that JSON; the stand-in places nothing.
 */
public class class_3785 extends RawJson {
    /** DIRECT_CODEC. */
    public static final Codec<class_3785> field_25853 = RawJson.codec(class_3785::new);

    private final List<class_3784> weighted = new ArrayList<>();

    public class_3785(JsonElement json) {
        super(json);
        if (json.isJsonObject() && json.getAsJsonObject().get("elements") instanceof JsonArray elements) {
            for (JsonElement e : elements) {
                if (!(e instanceof JsonObject entry) || entry.get("element") == null) continue;
                class_3784 element = class_3784.field_24953.parse(JsonOps.INSTANCE, entry.get("element")).result().orElse(null);
                if (element == null) continue;
                // Weights are not checked here (absent gives 1, zero or less gives no copies); the
                // game's codec requires a weight of 1 to 150.
                int weight = entry.get("weight") != null && entry.get("weight").isJsonPrimitive() ? entry.get("weight").getAsInt() : 1;
                for (int i = 0; i < weight; i++) weighted.add(element);
            }
        }
    }

    /** getFallback: the pool named by {@code fallback}, as an unbound reference ({@code minecraft:empty} when absent). */
    public class_6880<class_3785> method_46736() {
        class_2960 id = stringMember("fallback").map(class_2960::method_12829).orElse(class_2960.method_60656("empty"));
        return class_6880.class_6883.unbound(class_5321.method_29179(class_7924.field_41249, id));
    }

    /** getShuffledTemplates: every element once per unit of weight, shuffled by {@code random}. */
    public List<class_3784> method_16633(class_5819 random) {
        return class_156.method_43253(weighted.toArray(new class_3784[0]), random);
    }
}
