package net.mehvahdjukaar.nautilus;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.lang.reflect.Field;

/**
 * AWT start-up before any Swing window exists. Minecraft runs with {@code java.awt.headless=true};
 * the workbench needs a real AWT, so headless mode is switched off before AWT first reads it.
 */
public final class AwtBootstrap {

    private AwtBootstrap() {}

    /**
     * Switches headless mode off and initialises the AWT toolkit on a background thread at
     * pre-launch, so the first editor window opens without the start-up delay.
     */
    public static void warmUp() {
        // Must run before the thread below touches GraphicsEnvironment, since AWT caches the
        // headless flag on its first read.
        forceNonHeadless();
        Thread t = new Thread(() -> {
            try {
                GraphicsEnvironment.getLocalGraphicsEnvironment();
                // The toolkit is only loaded when headless mode really turned off; otherwise
                // warm-up stops here.
                if (!GraphicsEnvironment.isHeadless()) Toolkit.getDefaultToolkit();
            } catch (Throwable e) {
                NautilusMod.LOGGER.warn("Could not warm up AWT", e);
            }
        }, "Nautilus AWT warm-up");
        // Daemon, so a slow or stuck warm-up never keeps the JVM from exiting.
        t.setDaemon(true);
        t.start();
    }

    /**
     * Force-disables AWT headless mode: sets {@code java.awt.headless=false} and clears the flag
     * AWT caches on first use, where the runtime allows it.
     */
    public static void forceNonHeadless() {
        System.setProperty("java.awt.headless", "false");
        try {
            Field cached = GraphicsEnvironment.class.getDeclaredField("headless");
            cached.setAccessible(true);
            // A static field, hence the null receiver; null clears the cached value.
            cached.set(null, null);
        } catch (Throwable ignored) {
            // The module system may keep java.awt closed; the property still holds for a fresh AWT.
        }
    }
}
