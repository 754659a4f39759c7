/*
 * Table model for Renko rows, pairing the Renko column enum with Renko data; it gives the base
 * model no modification listener at all.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;
import com.dalralix.charts.tablebuilder.component.column.RenkoColumnBean;

public class RenkoTablePresentationModel extends DataTablePresentationAbstractModel<RenkoColumnBean, RenkoData> {

    private static final long serialVersionUID = 1L;

    public RenkoTablePresentationModel() {
        super(RenkoColumnBean.class, RenkoData.class, null);
    }
}
