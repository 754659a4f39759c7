/*
 * Wraps a historical strategy tester panel in a borderless scroll pane and docks it in the bottom
 * container. The constructor rejects contest accounts, builds the panel from the layout manager's
 * chart tabs and workspace tree controllers, and registers it with the bottom container controller
 * under this widget's panel id. It then seeds the panel from the given settings or from parameters
 * looked up by panel id. Disposal unsubscribes the panel after the base widget is disposed.
 */
package com.dalralix.dds2.greed.gui.component.widget.tester;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.scrollpane.NoBorderScrollPane;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.strategy.tester.settings.TesterSettingsBean;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;

import java.util.Properties;

import javax.swing.JScrollPane;

/**
 * Strategy Tester widget
 */
public class HistoricalTesterWidget extends AbstractWidget {

    private HistoricalTesterPanel historicalTesterPanel;

    public HistoricalTesterWidget(final Integer panelId) {
        this(panelId, null);
    }

    public HistoricalTesterWidget(final Integer panelId, final TesterSettingsBean testerSettingsBean) {
        super(panelId, "tab.historical.tester");
        // The check runs before any panel is built or registered, so a rejected contest widget
        // leaves nothing behind in the bottom container controller.
        if (GreedContext.isContest()) {
            throw new IllegalStateException("Cannot load Historical Tester widget for Contest account");
        }

        initHistoricalTesterPanel();

        // Explicit settings win; without them the panel loads its parameters keyed by this
        // widget's panel id.
        if (testerSettingsBean != null) {
            historicalTesterPanel.setSettings(testerSettingsBean);
        } else {
            historicalTesterPanel.initParameters(getPanelId());
        }
        JScrollPane scPane = new NoBorderScrollPane(historicalTesterPanel);
        setContentPanel(scPane);

        this.containerType = ContainerType.BOTTOM;
    }

    private void initHistoricalTesterPanel() {
        // The cast requires the context's layout manager to be the JForex variant, otherwise a
        // ClassCastException is thrown.
        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        historicalTesterPanel = new HistoricalTesterPanel(layoutManager.getChartTabsController(), layoutManager.getWorkspaceTreeController());
        historicalTesterPanel.build();
        // The panel is built before registration, so the bottom container controller only ever
        // receives a built panel.
        layoutManager.getBottomContainerController().putTesterPanel(getPanelId(), historicalTesterPanel);
    }

    public HistoricalTesterPanel getHistoricalTesterPanel() {
        return historicalTesterPanel;
    }

    @Override
    public void load(final Properties properties) {
        super.load(properties);
    }

    @Override
    public void dispose() {
        super.dispose();
        historicalTesterPanel.unsubscribe();
    }



}
