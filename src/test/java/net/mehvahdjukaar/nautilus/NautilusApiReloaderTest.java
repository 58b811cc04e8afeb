/*
 * Checks that the integration reloader turns resource files into codec entries and reports a class
 * it cannot find as a warning. The test registers NautilusApiReloader with the Fabric
 * ResourceLoader for class_3264.field_14188 and calls class_310.hostStart on a temporary game
 * directory. It then captures WARN events from NautilusMod.LOGGER while resolvedEntries() runs.
 * The asserts compare the two entries in order and search the captured warnings for the missing
 * class name.
 */
package net.mehvahdjukaar.nautilus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.serialization.Codec;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.minecraft.class_310;
import net.minecraft.class_3264;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.Logger;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.Property;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The integration files under {@code assets/reloader_test/nautilus_studio/} become entries on a client resource load. */
class NautilusApiReloaderTest {

    /** A stray codec holder named by {@code lamp.json}. */
    static final class Lamp {
        /**
         * Any codec serves here, since the test reads only the entry's label, group, container
         * directory and side, not its form.
         */
        public static final Codec<String> CODEC = Codec.STRING;
    }

    @Test
    void integrationFilesBecomeEntriesAndAMissingClassIsSkippedWithAWarning(@TempDir Path gameDir) throws Exception {
        List<String> warnings = new ArrayList<>();
        // A log4j appender that keeps only WARN events, as formatted text, so the final assert can
        // search them for the missing class name.
        AbstractAppender capture = new AbstractAppender("capture", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                if (event.getLevel() == Level.WARN) warnings.add(event.getMessage().getFormattedMessage());
            }
        };
        ResourceLoader.get(class_3264.field_14188).registerReloadListener(NautilusApiReloader.ID, NautilusApiReloader.INSTANCE);
        class_310.hostStart(gameDir, "Player");
        // The cast relies on NautilusMod.LOGGER being a log4j core Logger, which is what lets
        // appenders and the level be changed here; the prior level is saved so it can be put back.
        Logger logger = (Logger) NautilusMod.LOGGER;
        Level level = logger.getLevel();
        // The appender is started before it is attached, because log4j does not deliver events to
        // an appender that has not been started.
        capture.start();
        logger.addAppender(capture);
        // WARN lets the warnings through whatever level was configured before.
        logger.setLevel(Level.WARN);
        List<CodecEntry> entries;
        try {
            entries = NautilusApiReloader.resolvedEntries();
        } finally {
            logger.removeAppender(capture);
            logger.setLevel(level);
        }

        // Passing entries.toString() as the message shows the actual list when the count is not
        // two.
        assertEquals(2, entries.size(), entries.toString());
        CodecEntry registry = entries.get(0);
        // Order matters: index 0 must be the enchantment registry entry on the server-data side,
        // and index 1 the stray class entry on the client-resource side.
        assertEquals(List.of("Enchantment", "Reloader Test", "enchantment", SchemaEditor.Side.SERVER_DATA),
                List.of(registry.label(), registry.group(), registry.containerDir(), registry.side()));
        CodecEntry stray = entries.get(1);
        assertEquals(List.of("Lamp", "Lights", "lamps", SchemaEditor.Side.CLIENT_RESOURCES),
                List.of(stray.label(), stray.group(), stray.containerDir(), stray.side()));
        // The missing class yields a warning that names it rather than an exception, and both
        // other entries still resolve.
        assertTrue(warnings.stream().anyMatch(w -> w.contains("net.mehvahdjukaar.nautilus.NoSuchClass")), warnings.toString());
    }
}
