/*
 * Renders a fixed list of text lines in one font, scaled to fill a square image of `ctx.sizePx()`
 * pixels. The constructor copies the lines and builds a record key, so two subjects with equal
 * font ids and equal line lists report equal identities. `draw` styles each line with the font,
 * measures the widest line and the block height, and derives one uniform scale that fits both
 * inside the padded area. It then draws the lines top to bottom at a fixed advance and flushes the
 * pending draws.
 */
package net.mehvahdjukaar.nautilus.render;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/// Draws a few lines of sample text in one font.
public final class FontSampleSubject implements RenderSubject
{
    private static final int LINE_ADVANCE = 12;
    /// Slight inset so glyph pixels at the image border are not clipped.
    private static final float PADDING = 0.04F;

    private final class_2960 fontId;
    private final List<String> lines;
    private final Key key;

    public FontSampleSubject(class_2960 fontId, List<String> lines)
    {
        this.fontId = fontId;
        // The key below is built from this copy, so changes to the caller's list affect neither
        // the drawn text nor the identity.
        this.lines = List.copyOf(lines);
        this.key = new Key(fontId, this.lines);
    }

    @Override
    public Object identity()
    {
        return key;
    }

    @Override
    public void draw(RenderSubject.Context ctx)
    {
        class_327 font = class_310.method_1551().field_1772;
        List<class_2561> styled = lines.stream()
                .<class_2561>map(line -> class_2561.method_43470(line).method_27694(s -> s.method_27704(fontId)))
                .toList();
        // Starting at 1 keeps the later division finite even when every line measures zero width.
        int widest = 1;
        for (class_2561 c : styled) widest = Math.max(widest, font.method_27525(c));
        // Each line takes a full advance except the last, which takes only `field_2000`; with a
        // `field_2000` of h, three lines give 36 - (12 - h) = 24 + h.
        int blockHeight = styled.size() * LINE_ADVANCE - (LINE_ADVANCE - font.field_2000);

        float size = ctx.sizePx();
        float inner = size * (1F - 2F * PADDING);
        // The smaller ratio wins so neither dimension overflows: size 100 gives inner 92, and with
        // widest 46 and blockHeight 23 the result is min(2, 4) = 2.
        float scale = Math.min(inner / widest, inner / blockHeight);

        class_332 gui = new class_332(class_310.method_1551(), class_310.method_1551().method_22940().method_23000());
        class_4587 pose = gui.method_51448();
        pose.method_22903();
        // X is only inset by the padding, so lines are left-aligned, while Y centres the scaled
        // block: (100 - 23 * 2) / 2 = 27.
        pose.method_46416(size * PADDING, (size - blockHeight * scale) / 2F, 0F);
        pose.method_22905(scale, scale, 1F);
        int y = 0;
        for (class_2561 c : styled)
        {
            gui.method_51439(font, c, 0, y, 0xFFFFFFFF, false);
            y += LINE_ADVANCE;
        }
        gui.method_51452(); // flush pending draws into the current target
        pose.method_22909();
    }

    private record Key(class_2960 font, List<String> lines)
    {
    }
}
