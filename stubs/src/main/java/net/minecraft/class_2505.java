// Stand-in for Minecraft's NbtAccounter (intermediary class_2505), written from the mod's calls.
package net.minecraft;

/** A size limit for reading NBT. */
public final class class_2505 {
    private final long quota;
    private long used;

    private class_2505(long quota) {
        this.quota = quota;
    }

    /** unlimitedHeap. */
    public static class_2505 method_53898() {
        return new class_2505(Long.MAX_VALUE);
    }

    /** accountBytes: counts {@code bytes} read; throws when over the limit. */
    public void method_10623(long bytes) {
        used += bytes;
        // Over the quota this throws IllegalStateException; Minecraft throws its own NBT
        // accounting exception instead.
        if (used > quota) throw new IllegalStateException("Tried to read NBT tag that was too big; tried to allocate: " + used + " bytes where max allowed: " + quota);
    }
}
