package com.dalralix.charts.view.drawingstrategies.tick;

import com.dalralix.api.DataType;
import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.utils.PathHelper;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Collections;

import javax.swing.JComponent;

/**
 * Draws the ticks of each instrument of a tick chart as a line through their prices (ask or bid,
 * as the chart's side), in the instrument's colour, with a point on each tick when the ticks lie
 * apart. The lines are kept for the mouse handlers.
 */
public class TickLineVisualisationDrawingStrategy {

    /** Line colours of the instruments after the main one. */
    private static final ColoredElement[] INSTRUMENT_COLORS = {ColoredElement.SECOND_INSTRUMENT,
            ColoredElement.THIRD_INSTRUMENT, ColoredElement.FOURTH_INSTRUMENT, ColoredElement.FIFTH_INSTRUMENT};
    /** Largest side in pixels of a tick's point. */
    private static final int MAX_POINT_SIZE = 5;

    protected final DateFormatter dateFormatter;
    protected final ValueFormatter valueFormatter;
    protected final ChartState chartState;
    protected final MICombinedTicksSequenceProvider miDataSequenceProvider;
    protected final GeometryCalculator geometryCalculator;
    protected final ITimeToXMapper timeToXMapper;
    protected final IValueToYMapper valueToYMapper;
    protected final PathHelper pathHelper;
    /** X of the first and of the last point of the line being drawn; NaN when it has none. */
    protected float firstX = Float.NaN;
    protected float lastX = Float.NaN;

    public TickLineVisualisationDrawingStrategy(DateFormatter dateFormatter, ValueFormatter valueFormatter,
            ChartState chartState, MICombinedTicksSequenceProvider miDataSequenceProvider,
            GeometryCalculator geometryCalculator, ITimeToXMapper timeToXMapper, IValueToYMapper valueToYMapper,
            PathHelper pathHelper) {
        this.dateFormatter = dateFormatter;
        this.valueFormatter = valueFormatter;
        this.chartState = chartState;
        this.miDataSequenceProvider = miDataSequenceProvider;
        this.geometryCalculator = geometryCalculator;
        this.timeToXMapper = timeToXMapper;
        this.valueToYMapper = valueToYMapper;
        this.pathHelper = pathHelper;
    }

    /** Draws the line of every instrument; ticks outside the shown bars are left out. */
    public void draw(Graphics g, JComponent drawingPanel) {
        Graphics2D g2 = (Graphics2D) g;
        IChartTheme theme = chartState.getTheme() != null ? chartState.getTheme()
                : ChartThemeManager.getInstance().getTheme();
        boolean ask = chartState.getOfferSide() == OfferSide.ASK;
        // points only where the bars get space between them (data units of 4 px and more)
        boolean withPoints = geometryCalculator.getSpaceBetweenCandles() > 0;
        float pointSize = Math.min(geometryCalculator.getCandleWidth(), MAX_POINT_SIZE);
        for (int i = 0; i < chartState.getInstrumentsCount(); i++) {
            ICombinedDataSequence<TickData, BufferedTicksSequence> dataSequence = miDataSequenceProvider.getDataSequence(i);
            GeneralPath path = new GeneralPath();
            GeneralPath pointsShape = withPoints ? new GeneralPath() : null;
            firstX = Float.NaN;
            lastX = Float.NaN;
            if (dataSequence != null) {
                for (TickData tick : dataSequence.getTimedDataSequence().getData()) {
                    float x = timeToXMapper.xt(tick.getTime());
                    if (Float.isNaN(x)) {
                        continue;
                    }
                    int y = valueToYMapper.yv(ask ? tick.getAsk() : tick.getBid());
                    if (Float.isNaN(firstX)) {
                        path.moveTo(x, y);
                        firstX = x;
                    } else {
                        path.lineTo(x, y);
                    }
                    lastX = x;
                    if (pointsShape != null) {
                        pointsShape.append(new Rectangle2D.Float(x - pointSize / 2, y - pointSize / 2, pointSize, pointSize), false);
                    }
                }
            }
            pathHelper.setCandlePaths(i, Collections.singletonList(path));
            ColoredElement color = i == 0 ? (ask ? ColoredElement.ASK : ColoredElement.BID)
                    : INSTRUMENT_COLORS[Math.min(i, INSTRUMENT_COLORS.length) - 1];
            draw(g2, path, pointsShape, theme.getColor(color));
        }
    }

    /** Draws one instrument's line and, when there are, its points. */
    protected void draw(Graphics2D g2, GeneralPath path, Shape pointsShape, Color color) {
        g2.setColor(color);
        g2.draw(path);
        if (pointsShape != null) {
            g2.fill(pointsShape);
        }
    }

    /** The presentation this strategy draws the ticks in. */
    protected DataType.DataPresentationType getPresentationType() {
        return DataType.DataPresentationType.LINE;
    }
}
