/*
 * Holds one instrument's latest ask and bid prices and its daily high, low, open and
 * previous-close values for a ticker, and keeps display strings ready so the getters return cached
 * text. The constructor formats both prices at the instrument's tick scale and computes the daily
 * change. The setters reformat only when a value actually changes, and a change in bid or previous
 * bid close also recomputes the daily change through DailyChangeUtils.
 */
package com.dalralix.dds2.greed.gui.component.ticker;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds2.greed.util.InstrumentUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class InstrumentHolder {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentHolder.class);

    /**
     * Category codes assigned by getInstrumentType; currencies is also the fallback for groupless
     * or unmatched instruments.
     */
    static final int INSTRUMENT_TYPE_CURRENCIES = 0;
    static final int INSTRUMENT_TYPE_METALS = 1;
    static final int INSTRUMENT_TYPE_CFD_COMMODITIES = 2;
    static final int INSTRUMENT_TYPE_CFD_INDICES = 3;
    static final int INSTRUMENT_TYPE_CFD_STOCKS = 4;
    static final int INSTRUMENT_TYPE_CFD_ETF = 5;
    static final int INSTRUMENT_TYPE_CFD_BONDS = 6;
    static final int INSTRUMENT_TYPE_CRYPTO = 7;

    Instrument instrument;
    String name;
    String shortName;
    int type;

    /**
     * Either price may be null at construction, in which case its formatted string starts empty.
     */
    BigDecimal priceAsk;
    BigDecimal priceBid;

    /**
     * Set only through setData; of these, only a change in previousBidClose triggers a
     * daily-change recalculation.
     */
    double highAsk;
    double highBid;
    double lowAsk;
    double lowBid;
    double openAsk;
    double openBid;
    double previousAskClose;
    double previousBidClose;

    /**
     * Chosen once from the tick scale in the constructor and reused by both price setters.
     */
    protected DecimalFormat priceFormat;

    String formattedName;
    String formattedAsk;
    String formattedBid;
    String formattedDailyChange;

    public InstrumentHolder(Instrument instrument, BigDecimal priceAsk, BigDecimal priceBid) {
        this.instrument = instrument;
        name = instrument.toString();
        shortName = InstrumentUtils.getName(instrument);
        type = getInstrumentType(instrument);

        this.priceAsk = priceAsk;
        this.priceBid = priceBid;

        // The display name is the short name, used only when the instrument's toString form is
        // non-null.
        if (name == null) {
            formattedName = "";
        } else {
            formattedName = shortName;
        }
        int scale = instrument.getTickScale();
        priceFormat = FormattedPriceUtil.getPriceFormat(scale);
        if (priceAsk == null) {
            formattedAsk = "";
        } else {
            // Rounds to the tick scale before formatting: at scale 5, 1.234565 is an exact half,
            // and HALF_EVEN gives 1.23456.
            formattedAsk = priceFormat.format(priceAsk.setScale(scale, RoundingMode.HALF_EVEN));
        }
        if (priceBid == null) {
            formattedBid = "";
        } else {
            formattedBid = priceFormat.format(priceBid.setScale(scale, RoundingMode.HALF_EVEN));
        }
        // Runs last so the calculation sees the prices and format set above; the daily fields are
        // still at their zero defaults here.
        formattedDailyChange = DailyChangeUtils.calculateTablePercentChange(this);
    }

    public void setPriceAsk(BigDecimal priceAsk) {
        // compareTo ignores scale, so 1.10 replacing 1.1 counts as no change and the cached text
        // stays; ask changes do not recompute the daily change.
        if (this.priceAsk == null || this.priceAsk.compareTo(priceAsk) != 0) {
            this.priceAsk = priceAsk;
            formattedAsk = priceFormat.format(priceAsk.setScale(instrument.getTickScale(), RoundingMode.HALF_EVEN));
        }
    }

    public void setPriceBid(BigDecimal priceBid) {
        // Unlike the ask, a bid change also refreshes the daily change, which is recomputed from
        // this holder.
        if (this.priceBid == null || this.priceBid.compareTo(priceBid) != 0) {
            this.priceBid = priceBid;
            formattedBid = priceFormat.format(priceBid.setScale(instrument.getTickScale(), RoundingMode.HALF_EVEN));
            formattedDailyChange = DailyChangeUtils.calculateTablePercentChange(this);
        }
    }

    public void setData(double highAsk, double highBid, double lowAsk, double lowBid,
            double openAsk, double openBid, double previousAskClose, double previousBidClose) {
        this.highAsk = highAsk;
        this.highBid = highBid;
        this.lowAsk = lowAsk;
        this.lowBid = lowBid;
        this.openAsk = openAsk;
        this.openBid = openBid;
        this.previousAskClose = previousAskClose;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0; the field
        // starts at 0.0, so a first call passing 0.0 counts as unchanged.
        if (Double.compare(this.previousBidClose, previousBidClose) != 0) {
            this.previousBidClose = previousBidClose;
            formattedDailyChange = DailyChangeUtils.calculateTablePercentChange(this);
        } else {
            // Only an unchanged value reaches this check, so a NaN or zero close is logged when
            // repeated, not when it first replaces a different value.
            if (Double.isNaN(previousBidClose) || previousBidClose == 0) {
                LOGGER.error("Wrong previous Bid close price [" + previousBidClose + "] for instrument [" + instrument + "]");
            }
        }
    }

    /**
     * Tests run in a fixed order, so a group matching several takes the first, crypto before
     * forex; a null group or no match gives currencies.
     */
    private int getInstrumentType(Instrument instrument) {
        int type;
        IInstrumentGroup group = instrument.getGroup();
        if (group == null) {
            type = INSTRUMENT_TYPE_CURRENCIES;
        } else {
            if (group.isCrypto()) {
                type = INSTRUMENT_TYPE_CRYPTO;
            } else if (group.isForex()) {
                 type = INSTRUMENT_TYPE_CURRENCIES;
            } else if (group.isMetal()) {
                 type = INSTRUMENT_TYPE_METALS;
            } else if (group.isCfdCommodities()) {
                 type = INSTRUMENT_TYPE_CFD_COMMODITIES;
            } else if (group.isCfdIndices()) {
                 type = INSTRUMENT_TYPE_CFD_INDICES;
            } else if (group.isCfdStocks())  {
                 type = INSTRUMENT_TYPE_CFD_STOCKS;
            } else if (group.isCfdETF())  {
                 type = INSTRUMENT_TYPE_CFD_ETF;
            } else if (group.isCfdBonds())  {
                 type = INSTRUMENT_TYPE_CFD_BONDS;
            } else {
                 type = INSTRUMENT_TYPE_CURRENCIES;
            }
        }
        return type;
    }

    public String getFormattedName() {
        return formattedName;
    }

    public String getFormattedAsk() {
        return formattedAsk;
    }

    public String getFormattedBid() {
        return formattedBid;
    }

    public String getFormattedDailyChange() {
        return formattedDailyChange;
    }

}
