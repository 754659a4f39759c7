/*
 * Feeds each incoming market tick into the charting data layer. A tick is dropped if its
 * instrument is unknown, or if the default feed provider exists and the instrument is not
 * subscribed. Otherwise it is handed to the FeedDataProvider kept in GreedContext. When that
 * provider accepts the tick, the instrument tick manager is told about the new last tick. The tick
 * then goes to the strategy runnables, but only if the instrument already had a last tick, and a
 * MarketStateAction event is published. The return value says whether the provider accepted it.
 */
package com.dalralix.dds2.greed.connection;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.TickListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.MarketStateAction;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GreedClientTickListener implements TickListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedClientTickListener.class);
    private static final long startTime = System.currentTimeMillis();

    @Override
    public boolean tickReceived(final CurrencyMarket hTick, final boolean realTime) {
        TickData prevLastTick = null;
        boolean result = false;
        final Instrument instrument = Instrument.fromString(hTick.getInstrument());
        if (null != instrument) {
            final FeedDataProvider provider = FeedDataProvider.getDefaultInstance();
            if (null != provider) {
                // This check uses the default provider instance, which can differ from the one
                // stored in GreedContext below.
                if (!provider.isSubscribedToInstrument(instrument)) {
                    LOGGER.warn("Tick ignored because instrument [" + instrument + "] is not subscribed: " + hTick);
                    return false;
                }
            }
            FeedDataProvider feedDataProvider = null;
            if (GreedContext.get(GreedContext.FEED_DATA_PROVIDER) != null) {
                feedDataProvider = GreedContext.get(GreedContext.FEED_DATA_PROVIDER);
                // The previous tick is read before tickReceived replaces it, so the first tick for
                // an instrument leaves it null.
                prevLastTick = feedDataProvider.getLastTick(instrument);
                result = feedDataProvider.tickReceived(hTick, realTime);
                if (!result) {
                    LOGGER.warn("Tick rejected by FeedDataProvider: " + hTick);
                }
                if (GreedContext.getInstrumentTickManager() == null) {
                    LOGGER.error(System.currentTimeMillis() + " JFOREX-10977. InstrumentTickManager is not set.");
                } else if (result) {
                    GreedContext.getInstrumentTickManager().checkTickReceived(instrument, feedDataProvider.getLastTick(instrument));
                }
            } else {
                LOGGER.warn("Tick ignored because FeedDataProvider is null: " + hTick);
            }
            if (!result) {
                return false;
            }
            // The first accepted tick for an instrument is not passed to the strategy runnables.
            // Later ticks are.
            if (null != prevLastTick) {
                JFRunnables.get().processMessage(hTick);
            }
            final MarketStateAction updateMarketState = new MarketStateAction(this, hTick);
            GreedContext.publishEvent(updateMarketState);
        } else {
            LOGGER.warn("Tick with unknown instrument received " + hTick.getInstrument());
        }
        return result;
    }

}
