// Part of the Minecraft stand-in: the value and codec behind every game codec the stand-in cannot describe.
package net.minecraft.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * A game value the stand-in does not model: it holds the JSON it was decoded from, and encodes
 * back to exactly that JSON. {@link #codec} makes the codec of such a type; it reads any
 * {@link DynamicOps} format by converting through JSON.
 */
public abstract class RawJson {
    private final JsonElement json;

    protected RawJson(JsonElement json) {
        this.json = json.deepCopy();
    }

    /** The JSON this value holds (a copy). */
    public JsonElement json() {
        return json.deepCopy();
    }

    /** A string member of the held JSON object, if present. */
    protected Optional<String> stringMember(String name) {
        return json.isJsonObject() && json.getAsJsonObject().get(name) instanceof JsonPrimitive p && p.isString()
                ? Optional.of(p.getAsString()) : Optional.empty();
    }

    /** A number member of the held JSON object, or {@code fallback}. */
    protected double numberMember(String name, double fallback) {
        return json.isJsonObject() && json.getAsJsonObject().get(name) instanceof JsonPrimitive p && p.isNumber()
                ? p.getAsDouble() : fallback;
    }

    /** A text-component member: a string is literal text, an object gives its {@code translate} key or {@code text}. */
    protected net.minecraft.class_2561 textMember(String name) {
        JsonElement e = json.isJsonObject() ? json.getAsJsonObject().get(name) : null;
        if (e instanceof JsonPrimitive p) return net.minecraft.class_2561.method_43470(p.getAsString());
        if (e instanceof JsonObject o && o.get("translate") instanceof JsonPrimitive key) {
            return net.minecraft.class_2561.method_43471(key.getAsString());
        }
        if (e instanceof JsonObject o && o.get("text") instanceof JsonPrimitive text) {
            return net.minecraft.class_2561.method_43470(text.getAsString());
        }
        return net.minecraft.class_2561.method_43470("");
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((RawJson) o).json.equals(json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + json;
    }

    /** The codec of a raw-JSON type: any JSON decodes (wrapped by {@code wrap}), and encodes back unchanged. */
    public static <A extends RawJson> Codec<A> codec(Function<JsonElement, A> wrap) {
        return new RawJsonCodec<>(wrap);
    }

    /** The codec type behind {@link #codec}: opaque to schema inspection, so forms edit it as raw JSON. */
    public static final class RawJsonCodec<A extends RawJson> implements Codec<A> {
        private final Function<JsonElement, A> wrap;

        RawJsonCodec(Function<JsonElement, A> wrap) {
            this.wrap = wrap;
        }

        @Override
        public <T> DataResult<Pair<A, T>> decode(DynamicOps<T> ops, T input) {
            try {
                // The whole input comes back as the remainder; the library's own value codecs
                // return ops.empty() once they have consumed it.
                return toJson(ops, input).map(json -> Pair.of(wrap.apply(json), input));
            } catch (RuntimeException e) {
                return DataResult.error(() -> String.valueOf(e.getMessage()));
            }
        }

        @Override
        public <T> DataResult<T> encode(A value, DynamicOps<T> ops, T prefix) {
            return DataResult.success(fromJson(ops, value.json()));
        }
    }

    /** Converts a value of any format to JSON. */
    public static <T> DataResult<JsonElement> toJson(DynamicOps<T> ops, T input) {
        if (input instanceof JsonElement json) return DataResult.success(json.deepCopy());
        Optional<Stream<Pair<T, T>>> map = ops.getMapValues(input).result();
        if (map.isPresent()) {
            JsonObject obj = new JsonObject();
            for (Pair<T, T> e : map.get().toList()) {
                DataResult<String> key = ops.getStringValue(e.getFirst());
                DataResult<JsonElement> value = toJson(ops, e.getSecond());
                if (key.result().isEmpty() || value.result().isEmpty()) return DataResult.error(() -> "Not JSON-convertible: " + input);
                obj.add(key.result().get(), value.result().get());
            }
            return DataResult.success(obj);
        }
        Optional<String> s = ops.getStringValue(input).result();
        if (s.isPresent()) return DataResult.success(new JsonPrimitive(s.get()));
        Optional<Boolean> b = ops.getBooleanValue(input).result();
        if (b.isPresent()) return DataResult.success(new JsonPrimitive(b.get()));
        Optional<Number> n = ops.getNumberValue(input).result();
        if (n.isPresent()) return DataResult.success(new JsonPrimitive(n.get()));
        Optional<Stream<T>> list = ops.getStream(input).result();
        if (list.isPresent()) {
            JsonArray arr = new JsonArray();
            for (T e : list.get().toList()) {
                DataResult<JsonElement> value = toJson(ops, e);
                if (value.result().isEmpty()) return value;
                arr.add(value.result().get());
            }
            return DataResult.success(arr);
        }
        return DataResult.error(() -> "Not JSON-convertible: " + input);
    }

    /** Converts JSON to a value of any format. */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(DynamicOps<T> ops, JsonElement json) {
        if (ops.empty() instanceof JsonElement) return (T) json.deepCopy();
        if (json == null || json instanceof JsonNull) return ops.empty();
        if (json instanceof JsonObject obj) {
            Map<T, T> entries = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : obj.entrySet()) entries.put(ops.createString(e.getKey()), fromJson(ops, e.getValue()));
            return ops.createMap(entries);
        }
        if (json instanceof JsonArray arr) {
            List<T> items = new java.util.ArrayList<>();
            for (JsonElement e : arr) items.add(fromJson(ops, e));
            return ops.createList(items.stream());
        }
        JsonPrimitive p = json.getAsJsonPrimitive();
        if (p.isBoolean()) return ops.createBoolean(p.getAsBoolean());
        if (p.isNumber()) return ops.createNumeric(p.getAsNumber());
        return ops.createString(p.getAsString());
    }
}
