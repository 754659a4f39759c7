/*
 * Helpers for the login dialog's authorization flow: deciding whether a remember-me login applies,
 * resetting the captcha fields, and, for a dialog with two views, asking the authorization client
 * whether the entered login needs a PIN before the password step continues.
 * isPinAuthorizationPhase drives the dialog through the controller from GreedContext, showing
 * errors or requesting a captcha, and reports whether it took over the current step.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerPinRequiredResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.service.account.DeviceIDBean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AuthorizationUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationUtils.class);

    /**
     * True only when all three inputs are present: a non-empty token, rememberMe set to true, and
     * a non-empty device ID bean. A null Boolean counts as false.
     */
    public static boolean isRememberMeAuthorization(String rememberMeToken, Boolean rememberMe, DeviceIDBean deviceIDBean) {
        return rememberMeToken != null && !rememberMeToken.isEmpty()
            && rememberMe != null && rememberMe
            && deviceIDBean != null && !deviceIDBean.isEmpty();
    }

    /**
     * Resets the PIN selection, captcha ID and secure code on the dialog bean in one step.
     */
    public static void clearCaptchaData(ILoginDialogController loginDialogController) {
        LoginDialogBean  loginDialogBean = loginDialogController.getLoginDialogBean();
        loginDialogBean.setPinSelected(false);
        loginDialogBean.setCaptchaId(null);
        loginDialogBean.setSecureCode(null);
    }


    /**
     * Returns true when it has handled the step itself, by showing an error or requesting a
     * captcha, and false when the caller should go on. It does nothing unless the dialog has two
     * views, the login is not remember-me and the phase is USER_NAME_PASSWORD.
     */
    public static boolean isPinAuthorizationPhase(boolean isRememberMeAuthorization) {
        ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
        boolean dialogWithTwoViews = CompatibilityUtil.isDialogWithTwoViews(ILoginDialogController.class);
        if (dialogWithTwoViews && !isRememberMeAuthorization) {
            ILoginDialogController.AuthorizationPhase authorizationPhase = loginDialogController.getAuthorizationPhase();
            if (authorizationPhase == ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD) {
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                String loginName = loginDialogBean.getLoginName();
                AuthorizationServerPinRequiredResponse pinRequiredResponse = getPinRequiredResponse(loginName);
                // A null response, which covers any failure inside getPinRequiredResponse, or a
                // response that is not OK sends the user back to the user/password view with focus
                // on the login field.
                if (pinRequiredResponse == null || !pinRequiredResponse.isOK()) {
                    loginDialogController.setView(ILoginDialogController.LoginDialogView.USER_PASSWORD_VIEW);
                    loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD);
                    AuthorizationClient.AuthorizationServerResponseCode authorizationServerResponseCode = null;
                    if (pinRequiredResponse != null) {
                        authorizationServerResponseCode = pinRequiredResponse.getResponseCode();
                        String message = authorizationServerResponseCode.getMessage();
                        String LINES_SPLITTER = "##";
                        // Only the text before the first "##" is shown, followed by the code in
                        // parentheses. Example: message "A##B" with code 5 becomes "A(5)".
                        String[] messages = message != null
                            ? message.split(LINES_SPLITTER)
                            : new String[] {message};

                        int responseCode = authorizationServerResponseCode.getCode();
                        String errorMessage = messages[0] + "(" + responseCode + ")";
                        loginDialogController.addErrorMessage(errorMessage);
                    } else {
                        loginDialogController.addErrorMessage("No pin response");
                    }

                    return true;
                }

                // The white-label partner ID from the response is stored on the bean only when
                // this compatibility check passes.
                if (CompatibilityUtil.isPlatformCompatibleWithLoginDialog("JFOREX_9868")) {
                    Integer wlPartnerId = pinRequiredResponse.getWlPartnerId();
                    loginDialogBean.setWlPartnerId(wlPartnerId);
                }

                // When the server asks for a PIN, a captcha is requested and true is returned;
                // otherwise the method falls through to false.
                Boolean pinRequired = pinRequiredResponse.getCheckPin();
                if (pinRequired && authorizationPhase == ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD) {
                    loginDialogController.obtainCaptcha();
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Catches every Throwable from the client, logs it and returns null, so callers see a failure
     * as a missing response rather than as an exception.
     */
    private static AuthorizationServerPinRequiredResponse getPinRequiredResponse(String login) {
        AuthorizationServerPinRequiredResponse response = null;
        try {
            AuthorizationClient authorizationClient = GreedContext.AUTHORIZATION_CLIENT;
            response = authorizationClient.checkIfPinRequired(login);
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return response;
    }
}
