/*
 * Partial-fill disclaimer that starts out unaccepted on every construction and can be reset to
 * unaccepted later, so acceptance does not carry over between uses.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;

public class PartialFillDisclaimerDialog extends DisclaimerMessageDialog {

    private static final long serialVersionUID = 5438402714824698752L;

    PartialFillDisclaimerDialog(PlatformDisclaimer disclaimer) {
        // Uses the constructor variant that also takes the platform logo, with no message
        // parameters.
        super(disclaimer, null, "disclaimer.partial.fill.window.title", GuiUtilsAndConstants.PLATFPORM_LOGO);
        // Clears acceptance on the shared disclaimer object so this dialog always starts
        // unaccepted.
        disclaimer.setAccepted(false);
    }

    /**
     * Overridden as a no-op, so the base class localization is skipped for this dialog.
     */
    @Override
    public void localize() {
        // do nothing
    }

    public void reset() {
        getDisclaimer().setAccepted(false);
    }

    @Override
    protected String getDefaultText() {
        return getLocalizedTextValue("disclaimer.partial.fill.message");
    }

    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.partial.fill.notif.message";
    }
}
