package com.dalralix.login.handlers;

import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.ui.IProgressComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ticks of the captcha expiry timer (every 15 s). It counts the captcha's age in seconds on the
 * PIN view's progress bar (maximum 300) and shows the time left; when the captcha has expired it
 * says so and asks for a new one.
 */
public class TimerEventHandler implements ActionListener {

    /** Seconds a captcha stays valid; also the progress bar maximum. */
    public static final int CAPTCHA_LIFETIME = 300;
    /** Seconds between ticks. */
    public static final int TICK = 15;

    private final LoginDialogController loginDialogController;
    private int currentCaptchaTime;

    public TimerEventHandler(LoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        currentCaptchaTime = Math.min(CAPTCHA_LIFETIME, currentCaptchaTime + TICK);
        IProgressComponent progressBar = loginDialogController.getCaptchaPanel().getProgressBar();
        progressBar.setValue(currentCaptchaTime);
        updateProgressBarCaption();
        if (currentCaptchaTime >= CAPTCHA_LIFETIME) {
            loginDialogController.stopCaptchaExpirationTimer();
            loginDialogController.addErrorMessage("captcha.has.expired");
            loginDialogController.obtainCaptcha();
        }
    }

    /**
     * Shows the time left as m:ss on the PIN view's progress bar.
     */
    public void updateProgressBarCaption() {
        int left = CAPTCHA_LIFETIME - currentCaptchaTime;
        IProgressComponent progressBar = loginDialogController.getCaptchaPanel().getProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setString(String.format("%d:%02d", left / 60, left % 60));
    }

    public int getCurrentCaptchaTime() {
        return currentCaptchaTime;
    }

    public void resetCurrentCaptchaTime() {
        currentCaptchaTime = 0;
        loginDialogController.getCaptchaPanel().getProgressBar().setValue(0);
        updateProgressBarCaption();
    }
}
