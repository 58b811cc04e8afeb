// Stand-in for Minecraft's StreamCodec (intermediary class_9139), written from the mod's calls.
package net.minecraft;

/** Reads a value from and writes it to a network buffer. */
public interface class_9139<B, V> {

    /** Reads a value from {@code buffer}. */
    V decode(B buffer);

    /** Writes {@code value} to {@code buffer}. */
    void encode(B buffer, V value);

    /** unit: always decodes {@code value}, writes nothing; encoding another value is an error. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            @Override
            public V decode(B buffer) {
                return value;
            }

            @Override
            public void encode(B buffer, V v) {
                if (!v.equals(value)) throw new IllegalStateException("Can't encode '" + v + "', expected '" + value + "'");
            }
        };
    }
}
