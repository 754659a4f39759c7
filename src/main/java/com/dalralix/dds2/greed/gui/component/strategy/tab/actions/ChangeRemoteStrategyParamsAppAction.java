/*
 * Sending the parameters happens in two steps that share the errorMessageKey field. doAction sends
 * the active preset's parameters and sets the key only if the send throws. updateGuiAfter then
 * uses the key to pick between a localized error dialog and a refresh of the strategy's row.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.jss.IJssManager;
import com.dalralix.jss.JssException;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the active preset's parameters to a strategy running on the remote strategy server. A
 * failed request is reported; a failure on the server comes back as
 * {@link StrategyUpdateParamsErrorResponseAppAction}.
 */
public class ChangeRemoteStrategyParamsAppAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ChangeRemoteStrategyParamsAppAction.class);

    private final StrategiesTableModel strategiesModel;
    private final StrategyNewBean strategyBean;
    /**
     * Stays null when the request went out; otherwise it holds the localization key of the message
     * to show.
     */
    private String errorMessageKey;

    public ChangeRemoteStrategyParamsAppAction(StrategiesTableModel strategiesModel, StrategyNewBean strategyBean) {
        super(strategiesModel, false, true);
        this.strategiesModel = strategiesModel;
        this.strategyBean = strategyBean;
    }

    @Override
    public void doAction() {
        IJssManager jssManager = ((IFeedDataProvider) GreedContext.get(GreedContext.FEED_DATA_PROVIDER)).getJssManager();
        // The strategy must have an active preset here: this lookup sits outside the try, so only
        // a JssException from the send becomes an error message.
        List<ParameterLocal> parameters = strategyBean.getActivePreset().getParameters();
        try {
            // The parameters are converted from their local form and addressed by the remote
            // process id; the call returns before the server has applied them.
            jssManager.changeStrategyParametersAsynch(strategyBean.getRemoteProcessId(), jssManager.convertFromLocal(parameters));
        } catch (JssException e) {
            LOGGER.error("Cannot send remote strategy parameters " + e.getLocalizedMessage(), e);
            errorMessageKey = "joption.pane.error.requesting.remote.strategy.params";
        }
    }

    @Override
    public void updateGuiAfter() {
        if (errorMessageKey != null) {
            CommonOptionPane.showErrorMessage(null, LocalizationManager.getText(errorMessageKey));
        } else {
            // The row is refreshed as soon as the request is sent, because an error on the server
            // side arrives later as its own action.
            strategiesModel.strategyChanged(strategyBean);
        }
    }
}
