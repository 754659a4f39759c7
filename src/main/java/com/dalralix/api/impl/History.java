/*
 * Answers price-history queries by checking arguments and then delegating: ticks and candles come
 * from the IFeedDataProvider, and bar-start arithmetic from DataCacheUtils. Each public query
 * validates first, so a bad argument ends in a JFException before the provider is asked. The
 * orders provider and account currency are only held and handed out through getters.
 */
package com.dalralix.api.impl;

import com.dalralix.api.IBar;
import com.dalralix.api.ICurrency;
import com.dalralix.api.IHistory;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.orders.OrdersProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Past prices for strategies and indicators, read from the platform's feed cache.
 */
public class History implements IHistory {

    private final OrdersProvider ordersProvider;
    private final ICurrency accountCurrency;
    private final IFeedDataProvider feedDataProvider;

    public History(OrdersProvider ordersProvider, ICurrency accountCurrency, IFeedDataProvider feedDataProvider) {
        this.ordersProvider = ordersProvider;
        this.accountCurrency = accountCurrency;
        this.feedDataProvider = feedDataProvider;
    }

    public OrdersProvider getOrdersProvider() {
        return ordersProvider;
    }

    public ICurrency getAccountCurrency() {
        return accountCurrency;
    }

    @Override
    public ITick getLastTick(Instrument instrument) throws JFException {
        checkInstrument(instrument);
        // Only the instrument is checked; whatever the provider returns, including null, is passed
        // on.
        return feedDataProvider.getLastTick(instrument);
    }

    @Override
    public long getTimeOfLastTick(Instrument instrument) throws JFException {
        ITick tick = getLastTick(instrument);
        // Returns -1 when the provider has no last tick.
        return tick == null ? -1 : tick.getTime();
    }

    /**
     * @throws JFException for ticks, a missing argument, or a range that ends before it starts
     */
    @Override
    public List<IBar> getBars(Instrument instrument, Period period, OfferSide side, long from, long to)
            throws JFException {
        // Checks run in argument order (instrument, period, side, range), so the first bad
        // argument decides the error. A from equal to to passes.
        checkInstrument(instrument);
        checkBarPeriod(period);
        if (side == null) {
            throw new JFException("Offer side is null");
        }
        if (from > to) {
            throw new JFException("Time range ends before it starts: " + from + " > " + to);
        }
        // The candles are put into a new ArrayList, so the caller gets its own list object.
        return new ArrayList<IBar>(feedDataProvider.getCandles(instrument, period, side, from, to));
    }

    @Override
    public long getPreviousBarStart(Period period, long time) throws JFException {
        checkBarPeriod(period);
        // Only the period is checked; time is passed on unvalidated.
        return DataCacheUtils.getPreviousCandleStartFast(period, time);
    }

    /**
     * @throws JFException for ticks or fewer than one bar
     */
    @Override
    public long getTimeForNBarsBack(Period period, long to, int numberOfBars) throws JFException {
        checkBarPeriod(period);
        // Zero or negative counts are refused, so 1 is the smallest numberOfBars passed on.
        if (numberOfBars < 1) {
            throw new JFException("Number of bars must be at least 1: " + numberOfBars);
        }
        return DataCacheUtils.getTimeForNCandlesBackFast(period, to, numberOfBars);
    }

    private static void checkInstrument(Instrument instrument) throws JFException {
        if (instrument == null) {
            throw new JFException("Instrument is null");
        }
    }

    private static void checkBarPeriod(Period period) throws JFException {
        // Rejects null as well as any tick-based period. For null, the message ends in "null"
        // through string concatenation.
        if (period == null || period.isTickBasedPeriod()) {
            throw new JFException("Period must be a bar period: " + period);
        }
    }
}
