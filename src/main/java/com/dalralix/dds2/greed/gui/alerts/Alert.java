package com.dalralix.dds2.greed.gui.alerts;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.UUID;

/**
 * One price alert. A plain alert watches an instrument's bid or ask price against a fixed price.
 * A chart alert (chart id other than -1) takes its instrument and offer side from that chart and
 * may compare indicator outputs of the chart (indicator id other than -1) instead of the price or
 * the fixed value. The alert also keeps the last values seen, which the crossing conditions of
 * {@link com.dalralix.dds2.greed.gui.component.alerter.PriceAlerter} compare with the next tick.
 */
public class Alert {

    private final String id;

    private Instrument instrument;
    private OfferSide offerSide = OfferSide.BID;
    private Condition condition = Condition.CROSSING;
    private BigDecimal price;
    private AlertStatus status = AlertStatus.ACTIVE;
    private String comment;

    private final int chartId;
    private final int firstIndicatorId;
    private final int firstOutputIndex;
    private final int secondIndicatorId;
    private final int secondOutputIndex;

    /** False after the target price changed, until the next tick resets the remembered values. */
    private boolean priceSet;
    private BigDecimal currentPrice;
    private BigDecimal firstIndicatorValue;
    private BigDecimal secondIndicatorValue;

    private BigDecimal completedPrice;
    private Date completedTime;

    /** Set on a change worth storing, cleared by whoever stored it. */
    private volatile boolean changed;

    /**
     * A new alert on the instrument's bid with no price yet: it does not fire until a price is set.
     */
    public Alert(Instrument instrument) {
        this(null, instrument, OfferSide.BID, Condition.CROSSING, null, AlertStatus.ACTIVE, null, -1, -1, -1, -1, -1);
    }

    /** The instrument's price on one side against a fixed value. */
    public Alert(Instrument instrument, OfferSide offerSide, Condition condition, BigDecimal price, AlertStatus status, String comment) {
        this(null, instrument, offerSide, condition, price, status, comment, -1, -1, -1, -1, -1);
    }

    /** The chart's price against an indicator output of the chart. */
    public Alert(int chartId, Condition condition, int secondIndicatorId, int secondOutputIndex, AlertStatus status, String comment) {
        this(null, null, null, condition, null, status, comment, chartId, -1, -1, secondIndicatorId, secondOutputIndex);
    }

    /** An indicator output of the chart against a fixed value. */
    public Alert(int chartId, int firstIndicatorId, int firstOutputIndex, Condition condition, BigDecimal price, AlertStatus status, String comment) {
        this(null, null, null, condition, price, status, comment, chartId, firstIndicatorId, firstOutputIndex, -1, -1);
    }

    /** Two indicator outputs of the chart against each other. */
    public Alert(int chartId, int firstIndicatorId, int firstOutputIndex, Condition condition, int secondIndicatorId, int secondOutputIndex,
            AlertStatus status, String comment) {
        this(null, null, null, condition, null, status, comment, chartId, firstIndicatorId, firstOutputIndex, secondIndicatorId, secondOutputIndex);
    }

    /**
     * Full form, also used when alerts are restored from the settings (id as stored, or null for a
     * new one).
     */
    public Alert(String id, Instrument instrument, OfferSide offerSide, Condition condition, BigDecimal price, AlertStatus status, String comment,
            int chartId, int firstIndicatorId, int firstOutputIndex, int secondIndicatorId, int secondOutputIndex) {
        this.id = id != null ? id : UUID.randomUUID().toString();
        this.instrument = instrument;
        this.offerSide = offerSide != null ? offerSide : OfferSide.BID;
        this.condition = condition != null ? condition : Condition.CROSSING;
        this.price = price;
        this.status = status != null ? status : AlertStatus.ACTIVE;
        this.comment = comment;
        this.chartId = chartId;
        this.firstIndicatorId = firstIndicatorId;
        this.firstOutputIndex = firstOutputIndex;
        this.secondIndicatorId = secondIndicatorId;
        this.secondOutputIndex = secondOutputIndex;
    }

    /** Stable key of the alert in the settings. */
    public String getId() {
        return id;
    }

    /** For a chart alert the chart's first instrument, else the alert's own. */
    public Instrument getInstrument() {
        if (chartId != -1) {
            Instrument[] instruments = DDSChartsControllerImpl.getInstance().getInstruments(chartId);
            if (instruments != null && instruments.length > 0) {
                return instruments[0];
            }
        }
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        if (instrument != null && !instrument.equals(this.instrument)) {
            this.instrument = instrument;
            // A price of another instrument is no base for a crossing.
            this.priceSet = false;
            this.changed = true;
        }
    }

    /** For a chart alert the chart's offer side, else the alert's own. */
    public OfferSide getOfferSide() {
        if (chartId != -1) {
            OfferSide chartSide = DDSChartsControllerImpl.getInstance().getOfferSide(chartId);
            if (chartSide != null) {
                return chartSide;
            }
        }
        return offerSide;
    }

    public void setOfferSide(OfferSide offerSide) {
        if (offerSide != null && offerSide != this.offerSide) {
            this.offerSide = offerSide;
            this.priceSet = false;
            this.changed = true;
        }
    }

    public Condition getCondition() {
        return condition;
    }

    public void setCondition(Condition condition) {
        if (condition != null && condition != this.condition) {
            this.condition = condition;
            this.changed = true;
        }
    }

    public BigDecimal getPrice() {
        return price;
    }

    /** A new target price: the values remembered for crossings are reset on the next tick. */
    public void setPrice(BigDecimal price) {
        this.price = price;
        this.priceSet = false;
        this.changed = true;
    }

    public AlertStatus getStatus() {
        return status;
    }

    /** Making an alert active again forgets its completion. */
    public void setStatus(AlertStatus status) {
        if (status != null && status != this.status) {
            this.status = status;
            if (status == AlertStatus.ACTIVE) {
                completedPrice = null;
                completedTime = null;
                priceSet = false;
            }
            this.changed = true;
        }
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
        this.changed = true;
    }

    public int getChartId() {
        return chartId;
    }

    public int getFirstIndicatorId() {
        return firstIndicatorId;
    }

    public int getFirstOutputIndex() {
        return firstOutputIndex;
    }

    public int getSecondIndicatorId() {
        return secondIndicatorId;
    }

    public int getSecondOutputIndex() {
        return secondOutputIndex;
    }

    public boolean isPriceSet() {
        return priceSet;
    }

    /**
     * Forgets the values seen on earlier ticks, so a crossing is only seen between ticks that came
     * after the target was set.
     */
    public void resetPrice() {
        currentPrice = null;
        firstIndicatorValue = null;
        secondIndicatorValue = null;
        priceSet = true;
    }

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public BigDecimal getFirstIndicatorValue() {
        return firstIndicatorValue;
    }

    public void setFirstIndicatorValue(BigDecimal firstIndicatorValue) {
        this.firstIndicatorValue = firstIndicatorValue;
    }

    public BigDecimal getSecondIndicatorValue() {
        return secondIndicatorValue;
    }

    public void setSecondIndicatorValue(BigDecimal secondIndicatorValue) {
        this.secondIndicatorValue = secondIndicatorValue;
    }

    public BigDecimal getCompletedPrice() {
        return completedPrice;
    }

    public void setCompletedPrice(BigDecimal completedPrice) {
        this.completedPrice = completedPrice;
    }

    public Date getCompletedTime() {
        return completedTime;
    }

    /** Restores the completion time of a stored alert. */
    public void setCompletedTime(Date completedTime) {
        this.completedTime = completedTime;
    }

    /** Marks the alert fired now; it is not checked again until made active. */
    public void complete() {
        status = AlertStatus.COMPLETED;
        completedTime = new Date();
        changed = true;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public String getFormattedPrice() {
        return FormattedPriceUtil.getFormattedPrice(price);
    }

    public String getFormattedCurrentPrice() {
        return FormattedPriceUtil.getFormattedPrice(currentPrice);
    }

    /** Pips from the current price to the target price, one decimal, or null while either is unknown. */
    public String getFormattedDistance() {
        Instrument inst = getInstrument();
        if (price == null || currentPrice == null || inst == null) {
            return null;
        }
        BigDecimal pips = price.subtract(currentPrice).divide(BigDecimal.valueOf(inst.getPipValue()), 1, RoundingMode.HALF_EVEN);
        return pips.toPlainString();
    }

    /** Completion time in the platform format, or null while not completed. */
    public String getCompletedAt() {
        if (completedTime == null) {
            return null;
        }
        synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
            return GreedContext.PLATFORM_DATE_FORMAT.format(completedTime);
        }
    }

    /** One line such as "EUR/USD BID &gt; 1.10500" or "EUR/USD BID ind#2[0] \u2197 ind#3[1]". */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getInstrument()).append(' ').append(getOfferSide()).append(' ');
        if (firstIndicatorId != -1) {
            sb.append("ind#").append(firstIndicatorId).append('[').append(firstOutputIndex).append("] ");
        }
        sb.append(condition.getSign()).append(' ');
        if (secondIndicatorId != -1) {
            sb.append("ind#").append(secondIndicatorId).append('[').append(secondOutputIndex).append(']');
        } else {
            sb.append(price != null ? getFormattedPrice() : "-");
        }
        return sb.toString();
    }
}
