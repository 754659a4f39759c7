/*
 * Handles a disconnect request: depending on the disconnect type it reports the disconnection,
 * stops the transport client, and then, on a background thread, tears down platform state and
 * returns the user to the login dialog on the Swing event thread. doAction runs on the caller's
 * thread and starts a thread that calls PlatformInitUtils.disconnect and then queues
 * hideClientForm followed by showLoginDialog. The stored type decides whether auto-reconnect is
 * paused and later restored, whether the platform is restarted instead, whether a remember-me auto
 * login is tried, and which error the dialog shows. A null type is handled as a plain disconnect.
 */
package com.dalralix.dds2.greed.actions.connections;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedClient;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.PostMessageAction;
import com.dalralix.dds2.greed.connection.GreedClientListener;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.AlsTranslationKeys;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.CompatibilityUtil;
import com.dalralix.dds2.greed.util.IPublishEventProvider;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.PlatformInitUtils;
import com.dalralix.dds2.greed.util.SLogger;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.storage.api.IAccountService;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisconnectAction extends AppActionEvent {

    private final static Logger LOGGER = LoggerFactory.getLogger(DisconnectAction.class);
    
    
    /**
     * Null when the one-argument constructor is used; every check below treats null as "no special
     * reason", so such an action stops the transport and may auto-login.
     */
    private final DisconnectActionType disconnectActionType;
    /**
     * Only read for SESSION_EXPIRED_AUTH_TOKEN_USED, to add the server response code to the error
     * text; it may be null, in which case that lookup fails and is caught.
     */
    private final AuthorizationServerResponse authorizationServerResponse;
    
    /**
     * CANCEL_LOGIN_PROCESS is the only constant that leaves the transport client running and
     * auto-reconnect untouched; the other four pause auto-reconnect and post a disconnect message
     * first.
     */
    public enum DisconnectActionType {
        
        NO_ACCOUNTINFOMESSAGE,
        CANCEL_LOGIN_PROCESS,
        BAD_ACCOUNT,
        SESSION_EXPIRED_AUTH_TOKEN_USED,
        HARD_KICK_OUT_REQUEST;
        
    }
    
    /**
     * Leaves both fields null, so doAction takes the plain-disconnect path.
     */
    public DisconnectAction(Object source) {
        super(source, false, false);
        this.disconnectActionType = null;
        this.authorizationServerResponse = null;
        SLogger.add(
                SLogger.ISSUE.JFOREX_9102,
                this,
                SLogger.LogName.DISCONNECT_ACTION,
                SLogger.STRING_BUFFER.get().append("DisconnectAction#constructor 1"),
                true);
    }
    
    /**
     * Used when the session-expired message should show the authorization server's response code.
     */
    public DisconnectAction(Object source, DisconnectActionType disconnectType, AuthorizationServerResponse authorizationServerResponse) {
        super(source, false, false);
        this.disconnectActionType = disconnectType;
        this.authorizationServerResponse = authorizationServerResponse;
        SLogger.add(
                SLogger.ISSUE.JFOREX_9102,
                this,
                SLogger.LogName.DISCONNECT_ACTION,
                SLogger.STRING_BUFFER.get().append("DisconnectAction#constructor 2"),
                true);
    }

    public DisconnectAction(Object source, DisconnectActionType disconnectActionType) {
        super(source, false, false);
        this.disconnectActionType = disconnectActionType;
        this.authorizationServerResponse = null;
        SLogger.add(
                SLogger.ISSUE.JFOREX_9102,
                this,
                SLogger.LogName.DISCONNECT_ACTION,
                SLogger.STRING_BUFFER.get().append("DisconnectAction#constructor 3"),
                true);
    }

    @Override
    public void doAction() {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("DisconnectAction#doAction");
        }
        
        // Auto-reconnect is switched off before any teardown and is switched back on only by the
        // disconnect thread after PlatformInitUtils.disconnect returns. The disconnect-done flag
        // is reset at the same point.
        if (disconnectActionType == DisconnectActionType.NO_ACCOUNTINFOMESSAGE || disconnectActionType == DisconnectActionType.BAD_ACCOUNT || disconnectActionType == DisconnectActionType.SESSION_EXPIRED_AUTH_TOKEN_USED || disconnectActionType == DisconnectActionType.HARD_KICK_OUT_REQUEST) {
            GreedClientListener.getInstance().setAutoReconnect(false);
            GreedClientListener.getInstance().setDisconnectDone(false);
            sendDisconnectMessage();
        }
        
        // A hard kick-out restarts the platform and returns at once. Auto-reconnect therefore
        // stays off, the transport client is not stopped here, and this action never shows the
        // login dialog.
        if (disconnectActionType == DisconnectActionType.HARD_KICK_OUT_REQUEST) {
            PlatformInitUtils.restartPlatform(3);
            return;
        }

        // Cancelling a login skips the transport shutdown but still runs the disconnect thread, so
        // the login dialog is shown again.
        if (DisconnectActionType.CANCEL_LOGIN_PROCESS != disconnectActionType) {
            try {
                GreedTransportClient tc = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
                final boolean isOnline = tc.isOnline();
                // Disconnect is only requested while online, and terminate only while not yet
                // terminated, so a client that is already down is left alone.
                if (isOnline) {
                    tc.disconnect(true);
                }

                final boolean isTerminated = tc.isTerminated();
                if (!isTerminated) {
                    SLogger.add(
                            SLogger.ISSUE.JFOREX_9102, 
                            this, 
                            SLogger.LogName.DISCONNECT_ACTION, 
                            SLogger.STRING_BUFFER.get().append("DisconnectAction#doAction"), 
                            true);
                    tc.terminate();
                }
            } catch (Throwable th) {
                LOGGER.error(th.getMessage(), th);
            }
        }
        // The teardown runs off the caller's thread; the UI work inside it is posted back through
        // invokeLater because Swing components must be changed on the event thread.
        Thread disconnectThread = new Thread(() -> {
            PlatformInitUtils.disconnect();

            // Restores the auto-reconnect that was switched off at the start, but only once
            // PlatformInitUtils.disconnect has finished.
            if (disconnectActionType == DisconnectActionType.NO_ACCOUNTINFOMESSAGE || disconnectActionType == DisconnectActionType.BAD_ACCOUNT || disconnectActionType == DisconnectActionType.SESSION_EXPIRED_AUTH_TOKEN_USED || disconnectActionType == DisconnectActionType.HARD_KICK_OUT_REQUEST) {
                GreedClientListener.getInstance().setAutoReconnect(true);
            }

            SwingUtilities.invokeLater(() -> {
                // The main form is hidden before the login dialog is shown.
                hideClientForm();
                showLoginDialog();
            });
        }, "Disconnect thread");
        disconnectThread.start();
    }
    
    /**
     * The form may not be in the context yet (null). Its logs are cleared only once it reports
     * itself initialized, which avoids touching parts that were never built.
     */
    private void hideClientForm() {
        final ClientForm gui = GreedContext.get(GreedContext.CLIENT_GUI);
        if (gui != null) {
            gui.setVisible(false);
            if (gui.isInitialized()) {
                gui.clearMessageLog();
                gui.clearTesterMessages();
            }
        }
    }
    
    private void showLoginDialog() {
        final ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
        final IPlatformAuthorizationController platformAuthorizationController = GreedContext.getPlatformAuthorizationController();

        // The dialog is reset and shown, and any leftover cancel flag from a previous login
        // attempt is cleared.
        loginDialogController.setProgressBarIndeterminate(false);
        loginDialogController.setVisible(true);
        if (platformAuthorizationController.isCanceling()) {
            platformAuthorizationController.setCanceling(false);
        }

        loginDialogController.clearMessages();

        boolean autologin = false;
        // Cancelled logins and account errors never auto-login. Otherwise a remember-me user is
        // used when possible, and in that case the view setup and error message below are skipped
        // entirely.
        if (DisconnectActionType.CANCEL_LOGIN_PROCESS != disconnectActionType && DisconnectActionType.BAD_ACCOUNT != disconnectActionType && DisconnectActionType.NO_ACCOUNTINFOMESSAGE != disconnectActionType) {
            UserBean userBeanRemeberMe = getAutoLoginUserBean();
            if (userBeanRemeberMe != null && userBeanRemeberMe.isAutoLoginAsRememberMePossible()) {
                doAutoLoginByRemeberMeToken(userBeanRemeberMe);
                autologin = true;
            }
        }

        if (!autologin) {
            // Two dialog generations are supported: a two-view dialog that goes back to the
            // user/password view, or an older one driven by PIN and captcha state.
            final boolean newCaptchaDialog = CompatibilityUtil.isDialogWithTwoViews(ILoginDialogController.class);

            if (newCaptchaDialog) {
                loginDialogController.setView(ILoginDialogController.LoginDialogView.USER_PASSWORD_VIEW);
                loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD, true);
                // An auth token passed as a system property is used only once; clearing the
                // property means later disconnects find null here.
                String authToken = System.getProperty("jnlp.auth.token");
                if (authToken != null) {
                    System.clearProperty("jnlp.auth.token");
                    loginDialogController.setPassword(""); // password cleaned
                }
            } else {
                if (GreedContext.isPinEntered()) {
                    loginDialogController.obtainCaptcha();
                } else {
                    loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                }

                // The switch handles only two types when PIN is selected. For example, BAD_ACCOUNT
                // with PIN selected logs "The BAD_ACCOUNT is not handled." and changes nothing
                // else.
                if (loginDialogController.isPinSelected() && disconnectActionType != null) {
                    switch (disconnectActionType) {
                        case CANCEL_LOGIN_PROCESS:
                            loginDialogController.restoreCaptchaProgressBar();
                            break;
                        case NO_ACCOUNTINFOMESSAGE:
                            loginDialogController.obtainCaptcha();
                            break;
                        default:
                            LOGGER.error("The " + disconnectActionType + " is not handled.");
                            break;
                    }
                }
            }

            // The error text depends on the type. A null type or CANCEL_LOGIN_PROCESS leaves it
            // null, so no message is added.
            String errorMessage = null;
            if (DisconnectActionType.HARD_KICK_OUT_REQUEST != disconnectActionType) {
                if (DisconnectActionType.NO_ACCOUNTINFOMESSAGE == disconnectActionType) {
                    errorMessage = "Account Info Message not received.";
                } else if (DisconnectActionType.BAD_ACCOUNT == disconnectActionType) {
                    errorMessage = "Incorrect Account Info.";
                } else if (DisconnectActionType.SESSION_EXPIRED_AUTH_TOKEN_USED == disconnectActionType) {
                    errorMessage = "Session expired.";
                    try {
                        // If the response or its code cannot be read, the exception is logged and
                        // the plain "Session expired." remains. With a code of 5, the message
                        // becomes "Session expired (5)".
                        final AuthorizationClient.AuthorizationServerResponseCode responseCode = authorizationServerResponse.getResponseCode();
                        errorMessage = String.format("%s (%d)", "Session expired", responseCode.getCode());
                    } catch (Exception e) {
                        LOGGER.error("Cannot get response code. " + e.getMessage(), e);
                    }
                }
            }
            if (errorMessage != null && !errorMessage.isEmpty()) {
                loginDialogController.addErrorMessage(errorMessage);
            }
        }
    }
    
    /**
     * Returns null when remember-me is unsupported for the client mode, when any step throws, or
     * when the account service has no stored user.
     */
    private UserBean getAutoLoginUserBean() {
        UserBean resultUserBean = null;
        try {
            final ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
            // The client mode string is the environment key, both for the support check and for
            // PlatformEnvironment.fromValue.
            final String currentPlatformEnvironment = GreedContext.CLIENT_MODE;

            final boolean rememberMeSupported = GreedContext.isRememberMeSupported(currentPlatformEnvironment);
            if (!rememberMeSupported) {
                return null;
            }
            final IAccountService accountService = loginDialogController.getAccountService();

            // gets the last logged-in user of the current environment
            resultUserBean = accountService.getLastLoggedInUserAsRememberMe(PlatformEnvironment.fromValue(currentPlatformEnvironment));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return resultUserBean;
    }

    /**
     * Repeats the null and possibility checks so it can be called on its own. Any Throwable from
     * the login call is logged and swallowed, so the caller goes on normally.
     */
    private void doAutoLoginByRemeberMeToken(final UserBean userBeanRemeberMe) {
        try {
            if (userBeanRemeberMe == null) {
                return;
            }
            if (userBeanRemeberMe.isAutoLoginAsRememberMePossible()) {
                ILoginDialogController loginDialogController = GreedContext.getLoginDialogController();
                IAccountService accountService = loginDialogController.getAccountService();
                String login = userBeanRemeberMe.getUserName();
                String remeberMeToken = userBeanRemeberMe.getRememberMeToken();
                // The account service's device ID is passed along with the user name and
                // remember-me token to GreedClient.doAutoLogin.
                DeviceIDBean deviceIBDBean = accountService.getDeviceIDBean();
                GreedClient.doAutoLogin(login, remeberMeToken, deviceIBDBean);
            } else {
                LOGGER.error("It's not possible to auto login by the RememberMe token");
            }

        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
    }

    private void sendDisconnectMessage() {
        try {
            // Builds a remote-log bean for the connection-disconnected key and posts it with the
            // key's plain message as a connection notification.
            AlsMessageBean bean = AlsMessageFactory.create(RemoteLogMessageType.CONNECTION, AlsTranslationKeys.Connection.DISCONNECTED);
            NotificationUtils.postConnectMessage(this, AlsTranslationKeys.Connection.DISCONNECTED.getPlainMessage(), false, RemoteLogMessageType.CONNECTION, bean, new IPublishEventProvider() {
                @Override
                public void publishEvent(PostMessageAction event) {
                    try {
                        // Publishes synchronously with a bounded wait of 3000. Interruption,
                        // execution failure and timeout are all ignored, so a slow or failing
                        // publish does not stop the disconnect.
                        GreedContext.publishEventCompletelySync(event, 3000L);
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                    } catch (TimeoutException e) {
                    }
                }
            });
        } catch (Exception e) {
            // A failure to build or post the message is logged and not rethrown, so doAction still
            // goes on to stop the transport client.
            LOGGER.error("Cannot send the disconnect message");
            LOGGER.error(e.getMessage(), e);
        }
    }
}
