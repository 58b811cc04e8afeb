package net.mehvahdjukaar.nautilus.swing.shell;

/**
 * Receives status bar messages.
 */
interface StatusSink {
    /**
     * Neutral feedback.
     */
    void info(String message);

    /**
     * Positive confirmation.
     */
    void success(String message);

    /**
     * Failures.
     */
    void error(String message);
}
