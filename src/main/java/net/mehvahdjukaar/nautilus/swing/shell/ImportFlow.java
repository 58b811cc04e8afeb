/*
 * Drives one import from the user's choice to its result. start lets the user pick an importer and
 * makes sure a pack workspace is open, running the pack chooser if none is. run asks for a source
 * path and hands the importer's handler to a SwingWorker, so the import itself runs off the event
 * dispatch thread. done() returns to the EDT and passes the report to finish. finish posts a
 * status, notifies the written-file callback, shows the report dialog and then opens the report's
 * suggested file.
 */
package net.mehvahdjukaar.nautilus.swing.shell;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.toolkit.FileChoosers;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.workbench.EditorPrefs;
import net.mehvahdjukaar.nautilus.workbench.ImportEntry;
import net.mehvahdjukaar.nautilus.workbench.ImportReport;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.mehvahdjukaar.nautilus.workbench.Workbench;

import org.jetbrains.annotations.Nullable;

/**
 * Runs importers off the EDT: source chooser, background import, report dialog,
 * then open-result.
 */
final class ImportFlow {
    private final JFrame frame;
    private final Workbench model;
    private final StatusSink status;
    private final Runnable openPackChooser;
    private final Consumer<Path> onFileWritten;
    private final Consumer<Path> openFile;

    ImportFlow(JFrame frame, Workbench model, StatusSink status, Runnable openPackChooser,
               Consumer<Path> onFileWritten, Consumer<Path> openFile) {
        this.frame = frame;
        this.model = model;
        this.status = status;
        this.openPackChooser = openPackChooser;
        this.onFileWritten = onFileWritten;
        this.openFile = openFile;
    }

    /** The picker → chooser → run pipeline. */
    void start() {
        List<ImportEntry> imports = model.imports();
        // With no importers there is nothing to pick, so this returns without any status message.
        if (imports.isEmpty()) return;
        ImportEntry entry = ImportPickerDialog.show(frame, imports);
        if (entry == null) return;
        PackWorkspace ws = model.workspace();
        // The workspace is read again after the chooser runs. If the user still has no pack open,
        // for example because they cancelled, the import is abandoned.
        if (ws == null) {
            status.info(UiLang.get("import.needs_pack"));
            openPackChooser.run();
            ws = model.workspace();
            if (ws == null) return;
        }
        run(entry, ws);
    }

    private void run(ImportEntry entry, PackWorkspace ws) {
        Path source = chooseSource(entry);
        if (source == null) return;
        status.info(UiLang.get("import.running", entry.label()));
        // done() runs on the EDT and get() rethrows any failure from the handler. That failure
        // lands in the catch below, together with anything finish itself throws, so both are
        // logged and reported as a failed import.
        new SwingWorker<ImportReport, Void>() {
            @Override
            protected ImportReport doInBackground() throws Exception {
                return entry.handler().run(ws, source);
            }

            @Override
            protected void done() {
                try {
                    finish(entry, ws, get());
                } catch (Exception e) {
                    NautilusMod.LOGGER.error("Import '{}' failed on {}", entry.label(), source, e);
                    status.error(UiLang.get("import.failed", entry.label(), String.valueOf(e.getMessage())));
                }
            }
        }.execute();
    }

    @Nullable
    private Path chooseSource(ImportEntry entry) {
        String title = UiLang.get("import.choose", entry.label());
        // The chooser starts in the last pack directory stored in preferences, or with no start
        // directory when none is stored.
        String lastDir = EditorPrefs.lastPackDir();
        Path last = lastDir == null ? null : Path.of(lastDir);
        if (entry.source() == ImportEntry.Source.DIRECTORY) {
            return FileChoosers.pickDirectory(frame, title, last);
        }
        // An entry with no extensions gets no filter. Otherwise the filter is labelled with the
        // entry's label and accepts only its listed extensions.
        FileNameExtensionFilter filter = entry.extensions().isEmpty() ? null
                : new FileNameExtensionFilter(
                entry.label(), entry.extensions().toArray(String[]::new));
        return FileChoosers.pickFile(frame, title, last, filter);
    }

    private void finish(ImportEntry entry, PackWorkspace ws, ImportReport report) {
        // An empty report ends with just a status message, without showing the dialog.
        if (report.isEmpty()) {
            status.info(UiLang.get("import.nothing", entry.label()));
            return;
        }
        // Report the first written file as if the user had written it.
        if (!report.written().isEmpty()) onFileWritten.accept(report.written().getFirst());
        // written can be empty here when the report is non-empty for another reason, so the
        // success message may report zero files.
        status.success(UiLang.get("import.done", report.written().size(), entry.label()));
        // The report dialog is modal, so opening openAfter waits until the user closes it.
        ImportReportDialog.show(frame, entry.label(), report, ws);
        // A missing openAfter, or one whose file does not exist, is skipped silently.
        if (report.openAfter() != null && Files.exists(report.openAfter())) {
            openFile.accept(report.openAfter());
        }
    }
}
