package com.dalralix.charts.mappers.time;

/**
 * The horizontal geometry of a chart's bars: how many pixels a bar takes (its data unit), and how
 * that splits into the bar's body and the space to the next bar.
 */
public class GeometryCalculator {

    public static final int MIN_DATA_UNIT_WIDTH = 1;
    public static final int MAX_DATA_UNIT_WIDTH = 40;

    private volatile int dataUnitWidth;

    public GeometryCalculator(int dataUnitWidth) {
        setDataUnitWidth(dataUnitWidth);
    }

    /** Pixels a bar takes, the space to the next one included. */
    public int getDataUnitWidth() {
        return dataUnitWidth;
    }

    public void setDataUnitWidth(int dataUnitWidth) {
        this.dataUnitWidth = Math.max(MIN_DATA_UNIT_WIDTH, Math.min(MAX_DATA_UNIT_WIDTH, dataUnitWidth));
    }

    /** Pixels between two bars: a quarter of the data unit, none for units under 4 pixels. */
    public int getSpaceBetweenCandles() {
        return dataUnitWidth < 4 ? 0 : dataUnitWidth / 4;
    }

    /** Width of a bar's body. */
    public int getCandleWidth() {
        return Math.max(1, dataUnitWidth - getSpaceBetweenCandles());
    }

    /** How many bars fit the width. */
    public int getBarsFitting(int width) {
        return Math.max(1, width / dataUnitWidth);
    }
}
