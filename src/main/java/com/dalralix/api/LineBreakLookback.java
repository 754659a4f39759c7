/*
 * An immutable, serializable count of lines, at least 1, that orders, compares and hashes by that
 * count alone, so instances made separately are equal when their counts match. valueOf checks the
 * lower bound, while the choice list builds its values directly.
 */
package com.dalralix.api;

import java.io.Serializable;

/**
 * Number of previous lines a line-break reversal must exceed.
 */
public final class LineBreakLookback implements Comparable<LineBreakLookback>, Serializable {

    private static final long serialVersionUID = 1L;

    private final int numOfLines;

    private LineBreakLookback(int numOfLines) {
        this.numOfLines = numOfLines;
    }

    /** The look-back values offered for choice: 1 to 10 lines. */
    public static LineBreakLookback[] createAllPossibleNLineBreakLookbackValues() {
        LineBreakLookback[] values = new LineBreakLookback[10];
        for (int i = 0; i < values.length; i++) {
            // Index i holds i + 1 lines, so index 0 is 1 line and index 9 is 10 lines.
            values[i] = new LineBreakLookback(i + 1);
        }
        return values;
    }

    /**
     * The LineBreakLookback of a value.
     *
     * @throws IllegalArgumentException for a value below 1
     */
    public static LineBreakLookback valueOf(int numOfLines) {
        if (numOfLines < 1) {
            throw new IllegalArgumentException("Invalid LineBreakLookback: " + numOfLines);
        }
        // Each call makes a new object, so compare results with equals, not ==.
        return new LineBreakLookback(numOfLines);
    }

    public int getNumOfLines() {
        return numOfLines;
    }

    @Override
    public int compareTo(LineBreakLookback o) {
        return Integer.compare(numOfLines, o.numOfLines);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LineBreakLookback && ((LineBreakLookback) obj).numOfLines == numOfLines;
    }

    @Override
    public int hashCode() {
        return numOfLines;
    }

    @Override
    public String toString() {
        // A count of 1 gives "1 Line" and 3 gives "3 Lines".
        return numOfLines + (numOfLines == 1 ? " Line" : " Lines");
    }
}
