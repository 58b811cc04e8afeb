/*
 * Picks, from a registry key, the id-to-RenderSubject factory that snapshots use. field_41197 maps
 * to ItemStackSubject.forId and field_41254 to forBlockId. Any other registry gives null, and a
 * returned factory may itself yield null.
 */
package net.mehvahdjukaar.nautilus.render;

import java.util.function.Function;

import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

import org.jetbrains.annotations.Nullable;

public final class SnapshotSubjects {

    private SnapshotSubjects() {}

    public static @Nullable Function<class_2960, @Nullable RenderSubject> forRegistry(
            class_5321<? extends class_2378<?>> registryKey) {
        if (class_7924.field_41197.equals(registryKey)) return ItemStackSubject::forId;
        if (class_7924.field_41254.equals(registryKey)) return ItemStackSubject::forBlockId;
        return null;
    }
}
