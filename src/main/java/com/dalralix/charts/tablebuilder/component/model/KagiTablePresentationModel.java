/*
 * Table model for Kagi rows, pairing the Kagi column enum with Kagi data; it gives the base model
 * no modification listener.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.charts.data.datacache.kagi.KagiData;
import com.dalralix.charts.tablebuilder.component.column.KagiColumnBean;

public class KagiTablePresentationModel extends DataTablePresentationAbstractModel<KagiColumnBean, KagiData> {

    private static final long serialVersionUID = 1L;

    public KagiTablePresentationModel() {
        super(KagiColumnBean.class, KagiData.class, null);
    }
}
