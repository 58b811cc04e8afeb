// Stand-in for Minecraft's Resource (intermediary class_3298), written from the mod's calls.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** One file found in a pack. */
public class class_3298 {
    private final String packId;
    private final Path file;

    public class_3298(String packId, Path file) {
        this.packId = packId;
        this.file = file;
    }

    /** open. */
    public InputStream method_14482() throws IOException {
        return Files.newInputStream(file);
    }
}
