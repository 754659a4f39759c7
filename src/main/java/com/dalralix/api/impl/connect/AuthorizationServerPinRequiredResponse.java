/*
 * Holds the answer to whether a login needs a PIN, all fixed at construction; on a failed check
 * the client passes the failure code with a null flag and a null partner id.
 */
package com.dalralix.api.impl.connect;

/**
 * Answer to "does this login need a PIN": whether it does and the user's white-label partner id.
 */
public class AuthorizationServerPinRequiredResponse {

    private final AuthorizationClient.AuthorizationServerResponseCode responseCode;
    private final Boolean checkPin;
    /**
     * Null when the server's answer has no partner id or the check failed.
     */
    private final Integer wlPartnerId;


    public AuthorizationServerPinRequiredResponse(AuthorizationClient.AuthorizationServerResponseCode responseCode,
            Boolean checkPin, Integer wlPartnerId) {
        this.responseCode = responseCode;
        this.checkPin = checkPin;
        this.wlPartnerId = wlPartnerId;
    }

    /**
     * A missing flag counts as a failure even with an OK code, so callers never read a null flag
     * as an answer.
     */
    public boolean isOK() {
        return responseCode == AuthorizationClient.AuthorizationServerResponseCode.SUCCESS_OK && checkPin != null;
    }

    public AuthorizationClient.AuthorizationServerResponseCode getResponseCode() {
        return responseCode;
    }

    public Boolean getCheckPin() {
        return checkPin;
    }

    public Integer getWlPartnerId() {
        return wlPartnerId;
    }

    @Override
    public String toString() {
        return "AuthorizationServerPinRequiredResponse[" + responseCode + ", checkPin=" + checkPin + "]";
    }
}
