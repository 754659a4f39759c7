/*
 * Loads two pair indexes, both stamped 1000, into a sentiment index manager and asks the data
 * service for the USD index. At time 2000 both are known. The expected 35.00% matches the mean of
 * USD's long share in each pair: 100 − 60 = 40 where USD is quoted in EUR/USD, and 30 where it is
 * the base of USD/JPY. At time 500 neither is known yet, so the result is null.
 */
package com.dalralix.api.impl.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalralix.api.JFCurrency;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.sentimentindex.FXSentimentIndexManager;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * A currency's sentiment index is made of the indexes of the pairs quoting it, as known at the
 * service's time.
 */
public class PlatformDataServiceTest {

    /**
     * Builds an index from an instrument's text, its long share as a decimal string and its time.
     */
    private static FxSentimentIndex index(String instrument, String longs, long time) {
        FxSentimentIndex index = new FxSentimentIndex();
        index.setInstrument(instrument);
        index.setLongs(new BigDecimal(longs));
        index.setTime(time);
        return index;
    }

    @Test
    public void currencyIndexIsMeanOfItsPairsKnownAtTheTime() {
        FXSentimentIndexManager indexes = new FXSentimentIndexManager(null);
        indexes.setFXSentimentIndex(index("EUR/USD", "60", 1000L));
        indexes.setFXSentimentIndex(index("USD/JPY", "30", 1000L));
        JForexDataService service = new JForexDataService(new FeedDataProvider(null, null, indexes, null), null,
                null, null, null);
        JFCurrency usd = JFCurrency.getInstance("USD");

        assertEquals("USD 35.00% long at 2000", String.valueOf(service.getFXSentimentIndex(usd, 2000L)));
        assertNull(service.getFXSentimentIndex(usd, 500L));
    }
}
