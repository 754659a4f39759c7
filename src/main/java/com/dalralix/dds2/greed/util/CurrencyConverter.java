/*
 * Supplies the last market price that AbstractCurrencyConverter uses for conversions, read from
 * the default FeedDataProvider's cached last tick. For a tradable instrument, a cached tick that
 * lags the provider's latest tick time by more than ten minutes is discarded and a fresh load is
 * started. loadingTasks holds at most one in-flight load per instrument, so concurrent callers
 * share it. The one shared instance is created lazily under the class lock.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.util.DateUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CurrencyConverter extends AbstractCurrencyConverter {

    private static final Logger LOGGER = LoggerFactory.getLogger(CurrencyConverter.class);

    private static final long MARKET_PRICE_TTL = TimeUnit.MINUTES.toMillis(10L);

    private static CurrencyConverter converter;
    /**
     * Maps each instrument to its in-flight load. The task removes its own entry when the load
     * ends, so the map holds only loads that are still running or not yet started.
     */
    private final Map<Instrument, Future<TickData>> loadingTasks = new ConcurrentHashMap<Instrument, Future<TickData>>();

    protected CurrencyConverter() {
    }

    public static synchronized CurrencyConverter getCurrencyConverter() {
        if (converter == null) {
            converter = new CurrencyConverter();
        }
        return converter;
    }

    /**
     * Returns the ask or bid for those sides and the bid/ask midpoint otherwise, or NaN when no
     * tick is available. A non-blocking call that finds no usable cached tick starts or joins a
     * load but does not wait for it, so that call returns NaN and a later call sees the loaded
     * tick.
     */
    @Override
    protected double getLastMarketPrice(Instrument instrument, OfferSide side, boolean blocking) {
        final FeedDataProvider fdp = FeedDataProvider.getDefaultInstance();
        TickData lastTick = fdp.getLastTick(instrument);
        if (lastTick != null && instrument.isTradable()) {
            long lastKnownTime = fdp.getLastTickTime();
            // Staleness is measured against the provider's last tick time, not the wall clock.
            // With a last known time T, a tick stamped T minus 11 minutes is dropped and one
            // stamped T minus 9 minutes is kept. Non-tradable instruments skip this check.
            if (lastTick.getTime() < lastKnownTime - MARKET_PRICE_TTL) {
                if (LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Last market price for [{}] expired: last known time [{}], last tick {}",
                            instrument, DateUtils.format(lastKnownTime), lastTick);
                }
                lastTick = null;
            }
        }
        if (lastTick == null) {
            boolean newLoading = false;
            Future<TickData> loadingTask = loadingTasks.get(instrument);
            if (loadingTask == null) {
                final Future<TickData> task = new FutureTask<>(() -> {
                    TickData result;
                    try {
                        result = fdp.loadLastTick(instrument);
                    } finally {
                        // Removed once the load ends, so a later cache miss starts a fresh load
                        // instead of reusing this result.
                        loadingTasks.remove(instrument);
                    }
                    if (LOGGER.isDebugEnabled()) {
                        if (blocking) {
                            LOGGER.debug("Last tick loaded for [{}] - {} [{}]", instrument, result,
                                    Thread.currentThread().getName());
                        } else {
                            LOGGER.debug("Last tick loaded for [{}] - {}", instrument, result);
                        }
                    }
                    return result;
                });
                // Two threads may both miss the get above and each build a task. putIfAbsent lets
                // only one task into the map, and the other thread uses the winner's task instead,
                // so the instrument is loaded once.
                Future<TickData> existingTask = loadingTasks.putIfAbsent(instrument, task);
                if (existingTask == null) {
                    if (LOGGER.isDebugEnabled()) {
                        if (blocking) {
                            LOGGER.debug("Loading last tick for [{}]... [{}]", instrument,
                                    Thread.currentThread().getName());
                        } else {
                            LOGGER.debug("Loading last tick for [{}]...", instrument);
                        }
                    }
                    newLoading = true;
                    // Blocking callers run the load in their own thread; otherwise the provider's
                    // executor runs it.
                    if (blocking) {
                        ((FutureTask) task).run();
                    } else {
                        fdp.executeTask((FutureTask) task);
                    }
                    loadingTask = task;
                } else {
                    loadingTask = existingTask;
                }
            }
            if (blocking) {
                long time = System.nanoTime();
                if (!newLoading && LOGGER.isDebugEnabled()) {
                    LOGGER.debug("Waiting for last tick loading for [{}]... [{}]",
                            instrument, Thread.currentThread().getName());
                }
                // An interrupted wait restores the interrupt flag, and a failed load is logged. In
                // both cases lastTick stays null and NaN is returned.
                try {
                    lastTick = loadingTask.get();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (ExecutionException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                if (!newLoading) {
                    time = System.nanoTime() - time;
                    if (LOGGER.isDebugEnabled()) {
                        LOGGER.debug("Time spent waiting for last tick for [{}] - [{} ms] [{}]", instrument,
                                TimeUnit.NANOSECONDS.toMillis(time), Thread.currentThread().getName());
                    }
                }
            }
        }
        if (lastTick == null) {
            return Double.NaN;
        }
        if (side == OfferSide.ASK) {
            return lastTick.getAsk();
        } else if (side == OfferSide.BID) {
            return lastTick.getBid();
        }
        // Example: bid 1.1000 and ask 1.1002 give 1.1001.
        return (lastTick.getBid() + lastTick.getAsk()) / 2.0;
    }
}
