package net.mehvahdjukaar.nautilus.swing.shell;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_5321;

/** Type-erased per-entry registry action; one lambda handles every registry kind. */
@FunctionalInterface
interface RegistryEntryAction {
    /**
     * Runs once per registry entry. The wildcard key type lets one implementation serve registries
     * of any element type.
     */
    void perform(Side side, class_5321<? extends class_2378<?>> registry, class_2960 id);
}
