package com.dalralix.dds2.greed.gui.component.strategy.tab.actions;

import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.strategy.tab.table.StrategiesTableModel;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the actions on a strategy of the Strategies tab. Subclasses implement executeInternal;
 * callers go through execute, which logs any failure instead of throwing it.
 */
public abstract class CommonStrategyAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonStrategyAction.class);

    protected final StrategiesTableModel strategiesModel;
    protected final BottomContainerController bottomContainerController;
    protected final WorkspaceTreeController workspaceTreeController;

    protected CommonStrategyAction(StrategiesTableModel strategiesModel, BottomContainerController bottomContainerController,
                                   WorkspaceTreeController workspaceTreeController) {
        this.strategiesModel = strategiesModel;
        this.bottomContainerController = bottomContainerController;
        this.workspaceTreeController = workspaceTreeController;
    }

    public final Object execute(Object param) {
        try {
            return executeInternal(param);
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        return null;
    }

    protected abstract Object executeInternal(Object param);

    /**
     * The tab shows the strategies' new states (a stopped strategy's row can then be closed).
     */
    protected void updateTabClosable() {
        strategiesModel.fireTableDataChanged();
    }
}
