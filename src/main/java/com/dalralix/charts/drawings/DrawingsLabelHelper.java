package com.dalralix.charts.drawings;

import com.dalralix.charts.mappers.IMapper;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the text labels of chart objects: a framed text box with the object's colour.
 */
public class DrawingsLabelHelper {

    private static final int PADDING = 2;

    private final Color background;

    public DrawingsLabelHelper(Color background) {
        this.background = background;
    }

    /**
     * Draws the object's text at the screen point of (time, price), above the point or below it;
     * the area drawn, empty when nothing was.
     */
    public Rectangle drawLabelGeneric(Graphics g, IMapper mapper, ChartObject chartObject, long time, double price,
            boolean above) {
        String text = chartObject.getText();
        float x = mapper.xt(time, chartObject.isStickToCandleTimeEnabled());
        if (text == null || text.isEmpty() || Float.isNaN(x)) {
            return new Rectangle();
        }
        int y = mapper.yv(0, price);
        FontMetrics fm = g.getFontMetrics();
        int height = fm.getHeight() + 2 * PADDING;
        return drawLabel(g, text, x, above ? y - height : y, PADDING, chartObject.isUnderEdit());
    }

    /**
     * Draws the text in a box whose top left corner is (x, y), with the padding around the text; a
     * frame is drawn around the box while its object is under edit.
     */
    public Rectangle drawLabel(Graphics g, String text, float x, int y, int padding, boolean framed) {
        FontMetrics fm = g.getFontMetrics();
        Rectangle box = new Rectangle(Math.round(x), y, fm.stringWidth(text) + 2 * padding, fm.getHeight() + 2 * padding);
        Color color = g.getColor();
        if (background != null) {
            g.setColor(background);
            g.fillRect(box.x, box.y, box.width, box.height);
            g.setColor(color);
        }
        if (framed) {
            g.drawRect(box.x, box.y, box.width, box.height);
        }
        g.drawString(text, box.x + padding, box.y + padding + fm.getAscent());
        return box;
    }
}
