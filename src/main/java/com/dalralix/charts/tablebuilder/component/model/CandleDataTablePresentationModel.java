/*
 * Table model for candle rows, pairing the candle column enum with candle data and passing the
 * caller's modification listener through to the shared base model.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.tablebuilder.component.column.CandleColumnBean;
import com.dalralix.ui.components.table.TableModificationListener;

public class CandleDataTablePresentationModel extends DataTablePresentationAbstractModel<CandleColumnBean, CandleData> {

    private static final long serialVersionUID = 1L;

    public CandleDataTablePresentationModel(TableModificationListener tableModificationListener) {
        super(CandleColumnBean.class, CandleData.class, tableModificationListener);
    }
}
