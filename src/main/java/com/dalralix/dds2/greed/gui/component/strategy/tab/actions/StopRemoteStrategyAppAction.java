/*
 * Stopping a remote strategy happens in two steps that share the errorMessageKey field. doAction
 * sends the stop request and records a localization key only if sending throws. updateGuiAfter
 * shows that error and then re-applies the table filter. The strategy's status is left alone here.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.gui.component.strategy.tab.ITableFilter;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.jss.JssException;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the remote strategy server to stop a strategy; its row shows it stopped when the server's
 * answer ({@link StopRemoteStrategyResponseAppAction}) arrives. A failed request is reported.
 */
public class StopRemoteStrategyAppAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(StopRemoteStrategyAppAction.class);

    private final StrategyNewBean strategy;
    /**
     * May be null; in that case updateGuiAfter skips the refilter.
     */
    private final ITableFilter strategiesFilter;
    private String errorMessageKey;

    public StopRemoteStrategyAppAction(StrategiesTableModel strategiesModel, StrategyNewBean strategy, ITableFilter strategiesFilter) {
        super(strategiesModel, false, true);
        this.strategy = strategy;
        this.strategiesFilter = strategiesFilter;
    }

    @Override
    public void doAction() {
        IFeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        try {
            // Only the request is sent here; the strategy keeps its running state until the
            // server's stop notification is handled.
            feedDataProvider.getJssManager().stopStrategyAsynch(strategy);
        } catch (JssException e) {
            LOGGER.error("Cannot stop remote strategy " + e.getLocalizedMessage(), e);
            // This key is what makes updateGuiAfter show the error dialog.
            errorMessageKey = "joption.pane.error.stopping.remote.strategy";
        }
    }

    @Override
    public void updateGuiAfter() {
        if (errorMessageKey != null) {
            CommonOptionPane.showErrorMessage(null, LocalizationManager.getText(errorMessageKey));
        }
        // The filter is re-applied whether or not the request failed, so the visible rows match
        // the model after the attempt.
        if (strategiesFilter != null) {
            strategiesFilter.refilter();
        }
    }
}
