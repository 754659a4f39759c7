/*
 * Handles a failed authorization by returning the login dialog to a ready state and showing an
 * error built from the server response. All the work happens in updateGuiAfter, while
 * updateGuiBefore and doAction do nothing. The dialog controller is taken from GreedContext when
 * the action is built and used later in the GUI step.
 */
package com.dalralix.dds2.greed.actions.connections;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.util.CompatibilityUtil;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogComponents;

public class AuthFailedAction extends AppActionEvent {

    /**
     * May be null, which gives an empty message and the fallback code.
     */
    private final AuthorizationServerResponse authorizationServerResponse;

    private ILoginDialogController loginDialogController;

    public AuthFailedAction(AuthorizationServerResponse authorizationServerResponse) {
        super("Connect", false, true);
        this.authorizationServerResponse = authorizationServerResponse;
        this.loginDialogController = GreedContext.getLoginDialogController();
    }

    @Override
    public void updateGuiBefore() {
        // the work is done in updateGuiAfter
    }

    @Override
    public void doAction() {
        // nothing to do here
    }

    @Override
    public void updateGuiAfter() {
        final String LINES_SPLITTER = "##";

        String message = "";
        String errorMessage = "";
        AuthorizationClient.AuthorizationServerResponseCode authorizationServerResponseCode = null;
        if (authorizationServerResponse != null) {
            message = authorizationServerResponse.getMessage();
            authorizationServerResponseCode = authorizationServerResponse.getResponseCode();
        }
        // A null message gives no parts, so it goes through the single-line branch as an empty
        // string.
        String[] messages = message != null ? message.split(LINES_SPLITTER) : new String[0];
        // With no "##", the whole message gets the code appended: "Denied" with code 401 becomes
        // "Denied (401)". A null response becomes " (-999)". "Bad login##Try again" takes the
        // other branch and gives "Bad login (401)".
        if (messages.length <= 1) {
            int responseCode = getResponseCode(authorizationServerResponseCode);
            message = (message != null ? message : "") + " (" + responseCode + ")";
            errorMessage = message;
        } else {
            // a message split into several lines: only the first line is shown
            errorMessage = messages[0];
            int responseCode = getResponseCode(authorizationServerResponseCode);
            errorMessage = errorMessage + " (" + responseCode + ")";
        }
        // The dialog is reset and the password field focused before the error is added.
        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
        loginDialogController.setFocus(LoginDialogComponents.PASSWORD_FIELD, true);

        loginDialogController.addErrorMessage(errorMessage);

        // The captcha progress bar is restored only for single-view dialogs when the PIN option is
        // selected.
        boolean dialogWithTwoViews = CompatibilityUtil.isDialogWithTwoViews(ILoginDialogController.class);
        if (!dialogWithTwoViews && loginDialogController.isPinSelected()) {
            loginDialogController.restoreCaptchaProgressBar();
        }

    }

    /**
     * Returns -999 when no response code is available.
     */
    private int getResponseCode(AuthorizationClient.AuthorizationServerResponseCode authorizationServerResponseCode) {
        int responseCode = -999;
        if (authorizationServerResponseCode != null) {
            responseCode = authorizationServerResponseCode.getCode();
        }
        return responseCode;
    }
}
