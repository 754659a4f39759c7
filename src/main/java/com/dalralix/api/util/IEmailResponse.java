package com.dalralix.api.util;

/**
 * The result of sending an e-mail.
 */
public interface IEmailResponse {

    boolean isError();

    /** Why sending failed; null when it did not. */
    String getErrorMessage();
}
