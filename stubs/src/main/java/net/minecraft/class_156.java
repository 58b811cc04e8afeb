// Stand-in for Minecraft's Util (intermediary class_156), written from the mod's calls.
package net.minecraft;

import java.awt.Desktop;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/** Small shared helpers. */
public final class class_156 {
    private class_156() {
    }

    /** makeDescriptionId: {@code type.namespace.path}, with {@code /} as {@code .}. */
    public static String method_646(String type, @Nullable class_2960 id) {
        return id == null ? type + ".unregistered_sadface"
                : type + "." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    /** shuffledCopy: a copy of {@code values} in random order. */
    public static <T> List<T> method_43253(T[] values, class_5819 random) {
        List<T> out = new ArrayList<>(Arrays.asList(values));
        for (int i = out.size(); i > 1; i--) {
            int j = random.method_43048(i);
            T tmp = out.get(i - 1);
            out.set(i - 1, out.get(j));
            out.set(j, tmp);
        }
        return out;
    }

    /** getPlatform: the operating system. */
    public static class_158 method_668() {
        // Always one constant in this stub, unlike the game, which detects the running system.
        return class_158.field_1133;
    }

    /** Util.OS: opens links with the system handler. */
    public enum class_158 {
        /** The running system (the stand-in does not tell systems apart). */
        field_1133;

        /** openUri: opens {@code uri} with the desktop's default handler; throws when there is none. */
        public void method_670(String uri) {
            try {
                if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                    throw new UnsupportedOperationException("No desktop browser to open " + uri);
                }
                Desktop.getDesktop().browse(new URI(uri));
            } catch (Exception e) {
                // A failure throws here, unlike the game, which logs it.
                throw new IllegalStateException("Couldn't open " + uri, e);
            }
        }
    }
}
