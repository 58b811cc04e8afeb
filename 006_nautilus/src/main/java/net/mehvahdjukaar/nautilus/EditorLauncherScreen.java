/*
 * Menu screen that launches the external workbench window and shows its boot state. Pressing the
 * open button marks a boot in progress and starts openEditor on a daemon thread. tick polls for a
 * boot error, an open window or a timeout, and refreshButton maps that state onto the button's
 * icon, label, enabled flag and tooltip. Rendering draws wrapped hint lines under the button and
 * moves the back button down so the hints do not overlap it.
 */
package net.mehvahdjukaar.nautilus;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.mehvahdjukaar.codecui.SchemaCodecs;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

public final class EditorLauncherScreen extends Screen {
    private static final int TITLE_COLOR = 0xFF9877FA;
    private static final String NS = "nautilus_studio";
    private static final Identifier ICON_IDLE =
            Identifier.fromNamespaceAndPath(NS, "codec_editor");
    private static final Identifier ICON_ON =
            Identifier.fromNamespaceAndPath(NS, "codec_editor_on");
    private static final Identifier ICON_LOADING =
            Identifier.fromNamespaceAndPath(NS, "codec_editor_loading");

    @Nullable
    private final Screen parent;
    @Nullable
    private IconButton openButton;
    @Nullable
    private Button backButton;
    private boolean booting;
    private int bootTicks;
    /**
     * At the game's 20 ticks per second, 200 ticks give a boot about ten seconds before it is
     * reported as timed out.
     */
    private static final int BOOT_TIMEOUT_TICKS = 200;
    /**
     * Shown as the red hint lines and reset on each new boot attempt.
     */
    @Nullable
    private String bootError;

    public EditorLauncherScreen(@Nullable Screen parent) {
        super(Component.translatable("screen.nautilus_studio.title"));
        this.parent = parent;
    }

    public static void openStandalone() {
        Minecraft mc = Minecraft.getInstance();
        // The current screen becomes the parent, so Back returns to it.
        mc.setScreen(new EditorLauncherScreen(mc.screen));
    }

    @Override
    protected void init() {
        int cx = this.width / 2;

        // The button is centred: it starts at cx - 110 and is 220 wide, and its height of 42
        // leaves room for the 24-pixel icon.
        this.openButton = new IconButton(cx - 110, this.height / 2 - 12, 220, 42,
                Component.translatable("screen.nautilus_studio.open"),
                b -> onOpenPressed());
        this.addRenderableWidget(this.openButton);

        this.backButton = Button.builder(CommonComponents.GUI_BACK, b -> this.onClose())
                .bounds(cx - 110, this.height / 2 + 92, 220, 20)
                .build();
        this.addRenderableWidget(this.backButton);

        // State is synced at once, so a reopened screen shows the right button before its first
        // tick.
        refreshButton();
    }

    private void onOpenPressed() {
        // If the workbench is already open, no boot is started; the press only refocuses the
        // window through openEditor.
        if (!NautilusStudioApi.isOpen()) {
            this.booting = true;
            this.bootTicks = 0;
            this.bootError = null;
        }
        refreshButton();
        // openEditor runs off the game thread so creating the window does not stall rendering; as
        // a daemon thread it does not keep the JVM alive on exit.
        Thread t = new Thread(() -> {
            try {
                NautilusStudioApi.openEditor();
            } catch (Throwable e) {
                NautilusMod.LOGGER.error("Failed to open the Nautilus Studio workbench", e);
            }
        }, "NautilusStudio-Boot");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void tick() {
        if (this.booting) {
            // A reported error is checked before the open state, so a failure is shown even if
            // isOpen also changed.
            String err = NautilusStudioApi.consumeBootError();
            if (err != null) {
                this.bootError = err;
                this.booting = false;
            } else if (NautilusStudioApi.isOpen()) {
                this.booting = false;
            } else if (++this.bootTicks > BOOT_TIMEOUT_TICKS) {
                this.booting = false;
                this.bootError = Component.translatable("screen.nautilus_studio.boot_timeout").getString();
            }
        }
        // Runs every tick, even when not booting, so the button also updates when the window is
        // closed from outside.
        refreshButton();
    }

    private void refreshButton() {
        if (this.openButton == null) return;
        boolean open = NautilusStudioApi.isOpen();
        // A null level means no world is loaded, for example on the title screen.
        boolean inWorld = this.minecraft.level != null;
        if (open) {
            this.openButton.icon = ICON_ON;
            this.openButton.setMessage(Component.translatable("screen.nautilus_studio.focus"));
            this.openButton.active = true;
            this.openButton.setTooltip(null);
        } else if (this.booting) {
            this.openButton.icon = ICON_LOADING;
            this.openButton.setMessage(Component.translatable("screen.nautilus_studio.opening"));
            this.openButton.active = false;
            this.openButton.setTooltip(null);
        } else {
            this.openButton.icon = ICON_IDLE;
            this.openButton.setMessage(Component.translatable("screen.nautilus_studio.open"));
            // The idle button is enabled only inside a world, and the tooltip says why it is
            // disabled otherwise.
            this.openButton.active = inWorld;
            this.openButton.setTooltip(inWorld ? null
                    : Tooltip.create(Component.translatable("screen.nautilus_studio.no_world")));
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int cx = this.width / 2;
        // Text wraps to the screen width minus a 40-pixel margin, capped at 320; for a width of
        // 300 it wraps at 260.
        int wrap = Math.min(this.width - 40, 320);
        int hintTop = this.height / 2 + 38;

        List<Hint> hints = collectHints();
        int hintsHeight = 0;
        // Each hint takes lines × (lineHeight + 2) + 2 pixels, matching what drawWrapped advances;
        // with lineHeight 9, a two-line hint takes 2 × 11 + 2 = 24.
        for (Hint h : hints) hintsHeight += this.font.split(h.text(), wrap).size() * (this.font.lineHeight + 2) + 2;
        // The back button sits at height/2 + 92 or 8 pixels below the last hint, whichever is
        // lower; it is placed before super draws the widgets, so the new position applies this
        // frame.
        if (this.backButton != null) this.backButton.setY(Math.max(this.height / 2 + 92, hintTop + hintsHeight + 8));

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        graphics.centeredText(this.font, this.title, cx, this.height / 2 - 70, TITLE_COLOR);
        drawWrapped(graphics, Component.translatable("screen.nautilus_studio.desc"), cx, this.height / 2 - 54, wrap, 0xFFA0A0A0);

        int y = hintTop;
        // Each hint starts at the y returned for the previous one.
        for (Hint h : hints) y = drawWrapped(graphics, h.text(), cx, y, wrap, h.color());
    }

    private record Hint(Component text, int color) {
    }

    /**
     * The no-world note comes first, then either the boot error (a heading plus its message) or a
     * note on the schema inference mode.
     */
    private List<Hint> collectHints() {
        List<Hint> hints = new ArrayList<>();
        if (this.minecraft.level == null) {
            hints.add(new Hint(Component.translatable("screen.nautilus_studio.no_world"), 0xFFFFFFFF));
        }
        if (this.bootError != null) {
            hints.add(new Hint(Component.translatable("screen.nautilus_studio.boot_failed"), 0xFFFF5555));
            hints.add(new Hint(Component.literal(this.bootError), 0xFFFF9999));
        } else if (SchemaCodecs.inferenceMode() == SchemaCodecs.Inference.REFLECTION) {
            hints.add(new Hint(Component.translatable("screen.nautilus_studio.schema_reflection"), 0xFFFFAA00));
        } else {
            hints.add(new Hint(Component.translatable("screen.nautilus_studio.schema_mixin"), 0xFF77CC77));
        }
        return hints;
    }

    private int drawWrapped(GuiGraphicsExtractor graphics, Component text, int cx, int y, int wrap, int color) {
        List<FormattedCharSequence> lines = this.font.split(text, wrap);
        for (FormattedCharSequence line : lines) {
            graphics.centeredText(this.font, line, cx, y, color);
            y += this.font.lineHeight + 2;
        }
        // Adds a 2-pixel gap after the block, so the returned y is where the next text begins.
        return y + 2;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    /**
     * A plain button that draws its current sprite at the left edge after the standard contents;
     * refreshButton swaps the icon field.
     */
    private static final class IconButton extends Button.Plain {
        private static final int ICON_SIZE = 24;
        private Identifier icon = ICON_IDLE;

        private IconButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, DEFAULT_NARRATION);
        }

        @Override
        protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            super.extractContents(graphics, mouseX, mouseY, partialTick);
            // Centres the icon vertically; with height 42 it is drawn at y + (42 - 24) / 2 = y +
            // 9.
            int iy = this.getY() + (this.getHeight() - ICON_SIZE) / 2;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, this.icon, this.getX() + 10, iy, ICON_SIZE, ICON_SIZE);
        }
    }
}
