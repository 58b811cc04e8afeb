// Stand-in for Mod Menu's ConfigScreenFactory, written from the mod's calls.
package com.terraformersmc.modmenu.api;

import net.minecraft.class_437;

/** Creates a mod's config screen on top of {@code parent} (the mod list). */
@FunctionalInterface
public interface ConfigScreenFactory<S extends class_437> {

    S create(class_437 parent);
}
