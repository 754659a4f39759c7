package com.dalralix.login.controller;

/**
 * Told once a captcha request ends.
 */
public interface ICaptchaListener {

    void captchaObtainingAfter(boolean failed);
}
