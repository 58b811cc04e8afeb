/*
 * Opens workspaces over temp folders and checks kind detection, the namespace list, and that
 * fileFor and locate map between a side, namespace and registry path and a file on disk.
 */
package net.mehvahdjukaar.nautilus.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class PackWorkspaceTest {

    @TempDir
    Path dir;

    @ParameterizedTest
    @EnumSource(PackWorkspace.Kind.class)
    void scaffoldedPackOpensWithItsKindAndNamespaces(PackWorkspace.Kind kind) throws Exception {
        Path root = dir.resolve("pack");
        // Runs once per Kind. The scaffold yields no namespaces for UNKNOWN and yields mymod for
        // every other kind.
        PackScaffold.create(root, kind, "{}", "mymod", null);

        PackWorkspace ws = PackWorkspace.open(root);

        assertEquals(kind, ws.kind());
        assertEquals(kind == PackWorkspace.Kind.UNKNOWN ? List.of() : List.of("mymod"), ws.namespaces());
    }

    @ParameterizedTest
    @EnumSource(SchemaEditor.Side.class)
    void locateAndFileForAgree(SchemaEditor.Side side) throws Exception {
        PackWorkspace ws = PackWorkspace.open(dir);

        Path file = ws.fileFor(side, "mymod", "worldgen/biome", "caves/deep");

        // fileFor joins the side's base folder, the namespace, the registry folder and the name,
        // then adds .json. locate returns only the folder part, so caves/deep gives
        // worldgen/biome/caves.
        assertEquals(side.base() + "/mymod/worldgen/biome/caves/deep.json", ws.relativize(file));
        assertEquals(new PackWorkspace.Location(side, "mymod", "worldgen/biome/caves"), ws.locate(file));
    }

    @Test
    void locateGivesNoSideAtTheRootAndNothingOutsideIt() throws Exception {
        Path root = Files.createDirectory(dir.resolve("pack"));
        PackWorkspace ws = PackWorkspace.open(root);

        // A file at the pack root has no side, no namespace and an empty path; a path outside the
        // root gives null.
        assertEquals(new PackWorkspace.Location(null, null, ""), ws.locate(root.resolve("pack.mcmeta")));
        assertNull(ws.locate(dir.resolve("other/data/mymod/x.json")));
    }
}
