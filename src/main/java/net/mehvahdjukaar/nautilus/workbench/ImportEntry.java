package net.mehvahdjukaar.nautilus.workbench;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * A file importer command: a label (+ optional one-line help), whether it takes one file or a whole
 * directory tree, and the handler that does the work. The handler receives the open pack and the
 * target and returns an {@link ImportReport} describing what it wrote and any warnings.
 */
public record ImportEntry(String label, String group, @Nullable String description, Source source,
                          List<String> extensions, @Nullable String icon, Handler handler) {

    public ImportEntry(String label, String group, Source source, Handler handler) {
        // This form has no description, an empty extension list and no icon.
        this(label, group, null, source, List.of(), null, handler);
    }

    /**
     * Records are immutable; each with* call returns a new entry and leaves this one unchanged.
     */
    public ImportEntry withDescription(@Nullable String description) {
        return new ImportEntry(label, group, description, source, extensions, icon, handler);
    }

    /**
     * List.of copies the array and rejects null elements. Passing no arguments clears the list.
     */
    public ImportEntry withExtensions(String... extensions) {
        return new ImportEntry(label, group, description, source, List.of(extensions), icon, handler);
    }

    public ImportEntry withIcon(@Nullable String lucideIconName) {
        return new ImportEntry(label, group, description, source, extensions, lucideIconName, handler);
    }

    /** The optional one-line help, or {@code null}. */
    public @Nullable String description() {
        return description;
    }

    /** A Lucide icon name (e.g. {@code "binary"}), or {@code null}. */
    public @Nullable String icon() {
        return icon;
    }

    /** What the target argument addresses: a single picked file, or a whole directory tree. */
    public enum Source {
        FILE, DIRECTORY
    }

    /**
     * Runs the entry against the open pack and a target (a file or folder, per {@link #source}).
     * Returns the paths written and any notes.
     */
    @FunctionalInterface
    public interface Handler {
        /**
         * Checked exceptions are allowed, and whoever runs the handler must deal with a failure.
         */
        ImportReport run(PackWorkspace pack, Path target) throws Exception;
    }
}
