/*
 * Table for price range rows, drawn by a price range background renderer made from the chart
 * state. The base constructor installs a first renderer while chartState is still null; the
 * constructor here clears that cached renderer and reruns setRenderers, so the renderer kept for
 * String, Date, Double and Long cells and for the pattern accessors is the one holding the chart
 * state.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.rangebar.PriceRangeData;
import com.dalralix.charts.tablebuilder.component.column.PriceRangeColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.PriceRangeDataTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class PriceRangeDataTablePresentationJTable extends
        DataTablePresentationAbstractJTable<PriceRangeColumnBean, PriceRangeData> {

    private static final long serialVersionUID = 1L;
    /**
     * Null until the base constructor has returned and this constructor assigns it.
     */
    private ChartState chartState;
    private AbstractDataTableBackgroundRenderer renderer;

    public PriceRangeDataTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<PriceRangeColumnBean, PriceRangeData> localizableAnnotatedTableModel) {
        super(localizableAnnotatedTableModel);
        this.chartState = chartState;
        this.renderer = null;
        setRenderers();
    }

    @Override
    public AbstractDataTableBackgroundRenderer getRenderer() {
        // The first call comes from super(), before chartState is assigned; the constructor then
        // drops that renderer and sets one built with the assigned chartState.
        if (renderer == null) {
            renderer = new PriceRangeDataTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
