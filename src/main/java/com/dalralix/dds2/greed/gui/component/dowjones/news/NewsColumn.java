/*
 * Maps a news message to its two table cells, the publish time as a Date and the headline text;
 * the model's search looks only at the headline because it skips Date values.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.gui.component.dowjones.IColumn;
import com.dalralix.ui.components.table.ColumnDescriptor;

import java.util.Date;

import javax.swing.SortOrder;

/**
 * Columns of the market news table: publish time (newest first) and headline.
 */
public enum NewsColumn implements IColumn<INewsMessage> {

    /**
     * Publish millis wrapped in a Date, the content class the descriptor declares.
     */
    @ColumnDescriptor(title = "column.publish.date", contentClass = Date.class, sortOrder = SortOrder.DESCENDING, width = 110)
    PUBLISH_DATE {
        @Override
        public Object getValue(INewsMessage info) {
            return new Date(info.getPublishDate());
        }
    },

    @ColumnDescriptor(title = "column.news.header", contentClass = String.class, sortable = false, width = 400)
    HEADER {
        @Override
        public Object getValue(INewsMessage info) {
            return info.getHeader();
        }
    }
}
