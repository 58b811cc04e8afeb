// Stand-in for Minecraft's RegistryOps (intermediary class_6903), written from the mod's calls.
package net.minecraft;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

/** Serialization ops that carry the registries a codec may look ids up in. */
public class class_6903<T> extends DelegatingOps<T> {
    private final class_7225.class_7874 registries;

    private class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        super(delegate);
        this.registries = registries;
    }

    /** create. */
    public static <T> class_6903<T> method_46632(DynamicOps<T> delegate, class_7225.class_7874 registries) {
        return new class_6903<>(delegate instanceof class_6903<T> ops ? ops.delegate : delegate, registries);
    }
}
