/*
 * Draws a text of one or more lines at one time and price and keeps the box it fills, so that
 * hit-testing matches what was last painted. Drawing sets the font, writes each line one font
 * height below the one before and records the box; intersects reads only that box.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/**
 * A text placed at a time and price: its first line starts at the point, the others follow below
 * it. A new text reads "Text".
 */
public class TextChartObject extends ChartObject {

    /** The text's box as last drawn, for hit-testing. */
    private transient Rectangle bounds = new Rectangle();

    public TextChartObject() {
        this((String) null);
        // Only the no-argument constructor sets this default text, and it must come after the
        // delegating call.
        setText(LocalizationManager.getText("item.text"));
    }

    public TextChartObject(String key) {
        super(key, IChart.Type.TEXT);
    }

    private TextChartObject(TextChartObject chartObject) {
        super(chartObject);
    }

    @Override
    public int getPointsCount() {
        return 1;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        String text = getText();
        if (text == null || text.isEmpty()) {
            // An empty box is stored so that hit tests cannot match the box of an earlier,
            // non-empty text.
            bounds = new Rectangle();
            return;
        }
        Graphics2D g2d = (Graphics2D) g;
        g2d.setFont(getAdjustedFont());
        FontMetrics fm = g2d.getFontMetrics();
        int x = Math.round(mapper.getPreciseXForTime(times[0]));
        // This y is the top of the text box, not a baseline.
        int y = mapper.yv(getInstrumentIndex(mapper), prices[0]);
        String[] lines = text.split("\n");
        int width = 0;
        for (int i = 0; i < lines.length; i++) {
            g2d.drawString(lines[i], x, y + fm.getAscent() + i * fm.getHeight());
            width = Math.max(width, fm.stringWidth(lines[i]));
        }
        // The box's width is that of the widest line and its height is the line count times the
        // font height. Because split drops trailing empty strings, "a\n" counts as one line.
        bounds = new Rectangle(x, y, width, lines.length * fm.getHeight());
    }

    /** The text drawn last lies in the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && isDrawable(mapper) && bounds.intersects(rectangle);
    }

    @Override
    public TextChartObject clone() {
        return new TextChartObject(this);
    }
}
