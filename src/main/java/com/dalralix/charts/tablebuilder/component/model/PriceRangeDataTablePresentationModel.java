/*
 * Table model for price range rows, pairing the price range column enum with price range data; it
 * gives the base model no modification listener.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.rangebar.PriceRangeData;
import com.dalralix.charts.tablebuilder.component.column.PriceRangeColumnBean;

public class PriceRangeDataTablePresentationModel extends DataTablePresentationAbstractModel<PriceRangeColumnBean, PriceRangeData> {

    private static final long serialVersionUID = 1L;

    public PriceRangeDataTablePresentationModel() {
        super(PriceRangeColumnBean.class, PriceRangeData.class, null);
    }
}
