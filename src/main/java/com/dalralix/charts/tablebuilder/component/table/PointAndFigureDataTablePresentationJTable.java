/*
 * Table for point and figure rows, drawn by a point and figure background renderer made from the
 * chart state. Because the base constructor calls getRenderer before chartState is assigned, the
 * renderer built then is discarded: the constructor nulls the field and calls setRenderers again,
 * which builds the kept renderer and installs it for String, Date, Double and Long cells.
 */
package com.dalralix.charts.tablebuilder.component.table;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.pnf.PointAndFigureData;
import com.dalralix.charts.tablebuilder.component.column.PointAndFigureColumnBean;
import com.dalralix.charts.tablebuilder.component.table.renderer.AbstractDataTableBackgroundRenderer;
import com.dalralix.charts.tablebuilder.component.table.renderer.PointAndFigureDataTableBackGroundRenderer;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;

public class PointAndFigureDataTablePresentationJTable extends
        DataTablePresentationAbstractJTable<PointAndFigureColumnBean, PointAndFigureData> {

    private static final long serialVersionUID = 1L;
    private ChartState chartState;
    private AbstractDataTableBackgroundRenderer renderer;

    public PointAndFigureDataTablePresentationJTable(ChartState chartState,
            JLocalizableAnnotatedTableModel<PointAndFigureColumnBean, PointAndFigureData> localizableAnnotatedTableModel) {
        super(localizableAnnotatedTableModel);
        this.chartState = chartState;
        this.renderer = null;
        // Must come after chartState is assigned, or the rebuilt renderer would again be made from
        // null.
        setRenderers();
    }

    @Override
    public AbstractDataTableBackgroundRenderer getRenderer() {
        // The first call comes from super(), before chartState is assigned; the constructor then
        // drops that renderer and sets one built with the assigned chartState.
        if (renderer == null) {
            renderer = new PointAndFigureDataTableBackGroundRenderer(chartState);
        }
        return renderer;
    }
}
