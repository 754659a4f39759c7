package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.ui.l10n.LocalizationManager;

/**
 * The optimisation values entered can't be used; the message is a localization key with its
 * arguments, shown to the user.
 */
public class CommitErrorException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String messageKey;
    private final Object[] arguments;

    public CommitErrorException(String messageKey, Object... arguments) {
        super(messageKey);
        this.messageKey = messageKey;
        this.arguments = arguments;
    }

    public String getMessageKey() {
        return messageKey;
    }

    /** The message in the user's language. */
    @Override
    public String getLocalizedMessage() {
        return arguments.length == 0 ? LocalizationManager.getText(messageKey)
                : LocalizationManager.getTextWithArguments(messageKey, arguments);
    }
}
