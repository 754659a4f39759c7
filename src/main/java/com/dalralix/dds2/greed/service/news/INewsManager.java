package com.dalralix.dds2.greed.service.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;

import java.util.Map;

/**
 * The live news subscription of the news panel.
 */
public interface INewsManager {

    /** Subscribes when the panel was subscribed last session. */
    void init();

    /** Subscribes through a published action. */
    void subscribeLater();

    /** Unsubscribes through a published action. */
    void unsubscribeLater(boolean unsubscribeTabs);

    void subscribe();

    void unsubscribe(boolean unsubscribeTabs);

    boolean isSubscribed();

    void requestHistoricalNews(Map<INewsFilter.NewsSource, String> lastKnownNewsIds);

    void requestHistoricalNewsContent(String newsId);

    DowJonesNewsPanel getNewsPanel();
}
