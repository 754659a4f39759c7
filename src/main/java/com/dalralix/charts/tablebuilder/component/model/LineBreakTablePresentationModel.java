/*
 * Table model for line break rows, pairing the line break column enum with line break data; it
 * gives the base model no modification listener.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;
import com.dalralix.charts.tablebuilder.component.column.LineBreakColumnBean;

public class LineBreakTablePresentationModel extends DataTablePresentationAbstractModel<LineBreakColumnBean, LineBreakData> {

    private static final long serialVersionUID = 1L;

    public LineBreakTablePresentationModel() {
        super(LineBreakColumnBean.class, LineBreakData.class, null);
    }
}
