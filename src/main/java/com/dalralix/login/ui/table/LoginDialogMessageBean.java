/*
 * Holds one dialog message as it was given at construction: an l10n key, a type and optional
 * format parameters. Type tests let the message table colour errors.
 */
package com.dalralix.login.ui.table;

/**
 * One message of the dialog: its l10n key, kind and parameters.
 */
public class LoginDialogMessageBean {

    public enum LoginDialogMessageType {
        INFO,
        ERROR,
        WARNING,
        INFOCLIENT,
        NOTIFCLIENT
    }

    private final String messageKey;
    private final LoginDialogMessageType type;
    private final Object[] messageParameters;

    public LoginDialogMessageBean(String messageKey, LoginDialogMessageType type) {
        // This form leaves the parameters null, which the table model shows as the plain
        // translated text.
        this(messageKey, type, null);
    }

    public LoginDialogMessageBean(String messageKey, LoginDialogMessageType type, Object[] messageParameters) {
        this.messageKey = messageKey;
        this.type = type;
        this.messageParameters = messageParameters;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public Object[] getMessageParameters() {
        return messageParameters;
    }

    /**
     * There is no test for INFO, so an INFO message answers false to all four tests.
     */
    public boolean isWarning() {
        return type == LoginDialogMessageType.WARNING;
    }

    public boolean isError() {
        return type == LoginDialogMessageType.ERROR;
    }

    public boolean isInfoclient() {
        return type == LoginDialogMessageType.INFOCLIENT;
    }

    public boolean isNotifclient() {
        return type == LoginDialogMessageType.NOTIFCLIENT;
    }
}
