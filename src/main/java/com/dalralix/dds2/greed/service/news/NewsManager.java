package com.dalralix.dds2.greed.service.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.api.NewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.news.fxspider.SubscribeFxSpiderNewsActionEvent;
import com.dalralix.dds2.greed.actions.news.fxspider.UnsubscribeFxSpiderNewsActionEvent;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.news.DowJonesNewsPanel;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coordinates news subscription for the news panel. Subscription changes are published as events,
 * and the send methods pass the panel's current filter to the subscribe manager from the context.
 * Its own subscribed flag changes only when the subscribe manager calls subscriptionChanged.
 * Language changes trigger a re-subscribe while a subscription is active.
 */
public class NewsManager implements INewsManager, INewsSubscribeListener, ILocalizable {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewsManager.class);
    private final AtomicBoolean SUBSCRIBED = new AtomicBoolean();
    private MarketNewsFilter filter;

    public NewsManager() {
        LocalizationManager.addLocalizable(this);
        // The filter is captured once here. If the panel is not yet available, the field stays
        // null and initializeAndGetData does nothing.
        DowJonesNewsPanel dowJonesNewsPanel = getNewsPanel();
        if (dowJonesNewsPanel != null) {
            filter = dowJonesNewsPanel.getFilter();
        }
    }

    public void initializeAndGetData() {
        try {
            INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
            if (null != filter && null != newsSubscribeManager) {
                // Order matters: load the available languages, then the workspace selection, then
                // refresh the filter items and taxonomy. Only then register for subscription
                // callbacks on the filter's sources.
                newsSubscribeManager.updateAvailableLanguages(filter);
                newsSubscribeManager.loadSelectedLanguagesFromWorkspace(filter);
                newsSubscribeManager.updateNewsFilterItems(filter);
                newsSubscribeManager.checkAndUpdateSelectedTaxonomy(filter);
                newsSubscribeManager.addSubscribeListener(filter.getNewsSources(), this);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void init() {
        // subscribe only if the news panel is marked as subscribed and no subscription is active yet
        if (isDowJonesNewsPanelSubscribed() && !isSubscribed()) {
            subscribeLater();
        }
    }

    @Override
    public void subscribeLater() {
        // Publishes an event instead of sending the request directly.
        GreedContext.publishEvent(new SubscribeFxSpiderNewsActionEvent());
    }

    @Override
    public void unsubscribeLater(boolean unsubscribeTabs) {
        GreedContext.publishEvent(new UnsubscribeFxSpiderNewsActionEvent(unsubscribeTabs));
    }

    @Override
    public void subscribe() {
        sendSubscribeRequest();
    }

    @Override
    public void requestHistoricalNews(Map<INewsFilter.NewsSource, String> lastKnownNewsIds) {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {
            newsSubscribeManager.requestHistoricalNews(getNewsFilter(), lastKnownNewsIds);
        }
    }

    @Override
    public void requestHistoricalNewsContent(String newsId) {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {
            newsSubscribeManager.requestHistoricalNewsContent(getNewsFilter(), newsId);
        }
    }

    @Override
    public void unsubscribe(boolean unsubscribeTabs) {
        // Passing true forces the unsubscribe request even when no subscription is recorded.
        if (unsubscribeTabs || isSubscribed()) {
            unsubscribe();
        }
    }

    @Override
    public boolean isSubscribed() {
        return SUBSCRIBED.get();
    }

    @Override
    public void subscriptionChanged(boolean subscribed) {
        // Called back by the subscribe manager. subscribe and unsubscribe never set this flag
        // themselves.
        SUBSCRIBED.set(subscribed);
    }

    @Override
    public void localize() {
        if (isSubscribed()) {
            DowJonesNewsPanel dowJonesNewsPanel = getNewsPanel();
            if (dowJonesNewsPanel != null && dowJonesNewsPanel.isSubscribed()) {
                // Old-language news is cleared before the re-subscribe event is published.
                dowJonesNewsPanel.clearNews();
            }
            subscribeLater();
        }
    }

    private void unsubscribe() {
        sendUnsubscribeRequest();
    }

    private boolean isDowJonesNewsPanelSubscribed() {
        boolean result = false;
        DowJonesNewsPanel dowJonesNewsPanel = getNewsPanel();
        if (dowJonesNewsPanel != null) {
            result = dowJonesNewsPanel.isSubscribed();
        }
        return result;
    }

    private MarketNewsFilter getNewsFilter() {
        // Falls back to an empty filter when the panel is missing. Unlike the field, this reads
        // the panel's current filter on every call.
        MarketNewsFilter result = new MarketNewsFilter();
        DowJonesNewsPanel dowJonesNewsPanel = getNewsPanel();
        if (dowJonesNewsPanel != null) {
            result = dowJonesNewsPanel.getFilter();
        }
        return result;
    }

    @Override
    public DowJonesNewsPanel getNewsPanel() {
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        return clientForm.getNewsPanel();
    }

    private void sendSubscribeRequest() {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {
            MarketNewsFilter newsFilter = getNewsFilter();
            NewsFilter.ITimeFrame newsFilterTimeFrame = newsFilter.getTimeFrame();
            // ONLINE sends only an online subscription, SPECIFIC_DATE drops any active
            // subscription and asks only for history, and any other time frame asks for both.
            if (newsFilterTimeFrame.equals(NewsFilter.TimeFrame.ONLINE)) {
                newsSubscribeManager.subscribeToOnlineNews(newsFilter);
            } else if (newsFilterTimeFrame.equals(NewsFilter.TimeFrame.SPECIFIC_DATE)) {
                if (isSubscribed()) {
                    unsubscribe();
                }
                newsSubscribeManager.requestForHistoricalNews(newsFilter);
            }
            else {
                newsSubscribeManager.subscribeToOnlineNews(newsFilter);
                newsSubscribeManager.requestForHistoricalNews(newsFilter);
            }
        }
    }

    private void sendUnsubscribeRequest() {
        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        if (newsSubscribeManager != null) {
            newsSubscribeManager.unsubscribeFromApiServer(getNewsFilter());
        }
    }

}
