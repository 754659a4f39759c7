/*
 * Holds the display settings of one chart widget: a visibility flag, an x/y position, a cached
 * parent size and two flags for the sentiment index and day range parts. The no-argument
 * constructor starts the widget hidden at DEFAULT_X and DEFAULT_Y. The copy constructor reads
 * every getter and passes the values to the full constructor. Every field has a plain setter and
 * getter.
 */
package com.dalralix.charts.wrapper;

import java.awt.Dimension;
import java.io.Serializable;

public class InstantChartWidgetWrapper implements Serializable {
    public static final float DEFAULT_X = 0.5f;
    public static final float DEFAULT_Y = 0.01f;
    public static final int DEFAULT_OFFSET = 10;
    public static final boolean DEFAULT_SHOW_SENTIMENT_INDEX = true;
    public static final boolean DEFAULT_SHOW_DAY_RANGE = true;

    private boolean visible = false;
    private float posX = 0;
    private float posY = 0;
    /**
     * Stays null after the no-argument constructor until setCachedParentSize is called, so readers
     * must allow for null.
     */
    private Dimension cachedParentSize;
    private boolean sentimentIndexVisible = true;
    private boolean daysRangeVisible = true;

    /**
     * Leaves visible false and both part flags true from their initializers, so a new widget
     * starts hidden at (0.5, 0.01).
     */
    public InstantChartWidgetWrapper() {
        posX = DEFAULT_X;
        posY = DEFAULT_Y;
    }

    public InstantChartWidgetWrapper(boolean visible, float posX, float posY, Dimension cachedParentSize,
                                     boolean sentimentIndexVisible, boolean daysRangeVisible) {
        this.visible = visible;
        this.posX = posX;
        this.posY = posY;
        this.cachedParentSize = cachedParentSize;
        this.sentimentIndexVisible = sentimentIndexVisible;
        this.daysRangeVisible = daysRangeVisible;
    }

    /**
     * Copies the flags and floats by value but passes the same Dimension reference, so resizing
     * that Dimension through one wrapper also changes the other.
     */
    public InstantChartWidgetWrapper(InstantChartWidgetWrapper instantChartWidgetWrapper) {
        this(instantChartWidgetWrapper.isVisible(), instantChartWidgetWrapper.getPosX(), instantChartWidgetWrapper.getPosY(),
                instantChartWidgetWrapper.getCachedParentSize(),
                instantChartWidgetWrapper.isSentimentIndexVisible(),
                instantChartWidgetWrapper.isDaysRangeVisible());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPosX(float posX) {
        this.posX = posX;
    }

    public float getPosX() {
        return posX;
    }

    public void setPosY(float posY) {
        this.posY = posY;
    }

    public float getPosY() {
        return posY;
    }

    public void setCachedParentSize(Dimension cachedParentSize) {
        this.cachedParentSize = cachedParentSize;
    }

    public Dimension getCachedParentSize() {
        return cachedParentSize;
    }

    public void setSentimentIndexVisible(boolean sentimentIndexVisible) {
        this.sentimentIndexVisible = sentimentIndexVisible;
    }

    public boolean isSentimentIndexVisible() {
        return sentimentIndexVisible;
    }

    public void setDaysRangeVisible(boolean daysRangeVisible) {
        this.daysRangeVisible = daysRangeVisible;
    }

    public boolean isDaysRangeVisible() {
        return daysRangeVisible;
    }
}
