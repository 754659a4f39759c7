package com.dalralix.dds2.greed.gui.dialog;

/**
 * Information dialogs the platform shows on its own (not in answer to a menu item).
 */
public interface IPlatformDialogs {

    /** Tells the user that the account is in view (read-only) mode. */
    void showViewModeConfirmationDialog();
}
