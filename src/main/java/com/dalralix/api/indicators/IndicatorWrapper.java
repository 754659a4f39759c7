package com.dalralix.api.indicators;

import com.dalralix.api.DataType;
import com.dalralix.api.IChartObject;
import com.dalralix.api.IIndicators.AppliedPrice;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * An indicator put on a chart: the indicator with its context, the chart and sub panel it is
 * shown on, and the period and side it is calculated on.
 * <p>
 * Per input it keeps the side (tick charts) or the applied price (candle charts) it reads, or the
 * parent indicator and output it is fed from (parent id -1: none); per optional input its value;
 * per output its colours and shift.
 */
public class IndicatorWrapper implements Cloneable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Colours given to the outputs in turn. */
    private static final Color[] DEFAULT_COLORS = {
            Color.BLUE, Color.RED, new Color(0, 150, 0), Color.MAGENTA, Color.ORANGE, Color.CYAN.darker(),
            Color.PINK.darker(), Color.GRAY};
    private static final Color BULL_CANDLE_COLOR = new Color(0, 150, 0);
    private static final Color BEAR_CANDLE_COLOR = Color.RED;

    private int id;
    private final String name;
    private final IndicatorHolder indicatorHolder;
    private Integer chartPanelId;
    private Integer subPanelId = -1;
    private int displayOrder;
    private Period period;
    private OfferSide offerSide;
    private Instrument instrument;
    private Period basePeriod;
    private List<Period> showingPeriods;
    private boolean recalculateOnNewCandleOnly;
    private boolean hidden;

    private OfferSide[] offerSidesForTicks;
    private AppliedPrice[] appliedPricesForCandles;
    private int[] parentIndicatorIds;
    private int[] parentIndicatorOutputIndexes;
    private Object[] optParams;
    private Color[] outputColors;
    private Color[] outputColors2;
    private int[] outputShifts;
    private List<LevelInfo> levelInfoList;
    private List<IChartObject> chartObjects = new ArrayList<>();

    public IndicatorWrapper(IndicatorHolder indicatorHolder, int chartPanelId) {
        this(indicatorHolder.getIndicator().getIndicatorInfo().getName(), indicatorHolder, chartPanelId);
    }

    /** An indicator known by name only, before it is loaded. */
    public IndicatorWrapper(String name, int chartPanelId) {
        this(name, null, chartPanelId);
    }

    /**
     * A new instance of the last used indicator with the settings it was last used with.
     *
     * @throws IllegalArgumentException when the indicator is no longer registered
     */
    public IndicatorWrapper(LastUsedIndicatorBean lastUsed, int chartPanelId) {
        this(lastUsed, null, chartPanelId);
    }

    /**
     * A new instance of the last used indicator in the context, with the settings it was last used
     * with.
     *
     * @throws IllegalArgumentException when the indicator is no longer registered
     */
    public IndicatorWrapper(LastUsedIndicatorBean lastUsed, IndicatorContext indicatorContext, int chartPanelId) {
        this(lastUsed.getName(), holderOf(lastUsed.getName(), indicatorContext), chartPanelId);
        lastUsed.applyTo(this);
    }

    private IndicatorWrapper(String name, IndicatorHolder indicatorHolder, int chartPanelId) {
        this.id = NEXT_ID.getAndIncrement();
        this.name = name;
        this.indicatorHolder = indicatorHolder;
        this.chartPanelId = chartPanelId;
        resetInputsAndOutputs();
    }

    private static IndicatorHolder holderOf(String name, IndicatorContext context) {
        IndicatorHolder holder = context == null ? IndicatorsProvider.getInstance().getIndicatorHolder(name)
                : IndicatorsProvider.getInstance().getIndicatorHolder(name, context.getHistory(),
                        context.getNotificationUtils(), context);
        if (holder == null) {
            throw new IllegalArgumentException("Indicator " + name + " is not registered");
        }
        return holder;
    }

    /** Sets every input, optional input, output and level to the indicator's defaults. */
    private void resetInputsAndOutputs() {
        IIndicator indicator = getIndicator();
        IndicatorInfo info = indicator == null ? null : indicator.getIndicatorInfo();
        int inputs = info == null ? 0 : info.getNumberOfInputs();
        int optInputs = info == null ? 0 : info.getNumberOfOptionalInputs();
        int outputs = info == null ? 0 : info.getNumberOfOutputs();

        offerSidesForTicks = new OfferSide[inputs];
        Arrays.fill(offerSidesForTicks, OfferSide.BID);
        appliedPricesForCandles = new AppliedPrice[inputs];
        Arrays.fill(appliedPricesForCandles, AppliedPrice.CLOSE);
        parentIndicatorIds = new int[inputs];
        Arrays.fill(parentIndicatorIds, -1);
        parentIndicatorOutputIndexes = new int[inputs];
        Arrays.fill(parentIndicatorOutputIndexes, -1);

        optParams = new Object[optInputs];
        for (int i = 0; i < optInputs; i++) {
            optParams[i] = defaultOptParam(i);
        }

        outputColors = new Color[outputs];
        outputColors2 = new Color[outputs];
        outputShifts = new int[outputs];
        for (int i = 0; i < outputs; i++) {
            OutputParameterInfo outputInfo = indicator.getOutputParameterInfo(i);
            if (outputInfo != null && outputInfo.getType() == OutputParameterInfo.Type.CANDLE) {
                outputColors[i] = BULL_CANDLE_COLOR;
                outputColors2[i] = BEAR_CANDLE_COLOR;
            } else {
                outputColors[i] = DEFAULT_COLORS[i % DEFAULT_COLORS.length];
                outputColors2[i] = outputColors[i];
            }
        }
        levelInfoList = new ArrayList<>();
    }

    /** The default of the optional input; null when its description has none. */
    private Object defaultOptParam(int index) {
        OptInputParameterInfo info = getIndicator().getOptInputParameterInfo(index);
        OptInputDescription description = info == null ? null : info.getDescription();
        if (description instanceof BooleanOptInputDescription) {
            return ((BooleanOptInputDescription) description).getDefaultValue();
        }
        if (description instanceof IntegerRangeDescription) {
            return ((IntegerRangeDescription) description).getDefaultValue();
        }
        if (description instanceof IntegerListDescription) {
            return ((IntegerListDescription) description).getDefaultValue();
        }
        if (description instanceof DoubleRangeDescription) {
            return ((DoubleRangeDescription) description).getDefaultValue();
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The indicator; null while only its name is known. */
    public IIndicator getIndicator() {
        return indicatorHolder == null ? null : indicatorHolder.getIndicator();
    }

    public IndicatorHolder getIndicatorHolder() {
        return indicatorHolder;
    }

    /** Id of the chart the indicator is on. */
    public Integer getChartPanelId() {
        return chartPanelId;
    }

    public void setChartPanelId(Integer chartPanelId) {
        this.chartPanelId = chartPanelId;
    }

    /** Indicators of a lower order are drawn first. */
    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    /** Id of the sub panel the indicator is drawn on; -1 when it is drawn on the main panel. */
    public Integer getSubPanelId() {
        return subPanelId;
    }

    public void setSubPanelId(Integer subPanelId) {
        this.subPanelId = subPanelId;
    }

    public Period getPeriod() {
        return period;
    }

    /**
     * The indicator's own period with its candles starting in the zone (for periods of an hour or
     * longer); null when it takes the chart's period.
     */
    public Period getPeriod(JFTimeZone zone) {
        if (period == null || period.getUnit() == null
                || !Period.isTimeZoneValid(period.getUnit(), period.getNumOfUnits(), zone)) {
            return period;
        }
        return Period.createCustomPeriod(period.getUnit(), period.getNumOfUnits(), zone);
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public OfferSide getOfferSide() {
        return offerSide;
    }

    public void setOfferSide(OfferSide offerSide) {
        this.offerSide = offerSide;
    }

    /** The instrument the indicator is calculated on; null for the chart's. */
    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    /**
     * The period of the candles an indicator with an unstable period starts its calculation from;
     * null when none was set.
     */
    public Period getBasePeriod() {
        return basePeriod;
    }

    public void setBasePeriod(Period basePeriod) {
        this.basePeriod = basePeriod;
    }

    /**
     * Sets the base period for a chart of the data type and period: the chart's period on time
     * bar charts, ticks on the charts built from ticks.
     */
    public void setDefaultBasePeriodFor(DataType dataType, Period chartPeriod) {
        if (dataType == DataType.TIME_PERIOD_AGGREGATION && chartPeriod != null) {
            basePeriod = period != null ? period : chartPeriod;
        } else {
            basePeriod = Period.TICK;
        }
    }

    /** The chart periods the indicator is shown on; null when it is shown on all of them. */
    public List<Period> getShowingPeriods() {
        return showingPeriods == null ? null : new ArrayList<>(showingPeriods);
    }

    public void setShowingPeriods(List<Period> showingPeriods) {
        this.showingPeriods = showingPeriods == null ? null : new ArrayList<>(showingPeriods);
    }

    /** Whether the indicator is calculated again only when a candle closes, not on every tick. */
    public boolean isRecalculateOnNewCandleOnly() {
        return recalculateOnNewCandleOnly;
    }

    public void setRecalculateOnNewCandleOnly(boolean recalculateOnNewCandleOnly) {
        this.recalculateOnNewCandleOnly = recalculateOnNewCandleOnly;
    }

    /** Whether the indicator is kept on the chart but not drawn. */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // ---- inputs

    /** Per input, the side of the ticks it reads on tick charts. */
    public OfferSide[] getOfferSidesForTicks() {
        return offerSidesForTicks;
    }

    public void setOfferSideForTicks(int inputIndex, OfferSide side) {
        offerSidesForTicks[inputIndex] = side;
    }

    /** Per input, the price of the candles it reads on candle charts. */
    public AppliedPrice[] getAppliedPricesForCandles() {
        return appliedPricesForCandles;
    }

    public void setAppliedPriceForCandles(int inputIndex, AppliedPrice appliedPrice) {
        appliedPricesForCandles[inputIndex] = appliedPrice;
    }

    /** Per input, the id of the indicator it is fed from; -1 when it reads prices. */
    public int[] getParentIndicatorIds() {
        return parentIndicatorIds;
    }

    public void setParentIndicatorId(int inputIndex, int parentIndicatorId) {
        parentIndicatorIds[inputIndex] = parentIndicatorId;
    }

    /** Per input, the output of the parent indicator it is fed from; -1 when it reads prices. */
    public int[] getParentIndicatorOutputIndexes() {
        return parentIndicatorOutputIndexes;
    }

    public void setParentIndicatorOutputIndex(int inputIndex, int outputIndex) {
        parentIndicatorOutputIndexes[inputIndex] = outputIndex;
    }

    // ---- optional inputs

    public Object[] getOptParams() {
        return optParams;
    }

    public void setOptParam(int index, Object value) {
        optParams[index] = value;
    }

    /**
     * Puts the indicator's default in place of an optional input value that does not fit its
     * description; whether any value was changed.
     */
    public boolean recheckOptParams() {
        boolean corrected = false;
        for (int i = 0; i < optParams.length; i++) {
            OptInputParameterInfo info = getIndicator().getOptInputParameterInfo(i);
            Object defaultValue = defaultOptParam(i);
            boolean fits = optParams[i] == null ? defaultValue == null
                    : defaultValue == null || defaultValue.getClass().isInstance(optParams[i]);
            if (info != null && !fits) {
                optParams[i] = defaultValue;
                corrected = true;
            }
        }
        return corrected;
    }

    // ---- outputs and levels

    /** Per output, its colour; for a candle output the colour of the bullish candles. */
    public Color[] getOutputColors() {
        return outputColors;
    }

    public void setOutputColor(int outputIndex, Color color) {
        outputColors[outputIndex] = color;
    }

    /** Per output, its second colour; for a candle output the colour of the bearish candles. */
    public Color[] getOutputColors2() {
        return outputColors2;
    }

    public void setOutputColor2(int outputIndex, Color color) {
        outputColors2[outputIndex] = color;
    }

    /** Per output, by how many bars it is drawn shifted to the right. */
    public int[] getOutputShifts() {
        return outputShifts;
    }

    public void setOutputShift(int outputIndex, int shift) {
        outputShifts[outputIndex] = shift;
    }

    /**
     * Whether the indicator can have levels: those drawn on a sub window of their own, whose values
     * are not prices.
     */
    public boolean isLevelsEnabled() {
        return shouldBeShownOnSubWin();
    }

    public List<LevelInfo> getLevelInfoList() {
        return new ArrayList<>(levelInfoList);
    }

    /** Sets the levels; null puts back the indicator's default ones (none). */
    public void setLevelInfoList(List<LevelInfo> levelInfoList) {
        this.levelInfoList = levelInfoList == null ? new ArrayList<>() : new ArrayList<>(levelInfoList);
    }

    /**
     * Whether the indicator must be drawn on a sub window: its values are not on the price scale,
     * which is the case for an indicator not drawn over the chart or with a histogram output.
     */
    public boolean shouldBeShownOnSubWin() {
        IIndicator indicator = getIndicator();
        if (indicator == null) {
            return false;
        }
        if (!indicator.getIndicatorInfo().isOverChart()) {
            return true;
        }
        for (int i = 0; i < indicator.getIndicatorInfo().getNumberOfOutputs(); i++) {
            OutputParameterInfo info = indicator.getOutputParameterInfo(i);
            if (info != null && info.getDrawingStyle() == OutputParameterInfo.DrawingStyle.HISTOGRAM) {
                return true;
            }
        }
        return false;
    }

    /** The drawings on the indicator's sub panel; the list can be changed. */
    public List<IChartObject> getChartObjects() {
        return chartObjects;
    }

    public void setChartObjects(List<IChartObject> chartObjects) {
        this.chartObjects = chartObjects == null ? new ArrayList<>() : new ArrayList<>(chartObjects);
    }

    // ---- checks against the chart

    /** Drops the indicator's own instrument when the chart no longer shows it. */
    public void checkInstrument(Instrument[] chartInstruments) {
        if (instrument != null && (chartInstruments == null || !Arrays.asList(chartInstruments).contains(instrument))) {
            instrument = null;
        }
    }

    /**
     * Checks the indicator's own period against the chart's: it is allowed only on time bar charts
     * and must not be shorter than the chart's period.
     *
     * @param resetInvalid whether an invalid period is dropped (the chart's period is used then)
     * @return whether the period was valid
     */
    public boolean checkPeriod(JForexPeriod chartPeriod, boolean resetInvalid) {
        if (period == null || chartPeriod == null) {
            return true;
        }
        boolean valid = chartPeriod.getDataType() == DataType.TIME_PERIOD_AGGREGATION
                && chartPeriod.getPeriod() != null && !period.isSmallerThan(chartPeriod.getPeriod());
        if (!valid && resetInvalid) {
            period = null;
            offerSide = null;
        }
        return valid;
    }

    /** Drops the indicator's own candle side on tick charts, where each input has its side. */
    public void checkOfferSide(DataType chartDataType) {
        if (chartDataType == DataType.TICKS) {
            offerSide = null;
        }
    }

    /** Cuts the inputs fed from indicators that are not among the chart's indicators. */
    public void checkParentIndicators(List<IndicatorWrapper> chartIndicators) {
        for (int i = 0; i < parentIndicatorIds.length; i++) {
            if (parentIndicatorIds[i] < 0) {
                continue;
            }
            boolean found = false;
            if (chartIndicators != null) {
                for (IndicatorWrapper other : chartIndicators) {
                    if (other.getId() == parentIndicatorIds[i]) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                parentIndicatorIds[i] = -1;
                parentIndicatorOutputIndexes[i] = -1;
            }
        }
    }

    /**
     * Takes every setting of the other wrapper (not its id, chart, sub panel or display order).
     * Inputs, optional inputs and outputs are taken only from a wrapper of the same indicator;
     * from a wrapper known by name only they are set to the defaults.
     */
    public void copySettingsFrom(IndicatorWrapper other) {
        period = other.period;
        offerSide = other.offerSide;
        instrument = other.instrument;
        basePeriod = other.basePeriod;
        setShowingPeriods(other.showingPeriods);
        recalculateOnNewCandleOnly = other.recalculateOnNewCandleOnly;
        hidden = other.hidden;
        if (other.getIndicator() == null || !Objects.equals(name, other.name) || !sameShape(other)) {
            resetInputsAndOutputs();
            return;
        }
        offerSidesForTicks = other.offerSidesForTicks.clone();
        appliedPricesForCandles = other.appliedPricesForCandles.clone();
        parentIndicatorIds = other.parentIndicatorIds.clone();
        parentIndicatorOutputIndexes = other.parentIndicatorOutputIndexes.clone();
        optParams = other.optParams.clone();
        outputColors = other.outputColors.clone();
        outputColors2 = other.outputColors2.clone();
        outputShifts = other.outputShifts.clone();
        levelInfoList = new ArrayList<>(other.levelInfoList);
    }

    private boolean sameShape(IndicatorWrapper other) {
        return other.offerSidesForTicks.length == offerSidesForTicks.length
                && other.optParams.length == optParams.length
                && other.outputColors.length == outputColors.length;
    }

    // ---- names

    /** The name with the optional input values, e.g. "EMA(14)". */
    public String getNameWithParams() {
        StringBuilder sb = new StringBuilder(name);
        if (optParams.length > 0) {
            sb.append('(');
            for (int i = 0; i < optParams.length; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                sb.append(optParams[i]);
            }
            sb.append(')');
        }
        return sb.toString();
    }

    /**
     * The name with the optional input values and, in brackets, what each input reads: the parent
     * indicator's name with its output, or the tick side (tick charts) or applied price.
     *
     * @param chartIndicators the chart's indicators, to name the parents
     * @param ticks whether the chart shows ticks
     */
    public String getNameWithParams(List<IndicatorWrapper> chartIndicators, boolean ticks) {
        StringBuilder sb = new StringBuilder(getNameWithParams());
        if (parentIndicatorIds.length == 0) {
            return sb.toString();
        }
        sb.append(" [");
        for (int i = 0; i < parentIndicatorIds.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            IndicatorWrapper parent = null;
            if (parentIndicatorIds[i] >= 0 && chartIndicators != null) {
                for (IndicatorWrapper other : chartIndicators) {
                    if (other.getId() == parentIndicatorIds[i]) {
                        parent = other;
                        break;
                    }
                }
            }
            if (parent != null) {
                sb.append(parent.getNameWithParams()).append(':').append(parentIndicatorOutputIndexes[i]);
            } else if (ticks) {
                sb.append(offerSidesForTicks[i]);
            } else {
                sb.append(appliedPricesForCandles[i]);
            }
        }
        return sb.append(']').toString();
    }

    /**
     * As {@link #getNameWithParams(List, boolean)}, cut to at most the length (with "..." at the
     * end when cut).
     */
    public String getNameWithParams(List<IndicatorWrapper> chartIndicators, boolean ticks, int maxLength) {
        String text = getNameWithParams(chartIndicators, ticks);
        if (text.length() <= maxLength || maxLength < 4) {
            return text;
        }
        return text.substring(0, maxLength - 3) + "...";
    }

    /** A copy with an id of its own. */
    @Override
    public IndicatorWrapper clone() {
        try {
            IndicatorWrapper copy = (IndicatorWrapper) super.clone();
            copy.id = NEXT_ID.getAndIncrement();
            copy.offerSidesForTicks = offerSidesForTicks.clone();
            copy.appliedPricesForCandles = appliedPricesForCandles.clone();
            copy.parentIndicatorIds = parentIndicatorIds.clone();
            copy.parentIndicatorOutputIndexes = parentIndicatorOutputIndexes.clone();
            copy.optParams = optParams.clone();
            copy.outputColors = outputColors.clone();
            copy.outputColors2 = outputColors2.clone();
            copy.outputShifts = outputShifts.clone();
            copy.levelInfoList = new ArrayList<>(levelInfoList);
            copy.chartObjects = new ArrayList<>(chartObjects);
            copy.setShowingPeriods(showingPeriods);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
