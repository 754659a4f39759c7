/*
 * Applies lot-amount defaults once. After the action, if the BACKEND_SETTINGS_UPDATED flag is
 * still false, it changes the lot amount, notifies the lot-amount-units listeners and then sets
 * the flag so that later runs do nothing.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.service.handler.amount.ILotAmountUnitsController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateGuiDefaultsAction extends AppActionEvent {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpdateGuiDefaultsAction.class);

    public UpdateGuiDefaultsAction(Object source) {
        super(source, false, true);
    }

    /**
     * No background work; everything happens in updateGuiAfter.
     */
    public void doAction() {
    }

    public void updateGuiAfter() {
        Boolean configValue = CommonContext.getConfig(CommonContext.BACKEND_SETTINGS_UPDATED);
        boolean isConfigWasSet = configValue.booleanValue();
        if (isConfigWasSet) {
            LOGGER.debug("not saving: not config was set");
            return;
        }
        LotAmountChanger.doChangeLotAmount();
        ILotAmountUnitsController lotAmountUnitsController = GreedContext
                .getLotAmountUnitsController();
        lotAmountUnitsController.fireListeners();
        // Set only after the listeners have run, so a failure above leaves the flag false and a
        // later run retries.
        CommonContext.setConfig(CommonContext.BACKEND_SETTINGS_UPDATED, Boolean.TRUE);
    }
}
