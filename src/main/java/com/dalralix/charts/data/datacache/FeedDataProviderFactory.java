package com.dalralix.charts.data.datacache;

import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.charts.data.datacache.rollover.RolloverManager;
import com.dalralix.charts.data.datacache.sentimentindex.FXSentimentIndexManager;
import com.dalralix.dds2.greed.holiday.ClientHolidayScheduleServiceImpl;
import com.dalralix.dds2.greed.holiday.HolidayScheduleResponseParser;
import com.dalralix.dds4.transport.client.netty.TransportClient;

/**
 * Builds the platform's feed on a connected transport client: the rollover manager, the holiday
 * schedule service and the history's protocol handler talk to the server through it. The feed
 * becomes the default instance.
 */
public final class FeedDataProviderFactory {

    private FeedDataProviderFactory() {
    }

    public static FeedDataProvider create(TransportClient transportClient, IInstrumentManager instrumentManager)
            throws Exception {
        ClientHolidayScheduleServiceImpl holidays = new ClientHolidayScheduleServiceImpl(transportClient,
                new HolidayScheduleResponseParser());
        holidays.init();
        CurvesProtocolHandler curvesProtocolHandler = new CurvesProtocolHandler();
        curvesProtocolHandler.connect(transportClient, "feed");
        FeedDataProvider feedDataProvider = new FeedDataProvider(instrumentManager, new RolloverManager(transportClient),
                new FXSentimentIndexManager(curvesProtocolHandler), holidays);
        feedDataProvider.setCurvesProtocolHandler(curvesProtocolHandler);
        FeedDataProvider.setDefaultInstance(feedDataProvider);
        return feedDataProvider;
    }
}
