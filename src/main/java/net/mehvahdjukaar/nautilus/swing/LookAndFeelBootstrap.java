package net.mehvahdjukaar.nautilus.swing;

import com.formdev.flatlaf.FlatDarkLaf;
import com.formdev.flatlaf.FlatLaf;
import com.formdev.flatlaf.FlatLightLaf;
import com.formdev.flatlaf.util.UIScale;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.DisplayMode;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import net.mehvahdjukaar.nautilus.AwtBootstrap;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.shell.SwingWorkbench;
import net.mehvahdjukaar.nautilus.swing.toolkit.CodeEditorFonts;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.ThemeVariant;

/// One-shot global look-and-feel setup.
public final class LookAndFeelBootstrap
{
    /**
     * Read and written without synchronization, so bootstrapLF relies on being called from one
     * thread.
     */
    private static boolean bootstrapped;

    /// True once [#installEventQueueGuard] has pushed the repair queue. Guards against double-install
    private static volatile boolean eventQueueGuardInstalled = false;

    /// True while a repair is in progress, so the repair's own look-and-feel install does not
    /// re-enter it
    private static volatile boolean repairingLookAndFeel = false;

    /// The laf instance Nautilus installed (and repairs to reinstate if another mod
    /// swaps the look-and-feel). Compared by identity: any other laf instance is "not ours"
    private static volatile FlatLaf installedLaf;

    /// The class loader that loaded FlatLaf; pinned as the delegate ClassLoader default so the
    /// FlatLaf UI delegates can be resolved
    private static final ClassLoader FLATLAF_LOADER = FlatLaf.class.getClassLoader();

    /// Diagnostics: the laf installed before Nautilus touched it, and a count of foreign swaps
    /// logged this session
    private static String lafBeforeUs = "<none>";
    private static int lafSwapsLogged = 0;

    public static void bootstrapLF()
    {
        // Runs once. Later calls do nothing, even if prefs changed since.
        if (bootstrapped) return;
        bootstrapped = true;

        // Seed FlatLaf's UI scale unless one was already set.
        if (System.getProperty("flatlaf.uiScale") == null)
        {
            // A user-supplied flatlaf.uiScale is left alone. It is set here, before installTheme,
            // so FlatLaf reads it when it installs.
            System.setProperty("flatlaf.uiScale", UiScale.detectInitialScale());
        }

        // Prefs load first so the fonts and installTheme below see the saved theme and sizes.
        EditorSession.loadPrefs();
        CodeEditorFonts.bind(EditorPrefs.editorFontPt(), EditorPrefs.DEFAULT_EDITOR_FONT_PT, EditorPrefs::setEditorFontPt);
        UiStyle.setPopupGuard(LookAndFeelBootstrap::ensureLookAndFeelReady);
        // Captured before installTheme replaces the look-and-feel, for the diagnostics log.
        lafBeforeUs = describeLaf(UIManager.getLookAndFeel());
        installTheme(EditorSession.currentTheme());
        // EDT queue repair catches any other third-party laf changing
        installEventQueueGuard();
        // Logs foreign look-and-feel swaps.
        installLafWatchdog();
        // Log the L&F, scaling and delegate class-loader state.
        logBootstrapDiagnostics();
    }

    /// Logs the first few *foreign* swaps of the global look-and-feel, with a stack trace of
    /// where each came from.
    private static void installLafWatchdog()
    {
        UIManager.addPropertyChangeListener(evt ->
        {
            if (!"lookAndFeel".equals(evt.getPropertyName())) return;
            Object now = evt.getNewValue();
            // Our own install and swaps made during a repair are ignored; only other swaps are
            // logged.
            if (now == installedLaf || repairingLookAndFeel) return;
            // The counter grows on every foreign swap, but only the first 5 are logged, each with
            // a stack trace.
            if (lafSwapsLogged++ < 5)
            {
                NautilusMod.LOGGER.warn("Global Swing look-and-feel changed by someone else: {} -> {}",
                        describeLaf(evt.getOldValue()), describeLaf(now),
                        new Throwable("look-and-feel swap origin"));
            }
        });
    }

    private static String describeLaf(Object laf)
    {
        if (laf == null) return "<none>";
        Class<?> c = laf.getClass();
        return c.getName() + " (loader " + c.getClassLoader() + ")";
    }

    /// Reinstalls Nautilus's FlatLaf when the global look-and-feel or the delegate ClassLoader
    /// default has been replaced. Wired as [UiStyle]'s popup guard. Cheap when healthy
    public static void ensureLookAndFeelReady()
    {
        // Unlocked fast path. Health is checked again under the lock, since another thread may
        // have repaired it meanwhile.
        if (lookAndFeelHealthy()) return;
        // Stops re-entry when installTheme, during a repair, triggers another call here.
        if (repairingLookAndFeel) return;

        synchronized (LookAndFeelBootstrap.class)
        {
            if (lookAndFeelHealthy() || repairingLookAndFeel) return;
            // Set before installTheme so the watchdog ignores the swap and nested calls skip the
            // repair. It is cleared in finally even if the install throws.
            repairingLookAndFeel = true;
            try
            {
                NautilusMod.LOGGER.warn("Swing look-and-feel was replaced by another mod; reinstalling Nautilus FlatLaf defaults. "
                                + "Active L&F is {}, delegate ClassLoader default is {}",
                        describeLaf(UIManager.getLookAndFeel()),
                        UIManager.getDefaults().get("ClassLoader"));
                installTheme(EditorSession.currentTheme());
            }
            finally
            {
                repairingLookAndFeel = false;
            }
        }
    }

    /// True when our L&F is still installed AND the delegate ClassLoader default still points at
    /// FlatLaf's loader
    private static boolean lookAndFeelHealthy()
    {
        // These are identity checks: a different look-and-feel instance or a different loader
        // counts as unhealthy, even if it is of the same kind.
        return installedLaf != null
                && UIManager.getLookAndFeel() == installedLaf
                && UIManager.getDefaults().get("ClassLoader") == FLATLAF_LOADER;
    }

    /// Points the UIManager's delegate ClassLoader default at FlatLaf's loader.
    private static void pinDelegateClassLoader()
    {
        UIManager.getDefaults().put("ClassLoader", FLATLAF_LOADER);
    }

    /// Install an EDT (Event Queue) interceptor that repairs the Nautilus L&F before an event
    /// reaches one of our windows
    private static synchronized void installEventQueueGuard()
    {
        // Guarded and synchronized so only one repair queue is ever pushed.
        if (eventQueueGuardInstalled) return;
        eventQueueGuardInstalled = true;

        // The pushed queue takes over dispatch for every window, so the health check runs on every
        // event. It is cheap while healthy.
        Toolkit.getDefaultToolkit().getSystemEventQueue().push(new EventQueue()
        {
            @Override
            protected void dispatchEvent(AWTEvent event)
            {
                // Repairs only for events on our windows, so a third-party UI keeps its own
                // look-and-feel while no Nautilus window is open.
                if (!lookAndFeelHealthy() && event.getSource() instanceof Component c && isWithinOurUi(c))
                {
                    ensureLookAndFeelReady();
                }
                // The event is always dispatched, whether or not a repair ran.
                super.dispatchEvent(event);
            }
        });
    }

    /// Is this component inside (or one of the owner windows of) a currently-open Nautilus Swing UI?
    /// Returns false when no Nautilus UI is open, so we never repair the L&F ahead of a third-party UI
    private static boolean isWithinOurUi(Component c)
    {
        Window ours = SwingWorkbench.activeFrame();
        if (ours == null) return false;

        // Walks the owner chain so dialogs and popups owned by the workbench frame count as ours.
        for (Window w = c instanceof Window win ? win : SwingUtilities.getWindowAncestor(c); w != null; w = w.getOwner())
        {
            if (w == ours) return true;
        }
        return false;
    }

    /// Installs the FlatLaf variant for the given theme together with the [UiTheme] defaults,
    /// applies the font size and pins the delegate ClassLoader.
    static void installTheme(ThemeVariant variant)
    {
        // The theme and extra defaults are set before setup so FlatLaf picks them up during
        // installation.
        UiTheme.setCurrent(variant);
        FlatLaf.setGlobalExtraDefaults(UiTheme.lafSeeds());
        if (variant.isDark()) FlatDarkLaf.setup();
        else FlatLightLaf.setup();
        // Applied after setup so the font defaults are not replaced by the new look-and-feel's own
        // defaults.
        EditorSession.applyFontPt();
        installedLaf = FlatLaf.class.cast(UIManager.getLookAndFeel());
        // Pinned last, because installing a look-and-feel replaces the UI defaults table and would
        // drop this entry.
        pinDelegateClassLoader();
    }


    private static void logBootstrapDiagnostics()
    {
        // The whole block is guarded so a failure while logging diagnostics never aborts the
        // bootstrap.
        try
        {
            NautilusMod.LOGGER.info("FlatLaf class: {} (dark={})",
                    UIManager.getLookAndFeel().getClass().getName(),
                    FlatLaf.isLafDark());
            NautilusMod.LOGGER.info("flatlaf.uiScale (system prop): {}", System.getProperty("flatlaf.uiScale"));
            NautilusMod.LOGGER.info("FlatLaf UIScale.getUserScaleFactor(): {}", UIScale.getUserScaleFactor());
            NautilusMod.LOGGER.info("Toolkit.getScreenResolution(): {}",
                    Toolkit.getDefaultToolkit().getScreenResolution());
            try
            {
                DisplayMode mode = GraphicsEnvironment.getLocalGraphicsEnvironment()
                        .getDefaultScreenDevice().getDisplayMode();
                NautilusMod.LOGGER.info("Display mode: {}x{} @ {}Hz",
                        mode.getWidth(), mode.getHeight(), mode.getRefreshRate());
            }
            catch (Throwable t)
            {
                NautilusMod.LOGGER.warn("Could not read DisplayMode", t);
            }
            // The scale is detected again here, which may differ from the property if a user set
            // it.
            NautilusMod.LOGGER.info("Detected initial scale: {}", UiScale.detectInitialScale());
            NautilusMod.LOGGER.info("Default font: {}", UIManager.getFont("defaultFont"));
            NautilusMod.LOGGER.info("GDK_SCALE env: {}, GDK_DPI_SCALE env: {}",
                    System.getenv("GDK_SCALE"), System.getenv("GDK_DPI_SCALE"));
            NautilusMod.LOGGER.info("L&F installed before us: {}", lafBeforeUs);
            NautilusMod.LOGGER.info("Delegate ClassLoader default: {}", UIManager.getDefaults().get("ClassLoader"));
            NautilusMod.LOGGER.info("EDT context classloader: {} (can see FlatLaf delegates: {})",
                    Thread.currentThread().getContextClassLoader(), contextLoaderSeesFlatLaf());
        }
        catch (Throwable t)
        {
            NautilusMod.LOGGER.warn("Could not log bootstrap diagnostics", t);
        }
    }

    /// Can the current thread's context classloader load FlatPopupMenuUI?
    private static boolean contextLoaderSeesFlatLaf()
    {
        ClassLoader tccl = Thread.currentThread().getContextClassLoader();
        if (tccl == null) return false;
        try
        {
            // initialize=false loads the class without running its static initializers.
            Class.forName("com.formdev.flatlaf.ui.FlatPopupMenuUI", false, tccl);
            return true;
        }
        catch (Throwable t)
        {
            return false;
        }
    }

    /// Force-disable AWT headless mode; delegates to [AwtBootstrap].
    public static void forceNonHeadless()
    {
        AwtBootstrap.forceNonHeadless();
    }

}
