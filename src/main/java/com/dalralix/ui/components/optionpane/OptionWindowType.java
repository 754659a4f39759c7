package com.dalralix.ui.components.optionpane;

import com.dalralix.ui.components.CommonUIConstants;

import javax.swing.Icon;

/**
 * Kinds of option windows. The order matters: the message kinds come first, then the
 * confirmations by growing number of buttons (the builder compares ordinals).
 */
public enum OptionWindowType {
    ERROR("error.title"),
    INFO("information.title"),
    WARNING("warning.title"),
    CONFIRM_YES_CANCEL("confirmation.title"),
    CONFIRM_YES_NO("confirmation.title"),
    CONFIRM_YES_NO_CANCEL("confirmation.title");

    private final String titleKey;

    OptionWindowType(String titleKey) {
        this.titleKey = titleKey;
    }

    /**
     * @return the localization key of the window's default title
     */
    public String getTitleKey() {
        return titleKey;
    }

    /**
     * @return the icon shown beside the message
     */
    public Icon getContentIcon() {
        switch (this) {
            case ERROR:
                return CommonUIConstants.OPTION_PANE_TITLE_ICON_ERROR;
            case INFO:
                return CommonUIConstants.OPTION_PANE_TITLE_ICON_INFORMATION;
            case WARNING:
                return CommonUIConstants.OPTION_PANE_TITLE_ICON_WARNING;
            default:
                return CommonUIConstants.OPTION_PANE_TITLE_ICON_CONFIRMATION;
        }
    }
}
