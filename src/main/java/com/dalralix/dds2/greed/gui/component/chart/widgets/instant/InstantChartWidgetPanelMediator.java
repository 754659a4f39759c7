package com.dalralix.dds2.greed.gui.component.chart.widgets.instant;

import com.dalralix.dds2.greed.gui.component.quoter.ChartTickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.VolumeLabelsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;

import javax.swing.JComponent;

/**
 * The parts of the instant order panel over a chart, besides those every market widget has: the
 * floating panel, the wrapper painting its background, the amount row shown while the panel is
 * extended and the volume labels.
 */
public class InstantChartWidgetPanelMediator extends AbstractMarketMediator {

    private InstantChartWidgetPanel panel;
    private InstantChartWidgetPanelWrapper wrapper;
    private JComponent amountPanel;
    private VolumeLabelsPanel volumeLabelsPanel;

    /** The chart variant of the ticker buttons (with the drag buttons); the builder must set one. */
    @Override
    public ChartTickerButtonsPanel getTickerButtonsPanel() {
        return (ChartTickerButtonsPanel) super.getTickerButtonsPanel();
    }

    public InstantChartWidgetPanel getPanel() {
        return panel;
    }

    public void setPanel(InstantChartWidgetPanel panel) {
        this.panel = panel;
    }

    public InstantChartWidgetPanelWrapper getWrapper() {
        return wrapper;
    }

    public void setWrapper(InstantChartWidgetPanelWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public JComponent getAmountPanel() {
        return amountPanel;
    }

    public void setAmountPanel(JComponent amountPanel) {
        this.amountPanel = amountPanel;
    }

    public VolumeLabelsPanel getVolumeLabelsPanel() {
        return volumeLabelsPanel;
    }

    public void setVolumeLabelsPanel(VolumeLabelsPanel volumeLabelsPanel) {
        this.volumeLabelsPanel = volumeLabelsPanel;
    }
}
