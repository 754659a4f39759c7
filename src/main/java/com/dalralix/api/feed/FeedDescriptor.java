/*
 * Holds the parameters of a feed in nullable fields and turns them into text and back. toString
 * writes the set fields in one fixed order as name=value pairs joined by ';', and valueOf parses
 * such text field by field into a new instance. equals and hashCode both work on that text, so two
 * descriptors match when their written forms match, whatever their concrete class. The protected
 * constructor fills the four core fields for the typed subclasses, which then set the parameters
 * of their kind through the setters.
 */
package com.dalralix.api.feed;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/**
 * A mutable feed descriptor. {@link #toString()} writes every set field as "name=value" pairs
 * separated by ";", which {@link #valueOf(String)} reads back.
 */
public class FeedDescriptor implements IFeedDescriptor {

    /**
     * Any of these fields may be null. A null field is left out of the text form, so it also takes
     * no part in equals and hashCode.
     */
    private DataType dataType;
    private Instrument instrument;
    private OfferSide offerSide;
    private Period period;
    private Filter filter;
    private PriceRange priceRange;
    private ReversalAmount reversalAmount;
    private TickBarSize tickBarSize;
    private LineBreakLookback lineBreakLookback;
    private RenkoType renkoType;
    private Period timeSession;
    private CreationPoint creationPoint;
    private CalculationMethod calculationMethod;
    private DataInterpolationDescriptor dataInterpolationDescriptor;

    public FeedDescriptor() {
    }

    /**
     * Sets only data type, instrument, offer side and period. The subclasses call this and then
     * set the rest of their parameters.
     */
    protected FeedDescriptor(DataType dataType, Instrument instrument, OfferSide offerSide, Period period) {
        this.dataType = dataType;
        this.instrument = instrument;
        this.offerSide = offerSide;
        this.period = period;
    }

    /**
     * Reads what {@link #toString()} wrote; null for null or empty text.
     *
     * @throws IllegalArgumentException for an unknown field or value
     */
    public static FeedDescriptor valueOf(String text) {
        // Whitespace-only text counts as empty, so "  " yields null rather than a descriptor with
        // no fields.
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        FeedDescriptor d = new FeedDescriptor();
        // String.split drops trailing empty strings, so a final ';' is accepted. An empty pair
        // between two separators, as in "a=1;;b=2", reaches the check below and is rejected.
        for (String pair : text.split(";")) {
            int eq = pair.indexOf('=');
            // eq is -1 when there is no '=' and 0 when the key is empty, as in "=X"; both are
            // refused.
            if (eq <= 0) {
                throw new IllegalArgumentException("Bad feed descriptor part: " + pair);
            }
            String key = pair.substring(0, eq).trim();
            String value = pair.substring(eq + 1).trim();
            // A key given twice keeps its last value. Integer.parseInt throws
            // NumberFormatException, itself an IllegalArgumentException, for a non-numeric count.
            // The enums of this package reject unknown names through Enum.valueOf.
            switch (key) {
                case "dataType": d.dataType = DataType.valueOf(value); break;
                case "instrument": d.instrument = Instrument.valueOf(value); break;
                case "offerSide": d.offerSide = OfferSide.valueOf(value); break;
                case "period": d.period = readPeriod(value); break;
                case "filter": d.filter = Filter.valueOf(value); break;
                // The four size fields are read as integer counts, matching the pip count, amount,
                // size and number of lines that toString writes for them.
                case "priceRange": d.priceRange = PriceRange.valueOf(Integer.parseInt(value)); break;
                case "reversalAmount": d.reversalAmount = ReversalAmount.valueOf(Integer.parseInt(value)); break;
                case "tickBarSize": d.tickBarSize = TickBarSize.valueOf(Integer.parseInt(value)); break;
                case "lineBreakLookback": d.lineBreakLookback = LineBreakLookback.valueOf(Integer.parseInt(value)); break;
                case "renkoType": d.renkoType = RenkoType.valueOf(value); break;
                case "timeSession": d.timeSession = readPeriod(value); break;
                case "creationPoint": d.creationPoint = CreationPoint.valueOf(value); break;
                case "calculationMethod": d.calculationMethod = CalculationMethod.valueOf(value); break;
                // The text names only a period, so the descriptor is rebuilt from it. The tick
                // period's text gives a descriptor equal to DataInterpolationDescriptor.ALL_TICKS,
                // because equality compares only the period.
                case "interpolateFrom":
                    d.dataInterpolationDescriptor = new DataInterpolationDescriptor(readPeriod(value));
                    break;
                default:
                    throw new IllegalArgumentException("Unknown feed descriptor field: " + key);
            }
        }
        return d;
    }

    /**
     * Period.valueOfToString returns null for text it does not know. This turns that case into an
     * exception, so a bad period is not stored as null and dropped from the text form.
     */
    private static Period readPeriod(String value) {
        Period p = Period.valueOfToString(value);
        if (p == null) {
            throw new IllegalArgumentException("Unknown period: " + value);
        }
        return p;
    }

    @Override
    public String toString() {
        // LinkedHashMap keeps insertion order, so the pairs always come out in this order, and
        // equals and hashCode depend on that fixed order.
        Map<String, Object> fields = new LinkedHashMap<>();
        fields.put("dataType", dataType);
        fields.put("instrument", instrument == null ? null : instrument.name());
        fields.put("offerSide", offerSide == null ? null : offerSide.name());
        fields.put("period", period);
        fields.put("filter", filter == null ? null : filter.name());
        fields.put("priceRange", priceRange == null ? null : priceRange.getPipCount());
        fields.put("reversalAmount", reversalAmount == null ? null : reversalAmount.getAmount());
        fields.put("tickBarSize", tickBarSize == null ? null : tickBarSize.getSize());
        fields.put("lineBreakLookback", lineBreakLookback == null ? null : lineBreakLookback.getNumOfLines());
        fields.put("renkoType", renkoType);
        fields.put("timeSession", timeSession);
        fields.put("creationPoint", creationPoint);
        fields.put("calculationMethod", calculationMethod);
        // DataInterpolationDescriptor ignores both arguments and returns its single period, so
        // passing nulls is enough here.
        fields.put("interpolateFrom", dataInterpolationDescriptor == null ? null
                : dataInterpolationDescriptor.getInterpolateFromPeriod(null, null));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            // Null values are skipped, and the separator is written only before the second and
            // later pairs. A descriptor with only dataType and instrument set gives
            // "dataType=…;instrument=…", and one with nothing set gives an empty string.
            if (e.getValue() != null) {
                sb.append(sb.length() > 0 ? ";" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Comparing the text form makes a subclass instance equal to a plain FeedDescriptor with
        // the same set fields.
        return obj instanceof FeedDescriptor && toString().equals(obj.toString());
    }

    @Override
    public int hashCode() {
        // The hash comes from the same text as equals, so it changes whenever a setter changes a
        // field. A descriptor used as a map key or set element must not be changed while stored.
        return Objects.hashCode(toString());
    }

    @Override
    public DataType getDataType() {
        return dataType;
    }

    public void setDataType(DataType dataType) {
        this.dataType = dataType;
    }

    @Override
    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    @Override
    public OfferSide getOfferSide() {
        return offerSide;
    }

    /**
     * Only the offer side, period, price range and line-break look-back setters belong to
     * IFeedDescriptor; the other setters exist only on this class.
     */
    @Override
    public void setOfferSide(OfferSide offerSide) {
        this.offerSide = offerSide;
    }

    @Override
    public Period getPeriod() {
        return period;
    }

    @Override
    public void setPeriod(Period period) {
        this.period = period;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    @Override
    public PriceRange getPriceRange() {
        return priceRange;
    }

    @Override
    public void setPriceRange(PriceRange priceRange) {
        this.priceRange = priceRange;
    }

    @Override
    public ReversalAmount getReversalAmount() {
        return reversalAmount;
    }

    public void setReversalAmount(ReversalAmount reversalAmount) {
        this.reversalAmount = reversalAmount;
    }

    @Override
    public TickBarSize getTickBarSize() {
        return tickBarSize;
    }

    public void setTickBarSize(TickBarSize tickBarSize) {
        this.tickBarSize = tickBarSize;
    }

    @Override
    public LineBreakLookback getLineBreakLookback() {
        return lineBreakLookback;
    }

    @Override
    public void setLineBreakLookback(LineBreakLookback lineBreakLookback) {
        this.lineBreakLookback = lineBreakLookback;
    }

    @Override
    public RenkoType getRenkoType() {
        return renkoType;
    }

    public void setRenkoType(RenkoType renkoType) {
        this.renkoType = renkoType;
    }

    @Override
    public Period getTimeSession() {
        return timeSession;
    }

    public void setTimeSession(Period timeSession) {
        this.timeSession = timeSession;
    }

    @Override
    public CreationPoint getCreationPoint() {
        return creationPoint;
    }

    public void setCreationPoint(CreationPoint creationPoint) {
        this.creationPoint = creationPoint;
    }

    @Override
    public CalculationMethod getCalculationMethod() {
        return calculationMethod;
    }

    public void setCalculationMethod(CalculationMethod calculationMethod) {
        this.calculationMethod = calculationMethod;
    }

    @Override
    public DataInterpolationDescriptor getDataInterpolationDescriptor() {
        return dataInterpolationDescriptor;
    }

    public void setDataInterpolationDescriptor(DataInterpolationDescriptor dataInterpolationDescriptor) {
        this.dataInterpolationDescriptor = dataInterpolationDescriptor;
    }
}
