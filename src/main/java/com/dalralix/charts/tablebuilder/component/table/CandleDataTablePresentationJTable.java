/*
 * Table for candle rows whose String, Date, Double and Long cells use a candle background renderer
 * made from the chart state. The base constructor already installs a renderer, built while
 * chartState is still null, so this constructor clears the cached renderer and calls setRenderers
 * again; every later getRenderer call then returns that second instance.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.tablebuilder.component.column.CandleColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.CandleDataTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class CandleDataTablePresentationJTable extends DataTablePresentationAbstractJTable<CandleColumnBean, CandleData> {

    private static final long serialVersionUID = 1L;

    /**
     * Read only when the renderer is built; it is still null while the base constructor runs.
     */
    private ChartState chartState;

    private AbstractDataTableBackgroundRenderer renderer;

    public CandleDataTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<CandleColumnBean, CandleData> localizableAnnotatedTableModel) {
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
            renderer = new CandleDataTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
