/*
 * Checks that a ChartBean built without a feed provider returns the process-wide default
 * FeedDataProvider. The test installs a fresh provider as the default for its duration and puts
 * the previous one back afterwards.
 */
package com.dalralix.charts.persistence;

import static org.junit.Assert.assertSame;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;

import org.junit.Test;

/**
 * What a chart is opened with.
 */
public class ChartBeanTest {

    /** A chart given no feed of its own reads the platform's. */
    @Test
    public void chartWithoutAFeedOfItsOwnReadsThePlatformsFeed() {
        FeedDataProvider previous = FeedDataProvider.getDefaultInstance();
        FeedDataProvider platformFeed = new FeedDataProvider(null, null, null, null);
        // The default is static state seen by every test in the same JVM, so the finally block
        // restores it even when the assertion fails.
        FeedDataProvider.setDefaultInstance(platformFeed);
        try {
            ChartBean bean = new ChartBean(1, Instrument.EURUSD,
                    new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
            assertSame(platformFeed, bean.getFeedDataProvider());
        } finally {
            FeedDataProvider.setDefaultInstance(previous);
        }
    }
}
