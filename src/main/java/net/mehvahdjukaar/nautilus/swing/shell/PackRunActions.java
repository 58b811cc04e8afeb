/*
 * Loads, unloads or reloads the open pack through GameHost, one side at a time. Each public action
 * supplies a per-side operation and three language keys. run posts the working message and marks
 * the toolbar busy, and stepSides then chains the operation through its callbacks while carrying
 * the first error reported. After the last side, the outcome message, the busy reset and
 * onFinished are posted to the Swing event thread.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.SchemaEditor.Side;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/** Load / unload / reload orchestration against {@link GameHost}. */
final class PackRunActions {

    @FunctionalInterface
    private interface SideOp {
        /**
         * The next side starts only from cb, so an implementation has to call it: null for success
         * or an error message. Without that call the chain stalls and the toolbar stays busy.
         */
        void run(Path root, Side side, Consumer<@Nullable String> cb);
    }

    private final Workbench model;
    private final WorkbenchToolbar toolbar;
    private final StatusSink status;
    private final Runnable onFinished;

    PackRunActions(Workbench model, WorkbenchToolbar toolbar, StatusSink status, Runnable onFinished) {
        this.model = model;
        this.toolbar = toolbar;
        this.status = status;
        this.onFinished = onFinished;
    }

    void load() {
        run(null, GameHost::loadPackAndReload, "workbench.loading_pack",
                "workbench.pack_loaded", "workbench.pack_load_failed");
    }

    void unload() {
        run(null, GameHost::unloadPackAndReload, "workbench.unloading_pack",
                "workbench.pack_unloaded", "workbench.pack_unload_failed");
    }

    void reloadAll() {
        // Ignores the root and reloads each side the pack kind targets.
        run(null, (root, side, cb) -> GameHost.reload(side, cb), "workbench.reloading_pack",
                "toolbar.reload_complete", "toolbar.reload_failed");
    }

    void reload(Side side) {
        // Reloads only the given side, even when the pack kind would not target it.
        run(List.of(side), (root, s, cb) -> GameHost.reload(s, cb), "workbench.reloading_pack",
                "toolbar.reload_complete", "toolbar.reload_failed");
    }

    private void run(@Nullable List<Side> sides, SideOp op, String workingKey, String okKey, String failKey) {
        PackWorkspace ws = model.workspace();
        if (ws == null) return;
        List<Side> targets = sides != null ? sides : ws.kind().targetSides();
        // With no open workspace or no target sides nothing happens, and the toolbar is never
        // marked busy.
        if (targets.isEmpty()) return;

        status.info(UiLang.get(workingKey));
        toolbar.setPackLoadBusy(true);
        stepSides(ws.root(), targets, 0, null, op, okKey, failKey);
    }

    private void stepSides(Path root, List<Side> sides, int index, @Nullable String firstError,
                           SideOp op, String okKey, String failKey) {
        if (index >= sides.size()) {
            // The last callback can come from whatever thread GameHost uses, so the status and
            // toolbar updates are posted with invokeLater.
            SwingUtilities.invokeLater(() -> {
                if (firstError == null) {
                    status.success(UiLang.get(okKey));
                } else {
                    status.error(UiLang.get(failKey, firstError));
                }
                toolbar.setPackLoadBusy(false);
                onFinished.run();
            });
            return;
        }
        // Recursing inside the callback keeps the sides strictly in order. The earliest error
        // wins: if side 0 reports "a" and side 1 reports "b", the failure message uses "a".
        op.run(root, sides.get(index), err ->
                stepSides(root, sides, index + 1, firstError != null ? firstError : err, op, okKey, failKey));
    }
}
