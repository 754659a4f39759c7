/*
 * Draws a four-point triangle chart pattern. Points A, B, C and D are joined as a zigzag line
 * A-B-C-D, and once all four are valid, the area between the A-C and B-D lines is filled as a
 * triangle that closes where those lines cross. Point times and prices live in the inherited times
 * and prices arrays at indexes 0 to 3, and are mapped to pixels through the mapper on each draw.
 * The outline and fill geometry are rebuilt in the base class's reusable paths. The fill is
 * painted first, using the fill opacity, and then the outline, fill edges and point labels are
 * drawn over it in the line color.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.ITrianglePatternChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.GraphicHelper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class TrianglePatternChartObject extends AbstractFillablePatternChartObject implements ITrianglePatternChartObject {

    private static final String CHART_OBJECT_NAME = "Triangle Pattern";

    /**
     * Creates an unkeyed object that is already marked as under edit.
     */
    public TrianglePatternChartObject() {
        this((String) null);
        setUnderEdit(true);
    }

    public TrianglePatternChartObject(String key) {
        super(key, IChart.Type.TRIANGLE_PATTERN);
    }

    /**
     * Slots 0 to 3 of the inherited arrays hold A, B, C and D in that order, and every index
     * lookup in drawing and toString relies on this order.
     */
    public TrianglePatternChartObject(String key, long time1, double price1,
            long time2, double price2, long time3, double price3,
            long time4, double price4) {
        super(key, IChart.Type.TRIANGLE_PATTERN);
        this.times[0] = time1;
        this.prices[0] = price1;
        this.times[1] = time2;
        this.prices[1] = price2;
        this.times[2] = time3;
        this.prices[2] = price3;
        this.times[3] = time4;
        this.prices[3] = price4;
    }

    public TrianglePatternChartObject(Preferences chartObjectNode) {
        super(IChart.Type.TRIANGLE_PATTERN, chartObjectNode);
    }

    /**
     * Used only by clone; copying the state is left to the base class constructor.
     */
    private TrianglePatternChartObject(TrianglePatternChartObject chartObject) {
        super(chartObject);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper, ChartObjectDrawingMode drawingMode) {
        Graphics2D g2d = (Graphics2D) g;
        GeneralPath path = getPath();
        GeneralPath fillPath = getFillPath();
        // Both paths are reused between draws, so they are cleared here; otherwise segments from
        // the previous frame would be drawn again.
        path.reset();
        fillPath.reset();

        final int instrumentIdx = getInstrumentIndex(mapper);
        final int xA = Math.round(mapper.xt(times[0], isStickToCandleTimeEnabled()));
        final int xB = Math.round(mapper.xt(times[1], isStickToCandleTimeEnabled()));
        final int yA = mapper.yv(instrumentIdx, prices[0]);
        final int yB = mapper.yv(instrumentIdx, prices[1]);
        final int width = mapper.getWidth();
        final int height = mapper.getHeight();

        // A-B is always drawn, while the C and D legs are added only once those points are valid,
        // so a partly placed pattern shows only its finished legs.
        GraphicHelper.drawSegmentLine(path, xA, yA, xB, yB, width, height);

        List<IPatternChartObject.Label> labels = new ArrayList<IPatternChartObject.Label>();
        labels.add(new IPatternChartObject.Label("A", xA, yA, getVAlignment(prices[0], prices[1]), true));
        labels.add(new IPatternChartObject.Label("B", xB, yB, getVAlignment(prices[1], prices[0]), true));

        double[] coord1;
        double[] coord2;
        double[] coord3;
        if (isValidPoint(2)) {
            final int xC = Math.round(mapper.xt(times[2], isStickToCandleTimeEnabled()));
            final int yC = mapper.yv(instrumentIdx, prices[2]);

            GraphicHelper.drawSegmentLine(path, xB, yB, xC, yC, width, height);

            labels.add(new IPatternChartObject.Label("C", xC, yC, getVAlignment(prices[2], prices[1]), true));
            if (isValidPoint(3)) {
                final int xD = Math.round(mapper.xt(times[3], isStickToCandleTimeEnabled()));
                final int yD = mapper.yv(instrumentIdx, prices[3]);

                GraphicHelper.drawSegmentLine(path, xC, yC, xD, yD, width, height);

                labels.add(new IPatternChartObject.Label("D", xD, yD, getVAlignment(prices[3], prices[2]), true));

                // apex of the triangle: where the A-C and B-D lines meet
                coord1 = GraphicHelper.getInfiniteLinesIntersection(xA, yA, xC, yC, xB, yB, xD, yD);
                // When no crossing is returned, no triangle is added and the fill path stays
                // empty.
                if (coord1 != null) {
                    // If C lies in the box between A and the apex, the lines converge beyond C, so
                    // the base is taken on the vertical through A, cut against B-D, with A as
                    // third corner; for example A=(0,0), C=(10,5), apex=(20,10) puts C inside, so
                    // the base is at x=0.
                    if (pointHitRect(xC, yC, xA, yA, coord1[0], coord1[1])) {
                        coord2 = GraphicHelper.getInfiniteLinesIntersection(xA, 0, xA, height, xB, yB, xD, yD);
                        coord3 = new double[] {xA, yA};
                        // If B falls outside the box from the apex to that base corner, the base
                        // moves to the vertical through B, cut against A-C, with B as third
                        // corner.
                        if ((coord2 != null) && !pointHitRect(xB, yB, coord1[0], coord1[1], coord2[0], coord2[1])) {
                            coord2 = GraphicHelper.getInfiniteLinesIntersection(xB, 0, xB, height, xA, yA, xC, yC);
                            coord3 = new double[] {xB, yB};
                        }
                    } else {
                        // Otherwise the apex lies on the A side, so the base is the vertical
                        // through D cut against A-C, with D as third corner, and the vertical
                        // through C against B-D is used if C falls outside that box.
                        coord2 = GraphicHelper.getInfiniteLinesIntersection(xD, 0, xD, height, xA, yA, xC, yC);
                        coord3 = new double[] {xD, yD};
                        if ((coord2 != null) && !pointHitRect(xC, yC, coord1[0], coord1[1], coord2[0], coord2[1])) {
                            coord2 = GraphicHelper.getInfiniteLinesIntersection(xC, 0, xC, height, xB, yB, xD, yD);
                            coord3 = new double[] {xC, yC};
                        }

                    }
                    // When the chosen vertical and leg give no crossing, no triangle is added.
                    if (coord2 != null) {
                        GraphicHelper.drawTriangle(fillPath, (float) coord1[0], coord1[1], (float) coord2[0],
                                coord2[1], (float) coord3[0], coord3[1], width, height);
                    }
                }

                float fillAlpha = getFillOpacity();
                // A zero opacity skips the fill, but the triangle edges are still outlined below.
                if (fillAlpha != 0) {
                    // The previous composite is saved and restored so the fill opacity does not
                    // carry over to the outline and labels.
                    Composite composite = g2d.getComposite();
                    g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
                    g2d.setColor(getFillColor());
                    g2d.fill(fillPath);
                    g2d.setComposite(composite);
                }
            }
        }

        // Appending the fill path unconnected draws the triangle edges as part of the outline;
        // with fewer than four valid points it is empty and adds nothing.
        path.append(fillPath, false);
        g2d.setColor(getColor());
        g2d.draw(path);
        for (IPatternChartObject.Label label : labels) {
            drawLabel(g2d, label, drawingsLabelHelper);
        }
    }

    /**
     * Inclusive bounds test that accepts the two corners in either order; for example, point (5,5)
     * is inside the box (10,0)-(0,10).
     */
    private boolean pointHitRect(double pointX, double pointY, double rectX1, double rectY1, double rectX2, double rectY2) {
        return (Math.min(rectX1, rectX2) <= pointX) && (pointX <= Math.max(rectX1, rectX2))
                && (Math.min(rectY1, rectY2) <= pointY) && (pointY <= Math.max(rectY1, rectY2));
    }

    @Override
    public int getPointsCount() {
        return 4;
    }

    @Override
    public String toString() {
        StringBuilder stamp = new StringBuilder();
        stamp.append(CHART_OBJECT_NAME).append('\n');
        stamp.append("time1: ").append(DATE_FORMAT.format(times[0])).append(" price1: ").append(prices[0])
             .append('\n');
        stamp.append("time2: ").append(DATE_FORMAT.format(times[1])).append(" price2: ").append(prices[1])
             .append('\n');
        stamp.append("time3: ").append(DATE_FORMAT.format(times[2])).append(" price3: ").append(prices[2])
             .append('\n');
        // The last line has no trailing newline, unlike the three before it.
        stamp.append("time4: ").append(DATE_FORMAT.format(times[3])).append(" price4: ").append(prices[3]);
        return stamp.toString();
    }

    @Override
    public TrianglePatternChartObject clone() {
        // Goes through the private copy constructor, so the copy keeps the exact runtime type.
        return new TrianglePatternChartObject(this);
    }

}
