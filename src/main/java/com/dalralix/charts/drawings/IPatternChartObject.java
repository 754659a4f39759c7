package com.dalralix.charts.drawings;

/**
 * A chart pattern drawing whose points carry letter labels.
 */
public interface IPatternChartObject {

    /**
     * A label drawn at a screen point: above it (vertical alignment below 0), below it (above 0) or
     * centred on it (0).
     */
    class Label {
        public final String text;
        public final int x;
        public final int y;
        public final int vAlignment;
        public final boolean framed;

        public Label(String text, int x, int y, int vAlignment, boolean framed) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.vAlignment = vAlignment;
            this.framed = framed;
        }
    }
}
