// Stand-in for the Urban Airship SDK (not served here): a JSON object's entries.
package com.urbanairship.json;

import org.json.JSONObject;

public class JsonMap {
    private final JSONObject map;

    JsonMap(JSONObject map) {
        this.map = map;
    }

    /** The value under the key, or JsonValue.NULL. */
    public JsonValue opt(String key) {
        return JsonValue.wrap(map.opt(key));
    }
}
