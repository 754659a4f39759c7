package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.Data;

/**
 * Makes the bars of one price aggregation feed from the data it is fed, one item at a time. Bars
 * completed by {@link #analyse} are held until {@link #fireNewlyCreatedBars()} hands them to the
 * listeners, so a caller can fire them outside its own locks.
 *
 * @param <D> the bar type
 * @param <SD> the source data (ticks)
 * @param <L> the bar listener type
 * @param <FD> the feed descriptor type
 */
public interface IPriceAggregationCreator<D extends IPriceAggregationBar, SD extends Data,
        L extends IPriceAggregationLiveFeedListener<D>, FD extends ITailoredFeedDescriptor<D>> {

    FD getFeedDescriptor();

    /** Takes one item into the bar in progress, completing it (and starting the next) as needed. */
    void analyse(SD data);

    /** Hands the bars completed since the last call to the listeners, oldest first. */
    void fireNewlyCreatedBars();

    void addListener(L listener);

    /**
     * Continues from a bar made earlier (loaded from history): it becomes the bar in progress, so
     * the next data extends it or completes it.
     */
    void setupLastData(D lastData);

    /** The bar in progress; null before the first data. */
    D getLastData();

    /** The last completed bar; null before the first one completes. */
    D getLastCompletedData();

    /** Whether the creator takes data; false once it was stopped. */
    boolean isReady();

    /** Stops the creator: it takes no more data and fires nothing more. */
    void stop();
}
