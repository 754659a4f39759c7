package com.dalralix.login.ui.advancedsettings;

import java.awt.Dimension;

/**
 * Sizes of the advanced settings dialog.
 */
public class AdvancedDialogUISettings {

    /** The smallest size of the dialog. */
    public static final Dimension dialogSize = new Dimension(420, 360);
}
