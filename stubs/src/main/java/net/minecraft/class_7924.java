// Stand-in for Minecraft's Registries (intermediary class_7924), written from the mod's calls.
package net.minecraft;

/** Keys of the registries the mod names, and the data-pack folder of each registry. */
public final class class_7924 {
    /** BLOCK. */
    public static final class_5321<class_2378<class_2248>> field_41254 = key("block");
    /** ITEM. */
    public static final class_5321<class_2378<class_1792>> field_41197 = key("item");
    /** ENTITY_TYPE. */
    public static final class_5321<class_2378<class_1299<?>>> field_41266 = key("entity_type");
    /** TEMPLATE_POOL. */
    public static final class_5321<class_2378<class_3785>> field_41249 = key("worldgen/template_pool");

    private class_7924() {
    }

    private static <T> class_5321<class_2378<T>> key(String path) {
        return class_5321.method_29180(class_2960.method_60656(path));
    }

    /** elementsDirPath: {@code path} for minecraft registries, {@code namespace/path} for others. */
    public static String method_60915(class_5321<? extends class_2378<?>> registryKey) {
        class_2960 id = registryKey.method_29177();
        return id.method_12836().equals("minecraft") ? id.method_12832() : id.method_12836() + "/" + id.method_12832();
    }

    /** tagsDirPath: {@code tags/} + the elements folder. */
    public static String method_60916(class_5321<? extends class_2378<?>> registryKey) {
        return "tags/" + method_60915(registryKey);
    }
}
