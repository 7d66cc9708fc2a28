// Stand-in for the Urban Airship SDK (not served here): a parsed JSON value, over org.json.
package com.urbanairship.json;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonValue {
    public static final JsonValue NULL = new JsonValue(null);

    private final Object value;

    private JsonValue(Object value) {
        this.value = value;
    }

    /** Parses a JSON text; null or empty gives NULL. */
    public static JsonValue parseString(String json) throws JsonException {
        if (json == null || json.isEmpty()) return NULL;
        try {
            Object parsed = new JSONTokener(json).nextValue();
            return parsed == JSONObject.NULL ? NULL : new JsonValue(parsed);
        } catch (JSONException e) {
            throw new JsonException("Unable to parse string", e);
        }
    }

    static JsonValue wrap(Object value) {
        return value == null || value == JSONObject.NULL ? NULL : new JsonValue(value);
    }

    /** The map this value holds, or an empty map. */
    public JsonMap optMap() {
        return new JsonMap(value instanceof JSONObject ? (JSONObject) value : new JSONObject());
    }

    /** The string this value holds, or null. */
    public String getString() {
        return value instanceof String ? (String) value : null;
    }
}
