package com.dalralix.dds2.greed.gui.component.dowjones;

/**
 * A column of a news table: reads the cell value of one message. Implemented by the column enums
 * of {@link DJNewsTableModelFilter}.
 */
public interface IColumn<Info> {

    Object getValue(Info info);
}
