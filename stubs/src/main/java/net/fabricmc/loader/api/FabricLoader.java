// Stand-in for Fabric Loader's FabricLoader, written from the mod's calls and the needs of the
// host example: it reads every fabric.mod.json on the classpath.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.api.metadata.ModMetadata;

/**
 * The mods found on the classpath: one per {@code fabric.mod.json} resource, read once on the
 * first {@link #getInstance()}. The host gets the declared entrypoints through
 * {@link #getEntrypoints(String, Class)} (keys {@code main}, {@code preLaunch}, {@code modmenu}, ...).
 * The development flag is the {@code fabric.development} system property.
 */
public final class FabricLoader {

    private static volatile FabricLoader instance;

    private final Map<String, ModContainer> mods = new LinkedHashMap<>();
    /** Entrypoint class names by key, in classpath order. */
    private final Map<String, List<String>> entrypoints = new LinkedHashMap<>();
    /** One instance per entrypoint class, shared between keys. */
    private final Map<String, Object> instances = new LinkedHashMap<>();

    private FabricLoader() {
        ClassLoader loader = FabricLoader.class.getClassLoader();
        try {
            Enumeration<URL> files = loader.getResources("fabric.mod.json");
            while (files.hasMoreElements()) read(files.nextElement());
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read fabric.mod.json", e);
        }
    }

    public static FabricLoader getInstance() {
        if (instance == null) {
            synchronized (FabricLoader.class) {
                if (instance == null) instance = new FabricLoader();
            }
        }
        return instance;
    }

    private void read(URL url) throws IOException {
        JsonObject json;
        try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(r).getAsJsonObject();
        }
        String id = json.get("id").getAsString();
        // A missing version becomes an empty string here; Fabric Loader rejects a fabric.mod.json
        // without one.
        String version = json.has("version") ? json.get("version").getAsString() : "";
        mods.put(id, new ModContainer(new ModMetadata(new Version(version))));
        JsonObject points = json.getAsJsonObject("entrypoints");
        if (points == null) return;
        for (Map.Entry<String, JsonElement> e : points.entrySet()) {
            List<String> classes = entrypoints.computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            // A "a.b.C::member" value is treated as a whole class name here and fails; Fabric's
            // default adapter accepts it.
            for (JsonElement el : e.getValue().getAsJsonArray()) {
                // "a.b.C" or {"value": "a.b.C"}
                classes.add(el.isJsonObject() ? el.getAsJsonObject().get("value").getAsString() : el.getAsString());
            }
        }
    }

    public Optional<ModContainer> getModContainer(String id) {
        return Optional.ofNullable(mods.get(id));
    }

    public boolean isDevelopmentEnvironment() {
        return Boolean.getBoolean("fabric.development");
    }

    /** The entrypoints declared under {@code key} by all mods, each created once with its no-arg
     *  constructor; empty when none is declared. */
    public synchronized <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (String className : entrypoints.getOrDefault(key, Collections.emptyList())) {
            Object o = instances.get(className);
            if (o == null) {
                try {
                    o = Class.forName(className, true, FabricLoader.class.getClassLoader())
                            .getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Could not create entrypoint " + key + " -> " + className, e);
                }
                instances.put(className, o);
            }
            result.add(type.cast(o));
        }
        return result;
    }
}
