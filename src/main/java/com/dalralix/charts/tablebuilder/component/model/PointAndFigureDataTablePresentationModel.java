/*
 * Table model for point and figure rows, pairing the point and figure column enum with point and
 * figure data; it gives the base model no modification listener.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.pnf.PointAndFigureData;
import com.dalralix.charts.tablebuilder.component.column.PointAndFigureColumnBean;

public class PointAndFigureDataTablePresentationModel extends
        DataTablePresentationAbstractModel<PointAndFigureColumnBean, PointAndFigureData> {

    private static final long serialVersionUID = 1L;

    public PointAndFigureDataTablePresentationModel() {
        super(PointAndFigureColumnBean.class, PointAndFigureData.class, null);
    }
}
