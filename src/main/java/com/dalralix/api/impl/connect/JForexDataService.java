package com.dalralix.api.impl.connect;

import com.dalralix.api.ICurrency;
import com.dalralix.api.ICurrencyConverter;
import com.dalralix.api.IDataService;
import com.dalralix.api.IFXSentimentIndex;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The {@link IDataService} of strategies and indicators over the platform's feed. A sentiment
 * index is given only for subscribed instruments and only when it is not newer than the service's
 * time (the tester moves that time with its ticks). A currency's index is the mean share of
 * traders long that currency over the subscribed instruments quoting it.
 */
public class JForexDataService implements IDataService {

    private static final Logger LOGGER = LoggerFactory.getLogger(JForexDataService.class);
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    protected final IFeedDataProvider feedDataProvider;
    protected final Properties serverProperties;
    protected final INotificationUtils notificationUtils;
    protected final ICurrency accountCurrency;
    protected final ICurrencyConverter currencyConverter;
    /** One high/low manager per period, made on first use. */
    protected final Map<Period, JForexHighLowManager> highLowManagersByPeriod = new HashMap<>();

    public JForexDataService(IFeedDataProvider feedDataProvider, Properties serverProperties,
            INotificationUtils notificationUtils, ICurrency accountCurrency, ICurrencyConverter currencyConverter) {
        this.feedDataProvider = feedDataProvider;
        this.serverProperties = serverProperties == null ? new Properties() : serverProperties;
        this.notificationUtils = notificationUtils;
        this.accountCurrency = accountCurrency;
        this.currencyConverter = currencyConverter;
    }

    /** The highs and lows of the period's bars over the feed. */
    protected JForexHighLowManager getHighLowManager(Period period) {
        synchronized (highLowManagersByPeriod) {
            return highLowManagersByPeriod.computeIfAbsent(period,
                    p -> new JForexHighLowManager(feedDataProvider.getHighLowManager(p)));
        }
    }

    @Override
    public IFXSentimentIndex getFXSentimentIndex(Instrument instrument) {
        return getFXSentimentIndex(instrument, getCurrentTime());
    }

    @Override
    public IFXSentimentIndex getFXSentimentIndex(ICurrency currency) {
        return getFXSentimentIndex(currency, getCurrentTime());
    }

    /** The instrument's index known at the time; null when unsubscribed or none is known yet. */
    public IFXSentimentIndex getFXSentimentIndex(Instrument instrument, long time) {
        FxSentimentIndex index = findIndex(instrument, time);
        return index == null ? null : new SentimentIndex(instrument.getName(), time, index.getLongs());
    }

    /** The currency's index at the time; null when no subscribed instrument quoting it has one. */
    public IFXSentimentIndex getFXSentimentIndex(ICurrency currency, long time) {
        BigDecimal sum = BigDecimal.ZERO;
        int count = 0;
        for (Instrument instrument : Instrument.values()) {
            boolean primary = currency.getCurrencyCode().equals(instrument.getPrimaryJFCurrency().getCurrencyCode());
            boolean secondary = currency.getCurrencyCode().equals(instrument.getSecondaryJFCurrency().getCurrencyCode());
            if (!primary && !secondary) {
                continue;
            }
            FxSentimentIndex index = findIndex(instrument, time);
            if (index != null && index.getLongs() != null) {
                // longs of the pair are longs of its first currency and shorts of its second
                sum = sum.add(primary ? index.getLongs() : HUNDRED.subtract(index.getLongs()));
                count++;
            }
        }
        return count == 0 ? null
                : new SentimentIndex(currency.getCurrencyCode(), time, sum.divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP));
    }

    private FxSentimentIndex findIndex(Instrument instrument, long time) {
        if (instrument == null || !isSubscribedToInstrument(instrument) || !(feedDataProvider instanceof FeedDataProvider)) {
            return null;
        }
        FxSentimentIndex index = ((FeedDataProvider) feedDataProvider).getFXSentimentIndex(instrument);
        if (index == null || (index.getTime() != null && index.getTime() > time)) {
            LOGGER.debug("No sentiment index of {} at {}", instrument, time);
            return null;
        }
        return index;
    }

    /** The time lookups are made at: now; the tester's last tick there. */
    protected long getCurrentTime() {
        return System.currentTimeMillis();
    }

    protected boolean isSubscribedToInstrument(Instrument instrument) {
        return feedDataProvider != null && feedDataProvider.isSubscribedToInstrument(instrument);
    }

    protected ITick getLastTick(Instrument instrument) {
        return feedDataProvider == null ? null : feedDataProvider.getLastTick(instrument);
    }

    /** A sentiment index value: the share of traders long, in percent, at a time. */
    static final class SentimentIndex implements IFXSentimentIndex {
        private final String name;
        private final long time;
        private final BigDecimal longs;

        SentimentIndex(String name, long time, BigDecimal longs) {
            this.name = name;
            this.time = time;
            this.longs = longs;
        }

        @Override
        public String toString() {
            return name + " " + longs + "% long at " + time;
        }
    }
}
