/*
 * A disclaimer dialog for granting full access, defined only by the localization keys it hands to
 * DisclaimerMessageDialog.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.IFullAccessDisclaimer;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

/**
 * Disclaimer asking the user to grant a strategy or plugin full access to the computer.
 */
public class FullAccessDisclaimerDialog extends DisclaimerMessageDialog implements IFullAccessDisclaimer {

    private static final long serialVersionUID = 1L;

    FullAccessDisclaimerDialog(PlatformDisclaimer disclaimer) {
        // The superclass gets the disclaimer, a one-element argument array holding the long
        // product label, and the window title key.
        super(disclaimer, new Object[] {GuiUtilsAndConstants.LABEL_LONG_NAME}, "disclaimer.fullaccess.window.title");
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.fullaccess.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        // Returns only the key, not the localized text, unlike getDefaultText.
        return "disclaimer.fullaccess.notif.message";
    }
}
