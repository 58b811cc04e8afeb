// Stand-in for Minecraft's Options (intermediary class_315), written from the callers of class_310.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** The client's options; holds the selected resource packs. */
public class class_315 {

    /** resourcePacks: the selected resource pack ids, in load order. */
    public List<String> field_1887 = new ArrayList<>();

    /** updateResourcePacks: takes the repository's selection as the option. */
    public void method_49598(class_3283 repository) {
        field_1887 = new ArrayList<>(repository.method_29210());
    }
}
