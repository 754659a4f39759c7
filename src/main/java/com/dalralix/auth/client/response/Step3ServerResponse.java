package com.dalralix.auth.client.response;

/**
 * Step 3 answer: the raw body (ticket, servers, properties) and the hashed session key K the
 * client computed for this exchange.
 */
public class Step3ServerResponse {

    private String serverResponse;
    private String sessionKey;

    public String getServerResponse() {
        return serverResponse;
    }

    public void setServerResponse(String serverResponse) {
        this.serverResponse = serverResponse;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    @Override
    public String toString() {
        // The body holds the ticket, so only its length is shown.
        return "Step3ServerResponse[body length=" + (serverResponse == null ? -1 : serverResponse.length()) + "]";
    }
}
