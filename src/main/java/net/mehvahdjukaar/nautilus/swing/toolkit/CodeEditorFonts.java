package net.mehvahdjukaar.nautilus.swing.toolkit;

import com.formdev.flatlaf.util.UIScale;

import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/// Ctrl+wheel **zoom for code editors**: one shared point size applied to every registered
/// area, so one zoom gesture resizes all open editors at once.
public final class CodeEditorFonts {
    private static final int MIN_PT = 8;
    private static final int MAX_PT = 28;
    private static int resetPt = 13;
    /**
     * Starts at the initial reset size, 13, until bind supplies the saved size.
     */
    private static int pt = resetPt;
    private static IntConsumer persist = p -> {};
    private static final List<WeakReference<JComponent>> areas = new CopyOnWriteArrayList<>();
    private static String monoFamily;

    /// Binds the shared zoom to a saved size: [defaultPt] is the ctrl+0 reset target, [savedPt]
    /// the current size (clamped), and [onChange] persists every gesture's new size.
    public static void bind(int savedPt, int defaultPt, IntConsumer onChange) {
        // defaultPt is not clamped; adjust(0) applies it as given.
        resetPt = defaultPt;
        // For example, a saved 40 becomes 28 and a saved 5 becomes 8.
        pt = Math.clamp(savedPt, MIN_PT, MAX_PT);
        persist = onChange;
    }

    /// A monospace family independent of the UI font: the first installed from a list of preferred
    /// families, else Java's logical "Monospaced". The result is cached.
    private static String monoFamily() {
        if (monoFamily != null) return monoFamily;
        Set<String> avail = new HashSet<>(Arrays.asList(GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames()));
        for (String f : new String[]{"JetBrains Mono", "Cascadia Code", "Cascadia Mono", "Consolas",
                "SF Mono", "Menlo", "DejaVu Sans Mono", "Liberation Mono", "Noto Sans Mono"}) {
            if (avail.contains(f)) return monoFamily = f;
        }
        return monoFamily = "Monospaced";
    }

    /// The editor font: the monospace family at the current zoom size, UI-scaled.
    public static Font editorFont() {
        // The size is scaled by the UI factor, so 13 pt at 2x scaling gives a 26-pixel font.
        return new Font(monoFamily(), Font.PLAIN, UIScale.scale(pt));
    }

    /// A monospace font at the label font's size, adjusted by [sizeDeltaLogical].
    public static Font monoFont(float sizeDeltaLogical) {
        Font label = UiScale.labelFont(Font.PLAIN, 0f);
        return UiScale.deriveFont(new Font(monoFamily(), Font.PLAIN, label.getSize()),
                Font.PLAIN, sizeDeltaLogical);
    }

    /// Adjusts every registered area by [deltaPt] (0 → reset to the default) and persists the new size.
    public static void adjust(int deltaPt) {
        // For example, with pt=27 and a delta of +3 the result is 28. A delta of 0 always resets
        // rather than being a no-op.
        pt = deltaPt == 0 ? resetPt : Math.clamp(pt + deltaPt, MIN_PT, MAX_PT);
        // Persisted on every call, including when clamping left the size unchanged.
        persist.accept(pt);
        Font f = editorFont();
        forEachArea(c -> c.setFont(f));
    }

    /// Visits every live registered area, pruning ones that have been garbage-collected.
    public static void forEachArea(Consumer<JComponent> action) {
        // One pass over the copy-on-write list both applies the action and drops collected
        // referents.
        areas.removeIf(ref -> {
            JComponent c = ref.get();
            if (c == null) return true;
            action.accept(c);
            return false;
        });
    }

    /// Registers [area] for zoom and applies the current editor font. Ctrl+wheel resizes all open
    /// areas; a plain wheel is forwarded to the nearest enclosing `JScrollPane`.
    public static void installZoom(JComponent area) {
        area.setFont(editorFont());
        // The weak reference means registration alone does not keep a closed editor alive, and no
        // unregister call is needed.
        areas.add(new WeakReference<>(area));
        area.addMouseWheelListener(e -> {
            if (e.isControlDown()) {
                // A negative rotation (wheel away from the user) zooms in by one point per notch.
                // Consuming the event stops it from scrolling as well.
                if (e.getWheelRotation() != 0) adjust(-e.getWheelRotation());
                e.consume();
            } else {
                // A component with a wheel listener receives wheel events instead of its
                // ancestors, so without this forwarding a plain wheel would not scroll the
                // enclosing pane.
                Container p = area.getParent();
                while (p != null && !(p instanceof JScrollPane)) p = p.getParent();
                if (p != null)
                    p.dispatchEvent(SwingUtilities.convertMouseEvent(area, e, p));
            }
        });
    }
}
