package com.dalralix.login.ui;

/**
 * Where the dialog shows its messages. Messages are l10n keys, optionally with parameters.
 */
public interface ILoginDialogMessage {

    void addMessage(String message);

    void addInfoMessage(String message);

    void addErrorMessage(String message);

    void addInfoMessage(String message, Object[] messageParameters);

    void addErrorMessage(String message, Object[] messageParameters);

    void clear();
}
