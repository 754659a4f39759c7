/*
 * Table for tick bar rows, drawn by a tick bar background renderer made from the chart state. The
 * base constructor installs a renderer built before chartState is set; this constructor clears the
 * cached one and reruns setRenderers so that String, Date, Double and Long cells use a renderer
 * holding the chart state.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.tickbar.TickBarData;
import com.dalralix.charts.tablebuilder.component.column.TickBarColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.TickBarDataTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class TickBarDataTablePresentationJTable extends DataTablePresentationAbstractJTable<TickBarColumnBean, TickBarData> {

    private static final long serialVersionUID = 1L;
    private ChartState chartState;
    /**
     * One instance serves all four cell types and getPattern and setPattern once the constructor
     * has finished.
     */
    private AbstractDataTableBackgroundRenderer renderer;

    public TickBarDataTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<TickBarColumnBean, TickBarData> localizableAnnotatedTableModel) {
        super(localizableAnnotatedTableModel);
        this.chartState = chartState;
        this.renderer = null;
        setRenderers();
    }

    @Override
    public AbstractDataTableBackgroundRenderer getRenderer() {
        // The first call runs inside super(), before chartState is assigned; the constructor then
        // drops that renderer and sets one built with the assigned chartState.
        if (renderer == null) {
            renderer = new TickBarDataTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
