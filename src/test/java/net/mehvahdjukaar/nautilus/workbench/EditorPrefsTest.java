/*
 * Pushes nine pack folders onto the recent list, re-pushes one, deletes one folder and removes
 * another entry, then checks both the order and the pruning.
 */
package net.mehvahdjukaar.nautilus.workbench;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EditorPrefsTest {

    @Test
    void recentPacksKeepTheEightNewestAndDropFoldersThatAreGone(@TempDir Path tmp) throws IOException {
        List<String> dirs = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            Path dir = Files.createDirectory(tmp.resolve("pack" + i));
            dirs.add(dir.toString());
            EditorPrefs.pushRecentPack(dir, "pack" + i, "DATA_PACK");
        }
        EditorPrefs.pushRecentPack(Path.of(dirs.get(4)), "pack4", "DATA_PACK");
        Files.delete(Path.of(dirs.get(8)));
        EditorPrefs.removeRecentPack(dirs.get(7));

        List<String> recent = EditorPrefs.recentPacks().stream().map(EditorPrefs.RecentPack::path).toList();
        // Newest first. Pushing nine and keeping eight drops pack0. Re-pushing pack4 moves it to
        // the front, pack8 goes because its folder was deleted, and pack7 goes because it was
        // removed.
        assertEquals(List.of(dirs.get(4), dirs.get(6), dirs.get(5), dirs.get(3), dirs.get(2), dirs.get(1)), recent);
    }
}
