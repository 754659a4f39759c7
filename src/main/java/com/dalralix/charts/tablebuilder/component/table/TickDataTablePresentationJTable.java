package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.tablebuilder.component.column.TickColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.TickDataTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

/**
 * Table to display tick timed data.
 */
public class TickDataTablePresentationJTable extends DataTablePresentationAbstractJTable<TickColumnBean, TickData> {
    

    private static final long serialVersionUID = 1L;

    private ChartState chartState;
    /**
     * Filled lazily by getRenderer, which the superclass constructor already calls; an initializer
     * would reset it to null after that call.
     */
    private AbstractDataTableBackgroundRenderer renderer;

    public TickDataTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<TickColumnBean, TickData> localizableAnnotatedTableModel) {
        super(localizableAnnotatedTableModel);
        this.chartState = chartState;
        renderer = null;
        setRenderers();
    }

    @Override
    public AbstractDataTableBackgroundRenderer getRenderer() {
        // The first call runs inside super(), before chartState is assigned; the constructor then
        // clears the renderer so that it is rebuilt with the assigned chartState.
        if (renderer == null) {
            renderer = new TickDataTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
