/*
 * Table model for tick rows, pairing the tick column enum with tick data and passing the caller's
 * modification listener through to the shared base model.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.tablebuilder.component.column.TickColumnBean;
import com.dalralix.ui.components.table.TableModificationListener;

public class TickDataTablePresentationModel extends DataTablePresentationAbstractModel<TickColumnBean, TickData> {

    private static final long serialVersionUID = 1L;

    public TickDataTablePresentationModel(TableModificationListener tableModificationListener) {
        super(TickColumnBean.class, TickData.class, tableModificationListener);
    }
}
