/*
 * Keeps request parameters as name-value pairs in the order they are added and drops any pair with
 * a null side. It renders them either as a form body or as a list of names for logs. Repeated
 * names are kept, so a name added twice appears twice in the encoded text.
 */
package com.dalralix.auth.client.param;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Ordered list of request parameters, encoded as a form.
 */
public class RequestParamsCreator implements IRequestParamsCreator {

    /**
     * ArrayList keeps insertion order and allows repeated names, and each pair is an immutable
     * entry.
     */
    private final List<Map.Entry<String, String>> params = new ArrayList<>();


    @Override
    public void addParam(String name, String value) {
        if (name != null && value != null) {
            params.add(new AbstractMap.SimpleImmutableEntry<>(name, value));
        }
    }

    @Override
    public String toUrlEncodedString() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> param : params) {
            // The separator goes before every pair but the first, and an empty list yields an
            // empty string.
            if (result.length() > 0) {
                result.append('&');
            }
            // Name and value are each encoded as UTF-8, so a space becomes + and & becomes %26;
            // for example, name "a b" with value "x&y" gives a+b=x%26y.
            result.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        return result.toString();
    }

    @Override
    public String toString() {
        // Names only: values hold hashes and SRP evidence.
        StringBuilder names = new StringBuilder();
        for (Map.Entry<String, String> param : params) {
            names.append(names.length() > 0 ? "," : "").append(param.getKey());
        }
        return "RequestParams[" + names + "]";
    }
}
