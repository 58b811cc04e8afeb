/*
 * Checks that a Workbench with an open workspace maps each file path to the codec entry that owns
 * it, by side, container folder or root file name, and that its listeners hear the workspace open
 * and close. Each test opens the JUnit temporary folder first and resolves every path against it.
 * Owners are compared by identity, and a path with no owner must give null.
 */
package net.mehvahdjukaar.nautilus.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorkbenchTest {

    @TempDir
    Path root;

    /**
     * The container folder doubles as the first constructor argument, and a plain string codec is
     * enough because only path matching is checked.
     */
    private static CodecEntry entry(Side side, String containerDir) {
        return new CodecEntry(containerDir, "Test", SchemaCodec.wrap(Codec.STRING), side, containerDir);
    }

    @Test
    void entryForIsTheOneWhoseContainerHoldsTheFile() throws Exception {
        CodecEntry structure = entry(Side.SERVER_DATA, "worldgen/structure");
        CodecEntry structureSet = entry(Side.SERVER_DATA, "worldgen/structure_set");
        CodecEntry clientFont = entry(Side.CLIENT_RESOURCES, "font");
        CodecEntry serverFont = entry(Side.SERVER_DATA, "font");
        Workbench model = new Workbench(List.of(structure, structureSet, clientFont, serverFont));
        model.openWorkspace(root);

        // The folder structure_set must not match the structure entry even though its name starts
        // with structure, so the test expects whole folder names to be compared.
        assertSame(structureSet, model.entryFor(root.resolve("data/mymod/worldgen/structure_set/a.json")));
        assertSame(structure, model.entryFor(root.resolve("data/mymod/worldgen/structure/village/b.json")));
        assertSame(clientFont, model.entryFor(root.resolve("assets/mymod/font/c.json")));
        // The same font folder resolves to the client entry under assets and to the server entry
        // under data.
        assertSame(serverFont, model.entryFor(root.resolve("data/mymod/font/c.json")));
        assertNull(model.entryFor(root.resolve("data/mymod/worldgen/d.json")));
    }

    @Test
    void rootFilesOpenWithTheirRootFileEntry() throws Exception {
        CodecEntry sounds = new CodecEntry("Sounds", "Test", SchemaCodec.wrap(Codec.STRING), Side.CLIENT_RESOURCES)
                .withRootFile("sounds.json");
        CodecEntry mcmeta = new CodecEntry("Pack", "Test", SchemaCodec.wrap(Codec.STRING), Side.CLIENT_RESOURCES)
                .withRootFile("pack.mcmeta").withBothSides();
        Workbench model = new Workbench(List.of(sounds, mcmeta));
        model.openWorkspace(root);

        assertSame(sounds, model.entryFor(root.resolve("assets/mymod/sounds.json")));
        assertSame(mcmeta, model.entryFor(root.resolve("pack.mcmeta")));
        // sounds is a client-resources entry, so the same file name under data has no owner.
        assertNull(model.entryFor(root.resolve("data/mymod/sounds.json")));
    }

    @Test
    void listenersHearTheWorkspaceOpenAndClose() throws Exception {
        Workbench model = new Workbench(List.of());
        List<String> heard = new ArrayList<>();
        model.addListener(() -> heard.add(model.workspace() == null ? "closed" : model.workspace().name()));

        model.openWorkspace(root);
        model.closeWorkspace();

        assertEquals(List.of(root.getFileName().toString(), "closed"), heard);
    }
}
