/*
 * Holds the data type of a chart's feed together with its period and the parameters of that data
 * type. Each aggregation constructor sets only the parameters it uses and leaves the rest null,
 * while the descriptor constructor copies every parameter the descriptor reports. Only the data
 * type, period, price range, reversal amount and tick bar size have setters; the other parameters
 * are fixed once constructed. Equality covers all eleven fields, equalsWithoutTimeZone relaxes the
 * period and time session to unit and count, and compareTo sorts with the ORDER comparator.
 */
package com.dalralix.charts.data.datacache;

import com.dalralix.api.DataType;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.RenkoType;

import java.util.Comparator;
import java.util.Objects;

/**
 * The period type of a chart: the data type (ticks, time candles or one of the price
 * aggregations) with the period and the parameters that data type is built with.
 */
public class JForexPeriod implements Cloneable, Comparable<JForexPeriod> {

    /**
     * The fields that have setters take part in equals, hashCode and ORDER, so changing one while
     * the instance is a key in a hash map or sorted set leaves it misplaced there.
     */
    private DataType dataType;
    private Period period;
    private PriceRange priceRange;
    private ReversalAmount reversalAmount;
    private TickBarSize tickBarSize;
    private LineBreakLookback lineBreakLookback;
    private RenkoType renkoType;
    private Period timeSession;
    private CreationPoint creationPoint;
    private CalculationMethod calculationMethod;
    /**
     * Set only by the range bar and descriptor constructors; equals compares it, hashCode leaves
     * it out and ORDER compares its text.
     */
    private DataInterpolationDescriptor interpolationDescriptor;

    /**
     * Leaves every field null, so toString prints "null null" until the setters fill it.
     */
    public JForexPeriod() {
    }

    /** Ticks or time period candles. */
    public JForexPeriod(DataType dataType, Period period) {
        this.dataType = dataType;
        this.period = period;
    }

    /** Range bars. */
    public JForexPeriod(DataType dataType, Period period, PriceRange priceRange,
            DataInterpolationDescriptor interpolationDescriptor) {
        // Chaining through the two-argument constructor leaves every parameter not passed null,
        // which ORDER sorts before any set value.
        this(dataType, period);
        this.priceRange = priceRange;
        this.interpolationDescriptor = interpolationDescriptor;
    }

    /** Point and figure. */
    public JForexPeriod(DataType dataType, Period period, PriceRange priceRange, ReversalAmount reversalAmount,
            Period timeSession, CalculationMethod calculationMethod) {
        // Point and figure sets no creation point, so it stays null here.
        this(dataType, period);
        this.priceRange = priceRange;
        this.reversalAmount = reversalAmount;
        this.timeSession = timeSession;
        this.calculationMethod = calculationMethod;
    }

    /** Tick bars. */
    public JForexPeriod(DataType dataType, Period period, TickBarSize tickBarSize) {
        this(dataType, period);
        this.tickBarSize = tickBarSize;
    }

    /** Renko. */
    public JForexPeriod(DataType dataType, Period period, PriceRange brickSize, RenkoType renkoType,
            Period timeSession, CreationPoint creationPoint) {
        this(dataType, period);
        // The brick size lives in the price range field, so getPriceRange returns it and equals
        // and ORDER compare it like the price range of the other data types.
        this.priceRange = brickSize;
        this.renkoType = renkoType;
        this.timeSession = timeSession;
        this.creationPoint = creationPoint;
    }

    /** Line break. */
    public JForexPeriod(DataType dataType, Period period, LineBreakLookback lookback, Period timeSession,
            CreationPoint creationPoint) {
        this(dataType, period);
        this.lineBreakLookback = lookback;
        this.timeSession = timeSession;
        this.creationPoint = creationPoint;
    }

    /** Kagi. */
    public JForexPeriod(DataType dataType, Period period, PriceRange priceRange, Period timeSession,
            CreationPoint creationPoint) {
        this(dataType, period);
        this.priceRange = priceRange;
        this.timeSession = timeSession;
        this.creationPoint = creationPoint;
    }

    /**
     * The period type of a feed descriptor (its instrument and side are not part of it).
     */
    public static JForexPeriod createJForexPeriod(IFeedDescriptor fd) {
        // Delegates to the descriptor constructor, so each call returns a new instance.
        return new JForexPeriod(fd);
    }

    /** The period type of a feed descriptor, as {@link #createJForexPeriod(IFeedDescriptor)}. */
    public JForexPeriod(IFeedDescriptor fd) {
        // The descriptor is dereferenced at once, so a null one throws NullPointerException;
        // parameters its data type doesn't use are copied as the descriptor returns them.
        this(fd.getDataType(), fd.getPeriod());
        this.priceRange = fd.getPriceRange();
        this.reversalAmount = fd.getReversalAmount();
        this.tickBarSize = fd.getTickBarSize();
        this.lineBreakLookback = fd.getLineBreakLookback();
        this.renkoType = fd.getRenkoType();
        this.timeSession = fd.getTimeSession();
        this.creationPoint = fd.getCreationPoint();
        this.calculationMethod = fd.getCalculationMethod();
        this.interpolationDescriptor = fd.getDataInterpolationDescriptor();
    }

    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    public Period getPeriod() {
        return period;
    }

    public void setPeriod(Period period) {
        this.period = period;
    }

    public PriceRange getPriceRange() {
        return priceRange;
    }

    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    public ReversalAmount getReversalAmount() {
        return reversalAmount;
    }

    public void setReversalAmount(ReversalAmount reversalAmount) {
        this.reversalAmount = reversalAmount;
    }

    public TickBarSize getTickBarSize() {
        return tickBarSize;
    }

    public void setTickBarSize(TickBarSize tickBarSize) {
        this.tickBarSize = tickBarSize;
    }

    public LineBreakLookback getLineBreakLookback() {
        return lineBreakLookback;
    }

    public RenkoType getRenkoType() {
        return renkoType;
    }

    public Period getTimeSession() {
        return timeSession;
    }

    public CreationPoint getCreationPoint() {
        return creationPoint;
    }

    public CalculationMethod getCalculationMethod() {
        return calculationMethod;
    }

    public DataInterpolationDescriptor getInterpolationDescriptor() {
        return interpolationDescriptor;
    }

    @Override
    public JForexPeriod clone() {
        try {
            // Object.clone copies the fields as they are, so the copy shares the parameter objects
            // with this instance, and a setter on the copy replaces its own field without touching
            // the original.
            return (JForexPeriod) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached; the AssertionError
            // only marks that impossible state.
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JForexPeriod)) {
            return false;
        }
        JForexPeriod p = (JForexPeriod) o;
        // The data type, renko type, creation point and calculation method are compared by
        // identity and the rest with Objects.equals, so two null values of a field match.
        return dataType == p.dataType && Objects.equals(period, p.period) && Objects.equals(priceRange, p.priceRange)
                && Objects.equals(reversalAmount, p.reversalAmount) && Objects.equals(tickBarSize, p.tickBarSize)
                && Objects.equals(lineBreakLookback, p.lineBreakLookback) && renkoType == p.renkoType
                && Objects.equals(timeSession, p.timeSession) && creationPoint == p.creationPoint
                && calculationMethod == p.calculationMethod
                && Objects.equals(interpolationDescriptor, p.interpolationDescriptor);
    }

    /**
     * Like {@link #equals(Object)}, but the period and the time session are compared by unit and
     * number of units only, so a daily period shifted to another day start still matches.
     */
    public boolean equalsWithoutTimeZone(JForexPeriod p) {
        // Unlike equals, a null argument gives false here rather than being a type check, and only
        // another JForexPeriod is accepted.
        if (p == null) {
            return false;
        }
        return dataType == p.dataType && samePeriodWithoutTimeZone(period, p.period) && Objects.equals(priceRange, p.priceRange)
                && Objects.equals(reversalAmount, p.reversalAmount) && Objects.equals(tickBarSize, p.tickBarSize)
                && Objects.equals(lineBreakLookback, p.lineBreakLookback) && renkoType == p.renkoType
                && samePeriodWithoutTimeZone(timeSession, p.timeSession) && creationPoint == p.creationPoint
                && calculationMethod == p.calculationMethod
                && Objects.equals(interpolationDescriptor, p.interpolationDescriptor);
    }

    private static boolean samePeriodWithoutTimeZone(Period a, Period b) {
        // Both null counts as the same period; exactly one null counts as different.
        if (a == null || b == null) {
            return a == b;
        }
        // Two periods with the same unit and the same number of units match here even when
        // Objects.equals on them says they differ.
        return a.getUnit() == b.getUnit() && a.getNumOfUnits() == b.getNumOfUnits();
    }

    /**
     * Orders by data type (in {@link DataType}'s order), then period length, then the parameters of
     * the data type (price range, reversal amount, tick bar size, line break lookback, renko type,
     * time session, creation point, calculation method, interpolation descriptor by its text); a missing
     * value comes first.
     */
    private static final Comparator<JForexPeriod> ORDER = Comparator
            .comparing(JForexPeriod::getDataType, Comparator.nullsFirst(Comparator.<DataType>naturalOrder()))
            .thenComparing(JForexPeriod::getPeriod, Comparator.nullsFirst(Comparator.<Period>naturalOrder()))
            .thenComparing(JForexPeriod::getPriceRange, Comparator.nullsFirst(Comparator.<PriceRange>naturalOrder()))
            .thenComparing(JForexPeriod::getReversalAmount, Comparator.nullsFirst(Comparator.<ReversalAmount>naturalOrder()))
            .thenComparing(JForexPeriod::getTickBarSize, Comparator.nullsFirst(Comparator.<TickBarSize>naturalOrder()))
            .thenComparing(JForexPeriod::getLineBreakLookback, Comparator.nullsFirst(Comparator.<LineBreakLookback>naturalOrder()))
            .thenComparing(JForexPeriod::getRenkoType, Comparator.nullsFirst(Comparator.<RenkoType>naturalOrder()))
            .thenComparing(JForexPeriod::getTimeSession, Comparator.nullsFirst(Comparator.<Period>naturalOrder()))
            .thenComparing(JForexPeriod::getCreationPoint, Comparator.nullsFirst(Comparator.<CreationPoint>naturalOrder()))
            .thenComparing(JForexPeriod::getCalculationMethod, Comparator.nullsFirst(Comparator.<CalculationMethod>naturalOrder()))
            .thenComparing(p -> Objects.toString(p.getInterpolationDescriptor(), null),
                    Comparator.nullsFirst(Comparator.<String>naturalOrder()));

    @Override
    public int compareTo(JForexPeriod o) {
        // A null argument throws NullPointerException when ORDER reads its first key.
        return ORDER.compare(this, o);
    }

    @Override
    public int hashCode() {
        // Every field hashed here is also compared by equals, so equal periods share a hash;
        // periods that differ only in the interpolation descriptor share one too.
        return Objects.hash(dataType, period, priceRange, reversalAmount, tickBarSize, lineBreakLookback, renkoType,
                timeSession, creationPoint, calculationMethod);
    }

    @Override
    public String toString() {
        // String.valueOf and append both print a null data type or period as "null".
        StringBuilder sb = new StringBuilder(String.valueOf(dataType));
        sb.append(' ').append(period);
        if (priceRange != null) {
            sb.append(' ').append(priceRange);
        }
        if (reversalAmount != null) {
            sb.append(' ').append(reversalAmount);
        }
        if (tickBarSize != null) {
            sb.append(' ').append(tickBarSize);
        }
        if (lineBreakLookback != null) {
            sb.append(' ').append(lineBreakLookback);
        }
        if (renkoType != null) {
            sb.append(' ').append(renkoType);
        }
        // The time session, creation point, calculation method and interpolation descriptor are
        // never printed, so periods differing only in those give the same text.
        return sb.toString();
    }
}
