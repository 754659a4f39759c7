/*
 * Lets the user review and edit the live parameters of a remotely running strategy, then either
 * sends the edited values back or stops that strategy. updateGuiBefore converts the remote
 * parameters into local ones, wraps them in a single preset and shows the presets dialog. It
 * records the choice in sendParameters and, when the user confirms, the converted values in
 * parameters. doAction acts on those two fields and may set errorMessageKey. updateGuiAfter turns
 * that key into a localized error dialog.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.StrategyPreset;
import com.dalralix.dds2.greed.gui.component.strategy.tab.preset.strat.StrategyPresetsDialog;
import com.dalralix.dds3.transport.msg.jss.StrategyParameter;
import com.dalralix.jss.IJssManager;
import com.dalralix.jss.JssException;
import com.dalralix.jss.nofication.bean.RemoteStrategyLiveParametersBean;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Collection;
import java.util.List;

import javax.swing.JComponent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendStrategyParametersAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(SendStrategyParametersAction.class);

    /**
     * Stays null unless sending the parameters throws, so updateGuiAfter shows a dialog only on
     * that failure.
     */
    private String errorMessageKey;
    private Collection<StrategyParameter> parameters;
    /**
     * Set in updateGuiBefore: true when the dialog was confirmed, false when it was cancelled.
     * doAction stops the strategy when it is false.
     */
    private boolean sendParameters;
    private final RemoteStrategyLiveParametersBean bean;

    public SendStrategyParametersAction(Object source, RemoteStrategyLiveParametersBean bean) {
        super(source, true, true);
        this.bean = bean;
    }

    @Override
    public void updateGuiBefore() {
        Collection<StrategyParameter> remoteParams = bean.getParameters();
        StrategyNewBean strategyNewBean = createStrategyBean(remoteParams);

        // The anonymous subclass still calls the parent's buildPresetsPanel but returns an empty
        // panel in its place, because the bean holds only the one generated preset.
        StrategyPresetsDialog dialog = new StrategyPresetsDialog(null, strategyNewBean, false) {
            private static final long serialVersionUID = 1L;

            @Override
            public JComponent buildPresetsPanel() {
                super.buildPresetsPanel();
                return new TransparentPanel();
            }
        };
        if (dialog.doSetParams()) {
            sendParameters = true;
            // Edited values are read back from the active preset, which createStrategyBean set to
            // its single preset.
            List<ParameterLocal> parameters = strategyNewBean.getActivePreset().getParameters();
            IFeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
            IJssManager jssManager = feedDataProvider.getJssManager();
            this.parameters = jssManager.convertFromLocal(parameters);
        } else {
            sendParameters = false;
        }
    }

    @Override
    public void doAction() {
        IJssManager jssManager = ((IFeedDataProvider)GreedContext.get(GreedContext.FEED_DATA_PROVIDER)).getJssManager();
        if (sendParameters) {
            try {
                // The call is asynchronous, so only a JssException thrown while issuing the
                // request is caught here.
                jssManager.changeStrategyParametersAsynch(bean.getPid(), parameters);
            } catch (JssException j) {
                LOGGER.error("Cannot send remote strategy parameters " + j.getLocalizedMessage(), j);
                errorMessageKey = "joption.pane.error.requesting.remote.strategy.params";
            }
        } else {
            // A fresh bean that carries only the remote process id identifies which strategy to
            // stop.
            StrategyNewBean strategyBean = new StrategyNewBean();
            strategyBean.setRemoteProcessId(bean.getPid());
            try {
                jssManager.stopStrategyAsynch(strategyBean);
            } catch (JssException j) {
                // This failure is only logged; errorMessageKey stays null, so the user sees no
                // dialog.
                LOGGER.error("Cannot stop strategy after parameters dialog canceled");
            }
        }
    }

    @Override
    public void updateGuiAfter() {
        if (errorMessageKey != null) {
            CommonOptionPane.showErrorMessage(null, LocalizationManager.getText(errorMessageKey));
        }
    }

    /**
     * Builds a bean whose single preset, also made the active one, holds the remote parameters
     * converted to local form, so the dialog can edit them.
     */
    private StrategyNewBean createStrategyBean(Collection<StrategyParameter> remoteParams) {
        StrategyNewBean bean = new StrategyNewBean();
        IFeedDataProvider feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
        IJssManager jssManager = feedDataProvider.getJssManager();
        List<ParameterLocal> strategyParameters = jssManager.convertToLocal(remoteParams);

        // The id and name are fixed because the preset is only used for this one dialog.
        StrategyPreset preset = new StrategyPreset("presetId", "Remote Strategy Parameters", strategyParameters);
        bean.addPreset(preset);
        bean.setActivePreset(preset);
        return bean;
    }
}
