// Stand-in for the candle image viewer's GifStrip, written from the mod's calls: a small GIF
// reader on top of ImageIO.
package net.mehvahdjukaar.candle.imageviewer.format;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Node;

/** Decodes a (possibly animated) GIF into a {@link DecodedGif} frame strip. */
public final class GifStrip {

    private GifStrip() {
    }

    /**
     * Composes every frame on the GIF's logical screen (honouring frame offsets and disposal) and
     * stacks the results vertically. The frame duration is the mean GIF delay in ticks, at least 1.
     */
    public static DecodedGif decode(byte[] bytes) throws IOException {
        Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
        if (!readers.hasNext()) throw new IOException("No GIF reader");
        ImageReader reader = readers.next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(bytes))) {
            reader.setInput(in, false);
            int count = reader.getNumImages(true);
            if (count <= 0) throw new IOException("GIF has no frames");

            int width = 0, height = 0;
            IIOMetadata stream = reader.getStreamMetadata();
            Node screen = stream == null ? null
                    : child(stream.getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
            if (screen != null) {
                width = intAttr(screen, "logicalScreenWidth");
                height = intAttr(screen, "logicalScreenHeight");
            }
            BufferedImage[] frames = new BufferedImage[count];
            Node[] metas = new Node[count];
            for (int i = 0; i < count; i++) {
                frames[i] = reader.read(i);
                metas[i] = reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
                Node desc = child(metas[i], "ImageDescriptor");
                int left = desc != null ? intAttr(desc, "imageLeftPosition") : 0;
                int top = desc != null ? intAttr(desc, "imageTopPosition") : 0;
                // a missing or too small logical screen grows to hold every frame
                width = Math.max(width, left + frames[i].getWidth());
                height = Math.max(height, top + frames[i].getHeight());
            }

            BufferedImage strip = new BufferedImage(width, height * count, BufferedImage.TYPE_INT_ARGB);
            BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            long delaySum = 0;
            for (int i = 0; i < count; i++) {
                Node desc = child(metas[i], "ImageDescriptor");
                Node control = child(metas[i], "GraphicControlExtension");
                int left = desc != null ? intAttr(desc, "imageLeftPosition") : 0;
                int top = desc != null ? intAttr(desc, "imageTopPosition") : 0;
                String disposal = control != null ? attr(control, "disposalMethod") : "none";
                delaySum += control != null ? intAttr(control, "delayTime") : 0;

                BufferedImage previous = "restoreToPrevious".equals(disposal) ? copy(canvas) : null;
                Graphics2D g = canvas.createGraphics();
                g.drawImage(frames[i], left, top, null);
                g.dispose();

                Graphics2D s = strip.createGraphics();
                s.drawImage(canvas, 0, i * height, null);
                s.dispose();

                if ("restoreToBackgroundColor".equals(disposal)) {
                    Graphics2D c = canvas.createGraphics();
                    c.setComposite(AlphaComposite.Clear);
                    c.fillRect(left, top, frames[i].getWidth(), frames[i].getHeight());
                    c.dispose();
                } else if (previous != null) {
                    canvas = previous;
                }
            }
            // GIF delays are in 1/100 s; a tick is 5/100 s
            int ticks = (int) Math.max(1, Math.round(delaySum / (5.0 * count)));
            return new DecodedGif(strip, count, ticks);
        } finally {
            reader.dispose();
        }
    }

    private static BufferedImage copy(BufferedImage image) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return out;
    }

    @Nullable
    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) return n;
        }
        return null;
    }

    @Nullable
    private static String attr(Node node, String name) {
        Node a = node.getAttributes().getNamedItem(name);
        return a != null ? a.getNodeValue() : null;
    }

    private static int intAttr(Node node, String name) {
        String v = attr(node, name);
        return v != null ? Integer.parseInt(v) : 0;
    }
}
