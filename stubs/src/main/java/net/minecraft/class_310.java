// Stand-in for Minecraft's Minecraft client (intermediary class_310), written from the mod's calls.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.standin.PackResourceManager;
import net.minecraft.standin.ReloadListeners;

import org.jetbrains.annotations.Nullable;

/**
 * The game client: one per process ({@link #method_1551()}), started by the host. It holds the
 * current screen, the client level and integrated server while in a world, the client resources
 * of the selected resource packs, options, sounds, textures and renderers. Work handed to
 * {@link #execute} waits in a queue until the host's next {@link #hostTick() tick}.
 */
public class class_310 implements Executor {

    /** ON_OSX */
    public static final boolean field_1703 = System.getProperty("os.name", "").toLowerCase().contains("mac");
    /** Size of the screen area screens are laid out in (an 854x480 window at GUI scale 2). */
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;

    @Nullable private static volatile class_310 instance;

    /** screen: the open screen, or null. */
    @Nullable public volatile class_437 field_1755;
    /** level: the client level, or null outside a world. */
    @Nullable public volatile class_638 field_1687;
    /** options */
    public final class_315 field_1690 = new class_315();
    /** gameDirectory */
    public final File field_1697;
    /** font */
    public final class_327 field_1772 = new class_327();
    /** gameRenderer */
    public final class_757 field_1773 = new class_757();

    private final class_320 user;
    private final Path resourcePackDir;
    private final class_3283 resourcePackRepository;
    private volatile PackResourceManager resourceManager;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final AtlasManager atlasManager = new AtlasManager();
    private final class_4599 renderBuffers = new class_4599();
    private final class_776 blockRenderer = new class_776();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_10442 itemModelResolver = new class_10442();
    private final class_276 mainRenderTarget = new class_6367("Main", GUI_WIDTH * 2, GUI_HEIGHT * 2, true);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    @Nullable private volatile MinecraftServer server;
    @Nullable private volatile class_634 connection;
    private List<String> drawnText = List.of();

    private class_310(Path gameDir, String userName) {
        this.field_1697 = gameDir.toFile();
        this.user = new class_320(userName);
        this.resourcePackDir = gameDir.resolve("resourcepacks");
        this.resourcePackRepository = new class_3283(resourcePackDir);
        this.resourceManager = new PackResourceManager(class_3264.field_14188, Map.of());
    }

    /** getInstance: the running client, or null before the host has started one. */
    @Nullable
    public static class_310 method_1551() {
        return instance;
    }

    // --- Host-side hooks (called by the host example, not by the mod) ---------------------------

    /**
     * Host hook: starts the client in {@code gameDir} for the player {@code userName}. The calling
     * thread becomes the client (render) thread; the resource packs folder is made if missing,
     * scanned, and the (empty) selection loaded. Built-in packs are added to {@link #method_1520()}
     * by the host.
     */
    public static class_310 hostStart(Path gameDir, String userName) throws IOException {
        class_310 mc = new class_310(gameDir, userName);
        Files.createDirectories(mc.resourcePackDir);
        RenderSystem.initRenderThread();
        instance = mc;
        mc.method_1521();
        return mc;
    }

    /** Host hook: one client tick: runs the queued tasks, then ticks and renders the open screen. */
    public void hostTick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        class_437 screen = field_1755;
        List<String> text = List.of();
        if (screen != null) {
            screen.method_25393();
            class_332 graphics = new class_332();
            screen.method_25394(graphics, 0, 0, 0.0F);
            text = graphics.drawnText();
        }
        drawnText = text;
    }

    /** Host hook: the text the open screen drew in the last tick, in draw order (empty without a screen). */
    public List<String> hostText() {
        return drawnText;
    }

    /** Host hook: the buttons of the open screen, in the order it added them (empty without a screen). */
    public List<class_4185> hostButtons() {
        List<class_4185> buttons = new ArrayList<>();
        class_437 screen = field_1755;
        if (screen != null) {
            for (class_339 widget : screen.method_25396()) {
                if (widget instanceof class_4185 button) buttons.add(button);
            }
        }
        return buttons;
    }

    /**
     * Host hook: presses the first visible button of the open screen whose label is {@code label}
     * (ignoring case), as a click would. Returns false when there is none or it is inactive.
     */
    public boolean hostPress(String label) {
        for (class_4185 button : hostButtons()) {
            if (button.field_22764 && button.method_25369().getString().equalsIgnoreCase(label.trim())) {
                if (!button.field_22763) return false;
                button.method_25306();
                return true;
            }
        }
        return false;
    }

    /** Host hook: the title of the open screen, or null without one. */
    @Nullable
    public String hostScreenTitle() {
        class_437 screen = field_1755;
        return screen == null ? null : screen.method_25440().getString();
    }

    /** Host hook: the client joins the world of {@code server}, showing {@code level}. */
    public void hostJoin(MinecraftServer server, class_638 level) {
        this.server = server;
        this.field_1687 = level;
        this.connection = new class_634(this);
    }

    /** Host hook: leaves the world: no level, no integrated server, no connection. */
    public void hostDisconnect() {
        this.connection = null;
        this.field_1687 = null;
        this.server = null;
    }

    // --- The client ------------------------------------------------------------------------------

    /** Queues {@code task} for the client thread's next tick. */
    @Override
    public void execute(Runnable task) {
        // Always queues, even on the client thread, where the game's executor may run the task at
        // once.
        tasks.add(task);
    }

    /** setScreen: opens {@code screen} (initialised at the client's size), or closes the open one. */
    public void method_1507(@Nullable class_437 screen) {
        // The old screen's removed() is not called and a null screen stays null; the game calls
        // removed() and opens the title screen when closing outside a world.
        this.field_1755 = screen;
        if (screen != null) screen.method_25423(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** getSingleplayerServer: the integrated server, or null outside a local world. */
    @Nullable
    public MinecraftServer method_1576() {
        return server;
    }

    /** getConnection: the connection to the world, or null outside one. */
    @Nullable
    public class_634 method_1562() {
        return connection;
    }

    /** getUser */
    public class_320 method_1548() {
        return user;
    }

    /** getResourcePackDirectory */
    public Path method_1479() {
        return resourcePackDir;
    }

    /** getResourcePackRepository */
    public class_3283 method_1520() {
        return resourcePackRepository;
    }

    /** getResourceManager: the client resources of the selected resource packs. */
    public class_3300 method_1478() {
        return resourceManager;
    }

    /**
     * reloadResourcePacks: rescans the resource packs, loads the mods' resources on the classpath
     * and the selected packs over them as the client resources, reloads the sound events from the
     * packs and runs the reload listeners. Done at once; the future tells how it went.
     */
    public CompletableFuture<Void> method_1521() {
        // The whole reload runs on the calling thread and the future is already complete; the game
        // reloads in the background and completes it later.
        try {
            resourcePackRepository.method_14445();
            Map<String, Path> selected = resourcePackRepository.selectedRoots();
            Map<String, Path> roots = new LinkedHashMap<>(PackResourceManager.classpathRoots(class_3264.field_14188));
            roots.putAll(selected);
            PackResourceManager previous = resourceManager;
            resourceManager = new PackResourceManager(class_3264.field_14188, roots);
            previous.close();
            soundManager.reload(selected);
            ReloadListeners.reload(class_3264.field_14188, resourceManager);
            return CompletableFuture.completedFuture(null);
        } catch (Throwable t) {
            return CompletableFuture.failedFuture(t);
        }
    }

    /** getSoundManager */
    public class_1144 method_1483() {
        return soundManager;
    }

    /** getTextureManager */
    public class_1060 method_1554() {
        return textureManager;
    }

    /** getAtlasManager */
    public AtlasManager method_72703() {
        return atlasManager;
    }

    /** renderBuffers */
    public class_4599 method_22940() {
        return renderBuffers;
    }

    /** getBlockRenderer */
    public class_776 method_1541() {
        return blockRenderer;
    }

    /** getEntityRenderDispatcher */
    public class_898 method_1561() {
        return entityRenderDispatcher;
    }

    /** getItemModelResolver */
    public class_10442 method_65386() {
        return itemModelResolver;
    }

    /** getMainRenderTarget */
    public class_276 method_1522() {
        return mainRenderTarget;
    }

    /** AtlasManager (stand-in type: no caller names it): the texture atlases the client holds. */
    public final class AtlasManager {

        private AtlasManager() {
        }

        /** forEach: every atlas registered with the texture manager, with its texture id. */
        public void method_73156(BiConsumer<class_2960, class_1059> visitor) {
            textureManager.forEachTexture((id, texture) -> {
                if (texture instanceof class_1059 atlas) visitor.accept(id, atlas);
            });
        }
    }
}
