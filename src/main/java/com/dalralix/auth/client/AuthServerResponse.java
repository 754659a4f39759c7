package com.dalralix.auth.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One answer of the auth server: the body as text and the HTTP response headers.
 */
public class AuthServerResponse {

    private final String response;

    private final Map<String, List<String>> headerFields;


    public AuthServerResponse(String response, Map<String, List<String>> headerFields) {
        this.response = response;
        this.headerFields = headerFields == null ? Collections.<String, List<String>>emptyMap() : headerFields;
    }

    /**
     * The response body (a JSON object for the SRP steps).
     */
    public String getResponse() {
        return response;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    @Override
    public String toString() {
        return "AuthServerResponse[" + response + "]";
    }
}
