package com.dalralix.json;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A JSON object as the platform's services exchange it. Reading a missing key gives null rather
 * than an exception; nested objects and arrays come back as {@link JSONObject} and
 * {@link JSONArray}. An ordered object writes its keys in insertion order.
 */
public class JSONObject {

    private final Map<String, Object> map;

    public JSONObject() {
        this(false);
    }

    public JSONObject(boolean ordered) {
        map = ordered ? new LinkedHashMap<String, Object>() : new HashMap<String, Object>();
    }

    /**
     * Parses the text.
     *
     * @throws IllegalArgumentException when the text is not a JSON object
     */
    public JSONObject(String json) {
        this(json, false);
    }

    public JSONObject(String json, boolean ordered) {
        this(ordered);
        org.json.JSONObject parsed;
        try {
            parsed = new org.json.JSONObject(json);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException("Not a JSON object: " + e.getMessage(), e);
        }
        for (Iterator<String> keys = parsed.keys(); keys.hasNext();) {
            String key = keys.next();
            map.put(key, wrap(parsed.get(key)));
        }
    }

    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject(value.toString(), true);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray(value.toString());
        }
        if (value == org.json.JSONObject.NULL) {
            return null;
        }
        return value;
    }

    public JSONObject put(String key, Object value) {
        map.put(key, value);
        return this;
    }

    /** The value, or null when the key is absent or null. */
    public Object get(String key) {
        return map.get(key);
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public Object remove(String key) {
        return map.remove(key);
    }

    /** The value as text (numbers and booleans converted); null when absent. */
    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The value as a long ("12" and 12.0 accepted); null when absent.
     *
     * @throws NumberFormatException when the value is not a number
     */
    public Long getPrimitiveLong(String key) {
        Object value = map.get(key);
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            return Long.valueOf(((Number) value).longValue());
        }
        return Long.valueOf(new java.math.BigDecimal(value.toString().trim()).longValueExact());
    }

    public JSONObject getJSONObject(String key) {
        return (JSONObject) map.get(key);
    }

    public JSONArray getJSONArray(String key) {
        return (JSONArray) map.get(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public int length() {
        return map.size();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            if (!first) {
                text.append(',');
            }
            first = false;
            text.append(org.json.JSONObject.quote(entry.getKey())).append(':').append(valueToString(entry.getValue()));
        }
        return text.append('}').toString();
    }

    static String valueToString(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof JSONObject || value instanceof JSONArray) {
            return value.toString();
        }
        return org.json.JSONObject.valueToString(value);
    }
}
