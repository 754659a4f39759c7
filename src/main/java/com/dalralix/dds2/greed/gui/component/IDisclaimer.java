package com.dalralix.dds2.greed.gui.component;

import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.ui.l10n.ILocalizable;

/**
 * A disclaimer dialog: the disclaimer it shows, whether the user accepted it, and showing it;
 * its texts follow the UI language.
 */
public interface IDisclaimer extends ILocalizable {

    boolean isAccepted();

    PlatformDisclaimer getDisclaimer();

    void showDialog();
}
