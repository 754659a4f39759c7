package com.dalralix.charts.utils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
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

    /** The panel's area widened by a margin, so that lines clipped to it end outside the panel. */
    private static Rectangle2D clipArea(int width, int height) {
        return new Rectangle2D.Double(-2, -2, width + 4, height + 4);
    }

    /**
     * Adds the segment between the points to the path, cut to the panel; nothing when it lies
     * outside the panel.
     */
    public static void drawSegmentLine(GeneralPath path, double x1, double y1, double x2, double y2, int width,
            int height) {
        double[] clipped = clip(x1, y1, x2, y2, clipArea(width, height));
        if (clipped != null) {
            path.append(new Line2D.Double(clipped[0], clipped[1], clipped[2], clipped[3]), false);
        }
    }

    /**
     * The slope (dy / dx) of the line through the two points; infinite for a vertical line.
     */
    public static double slope(double x1, double y1, double x2, double y2) {
        return (y2 - y1) / (x2 - x1);
    }

    /** Adds the whole line through the two points, as far as it crosses the panel, to the path. */
    public static void drawInfiniteLine(GeneralPath path, double x1, double y1, double x2, double y2, int width,
            int height) {
        if (x1 == x2 && y1 == y2) {
            return;
        }
        double length = 4.0 * (width + height) + Math.abs(x1) + Math.abs(y1);
        double dx = x2 - x1;
        double dy = y2 - y1;
        double norm = Math.hypot(dx, dy);
        drawSegmentLine(path, x1 - dx / norm * length, y1 - dy / norm * length, x1 + dx / norm * length,
                y1 + dy / norm * length, width, height);
    }

    /** Adds the closed triangle of the three points to the path when it touches the panel. */
    public static void drawTriangle(GeneralPath path, double x1, double y1, double x2, double y2, double x3, double y3,
            int width, int height) {
        GeneralPath triangle = new GeneralPath();
        triangle.moveTo(x1, y1);
        triangle.lineTo(x2, y2);
        triangle.lineTo(x3, y3);
        triangle.closePath();
        if (triangle.intersects(clipArea(width, height))) {
            path.append(triangle, false);
        }
    }

    /** Adds the part of the full shape that lies on the panel to the visible path. */
    public static void drawShape(GeneralPath visiblePath, Shape fullShape, int width, int height) {
        java.awt.geom.Area area = new java.awt.geom.Area(fullShape);
        area.intersect(new java.awt.geom.Area(clipArea(width, height)));
        visiblePath.append(area, false);
    }

    /**
     * Where the line through (x1, y1) and (x2, y2) meets the line through (x3, y3) and (x4, y4),
     * as {x, y}; null for parallel lines.
     */
    public static double[] getInfiniteLinesIntersection(double x1, double y1, double x2, double y2, double x3,
            double y3, double x4, double y4) {
        double d = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        if (Math.abs(d) < 1e-12) {
            return null;
        }
        double a = x1 * y2 - y1 * x2;
        double b = x3 * y4 - y3 * x4;
        return new double[] {(a * (x3 - x4) - (x1 - x2) * b) / d, (a * (y3 - y4) - (y1 - y2) * b) / d};
    }

    /** Whether an outline segment of the path passes through the rectangle. */
    public static boolean intersects(GeneralPath path, Rectangle2D rectangle) {
        return getIntersectionPoint(path, rectangle) != null;
    }

    /**
     * The point of the path's outline nearest to the centre of the rectangle among the segments
     * passing through it; null when none does.
     */
    public static Point2D getIntersectionPoint(GeneralPath path, Rectangle2D rectangle) {
        double cx = rectangle.getCenterX();
        double cy = rectangle.getCenterY();
        Point2D best = null;
        double bestDistance = Double.MAX_VALUE;
        double[] c = new double[6];
        double startX = 0;
        double startY = 0;
        double lastX = 0;
        double lastY = 0;
        for (java.awt.geom.PathIterator it = path.getPathIterator(null, 1); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == java.awt.geom.PathIterator.SEG_MOVETO) {
                startX = lastX = c[0];
                startY = lastY = c[1];
                continue;
            }
            double x = type == java.awt.geom.PathIterator.SEG_CLOSE ? startX : c[0];
            double y = type == java.awt.geom.PathIterator.SEG_CLOSE ? startY : c[1];
            Line2D segment = new Line2D.Double(lastX, lastY, x, y);
            if (segment.intersects(rectangle)) {
                Point2D p = nearestOnSegment(segment, cx, cy);
                double distance = p.distance(cx, cy);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = p;
                }
            }
            lastX = x;
            lastY = y;
        }
        return best;
    }

    /** The point of the path's outline under the mouse point (within two pixels), or null. */
    public static Point2D getIntersectionPoint(GeneralPath path, Point mouse) {
        return getIntersectionPoint(path, new Rectangle(mouse.x - 2, mouse.y - 2, 5, 5));
    }

    private static Point2D nearestOnSegment(Line2D s, double px, double py) {
        double dx = s.getX2() - s.getX1();
        double dy = s.getY2() - s.getY1();
        double len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((px - s.getX1()) * dx + (py - s.getY1()) * dy) / len));
        return new Point2D.Double(s.getX1() + t * dx, s.getY1() + t * dy);
    }

    /** Cuts the segment to the area (Liang-Barsky); {x1, y1, x2, y2} or null when it misses it. */
    private static double[] clip(double x1, double y1, double x2, double y2, Rectangle2D area) {
        double t0 = 0;
        double t1 = 1;
        double dx = x2 - x1;
        double dy = y2 - y1;
        double[] p = {-dx, dx, -dy, dy};
        double[] q = {x1 - area.getMinX(), area.getMaxX() - x1, y1 - area.getMinY(), area.getMaxY() - y1};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return null;
                }
            } else {
                double t = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        if (t0 > t1) {
            return null;
        }
        return new double[] {x1 + t0 * dx, y1 + t0 * dy, x1 + t1 * dx, y1 + t1 * dy};
    }
}
