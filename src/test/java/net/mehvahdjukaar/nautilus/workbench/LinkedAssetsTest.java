/*
 * Checks how sidecar rules find the asset files that a pack JSON points at, in a workspace opened
 * over an empty temp folder. Each test asks a rule to discover slots, first with the asset absent
 * and again after writing an empty file at the expected path. It then compares the slot's state,
 * path and file name. One rule reads the asset id from the value passed in, one reads it from a
 * field of the JSON file on disk, and one reads it from decoded sounds data.
 */
package net.mehvahdjukaar.nautilus.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.vanilla_impl.SoundsCodecs;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pack assets a JSON names, found in the open pack or reported as absent. */
class LinkedAssetsTest {

    /**
     * JUnit supplies a fresh empty directory for each test, used as the pack root.
     */
    @TempDir
    Path root;

    @Test
    void textureNamedByTheValueIsPresentOrExternal() throws Exception {
        PackWorkspace ws = PackWorkspace.open(root);
        Path json = ws.fileFor(Side.SERVER_DATA, "mymod", "painting_variant", "sunset");
        // The value handed to discover is cast directly to an identifier, and textures are looked
        // up under textures/painting.
        SidecarAssets rule = new AssetTextureSidecar(v -> (class_2960) v, "textures/painting", "texture");
        class_2960 asset = class_2960.method_60655("mymod", "sunset");

        // With no png on disk, the texture slot is EXTERNAL and has no path.
        SidecarAssets.Slot missing = rule.discover(json, ws, asset).getFirst();
        assertEquals(SidecarAssets.State.EXTERNAL, missing.state());
        assertNull(missing.path());

        Path png = root.resolve("assets/mymod/textures/painting/sunset.png");
        Files.createDirectories(png.getParent());
        Files.write(png, new byte[0]);
        SidecarAssets.Slot present = rule.discover(json, ws, asset).getFirst();
        assertEquals(SidecarAssets.State.PRESENT, present.state());
        assertEquals(png, present.path());
        // The texture id keeps the namespace and uses the full asset path, with its folder and
        // extension.
        assertEquals(class_2960.method_60655("mymod", "textures/painting/sunset.png"), present.textureId());
    }

    @Test
    void requiredSoundNamedInTheFileIsPresentOrMissing() throws Exception {
        PackWorkspace ws = PackWorkspace.open(root);
        Path json = ws.fileFor(Side.SERVER_DATA, "mymod", "jukebox_song", "tune");
        Files.createDirectories(json.getParent());
        // This rule reads sound/id from the file itself, so the JSON must be written before
        // discover runs. The value passed to discover is null.
        Files.writeString(json, "{\"sound\": {\"id\": \"mymod:music/tune\"}}");
        // Searches client resources under sounds for .ogg or .wav; with these settings an absent
        // file is reported as MISSING.
        SidecarAssets rule = new FieldCompanionSidecar("sound/id", "sounds", Side.CLIENT_RESOURCES,
                List.of(".ogg", ".wav"), "sound", true);

        SidecarAssets.Slot missing = rule.discover(json, ws, null).getFirst();
        assertEquals(SidecarAssets.State.MISSING, missing.state());
        // A missing slot is named with the first listed extension, so mymod:music/tune gives
        // tune.ogg.
        assertEquals("tune.ogg", missing.fileName());

        Path wav = root.resolve("assets/mymod/sounds/music/tune.wav");
        Files.createDirectories(wav.getParent());
        Files.write(wav, new byte[0]);
        SidecarAssets.Slot present = rule.discover(json, ws, null).getFirst();
        assertEquals(SidecarAssets.State.PRESENT, present.state());
        // The .wav file is found even though .ogg comes first in the list.
        assertEquals(wav, present.path());
    }

    @Test
    void soundsJsonLinksTheFilesOfItsFileEntries() throws Exception {
        PackWorkspace ws = PackWorkspace.open(root);
        // discover reads the decoded object, not the file, so sounds.json is never written.
        Object sounds = SoundsCodecs.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString("{\"tune\": {\"sounds\": ["
                + "{\"name\": \"mymod:music/tune\", \"type\": \"file\"}, {\"name\": \"mymod:other\", \"type\": \"event\"}]}}"))
                .getOrThrow();

        List<SidecarAssets.Slot> slots = new SoundSidecar().discover(root.resolve("assets/mymod/sounds.json"), ws, sounds);
        // Only the entry of type file yields a slot; the event entry is skipped.
        assertEquals(List.of("tune.ogg"), slots.stream().map(SidecarAssets.Slot::fileName).toList());
    }
}
