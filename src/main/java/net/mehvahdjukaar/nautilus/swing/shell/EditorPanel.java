package net.mehvahdjukaar.nautilus.swing.shell;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import net.mehvahdjukaar.codecui.SchemaCodec;
import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.EditorSession;
import net.mehvahdjukaar.nautilus.swing.preview.TabPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.EditorOps;
import net.mehvahdjukaar.nautilus.swing.toolkit.CodeEditorArea;
import net.mehvahdjukaar.nautilus.swing.toolkit.Listeners;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiTheme;
import net.mehvahdjukaar.nautilus.swing.widget.CollapsibleContainer;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidget;
import net.mehvahdjukaar.nautilus.swing.widget.SwingWidgetFactory;
import net.mehvahdjukaar.nautilus.workbench.CodecEntry;
import net.mehvahdjukaar.nautilus.workbench.PackWorkspace;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The schema-driven editor tab: a form, a two-way JSON pane and an optional preview, laid out by
 * {@link EditorPaneLayout}. The form is polled; each new value goes to the JSON pane, the preview
 * and the sidecar strip, and is compared with the clean baseline for the dirty mark. A tab bound
 * to a file that does not exist yet stays dirty until its first save creates it. Read-only tabs
 * (views of registry entries and tags) never save.
 *
 * @param <T> the value type of the tab's codec
 */
final class EditorPanel<T> implements WorkbenchTab, EditorPaneLayout.Host {
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /** Live panels, rebuilt when the form layout changes. */
    private static final Set<EditorPanel<?>> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final TabType type;
    private final SchemaCodec<T> codec;
    private final String title;
    private final @Nullable Path file;
    private final @Nullable class_2960 contentId;
    private final StatusSink status;
    private final JPanel root = new JPanel(new BorderLayout());
    private final JPanel formHost = new JPanel(new BorderLayout());
    private final JScrollPane formScroll = new JScrollPane(formHost);
    private final CodeEditorArea json = new CodeEditorArea("text/json");
    private final JPanel jsonPane = new JPanel(new BorderLayout());
    private final JLabel jsonProblem = StyledLabels.small(" ");
    private final EditorPaneLayout layout = new EditorPaneLayout(this);
    /** Polls the form while the tab is on screen. */
    private final Timer timer = new Timer(250, e -> {
        if (root.isShowing()) poll(true);
    });
    private final @Nullable SidecarStrip sidecars;
    private final JButton saveButton = UiStyle.primaryButton(UiLang.get("editor.save"), null);
    private final JButton duplicateButton;
    private final JButton layoutButton = UiStyle.buttonAsToolbar(new JButton());
    /** Collapses the whole form when any part is open, else expands it all. */
    private final JButton foldButton = UiStyle.toolbarButton(UiICons.chevronDown(), UiLang.get("editor.fold_all"), e -> {
        if (this.form instanceof CollapsibleContainer c) {
            if (c.hasExpandedChild()) c.collapseAll();
            else c.expandAll();
        }
    });
    private final Box header = Box.createHorizontalBox();

    private SwingWidget form;
    /** The form's last value; null while it holds an error. */
    private @Nullable JsonElement snapshot;
    private @Nullable Object value;
    private @Nullable JsonElement baseline;
    /**
     * This starts true so the first value read becomes the clean baseline.
     */
    private boolean rebaseline = true;
    /**
     * This makes the first poll publish its value even when it equals the initial null snapshot.
     */
    private boolean polled;
    /**
     * Set while this class writes the JSON pane, so onJsonEdited ignores the echo.
     */
    private boolean syncing;
    /** The JSON pane holds an edit that does not parse, so the form has not taken it yet. */
    private boolean jsonPending;
    private boolean readOnly;
    private boolean dirty;
    private @Nullable Runnable stateListener;
    private @Nullable Consumer<JsonElement> onDuplicate;

    @SuppressWarnings("unchecked")
    EditorPanel(TabType type, String title, @Nullable Path file, @Nullable class_2960 contentId,
                @Nullable PackWorkspace ws, StatusSink status, Consumer<Path> openFile) {
        this.type = type;
        this.codec = (SchemaCodec<T>) type.codec();
        this.title = title;
        this.file = file;
        this.contentId = contentId;
        this.status = status;
        root.putClientProperty(EditorOps.SIDE_PROPERTY, type.side());

        formHost.setOpaque(false);
        formScroll.setBorder(BorderFactory.createEmptyBorder());
        formScroll.getVerticalScrollBar().setUnitIncrement(UiScale.px(16));
        form = buildForm();
        // PAGE_START keeps the form at its preferred height at the top of the scroll area.
        formHost.add(form.component(), BorderLayout.PAGE_START);

        json.setJsonProblemListener(problem -> jsonProblem.setText(problem == null ? " " : problem));
        jsonProblem.setForeground(UiTheme.errorColor());
        json.textArea().getDocument().addDocumentListener(Listeners.onChange(this::onJsonEdited));
        jsonPane.add(json.component(), BorderLayout.CENTER);
        jsonPane.add(jsonProblem, BorderLayout.SOUTH);

        CodecEntry entry = type.entry();
        // A strip is built only when the entry declares sidecars and the tab has both a workspace
        // and a file.
        sidecars = entry != null && entry.sidecars() != null && ws != null && file != null
                ? new SidecarStrip(ws, file, entry.sidecars(), openFile) : null;

        duplicateButton = UiStyle.toolbarButton(UiICons.copyPlus(), UiLang.get("registries.create_from"), e -> duplicate());
        duplicateButton.setVisible(false);
        saveButton.addActionListener(e -> save());
        saveButton.setVisible(file != null);
        layoutButton.addActionListener(e -> {
            EditorSession.setFormLayout(EditorSession.formLayout().next());
            // The loop iterates a copy of the live set.
            for (EditorPanel<?> p : List.copyOf(LIVE)) p.rebuildForm();
        });
        syncLayoutButton();
        header.setBorder(BorderFactory.createEmptyBorder(UiScale.small(), UiScale.med(), UiScale.small(), UiScale.med()));
        header.add(StyledLabels.accentSmall(type.kind()));
        header.add(Box.createHorizontalGlue());
        if (type.wikiUrl() != null) {
            String url = type.wikiUrl();
            header.add(UiStyle.toolbarButton(UiICons.help(), UiLang.get("about.wiki"), e -> openLink(url, status)));
        }
        header.add(foldButton);
        header.add(layoutButton);
        header.add(layout.viewToggle());
        header.add(duplicateButton);
        header.add(Box.createHorizontalStrut(UiScale.small()));
        header.add(saveButton);

        root.add(header, BorderLayout.NORTH);
        root.add(layout.component(), BorderLayout.CENTER);
        if (sidecars != null) root.add(sidecars, BorderLayout.SOUTH);
        // This comes last because it triggers resolve() and apply(), which need the form and JSON
        // panes built above.
        layout.setPreviewFactory(entry != null ? entry.preview() : null);
        Listeners.bindKey(root, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT,
                KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMaskEx()),
                "save", this::save);
        LIVE.add(this);
        timer.start();
    }

    /** Shows a read-only view: the pack file's JSON and/or the live in-game value, with a switch when both exist. */
    void setReadOnlySources(@Nullable JsonElement source, @Nullable JsonElement inGame) {
        // Setting read-only first keeps the loadJson below from ever marking the tab dirty.
        readOnly = true;
        saveButton.setVisible(false);
        if (source != null && inGame != null) {
            // Index 1 places the source switch after the kind label and before the glue.
            header.add(UiStyle.segmented(new String[]{UiLang.get("editor.source_pack"), UiLang.get("editor.source_game")},
                    null, 0, i -> loadJson(i == 0 ? source : inGame)), 1);
        }
        JsonElement first = source != null ? source : inGame;
        if (first != null) loadJson(first);
    }

    /** Shows the Duplicate action, which hands over the current JSON. */
    void setOnDuplicate(Consumer<JsonElement> onDuplicate) {
        this.onDuplicate = onDuplicate;
        duplicateButton.setVisible(true);
    }

    /** Loads a value into the form; the next value read back becomes the clean baseline. */
    void loadJson(JsonElement json) {
        form.setJson(json);
        // The poll right after this reads the loaded value back as the new baseline.
        rebaseline = true;
        poll(true);
    }

    void setPreviewFactory(TabPreview.@Nullable Factory factory) {
        layout.setPreviewFactory(factory);
    }

    private SwingWidget buildForm() {
        return SwingWidgetFactory.form(codec.schema(), type.kind());
    }

    /** Rebuilds the form for the current layout, keeping its value. */
    private void rebuildForm() {
        form = buildForm();
        // If the old form held an error, the snapshot is null and the new form keeps its own
        // starting value.
        if (snapshot != null) form.setJson(snapshot);
        formHost.removeAll();
        formHost.add(form.component(), BorderLayout.PAGE_START);
        formHost.revalidate();
        formHost.repaint();
        syncLayoutButton();
    }

    private void syncLayoutButton() {
        foldButton.setVisible(form instanceof CollapsibleContainer);
        String name = EditorSession.formLayout().name();
        // An enum name such as NAME is shown as "Name".
        layoutButton.setText(name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT));
        layoutButton.setToolTipText(UiLang.get("editor.form_layout", layoutButton.getText()));
    }

    /** Reads the form; on a new value refreshes the JSON pane (unless the value came from it), the preview and the sidecars. */
    private void poll(boolean toJsonPane) {
        // A form that holds an error reads as null here.
        JsonElement now = form.currentJson().result().orElse(null);
        if (rebaseline) {
            baseline = now;
            rebaseline = false;
        }
        if (!polled || !Objects.equals(now, snapshot)) {
            polled = true;
            snapshot = now;
            // toJsonPane is false when the change came from the JSON pane, so the user's own text
            // is not replaced by the pretty-printed form.
            if (now != null && toJsonPane) {
                syncing = true;
                json.setText(PRETTY.toJson(now));
                syncing = false;
                // The pane now holds valid JSON, so any pending bad edit is gone.
                jsonPending = false;
            }
            value = decode(now);
            layout.onValueChanged(now, value);
            if (sidecars != null) sidecars.setParsedValue(value);
        }
        // The tab is dirty when it is editable and any of these holds: the value differs from the
        // baseline, the JSON pane holds unparsed text, or the bound file does not exist yet.
        boolean nowDirty = !readOnly && (!Objects.equals(snapshot, baseline) || jsonPending
                || file != null && !Files.exists(file));
        if (nowDirty != dirty) {
            dirty = nowDirty;
            // The listener fires only when the dirty state actually changes.
            if (stateListener != null) stateListener.run();
        }
    }

    @Nullable
    private Object decode(@Nullable JsonElement json) {
        if (json == null) return null;
        try {
            // A codec that throws is treated the same as one that returns no result.
            return codec.parse(EditorOps.buildOps(type.side()), json).result().orElse(null);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A valid edit in the JSON pane goes into the form; blank text (as mid replace or paste) is not JSON null. */
    private void onJsonEdited() {
        if (syncing) return;
        try {
            JsonElement parsed = JsonParser.parseString(json.text());
            // Gson parses blank text as JsonNull rather than failing, so blank text is held as
            // pending instead of clearing the form.
            jsonPending = json.text().isBlank();
            if (!jsonPending) form.setJson(parsed);
        } catch (RuntimeException invalid) {
            jsonPending = true; // the problem line already says why
        }
        // The JSON pane is not rewritten here, so the text being typed stays as the user left it.
        poll(false);
    }

    private void duplicate() {
        DataResult<JsonElement> current = form.currentJson();
        // When there is a result but no onDuplicate handler, error() is empty and the click does
        // nothing.
        if (current.result().isPresent() && onDuplicate != null) onDuplicate.accept(current.result().get());
        else current.error().ifPresent(e -> status.error(e.message()));
    }

    /** Opens {@code url}, telling {@code status} when it was copied instead or could not be opened. */
    static void openLink(String url, StatusSink status) {
        switch (Links.open(url)) {
            case COPIED -> status.info(UiLang.get("about.link_copied", url));
            case FAILED -> status.error(UiLang.get("about.link_failed", url));
            default -> { }
        }
    }

    @Override
    public JComponent component() {
        return root;
    }

    @Override
    public String title() {
        return title;
    }

    @Override
    public @Nullable Path file() {
        return file;
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public boolean readOnly() {
        return readOnly;
    }

    /** Writes the form's JSON, pretty-printed; the codec's own verdict is reported but does not block the write. */
    @Override
    public boolean save() {
        if (readOnly || file == null) return false;
        // The JSON pane's text does not parse, so the file keeps its last good content.
        if (jsonPending) { // the JSON pane's text does not parse: the file keeps its last good content
            status.error(json.text().isBlank() ? UiLang.get("code.invalid_json", UiLang.get("common.empty")) : jsonProblem.getText());
            return false;
        }
        DataResult<JsonElement> current = form.currentJson();
        if (current.result().isEmpty()) {
            status.error(UiLang.get("text_editor.write_error",
                    current.error().map(DataResult.Error::message).orElse(title)));
            return false;
        }
        JsonElement out = current.result().get();
        try {
            // Missing parent folders are created, so a new file can be saved into a fresh pack
            // path.
            if (file.getParent() != null) Files.createDirectories(file.getParent());
            Files.writeString(file, PRETTY.toJson(out));
        } catch (IOException e) {
            status.error(UiLang.get("text_editor.write_error", e.getMessage()));
            return false;
        }
        // The baseline is set before polling so the tab turns clean. The poll also re-checks that
        // the file now exists.
        baseline = out;
        poll(true);
        if (sidecars != null) sidecars.refresh();
        // The codec check runs after the write. A rejection is reported, but the save still counts
        // and returns true.
        try {
            codec.parse(EditorOps.buildOps(type.side()), out).error()
                    .ifPresentOrElse(e -> status.error(title + ": " + e.message()),
                            () -> status.success(UiLang.get("text_editor.saved")));
        } catch (RuntimeException e) {
            NautilusMod.LOGGER.warn("Could not check {} against its codec", file, e);
            status.success(UiLang.get("text_editor.saved"));
        }
        return true;
    }

    @Override
    public void setStateListener(Runnable listener) {
        this.stateListener = listener;
    }

    @Override
    public void dispose() {
        timer.stop();
        layout.dispose();
        LIVE.remove(this);
    }

    @Override
    public JComponent formPane() {
        return formScroll;
    }

    @Override
    public JComponent jsonPane() {
        return jsonPane;
    }

    @Override
    public TabPreview.Context previewContext() {
        // A preview may push a value back into the form; read-only tabs ignore it.
        return new TabPreview.Context(type.side(), file, contentId, j -> {
            if (readOnly) return;
            form.setJson(j);
            poll(true);
        });
    }

    @Override
    public String label() {
        return title;
    }

    @Override
    public void forceRefresh() {
        // This re-sends the last polled value and its decoded form, without reading the form
        // again.
        layout.onValueChanged(snapshot, value);
    }
}
