// Stand-in for Minecraft's Recipe (intermediary class_1860), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.standin.RawJson;

import org.jetbrains.annotations.Nullable;

/** A recipe. The stand-in keeps recipes as raw JSON and does no recipe logic. */
public interface class_1860<T> {
    /** CODEC: any recipe JSON, held as it is. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    Codec<class_1860<?>> field_47319 = (Codec) RawJson.codec(Raw::new);

    /** getType: the recipe type; the stand-in does not resolve it, so null. */
    @Nullable
    class_3956<?> method_17716();

    /** display: how the recipe shows in the recipe book; the stand-in has none. */
    List<class_10295> method_64664();

    /** getResultItem (older API): the stand-in has no result, so empty. */
    default class_1799 method_8110(class_7225.class_7874 registries) {
        return class_1799.field_8037;
    }

    /** getIngredients (older API): the stand-in has none. */
    default class_2371<class_1856> method_8117() {
        return new class_2371<>();
    }

    /** A recipe held as its JSON. */
    final class Raw extends RawJson implements class_1860<Object> {
        Raw(JsonElement json) {
            super(json);
        }

        @Override
        @Nullable
        public class_3956<?> method_17716() {
            return null;
        }

        @Override
        public List<class_10295> method_64664() {
            return List.of();
        }
    }
}
