package com.dalralix.api.plugins.widget;

/**
 * Where a plugin widget is placed; built with {@link #newInstance()} and its setters.
 */
public final class WidgetProperties {

    /** Side of the main window the widget docks to. */
    public enum Position {
        LEFT, RIGHT, BOTTOM
    }

    private Position position = Position.BOTTOM;

    private WidgetProperties() {
    }

    public static WidgetProperties newInstance() {
        return new WidgetProperties();
    }

    /** Sets the position; returns this. */
    public WidgetProperties position(Position position) {
        this.position = position;
        return this;
    }

    public Position getPosition() {
        return position;
    }
}
