package net.mehvahdjukaar.nautilus.swing.shell;

import com.mojang.serialization.Codec;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.SchemaEditor;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;

import org.jetbrains.annotations.Nullable;

/** What the shell tests share: a small concept, a status sink that records, and Swing-thread access. */
final class ShellTests {
    /** A name → value map kept in {@code data/<ns>/names}. */
    static final CodecEntry NAMES = new CodecEntry("Names", "Test",
            SchemaCodec.of(Codec.unboundedMap(Codec.STRING, Codec.STRING),
                    new Schema.MapOf<>(new Schema.Str(64), new Schema.Str(64))),
            SchemaEditor.Side.SERVER_DATA, "names");

    private ShellTests() {}

    /** Records every status message; errors are prefixed with {@code !}. */
    static final class Sink implements StatusSink {
        /**
         * Kept in arrival order, so tests can check the latest message with getLast.
         */
        final List<String> messages = new ArrayList<>();

        @Override
        public void info(String message) {
            messages.add(message);
        }

        @Override
        public void success(String message) {
            messages.add(message);
        }

        @Override
        public void error(String message) {
            // This prefix is the only way tests tell errors apart from info and success messages.
            messages.add("!" + message);
        }
    }

    /** Runs {@code job} on the Swing thread and returns its result. */
    static <T> T edt(Callable<T> job) throws Exception {
        // One-element arrays, because the lambda can only capture effectively final locals.
        Object[] out = new Object[1];
        Exception[] failure = new Exception[1];
        // Like run, this must not be called from the Swing thread, because invokeAndWait throws an
        // Error there.
        SwingUtilities.invokeAndWait(() -> {
            try {
                out[0] = job.call();
            } catch (Exception e) {
                // Caught here and rethrown on the calling thread, so the test fails with the job's
                // own exception rather than an InvocationTargetException.
                failure[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        @SuppressWarnings("unchecked") T t = (T) out[0];
        return t;
    }

    /**
     * Exceptions thrown by job reach the caller wrapped in InvocationTargetException.
     */
    static void run(Runnable job) throws Exception {
        SwingUtilities.invokeAndWait(job);
    }

    /** Waits up to ten seconds for {@code condition}. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 200 tries of 50 ms make ten seconds. The condition is checked once more after the loop,
        // so a late success still passes.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** The first component of {@code type} under {@code root} that passes {@code test}, depth first. */
    static <C extends Component> @Nullable C find(Component root, Class<C> type, Predicate<C> test) {
        // The root is tested before its children. Returns null when nothing matches. It walks the
        // tree on the caller's thread, so tests wrap it in edt.
        if (type.isInstance(root) && test.test(type.cast(root))) return type.cast(root);
        if (root instanceof Container c) {
            for (Component child : c.getComponents()) {
                C found = find(child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
