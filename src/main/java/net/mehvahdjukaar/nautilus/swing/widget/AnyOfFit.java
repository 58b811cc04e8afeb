package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;

import java.util.List;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.nautilus.swing.toolkit.IdEquivalence;

/**
 * Picks the {@code anyOf} alternative that best fits a loaded JSON value: each alternative is
 * loaded with the value and read back, and scored exact (an id-equivalent round trip with no
 * validation error) over round trip over same JSON kind over none.
 */
public final class AnyOfFit {
    /**
     * The scores are ordered so that a higher value is always a better fit. SCORE_NONE never wins.
     */
    private static final int SCORE_NONE = 0;
    private static final int SCORE_KIND = 1;
    private static final int SCORE_ROUNDTRIP = 2;
    private static final int SCORE_EXACT = 3;

    private AnyOfFit() {
    }

    /** The alternatives' labels, {@code #n} for an unlabelled one. */
    public static String[] labelsOf(Schema.AnyOf<?> schema) {
        String[] labels = new String[schema.options().size()];
        for (int i = 0; i < labels.length; i++) {
            Schema.AnyOf.Option option = schema.options().get(i);
            // Unlabelled alternatives are numbered from 1, e.g. the third one is "#3".
            labels[i] = option.label() != null ? option.label() : "#" + (i + 1);
        }
        return labels;
    }

    /**
     * Loads {@code value} into the best-fitting alternative and returns its index; the first
     * alternative when none fits. The search stops at the first exact fit.
     */
    public static <T extends SwingWidget> int bestIndex(List<T> options, JsonElement value) {
        int best = -1;
        int bestScore = SCORE_NONE;
        for (int i = 0; i < options.size(); i++) {
            int score = fitScore(options.get(i), value);
            // Strictly greater only, so on a tie the earlier alternative wins.
            if (score > bestScore) {
                bestScore = score;
                best = i;
                if (score == SCORE_EXACT) break;
            }
        }
        if (best < 0) best = 0; // nothing matched; fall back to the first alternative
        // The options list must be non-empty. The winner is loaded again, because under the
        // fallback option 0 may have failed or scored zero. Losing alternatives keep whatever
        // their scoring load left in them.
        options.get(best).setJson(value);
        return best;
    }

    private static int fitScore(SwingWidget option, JsonElement value) {
        try {
            option.setJson(value);
        } catch (Throwable t) {
            return SCORE_NONE;
        }
        JsonElement back = option.currentJson().result().orElse(null);
        // An error on read-back scores no fit at all.
        if (back == null) return SCORE_NONE;
        if (IdEquivalence.jsonEquivalent(back, value)) {
            return option.validationError() == null ? SCORE_EXACT : SCORE_ROUNDTRIP;
        }
        return sameKind(back, value) ? SCORE_KIND : SCORE_NONE;
    }

    /**
     * JSON null matches only JSON null, since it is none of the three kinds.
     */
    private static boolean sameKind(JsonElement first, JsonElement second) {
        return first.isJsonObject() == second.isJsonObject()
                && first.isJsonArray() == second.isJsonArray()
                && first.isJsonPrimitive() == second.isJsonPrimitive();
    }
}
