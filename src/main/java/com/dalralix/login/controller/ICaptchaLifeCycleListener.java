package com.dalralix.login.controller;

/**
 * Host-side observer of the captcha requests the dialog makes.
 */
public interface ICaptchaLifeCycleListener {

    void captchaObtainingStarted();

    void captchaObtainingFinished(boolean failed);
}
