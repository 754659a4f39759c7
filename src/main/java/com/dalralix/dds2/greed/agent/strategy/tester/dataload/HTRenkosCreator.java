/*
 * Renko specialisation of the price-aggregation tester creator. It supplies a flow Renko creator
 * built from the descriptor and feeds candles to it as a session creator. It also loads the
 * closest Renko bar before a given time through a price-aggregation load action. Bars created by
 * each candle are released at once, so the inherited bars listener can queue those that fall
 * inside the required range.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.dataload;

import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LoadingProgressAdapter;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.charts.data.datacache.nisonrenko.FlowRenkoCreator;
import com.dalralix.charts.data.datacache.nisonrenko.IRenkoLiveFeedListener;
import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.data.datacache.pamanager.dataload.helpactions.renko.PALoadClosestRenkoAction;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;
import com.dalralix.charts.data.datacache.priceaggregation.ISessionCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * NISONRENKO historical tester flow creator for data loading.
 *
 */
public class HTRenkosCreator extends
        AbstractHTPriceAggregationDataCreator<IRenkoBar, ITailoredFeedDescriptor<IRenkoBar>, IRenkoLiveFeedListener> {

    /**
     * Constructor for the class.
     *
     * @param feedDataProvider feed data provider
     * @param feedDescriptor feed descriptor
     * @param ticksLoadingDescriptor ticks loading descriptor
     * @param from from time in ms
     * @param to to time in ms
     */
    public HTRenkosCreator(final IFeedDataProvider feedDataProvider,
            final ITailoredFeedDescriptor<IRenkoBar> feedDescriptor,
            final ICustomTicksLoadingDescriptor ticksLoadingDescriptor, final long from, final long to) {
        super(feedDataProvider, feedDescriptor, ticksLoadingDescriptor, from, to);
    }

    @Override
    protected RenkoData loadClosestBarBeforeTime(final long time) throws DataCacheException {
        // Filled by the listener while the action runs and read once run() returns.
        final List<IRenkoBar> resultList = new ArrayList<IRenkoBar>();

        IRenkoLiveFeedListener listener = new IRenkoLiveFeedListener() {
            @Override
            public void newPriceData(final IRenkoBar renko) {
                resultList.add(renko);
            }
        };

        // The progress adapter's stopJob ties the load to this creator's stop flag, so stopping
        // data loading also cancels this lookup.
        PALoadClosestRenkoAction loadClosestAction = new PALoadClosestRenkoAction(this.feedDataProvider.getPACacheManager(),
                this.feedDescriptor, time, true, true, 5, listener, new PercentLoadingProgressListenerImpl(
                        new LoadingProgressAdapter() {
                            @Override
                            public boolean stopJob() {
                                return HTRenkosCreator.this.isLoadingStopped();
                            }
                        }), false);

        loadClosestAction.run();

        // Only the first delivered bar is used, cast to RenkoData; when nothing arrives, null
        // tells the caller there is no earlier bar, and the flow creator is then left without last
        // data.
        if (!resultList.isEmpty()) {
            return (RenkoData)resultList.get(0);
        }

        return null;
    }

    @Override
    protected IPriceAggregationCreator<IRenkoBar, TickData, IRenkoLiveFeedListener, ITailoredFeedDescriptor<IRenkoBar>> createFlowCreator(
            final ITailoredFeedDescriptor<IRenkoBar> feedDescriptor) {
        // The base constructor calls this once through init, so a single FlowRenkoCreator serves
        // the whole run.
        return new FlowRenkoCreator(feedDescriptor);
    }

    @Override
    protected void analyseCandle(final CandleData candle) {
        ((ISessionCreator)this.flowCreator).analyse(candle);
        // As in analyseTick, bars completed by this input are pushed to the listener right away.
        this.flowCreator.fireNewlyCreatedBars();
    }

}
