/*
 * Contract for the news backend that NewsManager drives: online subscriptions, historical and
 * content requests, language and taxonomy setup for a MarketNewsFilter, and listeners grouped by
 * news source set. NewsManager calls the four setup methods in a fixed order and then registers
 * itself as a listener.
 */
package com.dalralix.dds2.greed.service.news;

import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface INewsSubscribeManager {
    
    public void subscribeToOnlineNews(INewsFilter filter);
    
    public void requestForHistoricalNews(INewsFilter filter);
    
    public void unsubscribeFromApiServer(INewsFilter filter);
    
    public void updateAvailableLanguages(MarketNewsFilter filter);
    
    public void requestAndSetAvailableLanguages(MarketNewsFilter filter);
    
    /**
     * The map gives the last known news id per source, from which the historical request
     * continues.
     */
    public void requestHistoricalNews(INewsFilter newsFilter, Map<INewsFilter.NewsSource, String> lastKnownNewsId);
    
    public void requestHistoricalNewsContent(INewsFilter newsFilter, String newsId);
    
    public void loadSelectedLanguagesFromWorkspace(MarketNewsFilter filter);
    
    public void updateNewsFilterItems(MarketNewsFilter filter);

    public void checkAndUpdateSelectedTaxonomy(MarketNewsFilter filter);

    public Set<String> getDefaultLanguagesCodes();

    /**
     * Listeners are registered against the set of sources taken from a filter, and the same set
     * should be passed to remove them.
     */
    public void addSubscribeListener(Set<INewsFilter.NewsSource> sources, INewsSubscribeListener listener);
    
    public void removeSubscribeListener(Set<INewsFilter.NewsSource> sources, INewsSubscribeListener listener);
    
    public List<INewsSubscribeListener> getSubscribeListeners(Set<INewsFilter.NewsSource> sources);
    
    public void shutdown();
}
