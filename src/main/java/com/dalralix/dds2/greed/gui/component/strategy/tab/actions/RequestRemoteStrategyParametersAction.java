/*
 * Application event that asks the remote strategy service for a strategy's parameters; it reaches
 * that service through the feed data provider held in the application context. doAction sends the
 * request, and if it fails, logs the error and records a localization key. updateGuiAfter then
 * shows an error dialog only when that key was set, so both must run on the same instance, in that
 * order.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.jss.JssException;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestRemoteStrategyParametersAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(RequestRemoteStrategyParametersAction.class);
    /**
     * Stays null unless the request threw; it carries the outcome from doAction to updateGuiAfter.
     */
    private String errorMessageKey;

    private final StrategyNewBean strategyBean;

    public RequestRemoteStrategyParametersAction(Object source, StrategyNewBean strategyBean) {
        super(source, false, true);
        this.strategyBean = strategyBean;
    }

    @Override
    public void doAction() {
        IFeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        try {
            // The request is asynchronous, so this method returns without waiting for any
            // parameters.
            feedDataProvider.getJssManager().requestStrategyParametersAsynch(strategyBean);
        } catch (JssException e) {
            LOGGER.error("Cannot request remote strategy parameters " + e.getLocalizedMessage(), e);
            errorMessageKey = "joption.pane.error.requesting.remote.strategy.params";
        }
    }

    @Override
    public void updateGuiAfter() {
        if (errorMessageKey != null) {
            CommonOptionPane.showErrorMessage(null, LocalizationManager.getText(errorMessageKey));
        }
    }

}
