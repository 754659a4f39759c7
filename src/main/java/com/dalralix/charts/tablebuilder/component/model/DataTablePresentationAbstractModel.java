/*
 * Shared base for the chart data table models: the column type is bound to an enum and the row
 * type to timed data, and both classes plus the listener go to the localizable annotated base
 * model. Its one change is to column names, where Date columns gain the platform time zone's short
 * name in parentheses.
 */
package com.dalralix.charts.tablebuilder.component.model;

import com.dalralix.api.JFTimeZone;
import com.dalralix.api.impl.TimedData;
import com.dalralix.dds2.greed.gui.l10n.components.JLocalizableAnnotatedTableModel;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.table.ColumnDescriptor;
import com.dalralix.ui.components.table.TableModificationListener;

import java.util.Date;

public abstract class DataTablePresentationAbstractModel<ColumnBean extends Enum<ColumnBean>, T extends TimedData>
        extends JLocalizableAnnotatedTableModel<ColumnBean, T> {

    private static final long serialVersionUID = 1L;

    public DataTablePresentationAbstractModel(Class<ColumnBean> columnBeanClass, Class<T> infoClass,
            TableModificationListener tableModificationListener) {
        super(columnBeanClass, infoClass, tableModificationListener);
    }

    @Override
    public String getColumnName(int column) {
        String name = super.getColumnName(column);
        ColumnDescriptor cd = getColumnDescriptor(column);
        // Only columns whose descriptor declares Date content get the suffix. The zone is read on
        // every call, so a header shows a new zone once its name is asked for again, as
        // updateTimeZone in the table does.
        if (cd.contentClass() == Date.class) {
            JFTimeZone tz = PlatformTimeZoneManager.getTimeZone();
            name += "" + " (" + PlatformTimeZoneUtils.getShortTimeZoneName(tz) + ")";
        }
        return name;
    }
}
