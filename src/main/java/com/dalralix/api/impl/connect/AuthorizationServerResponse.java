package com.dalralix.api.impl.connect;

import java.util.Properties;

/**
 * Result of a sign-in: the response code and message and, on success, what the auth server handed
 * out: the ticket for the trading server, its address, the platform properties and a remember-me
 * token when one was asked for.
 */
public class AuthorizationServerResponse {

    private final AuthorizationClient.AuthorizationServerResponseCode responseCode;
    private final String message;
    private String ticket;
    private String apiServer;
    private String rememberMeToken;
    private Properties platformProperties;


    public AuthorizationServerResponse(AuthorizationClient.AuthorizationServerResponseCode responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    public AuthorizationServerResponse(AuthorizationClient.AuthorizationServerResponseCode responseCode) {
        this(responseCode, null);
    }

    public boolean isOK() {
        return responseCode == AuthorizationClient.AuthorizationServerResponseCode.SUCCESS_OK;
    }

    public AuthorizationClient.AuthorizationServerResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * The server's message, or the code's own text when the server sent none.
     */
    public String getMessage() {
        return message != null ? message : responseCode.getMessage();
    }

    public String getTicket() {
        return ticket;
    }

    void setTicket(String ticket) {
        this.ticket = ticket;
    }

    /**
     * The trading server as {@code host:port}.
     */
    public String getApiServer() {
        return apiServer;
    }

    void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    /**
     * The token to sign in with next time without the password; null unless remember-me was asked.
     */
    public String getRememberMeToken() {
        return rememberMeToken;
    }

    void setRememberMeToken(String rememberMeToken) {
        this.rememberMeToken = rememberMeToken;
    }

    /**
     * True when the sign-in answer carried the platform properties, so no separate request is
     * needed.
     */
    public boolean isSrp6requestWithProperties() {
        return platformProperties != null;
    }

    public Properties getPlatformProperties() {
        return platformProperties;
    }

    void setPlatformProperties(Properties platformProperties) {
        this.platformProperties = platformProperties;
    }

    @Override
    public String toString() {
        return "AuthorizationServerResponse[" + responseCode + ", " + getMessage() + ", apiServer=" + apiServer + "]";
    }
}
