// Stand-in for Minecraft's NbtIo (intermediary class_2507), written from the mod's calls.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes NBT in the binary format, raw or gzip-compressed. The root is a named compound. */
public final class class_2507 {
    private static final int MAX_DEPTH = 512;

    private class_2507() {
    }

    /** readCompressed: a gzip stream holding a root compound. */
    public static class_2487 method_10629(InputStream in, class_2505 accounter) throws IOException {
        try (DataInputStream data = new DataInputStream(new BufferedInputStream(new GZIPInputStream(in)))) {
            return method_10625(data, accounter);
        }
    }

    /** writeCompressed: a root compound to a gzip file. */
    public static void method_30614(class_2487 tag, Path file) throws IOException {
        try (OutputStream os = Files.newOutputStream(file);
             DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(os)))) {
            method_10628(tag, out);
        }
    }

    /** read: an uncompressed root compound. */
    public static class_2487 method_10625(DataInput in, class_2505 accounter) throws IOException {
        byte type = in.readByte();
        if (type != 10) throw new IOException("Root tag must be a named compound tag, found type " + type);
        in.readUTF();
        return (class_2487) readPayload(in, type, accounter, 0);
    }

    /** write: an uncompressed root compound with an empty name. */
    public static void method_10628(class_2487 tag, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        tag.writePayload(out);
    }

    private static class_2520 readPayload(DataInput in, byte type, class_2505 acc, int depth) throws IOException {
        if (depth > MAX_DEPTH) throw new IOException("NBT tag is nested deeper than " + MAX_DEPTH);
        // Charges a flat 8 bytes per tag, plus each array's element bytes and two bytes per string
        // char; Minecraft's accounter charges larger, type-specific amounts per tag, so counts
        // differ from the game's. Under method_53898 the quota is Long.MAX_VALUE, so neither ever
        // throws in practice.
        acc.method_10623(8);
        switch (type) {
            case 1: return new class_2481(in.readByte());
            case 2: return new class_2516(in.readShort());
            case 3: return new class_2497(in.readInt());
            case 4: return new class_2503(in.readLong());
            case 5: return new class_2494(in.readFloat());
            case 6: return new class_2489(in.readDouble());
            case 7: {
                byte[] v = new byte[length(in, acc, 1)];
                in.readFully(v);
                return new class_2479(v);
            }
            case 8: {
                String s = in.readUTF();
                acc.method_10623(2L * s.length());
                return new class_2519(s);
            }
            case 9: {
                byte elementType = in.readByte();
                int n = length(in, acc, 4);
                class_2499 list = new class_2499();
                for (int i = 0; i < n; i++) {
                    class_2520 e = readPayload(in, elementType, acc, depth + 1);
                    // heterogeneous lists are written as compounds wrapping each element under ""
                    if (e instanceof class_2487 c && c.method_10546() == 1 && c.method_10545("")) e = c.method_10580("");
                    list.add(e);
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                while (true) {
                    byte t = in.readByte();
                    if (t == 0) return compound;
                    String key = in.readUTF();
                    compound.method_10566(key, readPayload(in, t, acc, depth + 1));
                }
            }
            case 11: {
                int[] v = new int[length(in, acc, 4)];
                for (int i = 0; i < v.length; i++) v[i] = in.readInt();
                return new class_2495(v);
            }
            case 12: {
                long[] v = new long[length(in, acc, 8)];
                for (int i = 0; i < v.length; i++) v[i] = in.readLong();
                return new class_2501(v);
            }
            case 0: return class_2491.field_21033;
            default: throw new IOException("Invalid NBT tag type " + type);
        }
    }

    private static int length(DataInput in, class_2505 acc, int elementSize) throws IOException {
        int n = in.readInt();
        if (n < 0) throw new IOException("Negative NBT length " + n);
        acc.method_10623((long) n * elementSize);
        return n;
    }
}
