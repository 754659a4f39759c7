package com.dalralix.api.impl.connect;

/**
 * Answer to a short-lived (STS) token request, the token that opens reports or the chat in a
 * browser without signing in again.
 */
public class AuthorizationServerStsTokenResponse {

    private final AuthorizationClient.AuthorizationServerResponseCode responseCode;
    private final String message;
    private final String stsToken;


    public AuthorizationServerStsTokenResponse(AuthorizationClient.AuthorizationServerResponseCode responseCode,
            String message, String stsToken) {
        this.responseCode = responseCode;
        this.message = message;
        this.stsToken = stsToken;
    }

    public boolean isOK() {
        return responseCode == AuthorizationClient.AuthorizationServerResponseCode.SUCCESS_OK && stsToken != null;
    }

    public AuthorizationClient.AuthorizationServerResponseCode getResponseCode() {
        return responseCode;
    }

    public String getStsToken() {
        return stsToken;
    }

    @Override
    public String toString() {
        return "AuthorizationServerStsTokenResponse[" + responseCode + ", "
                + (message != null ? message : responseCode.getMessage()) + "]";
    }
}
