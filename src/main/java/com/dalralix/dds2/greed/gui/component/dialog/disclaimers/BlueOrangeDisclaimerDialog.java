/*
 * Presents the BlueOrange bank disclaimer in several languages by handing a map of per-language
 * disclaimers to the multilingual base dialog, with no message arguments and a fixed window title
 * key.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.util.PlatformDisclaimer;

import java.util.Map;

public class BlueOrangeDisclaimerDialog extends DisclaimerMultilangMessageDialog {


    private static final long serialVersionUID = 1L;

    
    public BlueOrangeDisclaimerDialog(Map<String, PlatformDisclaimer> platformDisclaimers) {
        super(platformDisclaimers, null, "disclaimer.blueorange.bank.window.title");
    }

    
    @Override
    protected String getDefaultText(String languageCode) {
    	return "The content is absent, the error code 499";
    }


    @Override
    protected String getNotificationMessageKey() {
        return "disclaimer.blueorange.bank.notif.message";
    }

}
