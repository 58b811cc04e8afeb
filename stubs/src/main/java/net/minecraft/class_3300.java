// Stand-in for Minecraft's ResourceManager (intermediary class_3300), written from the mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

/** The merged view of the selected packs of one pack type; later packs override earlier ones. */
public interface class_3300 {

    /** getResource: the top-most pack's file for {@code id}. */
    Optional<class_3298> method_14486(class_2960 id);

    /** listResources: every file under the folder {@code path} whose id passes {@code filter}. */
    Map<class_2960, class_3298> method_14488(String path, Predicate<class_2960> filter);
}
