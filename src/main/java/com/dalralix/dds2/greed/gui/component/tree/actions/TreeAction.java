/*
 * Base for workspace tree actions. It resolves the shared GUI services once per instance and
 * funnels every call through one error-catching entry point. The fields are read from GreedContext
 * while the object is built, so an action must be created only after those context entries exist.
 * Subclasses implement executeInternal, and callers invoke execute, which logs any Throwable and
 * turns it into a null result.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceNodeFactory;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract class TreeAction implements ITreeAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(TreeAction.class);

    /**
     * The field initializers run in order, so this one must stay above the fields that read from
     * clientFormLayoutManager.
     */
    protected final JForexClientFormLayoutManager clientFormLayoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    protected final WorkspaceJTree workspaceJTree = clientFormLayoutManager.getWorkspaceJTree();
    protected final WorkspaceNodeFactory workspaceNodeFactory = clientFormLayoutManager.getWorkspaceNodeFactory();
    protected final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
    protected final DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
    protected final IChartTabsAndFramesController chartTabsAndFramesController = clientFormLayoutManager.getChartTabsController();

    protected TreeAction() {

    }

    @Override
    public final Object execute(Object param) {
        try {
            return executeInternal(param);
        } catch (Throwable thr) {
            LOGGER.error(thr.getMessage(), thr);
        }

        return null;
    }

    protected abstract Object executeInternal(Object param);

}
