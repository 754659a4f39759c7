package com.dalralix.charts.mappers.value;

/**
 * Maps the prices (values) of a chart panel to y coordinates.
 */
public interface IValueToYMapper {

    /** The y of the value. */
    int yv(double value);

    /** Height of the panel the values are mapped onto. */
    int getHeight();
}
