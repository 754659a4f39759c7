package com.dalralix.charts.view.drawingstrategies.main;

import com.dalralix.api.OfferSide;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.IAlertsDrawingManager;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;
import com.dalralix.charts.drawings.IDrawingsManagerContainer;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.orders.OrdersDrawingManager;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.utils.formatter.ValueFormatter;

import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The label on a tick chart's Y axis that moves with the price: the price of the last tick of one
 * instrument (the chart's main one here), at its height, on the instrument's colour.
 */
public class MainAxisYPanelMovableLabelDrawingStrategyTick {

    /** Label colours of the instruments after the main one. */
    private static final ColoredElement[] INSTRUMENT_COLORS = {ColoredElement.SECOND_INSTRUMENT,
            ColoredElement.THIRD_INSTRUMENT, ColoredElement.FOURTH_INSTRUMENT, ColoredElement.FIFTH_INSTRUMENT};

    protected final ChartState chartState;
    protected final MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState;
    protected final ValueFormatter valueFormatter;
    protected final IValueToYMapper valueToYMapper;
    protected final MICombinedTicksSequenceProvider miDataSequenceProvider;
    protected final IAlertsDrawingManager alertsDrawingManager;
    protected final OrdersDrawingManager ordersDrawingManager;
    protected final IDrawingsManagerContainer drawingsContainer;

    public MainAxisYPanelMovableLabelDrawingStrategyTick(ChartState chartState,
            MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState, ValueFormatter valueFormatter,
            IValueToYMapper valueToYMapper, MICombinedTicksSequenceProvider miDataSequenceProvider,
            IAlertsDrawingManager alertsDrawingManager, OrdersDrawingManager ordersDrawingManager,
            IDrawingsManagerContainer drawingsContainer) {
        this.chartState = chartState;
        this.mouseControllerMetaDrawingsState = mouseControllerMetaDrawingsState;
        this.valueFormatter = valueFormatter;
        this.valueToYMapper = valueToYMapper;
        this.miDataSequenceProvider = miDataSequenceProvider;
        this.alertsDrawingManager = alertsDrawingManager;
        this.ordersDrawingManager = ordersDrawingManager;
        this.drawingsContainer = drawingsContainer;
    }

    /** Index of the instrument whose last tick the label shows: the chart's main one. */
    protected int getInstrumentIdx() {
        return 0;
    }

    /**
     * Draws the label across the axis panel, centred on the y of the last tick's price (ask or
     * bid, as the chart's side); nothing while the instrument has no tick loaded.
     */
    public void draw(Graphics g, JComponent drawingPanel) {
        int instrumentIdx = getInstrumentIdx();
        ICombinedDataSequence<TickData, BufferedTicksSequence> dataSequence =
                miDataSequenceProvider.getDataSequence(instrumentIdx);
        if (dataSequence == null || dataSequence.getTimedDataSequence().isEmpty()) {
            return;
        }
        TickData[] ticks = dataSequence.getTimedDataSequence().getData();
        TickData lastTick = ticks[ticks.length - 1];
        boolean ask = chartState.getOfferSide() == OfferSide.ASK;
        double price = ask ? lastTick.getAsk() : lastTick.getBid();

        IChartTheme theme = chartState.getTheme() != null ? chartState.getTheme()
                : ChartThemeManager.getInstance().getTheme();
        ColoredElement background = instrumentIdx == 0
                ? (ask ? ColoredElement.AXIS_LABEL_BACKGROUND_ASK : ColoredElement.AXIS_LABEL_BACKGROUND_BID)
                : INSTRUMENT_COLORS[Math.min(instrumentIdx, INSTRUMENT_COLORS.length) - 1];
        FontMetrics fm = g.getFontMetrics();
        int top = valueToYMapper.yv(price) - fm.getHeight() / 2;
        g.setColor(theme.getColor(background));
        g.fillRect(0, top, drawingPanel.getWidth(), fm.getHeight());
        g.setColor(theme.getColor(ColoredElement.AXIS_LABEL_FOREGROUND));
        g.drawString(valueFormatter.formatPrice(instrumentIdx, price), 2, top + fm.getAscent());
    }
}
