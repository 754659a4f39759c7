/*
 * Supplies the historical tester disclaimer's title, message and notification keys to
 * DisclaimerMessageDialog.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

/**
 * Disclaimer shown before the historical tester is used.
 */
public class TesterDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 1L;

    TesterDisclaimerDialog(PlatformDisclaimer disclaimer) {
        // The argument array holds only the long product label; the title is passed as a key, not
        // as text.
        super(disclaimer, new Object[] {GuiUtilsAndConstants.LABEL_LONG_NAME}, "disclaimer.tester.window.title");
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.tester.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        // The key shares the disclaimer.tester prefix with the title and message keys.
        return "disclaimer.tester.notif.message";
    }
}
