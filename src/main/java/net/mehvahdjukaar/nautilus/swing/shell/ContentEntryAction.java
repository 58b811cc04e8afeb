package net.mehvahdjukaar.nautilus.swing.shell;

import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.minecraft.class_2960;

/** a per-entry action the workbench surfaces on the content view: given the
 *  entry and a resource id, do the thing. */
@FunctionalInterface
interface ContentEntryAction {

    /**
     * returns nothing; whatever the action does is its own effect
     */
    void perform(CodecEntry entry, class_2960 id);
}
