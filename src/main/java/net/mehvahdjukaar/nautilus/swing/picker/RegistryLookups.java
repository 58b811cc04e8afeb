package net.mehvahdjukaar.nautilus.swing.picker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.host.RegistryHost;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7225;

/**
 * Reads registry contents by registry key in a {@link Side Side}. Element and tag
 * listings are sorted alphabetically for stable picker ordering.
 *
 * @see Side
 * @see RegistryHost#registries
 * @see class_5321
 */
public final class RegistryLookups {

    /**
     * Returns every element id in the declared registry, sorted alphabetically. Empty if the registry isn't
     * present in the requested side.
     */
    public static List<class_2960> elementIds(class_5321<? extends class_2378<?>> registryKey, Side side) {
        return sorted(registryKey, side, lookup -> lookup.method_46754()
                .map(class_5321::method_29177));
    }

    /**
     * Returns every tag id in the declared registry, sorted alphabetically. Empty if the registry isn't present in
     * the requested side.
     */
    public static List<class_2960> tagIds(class_5321<? extends class_2378<?>> registryKey, Side side) {
        return sorted(registryKey, side, lookup -> lookup.method_46755()
                .map(class_6862::comp_327));
    }

    /**
     * Shared by both listings. A registry absent on this side yields an empty list rather than an
     * error, and each call returns a new mutable list.
     */
    private static List<class_2960> sorted(class_5321<? extends class_2378<?>> registryKey, Side side,
                                                Function<class_7225.class_7226<?>, Stream<class_2960>> ids) {
        List<class_2960> out = new ArrayList<>();
        RegistryHost.registries(side).method_46759(registryKey)
                .ifPresent(lookup -> ids.apply(lookup).forEach(out::add));
        // Sorting by the string form gives the same order on every call, whatever order the
        // registry iterates in.
        out.sort(Comparator.comparing(class_2960::toString));
        return out;
    }
}
