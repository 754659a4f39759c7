package com.dalralix.charts.indicators;

import com.dalralix.api.DataType;
import com.dalralix.api.IBar;
import com.dalralix.api.IIndicators.AppliedPrice;
import com.dalralix.api.OfferSide;
import com.dalralix.api.indicators.IIndicator;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.api.indicators.InputParameterInfo;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTicksSequence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calculates a chart's indicators over the bars the chart holds: its candles, or on a tick chart
 * the one-second candles its ticks make (of the side each input reads). An indicator is
 * calculated again only when the chart's data or the indicator's settings changed; the values of
 * its outputs at the last bar are handed on.
 */
public class ChartIndicatorsCalculator {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartIndicatorsCalculator.class);

    private final Chart chart;
    private final BiConsumer<IndicatorWrapper, Object[]> latestValuesListener;
    private final Map<Integer, Calculation> calculations = new ConcurrentHashMap<>();
    private volatile Object ticksSource;
    private volatile BufferedTicksSequence ticksSequence;

    /**
     * @param latestValuesListener told each new calculation's output values at the last bar
     */
    public ChartIndicatorsCalculator(Chart chart, BiConsumer<IndicatorWrapper, Object[]> latestValuesListener) {
        this.chart = chart;
        this.latestValuesListener = latestValuesListener;
    }

    public Chart getChart() {
        return chart;
    }

    /** The chart's indicators on the panel (-1: the main panel), hidden ones left out. */
    public List<IndicatorWrapper> getIndicators(int subPanelId) {
        List<IndicatorWrapper> onPanel = new ArrayList<>();
        for (IndicatorWrapper indicator : getAllIndicators()) {
            if (indicator.getSubPanelId() == subPanelId && !indicator.isHidden() && indicator.getIndicator() != null) {
                onPanel.add(indicator);
            }
        }
        return onPanel;
    }

    /** All of the chart's indicators. */
    public List<IndicatorWrapper> getAllIndicators() {
        return new ArrayList<>(chart.getChartState().getChartBean().getIndicatorWrappers());
    }

    public boolean isTicks() {
        return chart.getChartState().getDataType() == DataType.TICKS;
    }

    /**
     * The one-second candles of the chart's ticks from the first tick's second on; null on a
     * candle chart.
     */
    public BufferedTicksSequence getTicksSequence() {
        if (!isTicks()) {
            return null;
        }
        List<TickData> ticks = chart.getTicks();
        if (ticks != ticksSource) {
            TickData[] array = ticks.toArray(new TickData[0]);
            long from = array.length == 0 ? 0 : array[0].getTime();
            long to = array.length == 0 ? 0 : array[array.length - 1].getTime();
            ticksSequence = new BufferedTicksSequence(array, from, to);
            ticksSource = ticks;
        }
        return ticksSequence;
    }

    /** The bars the indicators are calculated over, for the side (tick charts). */
    public IBar[] getBars(OfferSide side) {
        BufferedTicksSequence sequence = getTicksSequence();
        if (sequence == null) {
            return chart.getCandles().toArray(new CandleData[0]);
        }
        return side == OfferSide.ASK ? sequence.getOneSecCandlesAsk() : sequence.getOneSecCandlesBid();
    }

    /**
     * The values of the indicator's outputs, one per bar of {@link #getBars}: calculated when the
     * chart's data or the indicator's settings changed since the last time.
     */
    public Object[] getOutputs(IndicatorWrapper indicator) {
        return calculate(indicator, getAllIndicators(), new ArrayList<>());
    }

    private Object[] calculate(IndicatorWrapper indicator, List<IndicatorWrapper> all, List<Integer> path) {
        Object data = isTicks() ? chart.getTicks() : chart.getCandles();
        String settings = settingsOf(indicator, all, new ArrayList<>());
        Calculation last = calculations.get(indicator.getId());
        if (last != null && last.data == data && last.settings.equals(settings)) {
            return last.outputs;
        }
        List<Integer> ancestors = new ArrayList<>(path);
        ancestors.add(indicator.getId());
        IIndicator calculated = indicator.getIndicator();
        Object[] inputs = new Object[calculated.getIndicatorInfo().getNumberOfInputs()];
        for (int i = 0; i < inputs.length; i++) {
            inputs[i] = input(indicator, i, all, ancestors);
        }
        Object[] outputs;
        try {
            outputs = calculated.calculate(inputs, indicator.getOptParams().clone());
        } catch (RuntimeException e) {
            LOGGER.error("Indicator " + indicator.getNameWithParams() + " not calculated", e);
            outputs = new Object[calculated.getIndicatorInfo().getNumberOfOutputs()];
        }
        calculations.put(indicator.getId(), new Calculation(data, settings, outputs));
        latestValuesListener.accept(indicator, lastValues(outputs));
        return outputs;
    }

    /** What the calculation depends on besides the data: settings, and so the parents' ones. */
    private String settingsOf(IndicatorWrapper indicator, List<IndicatorWrapper> all, List<Integer> path) {
        StringBuilder sb = new StringBuilder(indicator.getNameWithParams(all, isTicks()));
        List<Integer> ancestors = new ArrayList<>(path);
        ancestors.add(indicator.getId());
        int[] parents = indicator.getParentIndicatorIds();
        for (int i = 0; i < parents.length; i++) {
            IndicatorWrapper parent = parent(parents[i], all, ancestors);
            sb.append('|').append(parent == null ? "-" : settingsOf(parent, all, ancestors));
            InputParameterInfo info = indicator.getIndicator().getInputParameterInfo(i);
            sb.append('|').append(info == null ? null : info.getPeriod());
        }
        return sb.toString();
    }

    private static IndicatorWrapper parent(int id, List<IndicatorWrapper> all, List<Integer> path) {
        if (id < 0 || path.contains(id)) {
            return null;
        }
        for (IndicatorWrapper other : all) {
            if (other.getId() == id && other.getIndicator() != null) {
                return other;
            }
        }
        return null;
    }

    /**
     * The input's values: the bars, an applied price of them, or a parent indicator's output.
     *
     * @param path the indicator and those it is fed into (a parent among them is left out)
     */
    private Object input(IndicatorWrapper indicator, int index, List<IndicatorWrapper> all, List<Integer> path) {
        boolean ticks = isTicks();
        OfferSide side = ticks ? indicator.getOfferSidesForTicks()[index] : chart.getChartState().getOfferSide();
        IBar[] bars = getBars(side);
        InputParameterInfo info = indicator.getIndicator().getInputParameterInfo(index);
        if (info != null && info.getType() == InputParameterInfo.Type.BAR) {
            return bars;
        }
        IndicatorWrapper parent = parent(indicator.getParentIndicatorIds()[index], all, path);
        if (parent != null) {
            Object output = calculate(parent, all, path)[indicator.getParentIndicatorOutputIndexes()[index]];
            return numbers(output, bars.length);
        }
        AppliedPrice price = ticks ? AppliedPrice.CLOSE : indicator.getAppliedPricesForCandles()[index];
        double[] values = new double[bars.length];
        for (int i = 0; i < bars.length; i++) {
            values[i] = bars[i] == null ? Double.NaN : price(bars[i], price);
        }
        return values;
    }

    private static double price(IBar bar, AppliedPrice price) {
        switch (price) {
            case OPEN:
                return bar.getOpen();
            case HIGH:
                return bar.getHigh();
            case LOW:
                return bar.getLow();
            case MEDIAN_PRICE:
                return (bar.getHigh() + bar.getLow()) / 2;
            case TYPICAL_PRICE:
                return (bar.getHigh() + bar.getLow() + bar.getClose()) / 3;
            case WEIGHTED_CLOSE:
                return (bar.getHigh() + bar.getLow() + 2 * bar.getClose()) / 4;
            case TIMESTAMP:
                return bar.getTime();
            case VOLUME:
                return bar.getVolume();
            default:
                return bar.getClose();
        }
    }

    /** An output's values as numbers (NaN where there are none), as long as the bars. */
    static double[] numbers(Object output, int length) {
        double[] values = new double[length];
        Arrays.fill(values, Double.NaN);
        if (output instanceof double[]) {
            double[] doubles = (double[]) output;
            System.arraycopy(doubles, 0, values, 0, Math.min(length, doubles.length));
        } else if (output instanceof int[]) {
            int[] ints = (int[]) output;
            for (int i = 0; i < Math.min(length, ints.length); i++) {
                values[i] = ints[i];
            }
        }
        return values;
    }

    private static Object[] lastValues(Object[] outputs) {
        Object[] last = new Object[outputs.length];
        for (int i = 0; i < outputs.length; i++) {
            Object output = outputs[i];
            int length = output == null ? 0 : java.lang.reflect.Array.getLength(output);
            last[i] = length == 0 ? null : java.lang.reflect.Array.get(output, length - 1);
        }
        return last;
    }

    /** The outputs of one calculation and what they were calculated from. */
    private static final class Calculation {

        private final Object data;
        private final String settings;
        private final Object[] outputs;

        Calculation(Object data, String settings, Object[] outputs) {
            this.data = data;
            this.settings = settings;
            this.outputs = outputs;
        }
    }
}
