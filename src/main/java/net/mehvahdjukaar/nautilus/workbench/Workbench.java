package net.mehvahdjukaar.nautilus.workbench;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

/**
 * The model of one open workbench: the catalogue of codec entries (the ones it opened with plus those
 * added at runtime), the import commands, and the open {@link PackWorkspace}, if any. Listeners hear
 * of every workspace open and close, on the calling thread.
 */
public final class Workbench {

    private final List<CodecEntry> entries;
    private final List<ImportEntry> imports;
    /**
     * Copy-on-write lets a listener add listeners while fire is iterating, without a
     * ConcurrentModificationException.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile, so a thread reading the workspace sees the last open or close.
     */
    private volatile @Nullable PackWorkspace workspace;

    public Workbench(List<CodecEntry> entries) {
        this(entries, List.of());
    }

    public Workbench(List<CodecEntry> entries, List<ImportEntry> imports) {
        // Copied into a copy-on-write list, so addRuntimeEntry can run while entryFor or
        // entryForContainer is iterating.
        this.entries = new CopyOnWriteArrayList<>(entries);
        this.imports = List.copyOf(imports);
    }

    /** The catalogue in order, runtime additions last. */
    public List<CodecEntry> entries() {
        // A snapshot: entries added later do not appear in a list already returned.
        return List.copyOf(entries);
    }

    /** Adds an entry to the catalogue (e.g. a custom codec made in the editor). */
    public void addRuntimeEntry(CodecEntry entry) {
        entries.add(entry);
    }

    /** The registered import commands. */
    public List<ImportEntry> imports() {
        return imports;
    }

    /** The open pack, or {@code null}. */
    public @Nullable PackWorkspace workspace() {
        return workspace;
    }

    /** Opens the pack folder {@code folder} as the workspace and tells the listeners. */
    public void openWorkspace(Path folder) throws IOException {
        // If open throws, the previous workspace stays and no listener runs.
        workspace = PackWorkspace.open(folder);
        fire();
    }

    /** Closes the workspace and tells the listeners. */
    public void closeWorkspace() {
        workspace = null;
        // Listeners fire even when no workspace was open.
        fire();
    }

    /** Runs {@code listener} after every workspace open or close. */
    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    private void fire() {
        for (Runnable listener : listeners) listener.run();
    }

    /** The first entry whose {@link CodecEntry#previewKey()} is {@code key}, or {@code null}. */
    public @Nullable CodecEntry entryByPreviewKey(String key) {
        for (CodecEntry entry : entries) {
            if (key.equals(entry.previewKey())) return entry;
        }
        return null;
    }

    /**
     * The entry a pack file opens with, or {@code null} (open it as text). A root file ({@code pack.mcmeta}
     * at the pack root, {@code sounds.json} at a namespace root) goes to the entry of that
     * {@link CodecEntry#rootFile()}. Otherwise the entry whose container holds the file's folder wins,
     * the deepest container first: on the file's side, then on the other side, then by the loose
     * (suffix) container match.
     */
    public @Nullable CodecEntry entryFor(Path file) {
        PackWorkspace.Location loc = locate(file);
        if (loc == null) return null;
        String name = String.valueOf(file.getFileName());
        // A file with no container dir is matched by its bare name, e.g. "pack.mcmeta".
        String rel = loc.containerDir().isEmpty() ? name : loc.containerDir() + "/" + name;
        for (CodecEntry entry : entries) {
            if (rel.equals(entry.rootFile())
                    && (loc.side() == null || entry.bothSides() || entry.side() == loc.side())) return entry;
        }
        // Outside a namespace, only root files can match.
        if (loc.namespace() == null) return null;
        CodecEntry best = null;
        int bestScore = 0;
        for (CodecEntry entry : entries) {
            boolean sameSide = entry.side() == loc.side() || entry.bothSides();
            // Scores: exact on the same side 4, exact on the other side 3, loose on the same side
            // 2, loose on the other side 1.
            int score = entry.matchesContainer(loc.containerDir()) ? (sameSide ? 4 : 3)
                    : entry.matchesContainerLoose(loc.containerDir()) ? (sameSide ? 2 : 1) : 0;
            // && binds tighter than ||. When scores tie, the longer container wins, and at equal
            // length the earlier entry stays. best is non-null here because a positive bestScore
            // is set only together with it.
            if (score > bestScore || score > 0 && score == bestScore
                    && entry.containerDir().length() > best.containerDir().length()) {
                best = entry;
                bestScore = score;
            }
        }
        return best;
    }

    /**
     * The entry whose container is exactly the folder {@code dir} (on that folder's side), or
     * {@code null}; a loose (suffix) match counts when no exact one does.
     */
    public @Nullable CodecEntry entryForContainer(Path dir) {
        // A placeholder child puts dir in the position of a file's folder. The child's name is
        // never read here.
        PackWorkspace.Location loc = locate(dir.resolve("_probe"));
        if (loc == null || loc.namespace() == null) return null;
        CodecEntry loose = null;
        for (CodecEntry entry : entries) {
            if (entry.side() != loc.side() && !entry.bothSides()) continue;
            // An exact root match wins at once. Otherwise the first loose match, in catalogue
            // order, is returned.
            if (entry.matchesContainerRoot(loc.containerDir())) return entry;
            if (loose == null && entry.matchesContainerRootLoose(loc.containerDir())) loose = entry;
        }
        return loose;
    }

    private PackWorkspace.@Nullable Location locate(Path file) {
        // The volatile field is read once, so a concurrent close cannot null it between the check
        // and the call.
        PackWorkspace ws = workspace;
        return ws == null ? null : ws.locate(file);
    }
}
