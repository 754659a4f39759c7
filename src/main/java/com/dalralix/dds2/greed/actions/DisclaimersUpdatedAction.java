/*
 * Action event that hands a collection of changed disclaimers to the platform disclaimer
 * controller. In its GUI step it then registers the DisclaimerDialogProvider instance with
 * PlatformServiceProvider.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.gui.component.dialog.disclaimers.DisclaimerDialogProvider;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.IDisclaimerDialogProvider;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;
import com.dalralix.dds3.transport.msg.dfs.Disclaimer;

import java.util.Collection;

public class DisclaimersUpdatedAction extends AppActionEvent {

    private static final long serialVersionUID = -764665751304576880L;

    private final Collection<Disclaimer> updatedDisclaimers;

    public DisclaimersUpdatedAction(Object source, Collection<Disclaimer> updatedDisclaimers) {
        super(source, false, true);
        // The caller's collection is kept by reference, so changes made to it before doAction runs
        // are what the controller receives.
        this.updatedDisclaimers = updatedDisclaimers;
    }

    @Override
    public void doAction() {
        final PlatformDisclaimerController disclaimerController = PlatformServiceProvider.getInstance()
                .getDisclaimerController();
        disclaimerController.update(updatedDisclaimers);
    }

    @Override
    public void updateGuiAfter() {
        final IDisclaimerDialogProvider disclaimerDialogProvider = DisclaimerDialogProvider.instance();
        // The provider is set again on every run of this action, not only the first time.
        PlatformServiceProvider.getInstance().setDisclaimerDialogProvider(disclaimerDialogProvider);
    }

}
