package com.dalralix.charts.data.datacache.pamanager.dataload.helpactions.renko;

import com.dalralix.api.Period;
import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.nisonrenko.IRenkoLiveFeedListener;
import com.dalralix.charts.data.datacache.pamanager.IPACacheManager;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds the renko brick closest to a time and hands it to the listener, on the thread that runs
 * it. With completedOnly the brick is the last one that completed at or before the time;
 * otherwise a brick still forming at the time is taken when there is no completed one. When no
 * brick is found and searchBack is set, the search goes back session by session (as long as the
 * feed has data), at most maxSessionsBack times. Loading errors are only logged, unless
 * throwErrors is set, in which case run() throws them as IllegalStateException.
 */
public class PALoadClosestRenkoAction implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(PALoadClosestRenkoAction.class);

    private final IPACacheManager paCacheManager;
    private final ITailoredFeedDescriptor<IRenkoBar> feedDescriptor;
    private final long time;
    private final boolean completedOnly;
    private final boolean searchBack;
    private final int maxSessionsBack;
    private final IRenkoLiveFeedListener listener;
    private final IPercentLoadingProgressListener progressListener;
    private final boolean throwErrors;

    public PALoadClosestRenkoAction(IPACacheManager paCacheManager, ITailoredFeedDescriptor<IRenkoBar> feedDescriptor, long time,
            boolean completedOnly, boolean searchBack, int maxSessionsBack, IRenkoLiveFeedListener listener,
            IPercentLoadingProgressListener progressListener, boolean throwErrors) {
        this.paCacheManager = paCacheManager;
        this.feedDescriptor = feedDescriptor;
        this.time = time;
        this.completedOnly = completedOnly;
        this.searchBack = searchBack;
        this.maxSessionsBack = maxSessionsBack;
        this.listener = listener;
        this.progressListener = progressListener;
        this.throwErrors = throwErrors;
    }

    @Override
    public void run() {
        boolean found = false;
        Throwable error = null;
        try {
            long firstData = paCacheManager.getFeedDataProvider().getTimeOfFirstTick(feedDescriptor.getInstrument());
            long searchTime = time;
            int attempts = searchBack ? Math.max(1, maxSessionsBack) : 1;
            for (int i = 0; i < attempts && !found && !progressListener.stopJob(); i++) {
                IRenkoBar brick = paCacheManager.getPriceAggregationDataProvider().loadLastCompletedBar(feedDescriptor, searchTime);
                if (brick == null && !completedOnly && i == 0) {
                    IRenkoBar inProgress = paCacheManager.getPriceAggregationDataProvider().loadInProgressBar(feedDescriptor);
                    if (inProgress != null && inProgress.getTime() <= time) {
                        brick = inProgress;
                    }
                }
                if (brick != null) {
                    listener.newPriceData(brick);
                    found = true;
                } else {
                    Period session = feedDescriptor.getPeriod();
                    if (session == null || Period.isInfinity(session) || session.isTickBasedPeriod()) {
                        // bars that never restart were all searched at once
                        break;
                    }
                    searchTime = DataCacheUtils.getCandleStartFast(session, searchTime) - 1;
                    if (searchTime < firstData) {
                        break;
                    }
                }
            }
        } catch (DataCacheException | RuntimeException e) {
            error = e;
            LOGGER.error("Closest renko before " + time + " not loaded for " + feedDescriptor + ": " + e.getMessage(), e);
            if (throwErrors) {
                throw new IllegalStateException(e);
            }
        } finally {
            progressListener.loadingFinished(found, time, time, time, error);
        }
    }
}
