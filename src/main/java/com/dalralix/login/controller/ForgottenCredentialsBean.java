/*
 * Immutable value naming the credential to reset, PASSWORD or PIN, passed to
 * openForgottenPinPasswordPage of the login dialog controller.
 */
package com.dalralix.login.controller;

/**
 * Which credential the user asks to reset.
 */
public class ForgottenCredentialsBean {

    public enum ForgottenCredential {
        PASSWORD,
        PIN
    }

    private final ForgottenCredential forgottenCredential;

    /**
     * Null is accepted unchecked.
     */
    public ForgottenCredentialsBean(ForgottenCredential forgottenCredential) {
        this.forgottenCredential = forgottenCredential;
    }

    public ForgottenCredential getForgottenCredential() {
        return forgottenCredential;
    }
}
