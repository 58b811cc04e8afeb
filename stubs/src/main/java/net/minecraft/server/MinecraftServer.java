// Stand-in for Minecraft's MinecraftServer (an integrated server), written from the mod's calls.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2370;
import net.minecraft.class_2960;
import net.minecraft.class_2966;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3264;
import net.minecraft.class_3283;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_3485;
import net.minecraft.class_5218;
import net.minecraft.class_5455;
import net.minecraft.class_7887;
import net.minecraft.class_7924;
import net.minecraft.standin.PackResourceManager;

/**
 * An integrated server: a world folder, its registries, the data packs it can load and the
 * resource manager over the selected ones, the players, the commands, and a server thread that
 * runs submitted tasks. It does not tick a world.
 */
public class MinecraftServer implements Executor {
    private final Path worldDir;
    private final class_5455.class_6890 registries;
    private final class_3283 packRepository;
    private final class_3324 playerList = new class_3324();
    private final class_2170 commands = new class_2170(class_2170.class_5364.field_25421);
    private final class_3485 structureManager = new class_3485(this::method_34864);
    private final class_3218 overworld;
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<>();
    private final Thread thread;
    private volatile PackResourceManager resources;
    private volatile boolean running = true;

    public MinecraftServer(Path worldDir, class_5455.class_6890 registries, class_3283 packRepository) {
        this.worldDir = worldDir;
        this.registries = registries;
        this.packRepository = packRepository;
        this.resources = new PackResourceManager(class_3264.field_14190, packRepository.selectedRoots());
        bindTags();
        this.overworld = new class_3218(this, class_2338.field_10980);
        this.thread = new Thread(this::runTasks, "Server thread");
        this.thread.setDaemon(true);
        this.thread.start();
    }

    /**
     * Host hook: bootstraps the game's registries and starts an integrated server for the world
     * folder {@code worldDir}. Its packs are the built-in {@code vanilla} pack plus every pack in
     * {@code <world>/datapacks}, all selected, as when a world is opened.
     */
    public static MinecraftServer startIntegrated(Path worldDir) {
        class_2966.method_12851();
        class_3283 packs = new class_3283(worldDir.resolve(class_5218.field_24186.method_27423()));
        packs.addBuiltin("vanilla", null);
        packs.method_14447(packs.method_29206());
        return new MinecraftServer(worldDir, class_7887.method_46817(), packs);
    }

    private void runTasks() {
        while (running) {
            try {
                tasks.take().run();
            } catch (InterruptedException e) {
                return;
            } catch (Throwable t) {
                System.err.println("Exception on the server thread: " + t);
                t.printStackTrace();
            }
        }
    }

    /** Runs {@code task} on the server thread (right away when already on it). */
    @Override
    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    /** Runs {@code task} on the server thread; the future completes when it has run. */
    public CompletableFuture<Void> submit(Runnable task) {
        return CompletableFuture.runAsync(task, this);
    }

    /** getWorldPath. */
    public Path method_27050(class_5218 resource) {
        return worldDir.resolve(resource.method_27423());
    }

    /** registryAccess. */
    public class_5455.class_6890 method_30611() {
        return registries;
    }

    /** getPackRepository. */
    public class_3283 method_3836() {
        return packRepository;
    }

    /** getResourceManager: the server data of the selected packs. */
    public class_3300 method_34864() {
        return resources;
    }

    /**
     * reloadResources: selects {@code selectedIds} (rescanning the pack folders first) and rebuilds
     * the resource manager over them, on the server thread.
     */
    public CompletableFuture<Void> method_29439(Collection<String> selectedIds) {
        List<String> ids = List.copyOf(selectedIds);
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            try {
                packRepository.method_14445();
                packRepository.method_14447(ids);
                PackResourceManager old = resources;
                resources = new PackResourceManager(class_3264.field_14190, packRepository.selectedRoots());
                old.close();
                // Only the resource manager and tags are rebuilt here; the game's reload also
                // rebuilds recipes, functions, advancements and loot tables.
                bindTags();
                done.complete(null);
            } catch (Throwable t) {
                done.completeExceptionally(t);
            }
        });
        return done;
    }

    /**
     * Binds every registry's tags from the selected packs' {@code tags/<registry>} files (the top
     * pack's file per tag), resolving {@code #tag} references; ids the registry lacks are skipped.
     */
    private void bindTags() {
        registries.method_55282().forEach(key -> registries.method_33310(key).ifPresent(registry -> {
            if (!(registry instanceof class_2370<?> writable)) return;
            String dir = class_7924.method_60916(key) + "/";
            Map<class_2960, JsonArray> files = new LinkedHashMap<>();
            // Only the top pack's file counts per tag here; the game appends the entries of every
            // pack's file unless one sets replace.
            resources.method_14488(dir, id -> id.method_12832().endsWith(".json")).forEach((file, resource) -> {
                String path = file.method_12832();
                try (Reader in = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
                    files.put(class_2960.method_60655(file.method_12836(), path.substring(dir.length(), path.length() - 5)),
                            JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("values"));
                } catch (Exception ignored) {
                    // an unreadable tag file binds nothing
                }
            });
            writable.clearTags();
            for (class_2960 tag : files.keySet()) writable.bindTag(tag, tagMembers(tag, files, writable, new HashSet<>()));
        }));
    }

    private static List<class_2960> tagMembers(class_2960 tag, Map<class_2960, JsonArray> files, class_2370<?> registry,
                                               Set<class_2960> visiting) {
        List<class_2960> out = new ArrayList<>();
        JsonArray values = files.get(tag);
        if (values == null || !visiting.add(tag)) return out;
        for (JsonElement value : values) {
            String id = value.isJsonObject() ? value.getAsJsonObject().get("id").getAsString() : value.getAsString();
            class_2960 ref = class_2960.method_12829(id.startsWith("#") ? id.substring(1) : id);
            if (ref == null) continue;
            if (id.startsWith("#")) out.addAll(tagMembers(ref, files, registry, visiting));
            else if (registry.method_63535(ref) != null) out.add(ref);
        }
        return out;
    }

    /** getPlayerList. */
    public class_3324 method_3760() {
        return playerList;
    }

    /** overworld. */
    public class_3218 method_30002() {
        return overworld;
    }

    /** getStructureManager. */
    public class_3485 method_27727() {
        return structureManager;
    }

    /** getCommands. */
    public class_2170 method_3734() {
        return commands;
    }

    /** createCommandSourceStack: the server console (permission level 4). */
    public class_2168 method_3739() {
        return new class_2168(this, null, 4, "Server");
    }

    /** Host hook: a player named {@code name} joins the overworld. */
    public class_3222 addPlayer(String name) {
        class_3222 player = new class_3222(this, overworld, name);
        playerList.add(player);
        return player;
    }

    /** Host hook: runs a command line as {@code source} on the server thread and waits for it. */
    public void runCommand(class_2168 source, String line) {
        submit(() -> commands.method_44252(source, line)).join();
    }

    /** Host hook: stops the server thread and closes the resource manager. */
    public void stop() {
        if (!running) return;
        submit(() -> running = false).join();
        resources.close();
    }
}
