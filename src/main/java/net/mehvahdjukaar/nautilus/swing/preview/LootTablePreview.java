/*
 * Rolls a loot table and shows the results as item icons with counts. onValueChanged keeps the
 * latest JSON and enables the roll button only while it is non-null and no roll is running. roll
 * serializes that JSON, adds the rolls, luck and player-context options, and hands it to the game
 * host. The answer is applied on the Swing thread, which rebuilds the results panel: an error, an
 * empty message, or one cell per distinct stack identity, with the summed item count in the
 * status.
 */
package net.mehvahdjukaar.nautilus.swing.preview;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import net.mehvahdjukaar.nautilus.GameHost;
import net.mehvahdjukaar.nautilus.render.ItemStackSubject;
import net.mehvahdjukaar.nautilus.swing.toolkit.SnapshotIcon;
import net.mehvahdjukaar.nautilus.swing.toolkit.StyledLabels;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiICons;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiLang;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiScale;
import net.mehvahdjukaar.nautilus.swing.toolkit.UiStyle;
import net.minecraft.class_1799;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/**
 * Loot preview: rolls the edited table through the game host and shows the generated stacks
 * as item icons with aggregated counts, so duplicate stacks collapse into one cell. The current
 * JSON is serialized and sent with each roll, so unsaved edits are included.
 */
public final class LootTablePreview extends PreviewPanel {
	private static final Gson GSON = new Gson();

	private final JPanel results = new JPanel(
			new WrapLayout(FlowLayout.LEFT, UiScale.med(), UiScale.med()));
	private final JButton rollButton;
	/**
	 * Rolls range from 1 to 1000; luck ranges from -100 to 100 in steps of 0.5.
	 */
	private final JSpinner rollsSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 1000, 1));
	private final JSpinner luckSpinner = new JSpinner(new SpinnerNumberModel(0.0, -100.0, 100.0, 0.5));
	private final JCheckBox playerContext = new JCheckBox(UiLang.get("preview.player_context"), true);

	@Nullable
	private JsonElement currentJson;
	/**
	 * True from roll until its answer is handled; it blocks a second roll and keeps the button off
	 * even if a new JSON value arrives meanwhile.
	 */
	private boolean rolling;

	public LootTablePreview(TabPreview.Context ctx) {
		rollButton = UiStyle.primaryButton(UiLang.get("preview.roll"), UiICons.refresh());
		rollButton.setToolTipText(UiLang.get("preview.roll_tooltip"));
		rollButton.addActionListener(e -> roll());
		// Stays disabled until onValueChanged gets a non-null value.
		rollButton.setEnabled(false);

		pinSpinner(rollsSpinner, 3, UiLang.get("preview.rolls_tooltip"));
		pinSpinner(luckSpinner, 4, UiLang.get("preview.luck_tooltip"));
		playerContext.setOpaque(false);
		playerContext.setToolTipText(UiLang.get("preview.player_context_tooltip"));

		results.setOpaque(false);
		install(results,
				row(rollButton, rollsSpinner),
				row(StyledLabels.mutedSmall(UiLang.get("preview.luck")), luckSpinner, playerContext));
		statusText(UiLang.get("preview.loot_invalid"));
	}

	private static void pinSpinner(JSpinner spinner, int columns, String tooltip) {
		spinner.setToolTipText(tooltip);
		if (spinner.getEditor() instanceof JSpinner.DefaultEditor editor) {
			editor.getTextField().setColumns(columns);
		}
		spinner.setMaximumSize(spinner.getPreferredSize());
	}

	@Override
	public void onValueChanged(@Nullable JsonElement json, @Nullable Object value) {
		this.currentJson = json;
		rollButton.setEnabled(json != null && !rolling);
		// Only a null value resets the status; a new valid value leaves the previous results and
		// status in place until the next roll.
		if (json == null) statusText(UiLang.get("preview.loot_invalid"));
	}

	private void roll() {
		JsonElement json = currentJson;
		if (json == null || rolling) return;
		rolling = true;
		rollButton.setEnabled(false);
		statusText(UiLang.get("preview.loot_rolling"));
		// The roll count is captured here and passed to showResult, so the status reports the
		// count used for this roll even if the spinner changes while waiting.
		int rolls = (Integer) rollsSpinner.getValue();
		// The luck model holds Double values, read through Number and narrowed to float.
		float luck = ((Number) luckSpinner.getValue()).floatValue();
		GameHost.LootRollOptions options = new GameHost.LootRollOptions(rolls, luck, playerContext.isSelected());
		GameHost.rollLootTable(GSON.toJson(json), options, result -> SwingUtilities.invokeLater(() -> {
			rolling = false;
			// The button is re-enabled based on the JSON held at answer time, since the table may
			// have become invalid during the roll.
			rollButton.setEnabled(currentJson != null);
			showResult(result, rolls);
		}));
	}

	private void showResult(GameHost.LootRollResult result, int rolls) {
		// Old cells are cleared in every branch, so an error or an empty roll shows no leftover
		// icons.
		results.removeAll();
		if (result.error() != null) {
			statusError(result.error());
		} else if (result.stacks().isEmpty()) {
			statusText(UiLang.get("preview.loot_empty", rolls));
		} else {
			// For example, stacks of 16 and 5 with the same identity plus one single other item
			// give two cells, x21 and x1, and a total of 22.
			long total = 0;
			for (Map.Entry<Object, Aggregate> e : aggregate(result.stacks()).entrySet()) {
				results.add(itemCell(e.getValue().sample, e.getValue().count));
				total += e.getValue().count;
			}
			statusText(UiLang.get("preview.loot_count", total, rolls));
		}
		// The panel's children changed, so it must be laid out again before repainting.
		results.revalidate();
		results.repaint();
	}

	/** Collapse stacks with the same identity into one entry with a summed count, order kept; empty stacks are skipped. */
	private static Map<Object, Aggregate> aggregate(List<class_1799> stacks) {
		Map<Object, Aggregate> out = new LinkedHashMap<>();
		for (class_1799 stack : stacks) {
			if (stack.method_7960()) continue;
			Object key = new ItemStackSubject(stack).identity();
			// The first stack seen for an identity becomes the sample used for the icon and
			// tooltip; its count starts at zero and gets this stack added on the next line.
			Aggregate agg = out.computeIfAbsent(key, k -> new Aggregate(stack));
			agg.count += stack.method_7947();
		}
		return out;
	}

	private JComponent itemCell(class_1799 stack, long count) {
		int iconPx = UiScale.px(32);
		JLabel icon = new JLabel(new SnapshotIcon(new ItemStackSubject(stack), iconPx, results::repaint));
		icon.setAlignmentX(Component.CENTER_ALIGNMENT);
		JLabel countLabel = new JLabel("x" + count);
		countLabel.setForeground(PreviewSurface.canvasTextColor());
		countLabel.setFont(UiScale.labelFont(Font.PLAIN, -2f));
		countLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		JPanel cell = new JPanel();
		cell.setLayout(new BoxLayout(cell, BoxLayout.Y_AXIS));
		cell.setOpaque(false);
		cell.setToolTipText(class_7923.field_41178.method_10221(stack.method_7909()).toString());
		cell.add(icon);
		cell.add(countLabel);
		return cell;
	}

	/**
	 * Holds the running count for one stack identity; count is a long and is summed across every
	 * stack of every roll.
	 */
	private static final class Aggregate {
		final class_1799 sample;
		long count;

		Aggregate(class_1799 sample) {
			this.sample = sample;
		}
	}
}
