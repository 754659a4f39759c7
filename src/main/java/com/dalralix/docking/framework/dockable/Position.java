package com.dalralix.docking.framework.dockable;

/**
 * Where a dockable or a node sits relative to its neighbour. CENTER means "in the same tabbed pane".
 */
public enum Position {
    CENTER, LEFT, RIGHT, TOP, BOTTOM;

    /**
     * The side facing the given one: LEFT and RIGHT swap, TOP and BOTTOM swap, CENTER stays.
     */
    public static Position opposite(Position position) {
        if (position == null) {
            return CENTER;
        }
        switch (position) {
            case LEFT:
                return RIGHT;
            case RIGHT:
                return LEFT;
            case TOP:
                return BOTTOM;
            case BOTTOM:
                return TOP;
            default:
                return CENTER;
        }
    }

    /**
     * True for the sides that split a pane left/right.
     */
    public boolean isHorizontal() {
        return this == LEFT || this == RIGHT;
    }

    /**
     * True for the sides that come first in a split (left or top part).
     */
    public boolean isLeading() {
        return this == LEFT || this == TOP;
    }
}
