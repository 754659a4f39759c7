/*
 * Delivers the last tick of each requested instrument to a listener, using the provider's cached
 * tick where present and loading the rest in one batch. Loading happens only while the provider is
 * running and its curves transport client is online. On the Swing event thread the batch load runs
 * in a SwingWorker so that thread is not blocked, and the results reach the listener through
 * processLoadedTicks.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.ICurvesProtocolHandler;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrencyMarketUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(CurrencyMarketUtils.class);

    /**
     * Cached ticks are delivered at once on the calling thread and missing ones are loaded
     * afterwards, so the listener may receive instruments in two rounds. If the provider is
     * stopped nothing is delivered. If the transport is offline, instruments without a cached tick
     * are never reported.
     */
    public static void getSafeLastTicks(Collection<Instrument> instruments, final IFeedDataProvider feedDataProvider, final ILastTickListener lastTickListener) {
        if(!feedDataProvider.isStopped()) {
            ICurvesProtocolHandler curvesProtocolHandler = feedDataProvider.getICurvesProtocolHandler();
            boolean isOnline = curvesProtocolHandler != null && curvesProtocolHandler.isTransportClientOnline();
            final Set<Instrument> ticksToLoad = new HashSet<Instrument>();
            for(Instrument instrument : instruments) {
                final ITick tick = feedDataProvider.getLastTick(instrument);
                if(tick != null) {
                    lastTickListener.newTick(instrument, tick);
                } else {
                    ticksToLoad.add(instrument);
                }
            }
            if(isOnline && !ticksToLoad.isEmpty()) {
                if (SwingUtilities.isEventDispatchThread()) {
                    SwingWorker<Map<Instrument, TickData>, Void> tickLoader = new SwingWorker<Map<Instrument, TickData>, Void>() {
                        @Override
                        protected Map<Instrument, TickData> doInBackground() throws Exception {
                            return feedDataProvider.loadLastTicks(ticksToLoad);
                        }

                        // done runs on the event thread, so listener calls for loaded ticks happen
                        // there. An interrupted get is ignored and a failed load is logged; either
                        // way nothing is delivered for that batch.
                        @Override
                        protected void done() {
                            try {
                                Map<Instrument, TickData> ticks = get();
                                processLoadedTicks(ticks, lastTickListener);
                            } catch (InterruptedException e) {
                                // ignore
                            } catch (ExecutionException why) {
                                LOGGER.error("Error retrieving last tick: ", why);
                            }
                        }
                    };
                    tickLoader.execute();
                } else {
                    // Off the event thread, the load blocks the caller until the batch returns.
                    Map<Instrument, TickData> ticks = feedDataProvider.loadLastTicks(ticksToLoad);
                    processLoadedTicks(ticks, lastTickListener);
                }
            }
        }
    }

    /**
     * A null or empty map is ignored; otherwise each entry is passed to the listener in the map's
     * iteration order.
     */
    static void processLoadedTicks(Map<Instrument, TickData> ticks, ILastTickListener listener) {
        if (ticks != null && !ticks.isEmpty()) {
            for (Map.Entry<Instrument, TickData> entry : ticks.entrySet()) {
                listener.newTick(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Callback that receives one instrument's tick per call, from either the cached path or the
     * loaded path.
     */
    public interface ILastTickListener {

        void newTick(Instrument instrument, ITick tick);

    }
}
