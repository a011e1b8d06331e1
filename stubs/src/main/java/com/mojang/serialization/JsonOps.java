// Stand-in for DataFixerUpper's JsonOps: DynamicOps over gson trees.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;
import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * convertTo is not overridden, so it throws here, unlike DataFixerUpper's JsonOps, which converts
 * a gson tree into another DynamicOps format.
 */
public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    public JsonElement empty() { return JsonNull.INSTANCE; }
    public JsonElement createString(String s) { return new JsonPrimitive(s); }
    public JsonElement createNumeric(Number n) { return new JsonPrimitive(n); }
    public JsonElement createBoolean(boolean b) { return new JsonPrimitive(b); }
    public JsonElement createList(Stream<JsonElement> items) { JsonArray a = new JsonArray(); items.forEach(a::add); return a; }
    public JsonElement createMap(Map<JsonElement, JsonElement> map) {
        JsonObject o = new JsonObject();
        map.forEach((k, v) -> o.add(k.getAsString(), v));
        return o;
    }
    public DataResult<String> getStringValue(JsonElement e) {
        if (e instanceof JsonPrimitive p && p.isString()) return DataResult.success(p.getAsString());
        return DataResult.error(() -> "Not a string: " + e);
    }
    public DataResult<Number> getNumberValue(JsonElement e) {
        if (e instanceof JsonPrimitive p) {
            if (p.isNumber()) return DataResult.success(p.getAsNumber());
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean() ? 1 : 0);
        }
        return DataResult.error(() -> "Not a number: " + e);
    }
    public DataResult<Boolean> getBooleanValue(JsonElement e) {
        if (e instanceof JsonPrimitive p) {
            if (p.isBoolean()) return DataResult.success(p.getAsBoolean());
            if (p.isNumber()) return DataResult.success(p.getAsNumber().byteValue() != 0);
        }
        return DataResult.error(() -> "Not a boolean: " + e);
    }
    public DataResult<Stream<JsonElement>> getStream(JsonElement e) {
        if (e instanceof JsonArray a) return DataResult.success(StreamSupport.stream(a.spliterator(), false));
        return DataResult.error(() -> "Not a json array: " + e);
    }
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement e) {
        if (e instanceof JsonObject o) return DataResult.success(o.entrySet().stream().map(en -> Pair.of((JsonElement) new JsonPrimitive(en.getKey()), en.getValue())));
        return DataResult.error(() -> "Not a JSON object: " + e);
    }
    public DataResult<JsonElement> get(JsonElement e, String key) {
        if (e instanceof JsonObject o) {
            JsonElement v = o.get(key);
            return v != null ? DataResult.success(v) : DataResult.error(() -> "No key " + key + " in " + e);
        }
        return DataResult.error(() -> "Not a JSON object: " + e);
    }
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        if (!(map instanceof JsonObject) && !(map instanceof JsonNull)) return DataResult.error(() -> "mergeToMap called with not a map: " + map);
        if (!(key instanceof JsonPrimitive kp) || !kp.isString()) return DataResult.error(() -> "key is not a string: " + key);
        JsonObject o = new JsonObject();
        if (map instanceof JsonObject old) old.entrySet().forEach(en -> o.add(en.getKey(), en.getValue()));
        o.add(key.getAsString(), value);
        return DataResult.success(o);
    }
    public JsonElement remove(JsonElement e, String key) {
        if (e instanceof JsonObject o) {
            JsonObject c = o.deepCopy();
            c.remove(key);
            return c;
        }
        return e;
    }
    @Override public String toString() { return "JSON"; }
}
