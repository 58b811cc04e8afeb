// Stand-in for Minecraft's EmptyPoolElement (intermediary class_3777), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonElement;

/** The pool element that places nothing. */
public final class class_3777 extends class_3784 {
    class_3777(JsonElement json) {
        super(json);
    }
}
