package com.dalralix.charts.utils.formatter;

import com.dalralix.api.Instrument;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.function.IntFunction;

/**
 * Formats the prices of a chart's instruments: prices to the instrument's tick scale, price
 * differences in pips, Fibonacci levels with one decimal.
 */
public class ValueFormatter {

    private final IntFunction<Instrument> instruments;

    /**
     * @param instruments gives the chart's instrument with an index (0 is the main one)
     */
    public ValueFormatter(IntFunction<Instrument> instruments) {
        this.instruments = instruments;
    }

    public ValueFormatter(List<Instrument> instruments) {
        this(i -> i >= 0 && i < instruments.size() ? instruments.get(i) : null);
    }

    public String formatPrice(int instrumentIndex, double price) {
        if (Double.isNaN(price)) {
            return "";
        }
        Instrument instrument = instruments.apply(instrumentIndex);
        int scale = instrument == null ? 5 : instrument.getTickScale();
        return BigDecimal.valueOf(price).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /** The difference in pips of the instrument, with one decimal. */
    public String formatValueDiff(int instrumentIndex, double diff) {
        Instrument instrument = instruments.apply(instrumentIndex);
        double pips = instrument == null ? diff : diff / instrument.getPipValue();
        return BigDecimal.valueOf(pips).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }

    /** The share as a percentage with two decimals, e.g. 0.005 as "0.50%". */
    public String formatGridPercent(double share) {
        return new DecimalFormat("0.00%", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(share);
    }

    public String formatFibo(double value) {
        return BigDecimal.valueOf(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
    }
}
