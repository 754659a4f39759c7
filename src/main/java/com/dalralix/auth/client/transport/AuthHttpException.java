package com.dalralix.auth.client.transport;

import java.io.IOException;

/**
 * The auth server answered with an HTTP error status. The body usually holds a JSON object with a
 * message for the user.
 */
public class AuthHttpException extends IOException {

    private static final long serialVersionUID = 1L;

    private final int httpCode;

    private final String body;


    public AuthHttpException(int httpCode, String body) {
        super("Auth server answered HTTP " + httpCode);
        this.httpCode = httpCode;
        this.body = body;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public String getBody() {
        return body;
    }
}
