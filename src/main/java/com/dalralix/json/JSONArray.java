/*
 * Holds a JSON array as a plain list; the parsing constructor reads the text with org.json and
 * converts each element through JSONObject.wrap, so nested objects become insertion-ordered
 * JSONObject instances, nested arrays become JSONArray and JSON null becomes Java null, while
 * toString writes the elements back comma-separated, each through JSONObject.valueToString.
 */
package com.dalralix.json;

import java.util.ArrayList;
import java.util.List;

/**
 * A JSON array; nested objects and arrays come back as {@link JSONObject} and {@link JSONArray}.
 */
public class JSONArray {

    private final List<Object> list = new ArrayList<Object>();

    public JSONArray() {
    }

    /**
     * Parses the text.
     *
     * @throws IllegalArgumentException when the text is not a JSON array
     */
    public JSONArray(String json) {
        org.json.JSONArray parsed;
        try {
            parsed = new org.json.JSONArray(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("Not a JSON array: " + e.getMessage(), e);
        }
        for (int i = 0; i < parsed.length(); i++) {
            list.add(JSONObject.wrap(parsed.get(i)));
        }
    }

    public JSONArray put(Object value) {
        list.add(value);
        return this;
    }

    public int length() {
        return list.size();
    }

    public Object get(int index) {
        return list.get(index);
    }

    public String getString(int index) {
        Object value = list.get(index);
        // A null element stays null instead of becoming the text "null"; numbers and booleans come
        // back as their toString, so 12 gives "12".
        return value == null ? null : value.toString();
    }

    public JSONObject getJSONObject(int index) {
        return (JSONObject) list.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                text.append(',');
            }
            text.append(JSONObject.valueToString(list.get(i)));
        }
        return text.append(']').toString();
    }
}
