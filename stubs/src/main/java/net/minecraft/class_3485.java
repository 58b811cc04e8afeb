// Stand-in for Minecraft's StructureTemplateManager (intermediary class_3485), written from the mod's calls.
package net.minecraft;

import java.io.InputStream;
import java.util.Optional;
import java.util.function.Supplier;

/** Structure templates: read from NBT, or looked up as {@code structure/<path>.nbt} in the server data. */
public class class_3485 {
    private final Supplier<class_3300> resources;

    public class_3485(Supplier<class_3300> resources) {
        this.resources = resources;
    }

    /** get: the template {@code id} from the selected data packs, if one has it and it reads. */
    public Optional<class_3499> method_15094(class_2960 id) {
        class_2960 file = class_2960.method_43902(id.method_12836(), "structure/" + id.method_12832() + ".nbt");
        if (file == null) return Optional.empty();
        // Read anew on each call; the game caches templates and also checks the world's generated
        // files.
        return resources.get().method_14486(file).flatMap(res -> {
            try (InputStream in = res.method_14482()) {
                return Optional.of(method_21891(class_2507.method_10629(in, class_2505.method_53898())));
            } catch (Exception e) {
                return Optional.empty();
            }
        });
    }

    /** readStructure: a template from its NBT. */
    public class_3499 method_21891(class_2487 tag) {
        return new class_3499(tag);
    }
}
