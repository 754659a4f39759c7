package com.dalralix.charts.persistence;

import com.dalralix.api.chart.IChartTheme;

import java.awt.Color;
import java.awt.Stroke;
import java.util.EnumMap;
import java.util.Objects;

/**
 * A named set of chart colours and strokes. An element the theme never set takes the theme's
 * DEFAULT colour; an element set to null has no colour of its own (the chart uses the look and
 * feel's).
 */
public class ChartTheme implements IChartTheme {

    private String name;
    private EnumMap<ColoredElement, Color> colors = new EnumMap<>(ColoredElement.class);
    private EnumMap<StrokeElement, Stroke> strokes = new EnumMap<>(StrokeElement.class);

    public ChartTheme(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Color getColor(ColoredElement element) {
        if (colors.containsKey(element)) {
            return colors.get(element);
        }
        return colors.getOrDefault(ColoredElement.DEFAULT, Color.GRAY);
    }

    public ChartTheme setColor(ColoredElement element, Color color) {
        colors.put(element, color);
        return this;
    }

    @Override
    public Stroke getStroke(StrokeElement element) {
        return strokes.get(element);
    }

    public ChartTheme setStroke(StrokeElement element, Stroke stroke) {
        strokes.put(element, stroke);
        return this;
    }

    /** A copy with its own colour and stroke tables, so changing it leaves this theme as it is. */
    @Override
    public ChartTheme clone() {
        try {
            ChartTheme copy = (ChartTheme) super.clone();
            copy.colors = new EnumMap<>(colors);
            copy.strokes = new EnumMap<>(strokes);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChartTheme)) {
            return false;
        }
        ChartTheme t = (ChartTheme) o;
        return Objects.equals(name, t.name) && colors.equals(t.colors) && strokes.equals(t.strokes);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, colors);
    }

    @Override
    public String toString() {
        return name;
    }

}
