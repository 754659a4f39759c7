/*
 * Table for line break rows, drawn by a line break background renderer made from the chart state.
 * The renderer is built twice: once from the base constructor, with chartState still null, and
 * once when this constructor clears the field and calls setRenderers; only the second is kept,
 * cached and installed for String, Date, Double and Long cells.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;
import com.dalralix.charts.tablebuilder.component.column.LineBreakColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.LineBreakTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class LineBreakTablePresentationJTable extends DataTablePresentationAbstractJTable<LineBreakColumnBean, LineBreakData> {

    private static final long serialVersionUID = 1L;
    private ChartState chartState;
    /**
     * Lazily built by getRenderer and shared by all four cell types and by the pattern accessors.
     */
    private AbstractDataTableBackgroundRenderer renderer;

    public LineBreakTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<LineBreakColumnBean, LineBreakData> localizableAnnotatedTableModel) {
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
            renderer = new LineBreakTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
