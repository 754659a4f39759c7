/*
 * Applies a parameter change to one strategy. If the argument is a strategy bean, a remote
 * strategy's change is published as an application event, while any other type has its active
 * preset's parameters applied directly. Any other argument is ignored, and the method always
 * returns null.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.agent.strategy.StrategyType;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Changes strategy parameters
 */
public class ChangeStrategyParametersTaskAction extends CommonStrategyAction {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChangeStrategyParametersTaskAction.class);

    public ChangeStrategyParametersTaskAction(StrategiesTableModel model, BottomContainerController bottomContainerController, WorkspaceTreeController workspaceTreeController) {
        super(model, bottomContainerController, workspaceTreeController);
    }

    @Override
    protected Object executeInternal(Object param) {
        // Arguments that are not beans, null included, fail this check and fall through to return
        // null with no effect.
        if (param instanceof StrategyNewBean) {
            StrategyNewBean strategyBean = (StrategyNewBean) param;

            // getType() must return non-null, since equals is called on its result.
            if (strategyBean.getType().equals(StrategyType.REMOTE)) {
                GreedContext.publishEvent(new ChangeRemoteStrategyParamsAppAction(strategiesModel, strategyBean));
            } else {
                // Non-remote strategies take their parameters from the active preset, so
                // getActivePreset() must be non-null for such beans.
                List<ParameterLocal> newParams = strategyBean.getActivePreset().getParameters();
                JFRunnables.get().setStrategyParameters(strategyBean, newParams);
            }
        }

        return null;
    }
}
