package com.dalralix.charts.mappers.value;

/**
 * Maps the prices (values) of a chart panel to y coordinates.
 */
public interface IValueToYMapper {

    /** The y of the value. */
    int yv(double value);

    /** The value at the y. */
    double vy(int y);

    /** Height of the panel the values are mapped onto. */
    int getHeight();

    /** Takes up the value range shown now (after it was changed). */
    void computeGeometry();

    /** Takes up the panel's new height and the value range shown now. */
    void computeGeometry(int height);
}
