package net.mehvahdjukaar.nautilus.swing.shell;

import com.google.gson.JsonElement;

import java.awt.BorderLayout;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.NautilusMod;
import net.mehvahdjukaar.nautilus.swing.preview.TabPreview;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;

import org.jetbrains.annotations.Nullable;

/** an editor's central area: lays out up to three panes - form, json and
 *  preview - in resizable splits, driven by a pane-toggle in the header.
 *  A tab builds one over a small {@link Host}, splices {@link #component()}
 *  around its central view and adds {@link #viewToggle()} to its header.
 *  Until the user picks panes, a tab with a preview opens with form + preview.
 */
final class EditorPaneLayout {

    /**
     * The declaration order is the left-to-right order of the panes, because apply() sorts by
     * ordinal.
     */
    private enum Pane {
        FORM, JSON, PREVIEW
    }

    /** what a tab supplies to the layout: its panes, the preview context and
     *  a label for log messages */
    interface Host {

        JComponent formPane();

        JComponent jsonPane();

        TabPreview.Context previewContext();

        /** a label for log messages */
        String label();

        void forceRefresh();
    }

    /** the pane set the layout defaults to; {@link #preferredPanes} then holds
     *  the most recent user selection, shared across every editor */
    private static final Set<Pane> DEFAULT_PANES = EnumSet.of(Pane.FORM, Pane.JSON);

    /**
     * This is static, so one pane choice is shared by every editor for the life of the process.
     */
    private static Set<Pane> preferredPanes = EnumSet.copyOf(DEFAULT_PANES);

    /** set once the user toggles a pane; from then on the remembered set wins
     *  over the form + preview default */
    private static boolean panesCustomized = false;

    private final Host host;
    /**
     * The insertion order is not used for layout; apply() sorts the panes again.
     */
    private final LinkedHashSet<Pane> activePanes = new LinkedHashSet<>();
    private final Map<Pane, JToggleButton> paneButtons = new EnumMap<>(Pane.class);
    private final JComponent viewToggle;
    private final JPanel centerHost = new JPanel(new BorderLayout());

    /**
     * The ratios are per layout and are refreshed by saveSplitRatios before each rebuild from a
     * click.
     */
    private double outerSplitRatio = 0.6;
    private double innerSplitRatio = 0.5;
    private @Nullable JSplitPane outerSplit;
    private @Nullable JSplitPane innerSplit;

    private final JPanel previewHost = new JPanel(new BorderLayout(0, UiScale.small()));
    private TabPreview.@Nullable Factory previewFactory;
    private @Nullable TabPreview tabPreview;

    EditorPaneLayout(Host host) {
        this.host = host;
        this.centerHost.setOpaque(false);
        this.viewToggle = buildViewToggle();
    }

    /** the area a tab splices around its central view */
    JComponent component() {
        return this.centerHost;
    }

    /** the pane-toggle the tab adds to its header */
    JComponent viewToggle() {
        return this.viewToggle;
    }

    /** sets the tab's preview factory and re-settles the panes so the preview
     *  toggle shows as soon as a preview is available */
    void setPreviewFactory(TabPreview.@Nullable Factory factory) {
        this.previewFactory = factory;
        resolve();
    }

    /** forwards the current value to the live preview, if one was built */
    void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
        if (this.tabPreview != null) this.tabPreview.onValueChanged(json, value);
    }

    /** disposes the live preview, if any */
    void dispose() {
        if (this.tabPreview != null) {
            this.tabPreview.dispose();
            this.tabPreview = null;
        }
    }

    /** shows one view alone inside the center host */
    void showOnly(JComponent view) {
        this.centerHost.removeAll();
        this.centerHost.add(view, BorderLayout.CENTER);
        this.centerHost.revalidate();
        this.centerHost.repaint();
    }

    /** works out which panes to show: the remembered set, or - when a preview is
     *  available and the user hasn't picked panes yet - form + preview. Preview
     *  falls out of the set when the tab has none */
    void resolve() {
        boolean hasPreview = this.previewFactory != null;
        Set<Pane> desired;
        // Until the first pane click anywhere, a tab with a preview opens with form and preview.
        if (hasPreview && !panesCustomized) {
            desired = EnumSet.of(Pane.FORM, Pane.PREVIEW);  // live form preview alongside
        } else {
            desired = EnumSet.copyOf(preferredPanes);
            // PREVIEW is dropped only for this tab; preferredPanes itself keeps it for later tabs
            // that have a preview.
            if (!hasPreview) desired.remove(Pane.PREVIEW);
        }
        // For example, a remembered {PREVIEW} on a tab with no preview would leave nothing, so the
        // form shows.
        if (desired.isEmpty()) desired.add(Pane.FORM);
        this.activePanes.clear();
        // Filling in enum order keeps activePanes ordered FORM, JSON, PREVIEW.
        for (Pane p : Pane.values()) if (desired.contains(p)) this.activePanes.add(p);
        syncPaneButtons();
        apply();
    }

    /** rebuilds the center host around the active panes; one pane shows alone,
     *  two sit in a split, three nest - the first beside a split of the other
     *  two. Each split carries the last-used ratio */
    void apply() {
        this.centerHost.removeAll();
        this.outerSplit = null;
        this.innerSplit = null;
        // With three panes the result is FORM beside a split of JSON and PREVIEW.
        List<Pane> shown = this.activePanes.stream().sorted().toList();
        JComponent view;
        if (shown.size() == 1) {
            view = paneComponent(shown.get(0));
        } else if (shown.size() == 2) {
            this.outerSplit = makeSplit(paneComponent(shown.get(0)), paneComponent(shown.get(1)), this.outerSplitRatio);
            view = this.outerSplit;
        } else {
            this.innerSplit = makeSplit(paneComponent(shown.get(1)), paneComponent(shown.get(2)), this.innerSplitRatio);
            this.outerSplit = makeSplit(paneComponent(shown.get(0)), this.innerSplit, this.outerSplitRatio);
            view = this.outerSplit;
        }
        this.centerHost.add(view, BorderLayout.CENTER);
        this.centerHost.revalidate();
        this.centerHost.repaint();
    }

    private JComponent buildViewToggle() {
        JToggleButton formButton = paneButton(UiICons.viewForm(), UiLang.get("editor.view_form_tooltip"), Pane.FORM);
        JToggleButton jsonButton = paneButton(UiICons.viewJson(), UiLang.get("editor.view_json_tooltip"), Pane.JSON);
        JToggleButton previewButton = paneButton(UiICons.viewPanel(), UiLang.get("editor.view_panel_tooltip"), Pane.PREVIEW);
        // syncPaneButtons shows this button once a preview factory is set.
        previewButton.setVisible(false);  // appears only once a preview becomes available
        Box box = Box.createHorizontalBox();
        box.add(formButton);
        box.add(jsonButton);
        box.add(previewButton);
        return box;
    }

    private JToggleButton paneButton(Icon icon, String tooltip, Pane pane) {
        JToggleButton b = UiStyle.accentWhenSelected(UiStyle.buttonAsToolbar(new JToggleButton(icon)));
        b.setToolTipText(tooltip);
        b.addActionListener(e -> onPaneClicked(pane));
        this.paneButtons.put(pane, b);
        return b;
    }

    private void onPaneClicked(Pane pane) {
        // Ratios must be read before apply() discards the current splits.
        saveSplitRatios();
        if (this.activePanes.contains(pane)) {
            // The click has already unselected the button, so it is re-selected to match the pane
            // that stays.
            if (this.activePanes.size() == 1) {  // last pane is never hidden
                this.paneButtons.get(pane).setSelected(true);
                return;
            }
            this.activePanes.remove(pane);
        } else {
            this.activePanes.add(pane);
        }
        rememberPreference();
        apply();
    }

    /** stores the current active set as the default future tabs resolve to */
    private void rememberPreference() {
        // Any click marks the choice as customized, so later tabs with a preview stop defaulting
        // to form and preview.
        panesCustomized = true;
        // A separate EnumSet is used so that later edits to this tab's activePanes do not change
        // the shared preference.
        Set<Pane> pref = EnumSet.noneOf(Pane.class);
        pref.addAll(this.activePanes);
        preferredPanes = pref;
    }

    private void syncPaneButtons() {
        this.paneButtons.forEach((pane, button) -> button.setSelected(this.activePanes.contains(pane)));
        JToggleButton previewButton = this.paneButtons.get(Pane.PREVIEW);
        if (previewButton != null) previewButton.setVisible(this.previewFactory != null);
    }

    /** Remember the current split ratios so new splits open at the value last used. */
    private void saveSplitRatios() {
        // A width of 0 means the split was never laid out; it is skipped to avoid dividing by
        // zero. For example, a divider at 300 on a width of 500 gives 0.6.
        if (this.outerSplit != null && this.outerSplit.getWidth() > 0)
            this.outerSplitRatio = (double) this.outerSplit.getDividerLocation() / this.outerSplit.getWidth();
        if (this.innerSplit != null && this.innerSplit.getWidth() > 0)
            this.innerSplitRatio = (double) this.innerSplit.getDividerLocation() / this.innerSplit.getWidth();
    }

    /** A resizable side-by-side split that opens at {@code ratio} of its width. */
    private static JSplitPane makeSplit(JComponent left, JComponent right, double ratio) {
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        sp.setContinuousLayout(true);
        sp.setBorder(null);
        // The resize weight gives the left side the same share of any extra width.
        sp.setResizeWeight(ratio);
        // setDividerLocation(double) only takes effect once the split has a size, so it is
        // deferred until after layout. If the split is still unsized then, only the resize weight
        // applies.
        SwingUtilities.invokeLater(() -> {
            if (sp.getWidth() > 0) sp.setDividerLocation(ratio);
        });
        return sp;
    }

    private JComponent paneComponent(Pane pane) {
        return switch (pane) {
            case FORM -> this.host.formPane();
            case JSON -> this.host.jsonPane();
            case PREVIEW -> previewPaneHost();
        };
    }

    /** the pane's title bar: the "Preview" heading, held at the height of a
     *  toolbar button */
    private static JComponent previewHeader() {
        Box header = Box.createHorizontalBox();
        header.add(StyledLabels.bold(UiLang.get("editor.preview_title")));
        // The strut holds the heading at the height of a toolbar button; one is built here only to
        // measure it.
        header.add(Box.createVerticalStrut(UiStyle.toolbarButton(UiICons.copy(), null, null).getPreferredSize().height));
        header.add(Box.createHorizontalGlue());
        return header;
    }

    private JComponent previewPaneHost() {
        // The preview is built lazily on first use. Later calls return the same host.
        if (this.tabPreview == null && this.previewFactory != null) {
            try {
                this.tabPreview = this.previewFactory.create(this.host.previewContext());
                this.previewHost.setOpaque(false);
                this.previewHost.add(previewHeader(), BorderLayout.NORTH);
                this.previewHost.add(this.tabPreview.component(), BorderLayout.CENTER);
                // The new preview missed every earlier value, so the current one is pushed to it
                // now.
                this.host.forceRefresh();
            } catch (Throwable t) {
                NautilusMod.LOGGER.error("failed to build preview panel for {}", this.host.label(), t);
                this.previewHost.add(StyledLabels.mutedSmall(String.valueOf(t)), BorderLayout.NORTH);
            }
        }
        return this.previewHost;
    }
}
