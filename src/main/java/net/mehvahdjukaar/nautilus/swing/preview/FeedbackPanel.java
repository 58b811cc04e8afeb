package net.mehvahdjukaar.nautilus.swing.preview;

import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;

import org.jetbrains.annotations.Nullable;

/**
 * Shared machinery for tabs that report feedback: the status strip, its mirror in a
 * {@link LongForm} result view, the stale-result guard, and the recompute de-duplication key.
 */
public abstract class FeedbackPanel implements TabPreview {

    /** The sink for a tab's long analysis result. */
    public interface LongForm {
        void showMessage(String message, boolean error);

        void showContent();
    }

    private final PreviewStatus status = new PreviewStatus();

    private @Nullable LongForm longForm;
    private int requestSeq;
    private @Nullable Object lastKey;

    protected final PreviewStatus status() {
        return status;
    }

    protected final void setLongForm(LongForm sink) {
        this.longForm = sink;
    }

    /** Reports a completed result on the strip and reveals the result. */
    protected final void info(String message) {
        status.info(message);
        // Without a long-form sink, only the strip is updated.
        if (longForm != null) longForm.showContent();
    }

    /** Reports a failure; when the result owns the view it takes the error, the strip only ticks. */
    protected final void error(String message) {
        if (longForm != null) {
            // When a long-form view exists, the strip shows only a generic error and the full
            // message goes to the view, so it isn't repeated in both.
            status.error(UiLang.get("preview.error"));
            longForm.showMessage(message, true);
        } else {
            status.error(message);
        }
    }

    /** Reports a neutral state on both the strip and the result in place. */
    protected final void message(String message) {
        status.info(message);
        if (longForm != null) longForm.showMessage(message, false);
    }

    /** Starts the next async request; pair with {@link #whenCurrent} so slow loads can't clobber newer ones. */
    protected final int beginRequest() {
        // Pre-increment makes the first request 1. Any earlier sequence number stops matching as
        // soon as a new request begins.
        return ++requestSeq;
    }

    protected final boolean isCurrent(int seq) {
        return seq == requestSeq;
    }

    /** Hands {@code onEdt} its result on the EDT, dropped when a newer request started meanwhile. */
    protected final <T> Consumer<T> whenCurrent(int seq, Consumer<T> onEdt) {
        // The currency check runs on the EDT, when the task executes. A request started after the
        // result arrived but before it ran still causes the result to be dropped.
        return result -> SwingUtilities.invokeLater(() -> {
            if (isCurrent(seq)) onEdt.accept(result);
        });
    }

    /** De-dups recomputes on the inputs that actually change a result; true when it moved on. */
    protected final boolean changed(@Nullable Object key) {
        // Objects.equals counts two nulls as equal, and lastKey starts null. So a first call with
        // a null key returns false.
        if (Objects.equals(key, lastKey)) return false;
        lastKey = key;
        return true;
    }
}
