package com.dalralix.auth.client.response;

import java.util.List;
import java.util.Map;

/**
 * The answer to one SRP step: the password exchange's part, the PIN exchange's part (only when a
 * PIN takes part) and, after step 3, the HTTP response headers.
 */
public class ServerResponseObject<T> {

    private T passwordServerResponse;

    private T pinServerResponse;

    private Map<String, List<String>> responseHeaderFields;


    public T getPasswordServerResponse() {
        return passwordServerResponse;
    }

    public void setPasswordServerResponse(T passwordServerResponse) {
        this.passwordServerResponse = passwordServerResponse;
    }

    public T getPinServerResponse() {
        return pinServerResponse;
    }

    public void setPinServerResponse(T pinServerResponse) {
        this.pinServerResponse = pinServerResponse;
    }

    public Map<String, List<String>> getResponseHeaderFields() {
        return responseHeaderFields;
    }

    public void setResponseHeaderFields(Map<String, List<String>> responseHeaderFields) {
        this.responseHeaderFields = responseHeaderFields;
    }

    @Override
    public String toString() {
        return "ServerResponseObject[password=" + passwordServerResponse + ", pin=" + pinServerResponse + "]";
    }
}
