/*
 * Builds a datapack whose minecraft:logs item tag lists oak_log and also itself. It then runs
 * class_310.hostStart and an integrated server on the shared temporary directory, joins them, and
 * feeds a tag JSON to a TagPreview. The test checks the rows shown, presses the one expander, the
 * row for #minecraft:logs, and expects the members read from the pack to appear. The
 * self-reference inside must offer no further expander. Both sides are shut down in finally.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JLabel;

import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tag preview's member tree: a nested tag opens into the members the game reads for it. */
class TagPreviewTest {

    /**
     * Static, so JUnit creates this directory once for the whole class.
     */
    @TempDir
    static Path gameDir;

    @Test
    void nestedTagOpensIntoItsMembersAndDoesNotReopenItself() throws Exception {
        Path pack = gameDir.resolve("saves/world/datapacks/test");
        Files.createDirectories(pack.resolve("data/minecraft/tags/item"));
        // A pack directory is only picked up with a pack.mcmeta; this one has a format and an
        // empty description.
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"pack_format\":80,\"description\":\"\"}}");
        // The tag lists #minecraft:logs inside itself, the case that must not expand again.
        Files.writeString(pack.resolve("data/minecraft/tags/item/logs.json"),
                "{\"values\":[\"minecraft:oak_log\",\"#minecraft:logs\"]}");
        class_310 client = class_310.hostStart(gameDir, "Player");
        MinecraftServer server = MinecraftServer.startIntegrated(gameDir.resolve("saves/world"));
        client.hostJoin(server, new class_638(server.method_30611(), server.method_30002().method_8401()));
        try {
            TagPreview preview = new TagPreview(new TabPreview.Context(SchemaEditor.Side.SERVER_DATA, null, null),
                    class_7924.field_41197);
            preview.onValueChanged(JsonParser.parseString(
                    "{\"values\":[\"minecraft:stick\",{\"id\":\"#minecraft:logs\",\"required\":false}]}"), null);
            // The summary counts both values, and the object form with required false adds an
            // optional label after its id.
            assertEquals(List.of("2 entries", "minecraft:stick", "#minecraft:logs", "optional"), PreviewRulesTest.labels(preview.component()));

            List<JLabel> chevrons = chevrons(preview);
            assertEquals(1, chevrons.size());
            // Every mouse listener gets mousePressed directly instead of a posted event, so the
            // expansion happens before the next line reads the tree.
            for (MouseListener l : chevrons.getFirst().getMouseListeners()) {
                l.mousePressed(new MouseEvent(chevrons.getFirst(), MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, 1, false));
            }
            List<String> labels = PreviewRulesTest.labels(preview.component());
            assertTrue(labels.containsAll(List.of("minecraft:oak_log", "#minecraft:logs")), labels.toString());
            // After expanding, the nested #minecraft:logs row has no hand-cursor label, so the
            // count stays at one.
            assertEquals(1, chevrons(preview).size(), "the tag inside itself is not expandable again");
        } finally {
            client.hostDisconnect();
            server.stop();
        }
    }

    /** The expanders: the row labels with the hand cursor. */
    private static List<JLabel> chevrons(TagPreview preview) {
        // The expanders are found only through the hand cursor.
        return PreviewRulesTest.components(preview.component(), JLabel.class).stream()
                .filter(l -> l.getCursor().getType() == Cursor.HAND_CURSOR).toList();
    }
}
