package com.dalralix.charts.chartbuilder;

/**
 * Moves and scales what the main panel of a chart shows, as the mouse and keys ask.
 */
public interface IMainOperationManager {

    /**
     * Moves the shown bars as the content was dragged from one point to another: a drag to the
     * right shows older bars; a vertical drag moves the prices when vertical movement is on.
     *
     * @param newDragging whether this is the first move of a drag
     * @param instrumentIndex the instrument whose prices move; null for all
     */
    void moveTimeFrame(int xFrom, int xTo, int yFrom, int yTo, boolean newDragging, Integer instrumentIndex);

    /** Moves the shown bars by a number of bars: positive to newer ones, negative to older ones. */
    void moveTimeFrame(int bars);

    /**
     * Zooms the time axis in (positive steps: wider bars) or out.
     *
     * @param x the x that stays in place; -1 for the right edge
     */
    void scaleTimeFrame(int steps, int x);

    /**
     * Scales the price axis: the shown price range grows by the share (0.01: 1% more range, the
     * bars look smaller), or shrinks for a negative share.
     *
     * @param instrumentIndex the instrument whose prices are scaled
     * @param y the y that stays in place; -1 for the middle
     */
    void scaleMainChartView(int instrumentIndex, double share, int y);
}
