/*
 * Exercises the Swing form widgets built from codecui schemas. Each test loads JSON with setJson
 * and reads it back with currentJson, and some first edit the first text field found in the
 * widget's component tree. Records, lists, maps, one-of dispatch, any-of alternatives and lazily
 * built refs are covered. Two tests run the same checks on TreeForm so both form styles agree.
 * currentJson yields a result that either gives the JSON through getOrThrow or has an error
 * present.
 */
package net.mehvahdjukaar.nautilus.swing.widget;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.awt.Component;
import java.awt.Container;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;

import net.mehvahdjukaar.codecui.Schema;
import net.mehvahdjukaar.codecui.SchemaRefs;
import net.mehvahdjukaar.nautilus.swing.tree.TreeForm;

import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each form widget loads a JSON value and writes the same value back; edits land in their field. */
class FormWidgetsTest {

    private static JsonElement json(String text) {
        return JsonParser.parseString(text);
    }

    /** The first component of {@code type} in the tree under {@code root}, depth first. */
    private static <C extends Component> @Nullable C first(Component root, Class<C> type) {
        // The root itself counts as a match, and children are searched in getComponents order,
        // returning on the first hit; null means no component of that type exists yet.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof Container container) {
            for (Component child : container.getComponents()) {
                C found = first(child, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Loads the text and reads it back; getOrThrow fails the test if the widget reports an error
     * instead of JSON.
     */
    private static JsonElement roundTrip(SwingWidget widget, String text) {
        widget.setJson(json(text));
        return widget.currentJson().getOrThrow();
    }

    /**
     * name is required and up to 64 characters. age is optional, 0 to 200, with no default. size
     * is optional, 1 to 10, with default 5.
     */
    private static Schema.Record<Object> person() {
        List<Schema.Field<Object, ?>> fields = List.of(
                new Schema.Field<>("name", new Schema.Str(64), false, null),
                new Schema.Field<>("age", new Schema.IntRange(0, 200), true, null),
                new Schema.Field<>("size", new Schema.IntRange(1, 10), true, 5));
        return new Schema.Record<>(Object.class, fields);
    }

    @Test
    void recordRoundTripsAndTakesEdits() {
        RecordWidget record = new RecordWidget(person());
        String text = "{\"name\":\"Steve\",\"age\":0,\"size\":7}";
        // age 0 sits on the lower bound and size 7 differs from the default, so both fields are
        // kept.
        assertEquals(json(text), roundTrip(record, text));

        // an absent optional stays absent, and its default is not written
        assertEquals(json("{\"name\":\"Alex\"}"), roundTrip(record, "{\"name\":\"Alex\",\"size\":5}"));

        // The test relies on the first text field found being the name field.
        first(record.component(), JTextField.class).setText("Herobrine");
        // The edit replaces the loaded name. size stays absent because the previous load left it
        // out.
        assertEquals(json("{\"name\":\"Herobrine\"}"), record.currentJson().getOrThrow());
    }

    @Test
    void recordReportsMissingRequiredField() {
        RecordWidget record = new RecordWidget(person());
        // name is missing, so currentJson reports an error rather than JSON.
        record.setJson(json("{\"age\":3}"));
        assertTrue(record.currentJson().error().isPresent());
    }

    @Test
    void anInvalidEditToAnOptionalFieldAbsentFromTheLoadIsReported() {
        Schema.Record<Object> tagged = new Schema.Record<>(Object.class,
                List.<Schema.Field<Object, ?>>of(new Schema.Field<>("tag", new Schema.Str(3), true, null)));
        // The same check runs on RecordWidget and on TreeForm.
        for (SwingWidget form : List.of(new RecordWidget(tagged), new TreeForm(tagged, "Tagged"))) {
            form.setJson(json("{}"));
            // "too long" has 8 characters, over the limit of Str(3). The field was absent at load,
            // yet its edit must still be validated.
            first(form.component(), JTextField.class).setText("too long");
            assertTrue(form.currentJson().error().isPresent());
        }
    }

    @Test
    void listAndMapRoundTrip() {
        var list = new ListWidget(new Schema.ListOf<>(new Schema.Str(64), 0, Integer.MAX_VALUE));
        // The empty string survives as a list element rather than being dropped.
        assertEquals(json("[\"a\",\"b\",\"\"]"), roundTrip(list, "[\"a\",\"b\",\"\"]"));

        var map = new MapOfWidget(new Schema.MapOf<>(new Schema.Str(64), new Schema.IntRange(-5, 5)));
        // Key order b then a is preserved, and -2 lies inside the range -5 to 5.
        assertEquals(json("{\"b\":1,\"a\":-2}"), roundTrip(map, "{\"b\":1,\"a\":-2}"));
    }

    @Test
    void oneOfDispatchesOnTypeField() {
        Map<String, Schema<?>> variants = new LinkedHashMap<>();
        variants.put("minecraft:count", new Schema.Record<>(Object.class,
                List.<Schema.Field<Object, ?>>of(new Schema.Field<>("count", new Schema.IntRange(0, 64), false, null))));
        variants.put("named", new Schema.Record<>(Object.class,
                List.<Schema.Field<Object, ?>>of(new Schema.Field<>("name", new Schema.Str(64), false, null))));
        variants.put("constant", new Schema.Record<>(Object.class,
                List.<Schema.Field<Object, ?>>of(new Schema.Field<>("value", new Schema.Str(64), false, null))));
        variants.put("level", new Schema.IntRange(0, 64));
        var oneOf = new OneOfWidget(new Schema.OneOf<>("type", variants, null));

        String text = "{\"type\":\"named\",\"name\":\"x\"}";
        assertEquals(json(text), roundTrip(oneOf, text));
        // The combo shows the tag exactly as it was loaded.
        assertEquals("named", oneOf.combo.getSelectedItem());
        // a bare tag resolves to its minecraft: variant
        assertEquals(json("{\"type\":\"minecraft:count\",\"count\":3}"), roundTrip(oneOf, "{\"type\":\"count\",\"count\":3}"));

        // a non-object variant is stored under "value"; a record variant may have a field of that name
        for (SwingWidget form : List.of(oneOf, new TreeForm(new Schema.OneOf<>("type", variants, null), "Dispatch"))) {
            // The same widget is reused here: a variant whose schema is a plain integer is loaded
            // first, then a record variant with its own field named value, and each must come back
            // unchanged.
            assertEquals(json("{\"type\":\"level\",\"value\":3}"), roundTrip(form, "{\"type\":\"level\",\"value\":3}"));
            assertEquals(json("{\"type\":\"constant\",\"value\":\"x\"}"), roundTrip(form, "{\"type\":\"constant\",\"value\":\"x\"}"));
        }
    }

    @Test
    void anyOfPicksTheFittingAlternative() {
        Schema.Record<Object> object = new Schema.Record<>(Object.class,
                List.<Schema.Field<Object, ?>>of(new Schema.Field<>("id", new Schema.Str(64), false, null)));
        // Option 0 is a bare string id; option 1 is a record holding an id field.
        var anyOf = new AnyOfWidget(new Schema.AnyOf<>(List.of(
                new Schema.AnyOf.Option("id", new Schema.Str(64)),
                new Schema.AnyOf.Option("object", object))));

        assertEquals(json("{\"id\":\"stone\"}"), roundTrip(anyOf, "{\"id\":\"stone\"}"));
        // An object input selects the record option, at index 1.
        assertEquals(1, anyOf.combo.getSelectedIndex());
        assertEquals(json("\"stone\""), roundTrip(anyOf, "\"stone\""));
        // A plain string loaded into the same widget switches the selection back to index 0.
        assertEquals(0, anyOf.combo.getSelectedIndex());
    }

    @Test
    void refMaterialisesWhenJsonArrives() {
        var ref = new RefWidget(SchemaRefs.boundTo(person()));
        // Before any JSON arrives, the ref has built no inner form, so no text field exists yet.
        assertNull(first(ref.component(), JTextField.class));
        String text = "{\"name\":\"Steve\"}";
        assertEquals(json(text), roundTrip(ref, text));
        // After loading, the bound record's form exists and shows the loaded name.
        assertEquals("Steve", first(ref.component(), JTextField.class).getText());
    }
}
