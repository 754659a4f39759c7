/*
 * Shows an error dialog over the strategies panel after a change to a remote strategy's parameters
 * has failed; the RemoteStrategyUpdateBean it is given is not read.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.jss.nofication.bean.RemoteStrategyUpdateBean;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

public class StrategyUpdateParamsErrorResponseAppAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;

    public StrategyUpdateParamsErrorResponseAppAction(Object source, RemoteStrategyUpdateBean bean) {
        super(source, false, true);
    }

    /**
     * Nothing needs doing off the GUI; all the work happens in updateGuiAfter.
     */
    @Override
    public void doAction() {
    }

    @Override
    public void updateGuiAfter() {
        JForexClientFormLayoutManager clientFormLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        // The fixed English sentence is passed as the lookup key for the message text.
        String message = LocalizationManager.getTextWithArgumentKeys("Error while changing parameters of remotely running strategy");
        CommonOptionPane.showErrorMessage(clientFormLayoutManager.getStrategiesPanel(), message);
    }
}
