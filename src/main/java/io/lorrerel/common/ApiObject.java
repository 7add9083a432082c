package io.lorrerel.common;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One JSON object of an API server reply. The response types extend it; each accessor reads the
 * key of its name (foo() and getFoo() read "foo"), and a missing key reads as null.
 */
public class ApiObject {
    interface Of<T> {
        T of(JSONObject json);
    }

    final JSONObject json;

    ApiObject(JSONObject json) {
        this.json = json;
    }

    final String str(String key) {
        return json.isNull(key) ? null : json.optString(key);
    }

    final Boolean bool(String key) {
        return json.isNull(key) ? null : json.optBoolean(key);
    }

    final Integer integer(String key) {
        return json.isNull(key) ? null : json.optInt(key);
    }

    final <T> T obj(String key, Of<T> type) {
        JSONObject value = json.optJSONObject(key);
        return value == null ? null : type.of(value);
    }

    final <T> List<T> list(String key, Of<T> type) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            items.add(item == null ? null : type.of(item));
        }
        return items;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
