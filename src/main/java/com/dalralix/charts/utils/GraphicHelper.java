package com.dalralix.charts.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.EnumMap;
import java.util.Map;

/**
 * Geometry helpers for chart objects.
 */
public final class GraphicHelper {

    private GraphicHelper() {
    }

    /**
     * The rectangle at (x, y) of the size, cut to the panel widened by one pixel on each side (so
     * that edges lying outside the panel are not drawn); null when it does not touch the panel.
     */
    public static Rectangle getRectangle(float x, int y, float width, int height, int panelWidth, int panelHeight) {
        int x0 = Math.round(x);
        int x1 = Math.round(x + width);
        int y0 = y;
        int y1 = y + height;
        if (x1 < -1 || y1 < -1 || x0 > panelWidth || y0 > panelHeight) {
            return null;
        }
        x0 = Math.max(x0, -1);
        y0 = Math.max(y0, -1);
        x1 = Math.min(x1, panelWidth);
        y1 = Math.min(y1, panelHeight);
        return new Rectangle(x0, y0, x1 - x0, y1 - y0);
    }

    /** Draws a dashed horizontal line at y from x1 to x2. */
    public static void drawHorizontalDashedLine(Graphics2D g, int y, int x1, int x2, float[] dashPattern) {
        Stroke old = g.getStroke();
        g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 1f, dashPattern, 0f));
        g.drawLine(x1, y, x2, y);
        g.setStroke(old);
    }

    /**
     * Draws the handler of a horizontal order line at y: a box with the handler type's label (or
     * icon), a box with the info lines and, when the line can be edited, a close box. The boxes
     * stand at the left edge or at the right one; a box under the mouse point is framed.
     *
     * @return the boxes drawn by kind
     */
    public static Map<HandlerRectType, Rectangle> drawHorizontalLineHandlers(Graphics g, Point mouseOverPoint,
            HandlerType handlerType, Color foreground, Color background, int y, boolean leftAligned, boolean editable,
            String[] info) {
        Map<HandlerRectType, Rectangle> rects = new EnumMap<>(HandlerRectType.class);
        FontMetrics fm = g.getFontMetrics();
        int height = fm.getHeight() + 2;
        int top = y - height / 2;
        String label = handlerType.getLabel();
        int typeWidth = handlerType.getIcon() != null ? handlerType.getIcon().getIconWidth() + 4
                : fm.stringWidth(label == null ? "" : label) + 6;
        if (handlerType.isAlignWidth()) {
            typeWidth = Math.max(typeWidth, handlerType.getLastWidth() == null ? 0 : handlerType.getLastWidth());
            handlerType.setLastWidth(typeWidth);
        }
        String text = info == null ? "" : String.join("  ", info);
        int infoWidth = text.isEmpty() ? 0 : fm.stringWidth(text) + 6;
        int closeWidth = editable ? height : 0;
        int total = typeWidth + infoWidth + closeWidth;
        int x = leftAligned ? 0 : g.getClipBounds() == null ? 0 : g.getClipBounds().x + g.getClipBounds().width - total - 1;
        rects.put(HandlerRectType.TYPE, new Rectangle(x, top, typeWidth, height));
        if (infoWidth > 0) {
            rects.put(HandlerRectType.INFO, new Rectangle(x + typeWidth, top, infoWidth, height));
        }
        if (editable) {
            rects.put(HandlerRectType.CLOSE, new Rectangle(x + typeWidth + infoWidth, top, closeWidth, height));
        }
        Color old = g.getColor();
        for (Map.Entry<HandlerRectType, Rectangle> e : rects.entrySet()) {
            Rectangle r = e.getValue();
            g.setColor(background);
            g.fillRect(r.x, r.y, r.width, r.height);
            g.setColor(foreground);
            if (mouseOverPoint != null && r.contains(mouseOverPoint)) {
                g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            }
            int baseline = r.y + 1 + fm.getAscent();
            switch (e.getKey()) {
                case TYPE:
                    if (handlerType.getIcon() != null) {
                        handlerType.getIcon().paintIcon(null, g, r.x + 2, r.y + (r.height - handlerType.getIcon().getIconHeight()) / 2);
                    } else if (label != null) {
                        g.drawString(label, r.x + 3, baseline);
                    }
                    break;
                case INFO:
                    g.drawString(text, r.x + 3, baseline);
                    break;
                default:
                    g.drawLine(r.x + 3, r.y + 3, r.x + r.width - 4, r.y + r.height - 4);
                    g.drawLine(r.x + 3, r.y + r.height - 4, r.x + r.width - 4, r.y + 3);
                    break;
            }
        }
        g.setColor(old);
        return rects;
    }
}
