package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * The outcome of one importer run. {@link #written} lists the paths the import wrote; {@link #notes}
 * is the log of warnings and other messages, empty on a clean import.
 */
public record ImportReport(List<Path> written, List<Note> notes, @Nullable Path openAfter) {

    public ImportReport(List<Path> written, List<Note> notes) {
        // With no openAfter, nothing is opened after the import.
        this(written, notes, null);
    }

    /** True when the import produced nothing at all (no files, no notes). */
    public boolean isEmpty() {
        // openAfter is ignored here, and a report holding only INFO notes is not empty.
        return written.isEmpty() && notes.isEmpty();
    }

    /** The number of notes at {@code severity}. */
    public long count(Severity severity) {
        // Gives 0 when no note has that severity. Each call scans every note.
        return notes.stream().filter(n -> n.severity() == severity).count();
    }

    /**
     * The file to open once the import is done, or {@code null} for none.
     */
    public @Nullable Path openAfter() {
        return openAfter;
    }

    /** How serious a {@link Note} is. */
    public enum Severity {
        INFO, WARN, ERROR
    }

    /** A single report line: where it applies and what happened. */
    public record Note(Severity severity, String where, String message) {

        public static Note info(String where, String message) {
            return new Note(Severity.INFO, where, message);
        }

        public static Note warn(String where, String message) {
            return new Note(Severity.WARN, where, message);
        }

        public static Note error(String where, String message) {
            return new Note(Severity.ERROR, where, message);
        }
    }
}
