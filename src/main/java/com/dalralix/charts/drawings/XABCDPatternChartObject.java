/*
 * Draws a five-point X-A-B-C-D figure from the inherited times and prices arrays, in which index 0
 * to 4 stands for X, A, B, C and D. Drawing grows with the points that are set: X–A is always
 * drawn, and B, C and D each add their segments and labels only once isValidPoint confirms them,
 * so a pattern still being placed shows partially. Triangles XAB and XBD's neighbour BCD are
 * filled into a separate path under a translucent composite before the outline and labels are
 * painted over it. The showValues flag persists through Preferences and is carried by clones and
 * settings snapshots.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IXABCDPatternChartObject;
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

/**
 * Drawing X-A-B-C-D pattern on the chart.
 */
public class XABCDPatternChartObject extends AbstractFillablePatternChartObject implements IXABCDPatternChartObject {

    private static final String CHART_OBJECT_NAME = "XABCD Pattern";

    /**
     * Should title values be showed on the chart
     */
    private boolean showValues;

    public XABCDPatternChartObject() {
        // The cast picks the String constructor, because a bare null would be ambiguous with the
        // Preferences and copy constructors; the new object then starts in edit mode for
        // interactive placement.
        this((String) null);
        setUnderEdit(true);
    }

    /**
     * Create the drawing.
     *
     * @param key drawing key
     */
    public XABCDPatternChartObject(String key) {
        super(key, IChart.Type.XABCD_PATTERN);
    }

    /**
     * Arguments are taken in X, A, B, C, D order and stored at indices 0 to 4.
     */
    public XABCDPatternChartObject(String key, long time1, double price1, long time2, double price2, long time3, double price3, long time4, double price4, long time5, double price5) {
        super(key, IChart.Type.XABCD_PATTERN);
        times[0] = time1;
        prices[0] = price1;
        times[1] = time2;
        prices[1] = price2;
        times[2] = time3;
        prices[2] = price3;
        times[3] = time4;
        prices[3] = price4;
        times[4] = time5;
        prices[4] = price5;
    }

    public XABCDPatternChartObject(Preferences chartObjectNode) {
        super(IChart.Type.XABCD_PATTERN, chartObjectNode);
    }

    /**
     * Constructs a new XABCD pattern chart object by copying the specified
     * XABCD pattern chart object.
     */
    private XABCDPatternChartObject(XABCDPatternChartObject chartObject) {
        // The superclass copies only its own state, so the flag introduced here must be copied
        // explicitly.
        super(chartObject);
        this.showValues = chartObject.showValues;
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        // Values are shown by default, matching the fallback used when loading preferences.
        showValues = true;
    }

    @Override
    public Settings getSettings() {
        // Returns a snapshot that can later be applied to this or another drawing.
        return new XABCDPatternSettings(this);
    }

    @Override
    protected void drawChartObject(Graphics g,
            IMapper mapper,
            Rectangle labelDimension,
            Rectangle textDimension,
            FormattersManager formattersManager,
            DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {

        Graphics2D g2d = (Graphics2D) g;

        GeneralPath path = getPath();
        GeneralPath fillPath = getFillPath();

        // Both paths are reused between repaints, so they are cleared first, or shapes from
        // earlier frames would accumulate.
        path.reset();
        fillPath.reset();

        // The instrument index selects which price scale yv uses to convert prices into pixel
        // rows.
        int instrumentIdx = getInstrumentIndex(mapper);

        // X and A are mapped without a validity check, so the first two points must hold usable
        // values.
        int xX = Math.round(mapper.xt(times[0], isStickToCandleTimeEnabled()));
        int xA = Math.round(mapper.xt(times[1], isStickToCandleTimeEnabled()));
        int yX = mapper.yv(instrumentIdx, prices[0]);
        int yA = mapper.yv(instrumentIdx, prices[1]);

        int width = mapper.getWidth();
        int height = mapper.getHeight();

        GraphicHelper.drawSegmentLine(path, xX, yX, xA, yA, width, height);

        List<Label> labels = new ArrayList<Label>();
        // Each label's vertical alignment is chosen from its own price compared with a
        // neighbouring point's price.
        labels.add(new Label("X", xX, yX, getVAlignment(prices[0], prices[1]), true));
        labels.add(new Label("A", xA, yA, getVAlignment(prices[1], prices[0]), true));

        if (isValidPoint(2)) {
            int xB = Math.round(mapper.xt(times[2], isStickToCandleTimeEnabled()));
            int yB = mapper.yv(instrumentIdx, prices[2]);

            GraphicHelper.drawSegmentLine(path, xA, yA, xB, yB, width, height);
            GraphicHelper.drawSegmentLine(path, xB, yB, xX, yX, width, height);

            // Only after B exists is there a closed area, so the first fill triangle is X, A, B.
            GraphicHelper.drawTriangle(fillPath, xX, yX, xA, yA, xB, yB, width, height);

            labels.add(new Label("B", xB, yB, getVAlignment(prices[2], prices[1]), true));

            // Values are shown when the flag is on, and always while editing.
            if (getShowValues() || isUnderEdit()) {
                String text = getFormattedValue(formattersManager, prices[0], prices[1], prices[2]);
                // The value label sits at the integer midpoint of X and B; for xX = 100 and xB =
                // 301 it lands at x = 200, since division truncates.
                labels.add(new Label(text, (xX + xB) / 2, (yX + yB) / 2, 0, true));
            }

            if (isValidPoint(3)) {
                int xC = Math.round(mapper.xt(times[3], isStickToCandleTimeEnabled()));
                int yC = mapper.yv(instrumentIdx, prices[3]);

                GraphicHelper.drawSegmentLine(path, xB, yB, xC, yC, width, height);
                GraphicHelper.drawSegmentLine(path, xC, yC, xA, yA, width, height);

                labels.add(new Label("C", xC, yC, getVAlignment(prices[3], prices[2]), true));

                if (getShowValues() || isUnderEdit()) {
                    String text = getFormattedValue(formattersManager, prices[1], prices[2], prices[3]);
                    labels.add(new Label(text, (xA + xC) / 2, (yA + yC) / 2, 0, true));
                }

                if (isValidPoint(4)) {
                    int xD = Math.round(mapper.xt(times[4], isStickToCandleTimeEnabled()));
                    int yD = mapper.yv(instrumentIdx, prices[4]);

                    GraphicHelper.drawSegmentLine(path, xC, yC, xD, yD, width, height);
                    GraphicHelper.drawSegmentLine(path, xD, yD, xB, yB, width, height);
                    GraphicHelper.drawSegmentLine(path, xD, yD, xX, yX, width, height);

                    // The second triangle B, C, D is added to the same fill path, so both are
                    // filled in one call.
                    GraphicHelper.drawTriangle(fillPath, xB, yB, xC, yC, xD, yD, width, height);

                    labels.add(new Label("D", xD, yD, getVAlignment(prices[4], prices[3]), true));

                    if (getShowValues() || isUnderEdit()) {
                        String text = getFormattedValue(formattersManager, prices[2], prices[3], prices[4]);
                        labels.add(new Label(text, (xB + xD) / 2, (yB + yD) / 2, 0, true));

                        // This value combines X, A and D and is placed at the midpoint of X and D.
                        text = getFormattedValue(formattersManager, prices[0], prices[1], prices[4]);
                        labels.add(new Label(text, (xX + xD) / 2, (yX + yD) / 2, 0, true));
                    }
                }
            }

            // Filling sits inside the B branch because the fill path is empty before B; an opacity
            // of zero skips it.
            float fillAlpha = getFillOpacity();
            if (fillAlpha != 0) {
                Composite composite = g2d.getComposite();
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, fillAlpha));
                g2d.setColor(getFillColor());
                g2d.fill(fillPath);
                // The saved composite is restored so the outline and labels are drawn fully
                // opaque.
                g2d.setComposite(composite);
            }
        }

        // The outline is drawn after the fill so lines stay visible on top of it.
        g2d.setColor(getColor());
        g2d.draw(path);

        // Labels come last so they lie above both fill and lines.
        for (Label label : labels) {
            drawLabel(g2d, label, drawingsLabelHelper);
        }
    }

    @Override
    public int getPointsCount() {
        // Five anchors, matching indices 0 to 4 of times and prices.
        return 5;
    }

    /**
     * Set should title values be showed on the chart
     *
     * @param showValues true if title values should be showed on the chart or
     *                   false otherwise
     */
    @Override
    public void setShowValues(boolean showValues) {
        this.showValues = showValues;
    }

    /**
     * Returns if title values are drawn on the chart
     *
     * @return true if title values are drawn on the chart or
     * false otherwise
     */
    @Override
    public boolean getShowValues() {
        return showValues;
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        chartObjectNode.putBoolean("showValues", this.showValues);
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        // A node without the key yields true, the same as the default settings.
        this.showValues = chartObjectNode.getBoolean("showValues", true);
    }

    @Override
    public String toString() {
        StringBuilder stamp = new StringBuilder();
        // All five anchors are printed whether or not they are valid yet.
        stamp.append(CHART_OBJECT_NAME).append('\n')
                .append("time1: ").append(DATE_FORMAT.format(times[0])).append(" price1: ").append(prices[0]).append('\n')
                .append("time2: ").append(DATE_FORMAT.format(times[1])).append(" price2: ").append(prices[1]).append('\n')
                .append("time3: ").append(DATE_FORMAT.format(times[2])).append(" price3: ").append(prices[2]).append('\n')
                .append("time4: ").append(DATE_FORMAT.format(times[3])).append(" price4: ").append(prices[3]).append('\n')
                .append("time5: ").append(DATE_FORMAT.format(times[4])).append(" price5: ").append(prices[4]);
        return stamp.toString();
    }

    @Override
    public XABCDPatternChartObject clone() {
        // Cloning goes through the copy constructor so showValues is carried over.
        return new XABCDPatternChartObject(this);
    }

    private static class XABCDPatternSettings extends AbstractFillableChartObject.FillableObjectSettings {

        /**
         * Captured once at construction, so later changes to the source drawing do not alter this
         * snapshot.
         */
        private final boolean showValues;

        private XABCDPatternSettings(XABCDPatternChartObject chartObject) {
            super(chartObject);

            this.showValues = chartObject.showValues;
        }

        @Override
        protected void apply(ChartObject chartObject) {
            super.apply(chartObject);

            // For other drawing types only the common fillable settings from the superclass are
            // applied.
            if (!(chartObject instanceof XABCDPatternChartObject)) {
                return;
            }

            XABCDPatternChartObject xabcdPatternChartObject = (XABCDPatternChartObject) chartObject;
            xabcdPatternChartObject.showValues = this.showValues;
        }
    }
}
