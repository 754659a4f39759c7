/*
 * Table model for tick bar rows, pairing the tick bar column enum with tick bar data; it gives the
 * base model no modification listener.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.tickbar.TickBarData;
import com.dalralix.charts.tablebuilder.component.column.TickBarColumnBean;

public class TickBarDataTablePresentationModel extends DataTablePresentationAbstractModel<TickBarColumnBean, TickBarData> {

    private static final long serialVersionUID = 1L;

    public TickBarDataTablePresentationModel() {
        super(TickBarColumnBean.class, TickBarData.class, null);
    }
}
