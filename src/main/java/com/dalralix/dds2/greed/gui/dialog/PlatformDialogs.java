/*
 * Shows the localized view-mode information message, parented to the client GUI taken from the
 * context.
 */
package com.dalralix.dds2.greed.gui.dialog;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.SwingUtilities;

public class PlatformDialogs implements IPlatformDialogs {

    @Override
    public void showViewModeConfirmationDialog() {
        // Queued on the Swing event thread, so it can be called from any thread and returns
        // without waiting for the dialog.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                CommonOptionPane.showInformationMessage(GreedContext.get(GreedContext.CLIENT_GUI),
                        LocalizationManager.getText("joption.pane.message"),
                        LocalizationManager.getText("joption.pane.view.mode.message"),
                        null);
            }
        });
    }

}
