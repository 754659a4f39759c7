package com.dalralix.api.indicators;

/**
 * One output of an indicator and how it is drawn.
 */
public class OutputParameterInfo {

    /** Type of the output values. */
    public enum Type {
        DOUBLE, INT, OBJECT, CANDLE
    }

    /** How the output is drawn; NONE for outputs that are not drawn. */
    public enum DrawingStyle {
        NONE, LINE, DOTS, HISTOGRAM, DASH_LINE, ARROW_SYMBOL_UP, ARROW_SYMBOL_DOWN, LEVEL_LINE, CANDLES
    }

    private final String name;
    private final Type type;
    private final DrawingStyle drawingStyle;

    public OutputParameterInfo(String name, Type type, DrawingStyle drawingStyle) {
        this.name = name;
        this.type = type;
        this.drawingStyle = drawingStyle;
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public DrawingStyle getDrawingStyle() {
        return drawingStyle;
    }
}
