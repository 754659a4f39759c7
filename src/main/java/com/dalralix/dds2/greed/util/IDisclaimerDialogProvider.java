package com.dalralix.dds2.greed.util;

/**
 * Provides the {@link IFullAccessDisclaimer} dialog.
 */
public interface IDisclaimerDialogProvider {

    /**
     * Implementations decide whether each call returns a new or a shared dialog.
     */
    IFullAccessDisclaimer getFullAccessDisclaimerDialog();
}
