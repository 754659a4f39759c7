/*
 * Supplies the remote-strategy title, message and notification keys to DisclaimerMessageDialog;
 * the rest of the dialog comes from that superclass.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

/**
 * Disclaimer shown before strategies are run on the remote server.
 */
public class RemoteStrategyDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;

    RemoteStrategyDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] {GuiUtilsAndConstants.LABEL_LONG_NAME}, "disclaimer.remote.strategy.window.title");
    }

    @Override
    protected String getDefaultText() {
        // The message text is looked up through the superclass localization helper each time this
        // method is called.
        return getLocalizedTextValue("disclaimer.remote.strategy.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.remote.strategy.notif.message";
    }
}
