// Stand-in for Minecraft's SimpleJsonResourceReloadListener (intermediary class_4309), written from the mod's calls.
package net.minecraft;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the JSON files its converter names, decodes each with the codec and hands the decoded
 * values, by id, to {@link #method_18788}. A file that does not parse or decode is skipped with a
 * message, as the game does.
 */
public abstract class class_4309<T> implements class_3302 {
    private static final class_3695 NO_PROFILER = new class_3695() {
    };

    private final Codec<T> codec;
    private final class_7654 converter;

    protected class_4309(Codec<T> codec, class_7654 converter) {
        this.codec = codec;
        this.converter = converter;
    }

    /** apply: the decoded files of this reload, by id. */
    protected abstract void method_18788(Map<class_2960, T> files, class_3300 manager, class_3695 profiler);

    @Override
    public void hostReload(class_3300 manager) {
        // Reading and apply run in one call here, with NO_PROFILER; the game reads off the main
        // thread and applies later.
        Map<class_2960, T> decoded = new LinkedHashMap<>();
        for (Map.Entry<class_2960, class_3298> file : converter.listMatching(manager).entrySet()) {
            class_2960 id = converter.fileToId(file.getKey());
            try (Reader in = new InputStreamReader(file.getValue().method_14482(), StandardCharsets.UTF_8)) {
                DataResult<T> result = codec.parse(JsonOps.INSTANCE, JsonParser.parseReader(in));
                if (result.result().isPresent()) decoded.put(id, result.result().get());
                else System.err.println("Couldn't parse data file '" + id + "' from '" + file.getKey() + "': "
                        + result.error().map(DataResult.Error::message).orElse(""));
            } catch (Exception e) {
                System.err.println("Couldn't parse data file '" + id + "' from '" + file.getKey() + "': " + e);
            }
        }
        method_18788(decoded, manager, NO_PROFILER);
    }
}
