package com.dalralix.charts.main;

import java.awt.Color;
import java.util.Objects;

/**
 * A level of a leveled drawing (Fibonacci channel, retracement): its label, its value (a share of
 * the drawing's base distance, 0.618 for 61.8%) and the colours of its line and of the band under
 * it; null colours take the drawing's.
 */
public class LevelInfo {

    private final String label;
    private final double value;
    private final Color color;
    private final Color fillColor;

    public LevelInfo(String label, double value) {
        this(label, value, null, null);
    }

    public LevelInfo(String label, double value, Color color, Color fillColor) {
        this.label = label == null ? "" : label;
        this.value = value;
        this.color = color;
        this.fillColor = fillColor;
    }

    public String getLabel() {
        return label;
    }

    public double getValue() {
        return value;
    }

    /** The colour of the level's line; null for the drawing's. */
    public Color getColor() {
        return color;
    }

    /** The colour of the band under the level; null for the drawing's fill colour. */
    public Color getFillColor() {
        return fillColor;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LevelInfo)) {
            return false;
        }
        LevelInfo other = (LevelInfo) o;
        return Double.compare(value, other.value) == 0 && label.equals(other.label)
                && Objects.equals(color, other.color) && Objects.equals(fillColor, other.fillColor);
    }

    @Override
    public int hashCode() {
        return Objects.hash(label, value, color, fillColor);
    }

    @Override
    public String toString() {
        return label + " " + value;
    }
}
