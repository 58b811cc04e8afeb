// Stand-in for Minecraft's BlockItem (intermediary class_1747), written from the mod's calls.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

/** The item form of a block; its name is the block's. */
public class class_1747 extends class_1792 {
    private static final Map<class_2248, class_1792> BY_BLOCK = new ConcurrentHashMap<>();
    private final class_2248 block;

    public class_1747(class_2248 block) {
        this.block = block;
        BY_BLOCK.putIfAbsent(block, this);
    }

    @Nullable
    static class_1792 itemOf(class_2248 block) {
        return BY_BLOCK.get(block);
    }

    @Override
    public String method_7876() {
        return block.method_63499();
    }
}
