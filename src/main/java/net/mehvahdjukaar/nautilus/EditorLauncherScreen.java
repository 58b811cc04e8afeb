package net.mehvahdjukaar.nautilus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.mehvahdjukaar.codecui.SchemaCodecs;
import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5244;
import net.minecraft.class_5481;
import net.minecraft.class_7919;

import org.jetbrains.annotations.Nullable;

/**
 * The Codec Editor launcher, as a Minecraft screen: a heading, a description, a big icon button to
 * open the standalone workbench, a few hint lines and a back button.
 *
 * <p>The icon is drawn by the {@link IconButton} child from the {@code nautilus_studio:
 * codec_editor[_loading|_on]} sprites, depending on the workbench state.
 *
 * <p>The heavy {@code openEditor} runs on a background thread so the screen stays responsive; the
 * button shows a loading state until the workbench window is open, then a focus state.
 */
public final class EditorLauncherScreen extends class_437 {

    /**
     * ARGB with full alpha.
     */
    private static final int TITLE_COLOR = 0xFF9877FA;
    private static final String NS = "nautilus_studio";
    private static final class_2960 ICON_IDLE = class_2960.method_60655(NS, "codec_editor");
    private static final class_2960 ICON_ON = class_2960.method_60655(NS, "codec_editor_on");
    private static final class_2960 ICON_LOADING = class_2960.method_60655(NS, "codec_editor_loading");

    @Nullable private final class_437 parent;
    @Nullable private IconButton openButton;
    @Nullable private class_4185 backButton;
    /** True from the moment "Open" is pressed until the workbench is confirmed open. */
    private boolean booting;
    /** Ticks since "Open" was pressed; used to time out a boot that never reports. */
    private int bootTicks;
    /** Give up waiting for the workbench window after this many ticks. */
    private static final int BOOT_TIMEOUT_TICKS = 200;
    /** A boot failure to show in the hints. */
    @Nullable private String bootError;

    public EditorLauncherScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("screen.nautilus_studio.title"));
        this.parent = parent;
    }

    /** Open this screen on top of the current one. */
    public static void openStandalone() {
        class_310 mc = class_310.method_1551();
        mc.method_1507(new EditorLauncherScreen(mc.field_1755));
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;

        // Big icon button that opens the workbench.
        this.openButton = new IconButton(cx - 110, this.field_22790 / 2 - 12, 220, 42,
                class_2561.method_43471("screen.nautilus_studio.open"), b -> onOpenPressed());
        this.method_37063(this.openButton);

        // Back starts at centre + 92; render() may push it further down when the hints wrap.
        this.backButton = class_4185.method_46430(class_5244.field_24339, b -> this.method_25419())
                .method_46434(cx - 110, this.field_22790 / 2 + 92, 220, 20)
                .method_46431();
        this.method_37063(this.backButton);
        // Sets the initial icon, label and active state; it needs both buttons created first.
        refreshButton();
    }

    private void onOpenPressed() {
        // When the workbench is already open no loading state starts; openEditor still runs so it
        // can act on the open window.
        if (!NautilusStudioApi.isOpen()) {
            booting = true;
            bootTicks = 0;
            bootError = null;
        }
        refreshButton();
        // A new thread per press; the button is inactive while booting, so presses during a boot
        // can't start a second one.
        Thread t = new Thread(() -> {
            try {
                NautilusStudioApi.openEditor();    // off the render thread, so the game doesn't freeze
            } catch (Throwable e) {
                NautilusStudioApi.reportBootError(e);
            }
        }, "NautilusStudio-Boot");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void method_25393() {
        // The workbench boots on a background thread; poll for a reported failure or an open
        // window, and give up after a long timeout so the button can't spin forever.
        if (booting) {
            // A reported failure is checked before isOpen, so an error raised during boot is shown
            // even if a window also appeared.
            String err = NautilusStudioApi.consumeBootError();
            if (err != null) {
                bootError = err;
                booting = false;
            } else if (NautilusStudioApi.isOpen()) {
                booting = false; // opened
            } else if (++bootTicks > BOOT_TIMEOUT_TICKS) {
                booting = false;
                bootError = class_2561.method_43471("screen.nautilus_studio.boot_timeout").getString();
            }
        }
        // Runs every tick, not only while booting, so the button follows the workbench closing or
        // a world loading.
        refreshButton();
    }

    /** Sync the icon, label, active state and tooltip to the workbench's current state
     *  (idle -> loading -> open). */
    private void refreshButton() {
        if (openButton == null) return;
        boolean open = NautilusStudioApi.isOpen();
        // No client world means the Open button stays disabled.
        boolean inWorld = this.field_22787.field_1687 != null;
        if (open) {
            openButton.icon = ICON_ON;
            openButton.method_25355(class_2561.method_43471("screen.nautilus_studio.focus"));
            // In the open state the button stays clickable without a world, so it can still bring
            // the window forward.
            openButton.field_22763 = true;
            openButton.method_47400(null);
        } else if (booting) {
            openButton.icon = ICON_LOADING;
            openButton.method_25355(class_2561.method_43471("screen.nautilus_studio.opening"));
            openButton.field_22763 = false;
            openButton.method_47400(null);
        } else {
            openButton.icon = ICON_IDLE;
            openButton.method_25355(class_2561.method_43471("screen.nautilus_studio.open"));
            openButton.field_22763 = inWorld;
            openButton.method_47400(inWorld ? null
                    : class_7919.method_47407(class_2561.method_43471("screen.nautilus_studio.no_world")));
        }
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float a) {
        int cx = this.field_22789 / 2;
        // Wrap width is the screen width minus a 20 px margin each side, capped at 320 px.
        int wrap = Math.min(this.field_22789 - 40, 320);

        // Hints are drawn below the Open button; the Back button is moved down so it never
        // overlaps them, however many lines they wrap to.
        List<Hint> hints = collectHints();

        // Height of the wrapped hint block, measured the same way drawWrapped() advances.
        int hintsHeight = 0;
        // Per hint: lines × (font height + 2) + 2, matching drawWrapped. With a 9-px font, hints
        // of 2 and 1 lines take 24 + 13 = 37 px.
        for (Hint h : hints) hintsHeight += this.field_22793.method_1728(h.text(), wrap).size()
                * (this.field_22793.field_2000 + 2) + 2;

        int hintTop = this.field_22790 / 2 + 38; // just under the ~42-px Open button
        if (this.backButton != null)
            // Keep the Back button at its default slot (screen centre + 92) unless the hints need
            // more room, then push it below them.
            this.backButton.method_46419(Math.max(this.field_22790 / 2 + 92, hintTop + hintsHeight + 8));

        // Widgets are drawn after Back has moved, so its new position shows in this same frame.
        super.method_25394(g, mouseX, mouseY, a);

        // Heading + description above the button.
        g.method_27534(this.field_22793, this.field_22785, cx, this.field_22790 / 2 - 70, TITLE_COLOR);
        drawWrapped(g, class_2561.method_43471("screen.nautilus_studio.desc"), cx,
                this.field_22790 / 2 - 54, wrap, 0xFFA0A0A0);

        int y = hintTop;
        for (Hint h : hints) {
            y = drawWrapped(g, h.text(), cx, y, wrap, h.color());
        }
    }

    /** A hint line: the text to show, and the ARGB colour to show it in. */
    private record Hint(class_2561 text, int color) {}

    /** The hint lines shown under the Open button, in draw order, with their colours. */
    private List<Hint> collectHints() {
        // Hints are drawn in the order they are added here.
        List<Hint> hints = new ArrayList<>();
        // Without a world loaded the Open button is disabled; say why.
        if (this.field_22787.field_1687 == null)
            hints.add(new Hint(class_2561.method_43471("screen.nautilus_studio.no_world"), 0xFFFFFFFF));

        if (bootError != null) {
            hints.add(new Hint(class_2561.method_43471("screen.nautilus_studio.boot_failed"), 0xFFFF5555));
            hints.add(new Hint(class_2561.method_43470(bootError), 0xFFFF9999));
        } else if (net.mehvahdjukaar.codecui.SchemaCodecs.inferenceMode() == SchemaCodecs.Inference.REFLECTION) {
            // Schema inference fell back to reflection this run.
            hints.add(new Hint(class_2561.method_43471("screen.nautilus_studio.schema_reflection"), 0xFFFFAA00));
        } else hints.add(new Hint(class_2561.method_43471("screen.nautilus_studio.schema_mixin"), 0xFF77CC77));

        return hints;
    }

    /** Draws {@code text} wrapped to {@code maxWidth}, horizontally centred on {@code cx}, starting
     *  at {@code y}; returns the y just below the drawn block. */
    private int drawWrapped(class_332 g, class_2561 text, int cx, int y, int maxWidth, int color) {
        // The same wrapping call as the height measure in render(), so both agree on line counts.
        List<class_5481> lines = this.field_22793.method_1728(text, maxWidth);
        for (class_5481 line : lines) {
            g.method_35719(this.field_22793, line, cx, y, color);
            y += this.field_22793.field_2000 + 2;
        }
        // The extra 2 px gap after each block is counted in render() as well.
        return y + 2;
    }

    @Override
    public void method_25419() {
        // parent may be null; the game then gets a null screen.
        this.field_22787.method_1507(parent);
    }

    /** A normal Minecraft button with a 24x24 icon sprite drawn on its left side, vertically
     *  centred. */
    private static final class IconButton extends class_4185.class_12231 {
        private static final int ICON_SIZE = 24; // drawn size of the icon, px

        private class_2960 icon = ICON_IDLE;

        private IconButton(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress) {
            // Uses the game's default button narration.
            super(x, y, width, height, message, onPress, class_4185.field_40754);
        }

        @Override
        protected void method_75752(class_332 g, int mouseX, int mouseY, float a) {
            // Regular button first, then the icon left-aligned and vertically centred inside it.
            super.method_75752(g, mouseX, mouseY, a);
            // Vertically centred: a 42-px button gives a 9-px top offset.
            int iy = this.method_46427() + (this.method_25364() - ICON_SIZE) / 2;
            // Inset 10 px from the button's left edge, at the fixed 24x24 size.
            g.method_52706(class_10799.field_56883, this.icon,
                    this.method_46426() + 10, iy, ICON_SIZE, ICON_SIZE);
        }
    }
}
