package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

/**
 * Disclaimer shown before trading on an EU live account. Its acceptance is not published as an accepted disclaimer.
 */
public class EuLiveDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private, so instances come from DisclaimerDialogProvider in this package.
     */
    EuLiveDisclaimerDialog(PlatformDisclaimer disclaimer) {
        super(disclaimer, new Object[] {GuiUtilsAndConstants.LABEL_LONG_NAME}, "disclaimer.eulive.window.title");
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.eulive.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.eulive.notif.message";
    }
}
