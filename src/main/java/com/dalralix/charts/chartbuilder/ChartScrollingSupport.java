package com.dalralix.charts.chartbuilder;

import java.awt.Component;
import java.awt.Point;

import javax.swing.Timer;

/**
 * Keeps a chart scrolling while the content is dragged out over its left or right edge: every
 * tick the content moves on by a step, in the direction of the edge, until the scrolling is
 * stopped (the mouse is back or released).
 */
public class ChartScrollingSupport {

    /** Takes each step of the scrolling as a drag of the content from one point to another. */
    @FunctionalInterface
    public interface ScrollListener {
        void scroll(int xFrom, int xTo, int yFrom, int yTo);
    }

    /** Pixels the content moves per tick. */
    private static final int STEP = 20;
    private static final int DELAY_MS = 50;

    private final Component source;
    private final ScrollListener listener;
    private final Timer timer;
    private int direction;

    /**
     * @param source the panel whose content scrolls; may be null (its width is then not known and
     *            a point right of 0 counts as the right edge)
     */
    public ChartScrollingSupport(Component source, ScrollListener listener) {
        this.source = source;
        this.listener = listener;
        this.timer = new Timer(DELAY_MS, e -> step());
    }

    /**
     * Starts scrolling toward the edge the point left the panel by: content dragged out on the
     * right keeps moving right (to older bars), out on the left keeps moving left.
     */
    public void startScrolling(Point exitPoint) {
        int middle = source == null ? 0 : source.getWidth() / 2;
        direction = exitPoint.x > middle ? 1 : -1;
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    public void stopScrolling() {
        timer.stop();
    }

    public boolean isScrolling() {
        return timer.isRunning();
    }

    private void step() {
        if (direction > 0) {
            listener.scroll(0, STEP, 0, 0);
        } else {
            listener.scroll(STEP, 0, 0, 0);
        }
    }
}
