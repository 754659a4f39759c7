/*
 * Fetches a captcha in stages. On the caller's thread it tells the dialog controller and the
 * optional life cycle listener that fetching has started. A new daemon thread then asks the
 * authorization controller for the captcha. A non-empty map is passed to the controller, followed
 * by captchaObtainingAfter. A null or empty map, or any exception, counts as a failure and
 * triggers captchaObtainingFailed. Afterwards the life cycle listener and then the caller's
 * listener, each only when present, receive the failed flag.
 */
package com.dalralix.login.ui.helper;

import com.dalralix.login.controller.ICaptchaLifeCycleListener;
import com.dalralix.login.controller.ICaptchaListener;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogController;

import java.awt.image.BufferedImage;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fetches a captcha from the platform on its own thread and hands it to the dialog, telling the
 * dialog, the host's life cycle listener and the caller's listener how it went.
 */
public class CaptchaObtainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(CaptchaObtainer.class);

    private final IPlatformAuthorizationController platformAuthorizationController;
    private final LoginDialogController loginDialogController;
    private final ICaptchaLifeCycleListener captchaLifeCycleListener;
    private final ICaptchaListener captchaListener;

    public CaptchaObtainer(IPlatformAuthorizationController platformAuthorizationController, LoginDialogController loginDialogController,
            ICaptchaLifeCycleListener captchaLifeCycleListener, ICaptchaListener captchaListener) {
        this.platformAuthorizationController = platformAuthorizationController;
        this.loginDialogController = loginDialogController;
        this.captchaLifeCycleListener = captchaLifeCycleListener;
        this.captchaListener = captchaListener;
    }

    public void obtain() {
        loginDialogController.captchaObtainingBefore();
        if (captchaLifeCycleListener != null) {
            captchaLifeCycleListener.captchaObtainingStarted();
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The flag starts as failed, so every path that misses the success line is
                // reported as a failure. This includes an exception from setCaptcha or from
                // captchaObtainingAfter.
                boolean failed = true;
                try {
                    Map<String, BufferedImage> captcha = platformAuthorizationController.getCaptcha();
                    if (captcha != null && !captcha.isEmpty()) {
                        loginDialogController.setCaptcha(captcha);
                        loginDialogController.captchaObtainingAfter();
                        failed = false;
                    }
                } catch (Exception e) {
                    // Exceptions are logged, not rethrown, so the notifications below still run.
                    LOGGER.error(e.getMessage(), e);
                }
                if (failed) {
                    // This and the following callbacks run on this background thread, not on the
                    // Swing event dispatch thread.
                    loginDialogController.captchaObtainingFailed();
                }
                if (captchaLifeCycleListener != null) {
                    captchaLifeCycleListener.captchaObtainingFinished(failed);
                }
                if (captchaListener != null) {
                    captchaListener.captchaObtainingAfter(failed);
                }
            }
        }, "CaptchaObtainer");
        // As a daemon thread, a fetch still in progress does not keep the JVM running on exit.
        thread.setDaemon(true);
        thread.start();
    }
}
