/*
 * Table for Renko rows, drawn by a Renko background renderer made from the chart state. A renderer
 * is first built during the base constructor, when chartState is still null; the constructor then
 * nulls the cache and calls setRenderers, which builds a second renderer with the chart state and
 * installs it for String, Date, Double and Long cells.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;
import com.dalralix.charts.tablebuilder.component.column.RenkoColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.RenkoTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class RenkoTablePresentationJTable extends DataTablePresentationAbstractJTable<RenkoColumnBean, RenkoData> {

    private static final long serialVersionUID = 1L;
    private ChartState chartState;
    private AbstractDataTableBackgroundRenderer renderer;

    public RenkoTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<RenkoColumnBean, RenkoData> localizableAnnotatedTableModel) {
        super(localizableAnnotatedTableModel);
        this.chartState = chartState;
        this.renderer = null;
        // Order matters: chartState and the cleared field must both be set before this call builds
        // the kept renderer.
        setRenderers();
    }

    @Override
    public AbstractDataTableBackgroundRenderer getRenderer() {
        // The first call comes from super(), before chartState is assigned; the constructor then
        // drops that renderer and sets one built with the assigned chartState.
        if (renderer == null) {
            renderer = new RenkoTableBackGroundRenderer(chartState);
        }
        return renderer;
    }

}
