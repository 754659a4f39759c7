/*
 * Manages news subscriptions for the platform: it turns a news filter into transport subscribe or
 * unsubscribe requests for online news, and into HTTP request parameters for historical news lists
 * and for single-news content. Subscribe requests pass through a keyed NewsSubscribeRequestSender
 * built with this manager as its handler, while unsubscribe requests call
 * handleNewsSubscribeRequest directly. handleNewsSubscribeRequest sends a request over the
 * transport client and reports each source's result to the listeners registered for that source.
 * Listeners are held as weak references per source in a shared map, guarded by synchronizing on
 * that map. Languages and filter items come from HTTP managers, falling back to the filter saved
 * in the user workspace, which is loaded once and cached.
 */
package com.dalralix.dds2.greed.service.news.api;

import com.dalralix.api.INewsFilter;
import com.dalralix.api.NewsFilter;
import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;
import com.dalralix.api.util.DateUtils;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.news.fxspider.FxSpiderNewsActionEvent;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;
import com.dalralix.dds2.greed.gui.component.dowjones.news.NewsFilterItem;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.service.news.INewsSubscribeListener;
import com.dalralix.dds2.greed.service.news.INewsSubscribeManager;
import com.dalralix.dds2.greed.service.news.http.HttpRequestParameters;
import com.dalralix.dds2.greed.service.news.http.INewsHttpManager;
import com.dalralix.dds2.greed.service.news.http.NewsFilterItemsHttpManager;
import com.dalralix.dds2.greed.service.news.http.NewsHttpManager;
import com.dalralix.dds2.greed.service.news.languages.ILanguagesManager;
import com.dalralix.dds2.greed.service.news.languages.http.LanguagesHttpManager;
import com.dalralix.dds2.greed.strategy.TransportHelper;
import com.dalralix.dds2.greed.util.EnumConverter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;
import com.dalralix.dds3.transport.msg.news.CalendarType;
import com.dalralix.dds3.transport.msg.news.FxNewsFilter;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest;
import com.dalralix.dds3.transport.msg.news.NewsSubscribeResponse;
import com.dalralix.dds3.transport.msg.news.SubscribeRequestType;
import com.dalralix.dds4.transport.RequestListenableFuture;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.types.EventCategory;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;
import com.dalralix.ui.l10n.LocalizationManager;
import com.google.common.util.concurrent.MoreExecutors;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves both as the news subscribe manager and as the request handler given to each
 * NewsSubscribeRequestSender it creates.
 */
public class NewsSubscribeManager implements INewsSubscribeManager, NewsSubscribeRequestSender.INewsSubscribeRequestHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewsSubscribeManager.class);
    /**
     * Milliseconds to wait for the subscribe response inside the completion listener of
     * handleNewsSubscribeRequest; that listener runs only after the future has completed, so this
     * is an upper bound rather than a delay.
     */
    private static final long NEWS_INTERVAL = 3000; // ms
    /**
     * Number of messages asked for in a historical news list request; the request by last known id
     * uses its own count of 20.
     */
    private static final int NEWS_COUNT = 50;

    /**
     * Key - hash code of the NewsSource handled by the sender, value - the NewsSubscribeRequestSender.
     */
    private final Map<Integer, NewsSubscribeRequestSender> subscribeRequestSenders = new ConcurrentHashMap<>();

    /**
     * Key - NewsSource (one of the values from the NewsSource set specified in the NewsFilter for online news
     * subscription).
     *
     * Value - list of links to NewsSubscribeListener instance for appropriate NewsSource.
     */
    private final Map<NewsSource, List<WeakReference<INewsSubscribeListener>>> subscriptionListeners = new ConcurrentHashMap<>();

    private final INewsHttpManager httpHistoricalNewsManager = new NewsHttpManager();
    private final NewsFilterItemsHttpManager newsFilterItemsHttpManager = new NewsFilterItemsHttpManager();
    private final ILanguagesManager newsLanguagesHttpManager = new LanguagesHttpManager();
    /**
     * Saved FXSPIDER_NEWS filter from the settings storage, loaded lazily by
     * checkAndLoadMarketNewsFilter and kept afterwards; it stays null when loading fails, so the
     * next caller tries the load again.
     */
    private MarketNewsFilter workspaceMarketNewsFilter;

    @Override
    public void subscribeToOnlineNews(INewsFilter newsFilter) {
        subscribeForOnlineNews(newsFilter);
    }

    @Override
    public void requestForHistoricalNews(INewsFilter newsFilter) {
        requestHistoricalNews(newsFilter);
    }

    @Override
    public void unsubscribeFromApiServer(INewsFilter newsFilter) {
        // Unsubscribing uses nothing from the filter except its news sources.
        Set<INewsFilter.NewsSource> filterNewsSources = newsFilter.getNewsSources();
        performUnsubscribe(filterNewsSources);
    }

    @Override
    public void requestAndSetAvailableLanguages(MarketNewsFilter marketNewsFilter) {
        // The languages request comes first because updateAvailableLanguages only reads the
        // default and the list back from the same languages manager.
        newsLanguagesHttpManager.requestNewsLanguages();
        updateAvailableLanguages(marketNewsFilter);
    }

    public void requestLanguages() {
        newsLanguagesHttpManager.requestNewsLanguages();
    }

    @Override
    public void updateAvailableLanguages(MarketNewsFilter marketNewsFilter) {
        MarketNewsFilter.NewsLanguage defaultLanguage = newsLanguagesHttpManager.getDefaultLanguage();
        // Falls back from the HTTP list to the workspace list and then to a single default
        // language, so the filter never receives an empty list.
        List<MarketNewsFilter.NewsLanguage> newsLanguages = getNewsLanguages();

        marketNewsFilter.setDefaultLanguage(defaultLanguage);
        marketNewsFilter.setLanguages(newsLanguages);
    }

    @Override
    public void updateNewsFilterItems(MarketNewsFilter marketNewsFilter) {
        // Items are requested for the languages currently selected in the filter, so the selection
        // should be set before this call; a null HTTP result falls back to saved workspace items
        // or an empty list.
        newsFilterItemsHttpManager.requestNewsFilterItems(marketNewsFilter.getSelectedLanguages());
        List<NewsFilterItem> newsFilterItemsList = getNewsFilterItems();

        marketNewsFilter.setNewsFilterItems(newsFilterItemsList);
    }

    @Override
    public void loadSelectedLanguagesFromWorkspace(MarketNewsFilter marketNewsFilter) {
        // Both workspace readers share the lazily cached filter; if it cannot be loaded, the given
        // filter is left unchanged.
        checkAndLoadMarketNewsFilter();
        if (workspaceMarketNewsFilter != null) {
            Set<String> selectedLanguagesFromStorage = workspaceMarketNewsFilter.getSelectedLanguages();
            marketNewsFilter.setSelectedLanguages(selectedLanguagesFromStorage);
            LOGGER.info("Selected languages from user workspace: " + selectedLanguagesFromStorage);
        }
    }

    @Override
    public void checkAndUpdateSelectedTaxonomy(MarketNewsFilter marketNewsFilter) {
        checkAndLoadMarketNewsFilter();
        if (workspaceMarketNewsFilter != null) {
            Map<String, Set<String>> taxonomyFromStorage = workspaceMarketNewsFilter.getSelectedTaxonomy();
            marketNewsFilter.setSelectedTaxonomy(taxonomyFromStorage);
            // A missing saved taxonomy becomes an empty map, so readers of the filter get an empty
            // map instead of null.
            if (taxonomyFromStorage == null){
                marketNewsFilter.setSelectedTaxonomy(new HashMap<>());
            }
            LOGGER.info("Taxonomy for news filtering: " + taxonomyFromStorage);
        }
    }

    private void checkAndLoadMarketNewsFilter(){
        if (workspaceMarketNewsFilter == null) {
            loadMarketNewsFilterFromWorkspace();
        }
    }

    private List<MarketNewsFilter.NewsLanguage> getNewsLanguages() {
        List<MarketNewsFilter.NewsLanguage> newsLanguages = newsLanguagesHttpManager.getLanguages();

        // Null and empty both count as unavailable at each step.
        if (newsLanguages == null || newsLanguages.size() == 0) {
            newsLanguages = getNewsLanguagesFromWorkspace();
        }
        if (newsLanguages == null || newsLanguages.size() == 0) {
            // The list is null or empty here, so getDefaultLanguage yields a one-element list
            // holding the languages manager's default.
            newsLanguages = getDefaultLanguage(newsLanguages);
            LOGGER.info("Languages is not available, use default language: {}", newsLanguagesHttpManager.getDefaultLanguage());
        }

        return newsLanguages;
    }

    @Override
    public Set<String> getDefaultLanguagesCodes(){
        // Returns English plus the current interface language when that differs; with an English
        // interface the set holds a single code. Used wherever a MarketNewsFilter has no selected
        // languages.
        Set<String> languages = new HashSet<>();
        String englishCode = LocalizationManager.Language.ENGLISH.locale.getLanguage();
        languages.add(englishCode);
        if (LocalizationManager.getLanguage() != LocalizationManager.Language.ENGLISH) {
            String currentLanguageCode = LocalizationManager.getLanguage().locale.getLanguage();
            languages.add(currentLanguageCode);
        }

        return languages;
    }

    private List<NewsFilterItem> getNewsFilterItems() {
        List<NewsFilterItem> newsFilterItems = newsFilterItemsHttpManager.getNewsFilterItems();

        // Only null triggers the workspace fallback; an empty list from HTTP is returned as is,
        // unlike the language lookup.
        if (newsFilterItems == null) {
            newsFilterItems = getNewsFilterItemsFromWorkspace();
        }
        if (newsFilterItems == null) {
            newsFilterItems = Collections.emptyList();
        }

        return newsFilterItems;
    }

    /**
     * Within a type each value becomes "type:value," and each type ends with "+". For {region=[EU,
     * US]} the builder holds "region:EU,region:US,+", and removing the last two characters leaves
     * "region:EU,region:US"; two types give "a:x,+b:y". Type order follows the map's iteration
     * order, and a null or empty taxonomy gives an empty string.
     */
    private String generateTagForSubscription(Map<String, Set<String>> taxonomy) {
        StringBuilder strBuilder = new StringBuilder();

        if (taxonomy != null && taxonomy.size() > 0) {
            for (Map.Entry<String, Set<String>> entry : taxonomy.entrySet()) {
                for (String taxonomyValue : entry.getValue()) {
                    strBuilder.append(entry.getKey()).append(":"); //TAXONOMY_TYPE
                    strBuilder.append(taxonomyValue).append(",");
                }
                strBuilder.append("+");
            }
        }

        int tagLength = strBuilder.length();
        if (strBuilder.length() > 0) {
            // Drops the last two characters, which for a type with at least one value are its
            // closing "," and "+".
            strBuilder.delete(tagLength - 2, tagLength);
        }

        return strBuilder.toString();
    }

    private void subscribeForOnlineNews(INewsFilter newsFilter) {
        // A null or empty source set ends the call before any request is built.
        Set<INewsFilter.NewsSource> filterNewsSources = newsFilter.getNewsSources();
        if (ObjectUtils.isNullOrEmpty(filterNewsSources)) {
            LOGGER.warn("NewsSource set is not specified, skip news subscription.");
            return;
        }

        if (ObjectUtils.isNullOrEmpty(filterNewsSources)) {
            LOGGER.debug("NewsSources are not specified. Skip subscription to API online news.");
            return;
        }

        // Sources may be widened here to pair webinar and FXSPIDER news; the same widened set is
        // both sent and used to pick the sender.
        Set<NewsSource> sources = getTransportNewsSources(filterNewsSources);

        NewsSubscribeRequest newsSubscribeRequest = new NewsSubscribeRequest();
        newsSubscribeRequest.setRequestType(SubscribeRequestType.SUBSCRIBE);
        newsSubscribeRequest.setSources(sources);
        Set<INewsFilter.Country> countries = new HashSet<INewsFilter.Country>();
        // A country whose region is Combined stands for a group, so its member countries are added
        // instead of itself; the set drops duplicates when groups overlap.
        for (INewsFilter.Country country : newsFilter.getCountries()) {
            if (country.region == INewsFilter.Region.Combined) {
                countries.addAll(Arrays.asList(country.countries));
            } else {
                countries.add(country);
            }
        }
        newsSubscribeRequest.setGeoRegions(EnumConverter.convert(countries, GeoRegion.class));
        newsSubscribeRequest.setMarketSectors(EnumConverter.convert(newsFilter.getMarketSectors(), MarketSector.class));
        newsSubscribeRequest.setIndicies(EnumConverter.convert(newsFilter.getStockIndicies(), StockIndex.class));
        newsSubscribeRequest.setCurrencies(EnumConverter.convertByName(newsFilter.getCurrencies()));
        newsSubscribeRequest.setEventCategories(EnumConverter.convert(newsFilter.getEventCategories(), EventCategory.class));

        // The request itself is the FxNewsFilter that receives the hot flag, keywords, languages
        // and taxonomy.
        prepareFxNewsFilter(newsFilter, newsSubscribeRequest);

        // When the filter includes FXSPIDER_NEWS both bounds are Long.MIN_VALUE, which the
        // response handler logs as an online subscription.
        long[] interval = getIntervalForApi(newsFilter);
        newsSubscribeRequest.setFrom(interval[0]);
        newsSubscribeRequest.setTo(interval[1]);
        newsSubscribeRequest.setCalendarType(EnumConverter.convert(newsFilter.getType(), CalendarType.class));

        // Sets containing DJ_LIVE_CALENDAR map to one key and all other sets to another, so at
        // most two senders exist. A sender keeps the sources of the first request for its key, and
        // later requests with other sources reuse it. Synchronizing on the map keeps creation and
        // send apart from shutdown.
        int hashCode = getHashCode(sources);
        synchronized (subscribeRequestSenders) {
            NewsSubscribeRequestSender sender
                    = subscribeRequestSenders.computeIfAbsent(hashCode, k -> new NewsSubscribeRequestSender(sources, this));
            sender.send(newsSubscribeRequest);
        }
    }

    private void requestHistoricalNews(INewsFilter newsFilter) {
        // The cast requires a MarketNewsFilter; a null language selection falls back to English
        // plus the interface language.
        Set<String> selectedLanguages = MarketNewsFilter.class.cast(newsFilter).getSelectedLanguages();
        if (selectedLanguages == null) {
            selectedLanguages = getDefaultLanguagesCodes();
        }
        // The bounds arrive in seconds with the filter's end time in the first slot, and are
        // passed to withInterval in that order.
        long[] interval = getIntervalForHistory(newsFilter);
        String tag = generateTagForSubscription(((MarketNewsFilter) newsFilter).getSelectedTaxonomy());

        HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.withLanguages(selectedLanguages)
                .withKeywords(newsFilter.getKeywords())
                .withInterval(interval[0], interval[1])
                .withCount(NEWS_COUNT)
                .withTags(tag);

        List<PlatformNewsMessageImpl> news = httpHistoricalNewsManager.requestHistoricalNews(parameters);

        if (!ObjectUtils.isNullOrEmpty(news)) {
            // Results reach the UI only as a published event; a null or empty result publishes
            // nothing.
            GreedContext.publishEvent(new FxSpiderNewsActionEvent(this, news));

        }
    }

    @Override
    public void requestHistoricalNews(INewsFilter newsFilter, Map<INewsFilter.NewsSource, String> lastKnownNewsIds) {
        // Only the FXSPIDER_NEWS entry is used, and without a known id nothing is requested. This
        // request asks for up to 20 items by that id, with no interval or taxonomy tags.
        String lastKnownNewsId = lastKnownNewsIds.get(INewsFilter.NewsSource.FXSPIDER_NEWS);

        if (!ObjectUtils.isNullOrEmpty(lastKnownNewsId)) { //get the newer news, filtered by language and keywords
            Set<String> selectedLanguages = MarketNewsFilter.class.cast(newsFilter).getSelectedLanguages();
            if (selectedLanguages == null) {
                selectedLanguages = getDefaultLanguagesCodes();
            }
            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.withLastKnownNewsId(lastKnownNewsId)
                    .withLanguages(selectedLanguages)
                    .withKeywords(newsFilter.getKeywords())
                    .withCount(20);

            List<PlatformNewsMessageImpl> news = httpHistoricalNewsManager.requestHistoricalNews(parameters);

            if (!ObjectUtils.isNullOrEmpty(news)) {
                GreedContext.publishEvent(new FxSpiderNewsActionEvent(this, news));
            }
        }
    }

    @Override
    public void requestHistoricalNewsContent(INewsFilter newsFilter, String newsId) {
        // Non-market filters and empty ids are ignored without a log. The single fetched message
        // is published in an event, as the lists are.
        if (newsFilter instanceof MarketNewsFilter && !ObjectUtils.isNullOrEmpty(newsId)) {
            Set<String> selectedLanguages = MarketNewsFilter.class.cast(newsFilter).getSelectedLanguages();
            if (selectedLanguages == null) {
                selectedLanguages = getDefaultLanguagesCodes();
            }

            HttpRequestParameters parameters = new HttpRequestParameters();
            parameters.withNewsId(newsId)
                    .withLanguages(selectedLanguages);
            PlatformNewsMessageImpl messageContent = httpHistoricalNewsManager.requestHistoricalNewsContent(parameters);

            if (messageContent != null) {
                GreedContext.publishEvent(new FxSpiderNewsActionEvent(this, messageContent));
            }
        }
    }

    @Override
    public void addSubscribeListener(Set<INewsFilter.NewsSource> sources, INewsSubscribeListener l) {
        // Registration is per transport source, so a listener given for two sources is stored in
        // both lists. Only a weak reference is kept: a listener nobody else holds can be collected
        // and is then pruned on the next remove or lookup, so the caller must keep its own strong
        // reference.
        Set<NewsSource> transportNewsSources = TransportHelper.toTransportSources(sources);
        synchronized (subscriptionListeners) {
            for (NewsSource newsSource : transportNewsSources) {
                List<WeakReference<INewsSubscribeListener>> listeners
                        = subscriptionListeners.computeIfAbsent(newsSource, k -> new Vector<>());
                // Adding the same listener twice stores two entries, and each remove call drops
                // only one of them per source.
                listeners.add(new WeakReference(l));
            }
        }
    }

    @Override
    public void removeSubscribeListener(Set<INewsFilter.NewsSource> sources, INewsSubscribeListener l) {
        Set<NewsSource> transportNewsSources = TransportHelper.toTransportSources(sources);
        synchronized (subscriptionListeners) {
            for (NewsSource newsSource : transportNewsSources) {
                List<WeakReference<INewsSubscribeListener>> listeners = subscriptionListeners.get(newsSource);
                if (listeners != null) {
                    Iterator<WeakReference<INewsSubscribeListener>> it = listeners.iterator();
                    while (it.hasNext()) {
                        WeakReference<INewsSubscribeListener> ref = it.next();
                        // Cleared references met before the match are pruned along the way; the
                        // loop stops at the first entry equal to the listener.
                        if (ref.get() == null) {
                            it.remove();
                        } else if (Objects.equals(ref.get(), l)) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public List<INewsSubscribeListener> getSubscribeListeners(Set<INewsFilter.NewsSource> sources) {
        List<INewsSubscribeListener> result = new ArrayList<>();
        if (!ObjectUtils.isNullOrEmpty(sources)) {
            Set<NewsSource> transportSources = TransportHelper.toTransportSources(sources);
            for (NewsSource source : transportSources) {
                result.addAll(getSubscribeListeners(source));
            }
        }

        return result;
    }

    private List<INewsSubscribeListener> getSubscribeListeners(NewsSource newsSource) {
        List<INewsSubscribeListener> result = new ArrayList<>();
        synchronized (subscriptionListeners) {
            List<WeakReference<INewsSubscribeListener>> listeners = subscriptionListeners.get(newsSource);
            if (listeners != null) {
                Iterator<WeakReference<INewsSubscribeListener>> it = listeners.iterator();
                while (it.hasNext()) {
                    WeakReference<INewsSubscribeListener> ref = it.next();
                    // Lookups also remove references whose listeners were collected.
                    if (ref.get() == null) {
                        it.remove();
                    } else {
                        result.add(ref.get());
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void handleNewsSubscribeRequest(final NewsSubscribeRequest request) {
        // Without a transport client, or while it is offline, the request is dropped and no
        // listener is notified.
        TransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT) == null ? null : GreedContext.get(GreedContext.TRANSPORT_CLIENT).getTransportClient();
        if (transport == null || !transport.isOnline()) {
            LOGGER.warn("Skip news (un)subscription. Client is not online");
            return;
        }

        LOGGER.info("Send to server : \n" + request);
        final RequestListenableFuture future = transport.sendRequestAsync(request);
        // With the direct executor this listener, and so every subscriptionChanged callback, runs
        // on the thread that completes the future.
        future.addListener(() -> {
            try {
                // The future is already complete when this runs, so the timeout only bounds the
                // wait. A failure, or a response of another type, is logged and leaves the
                // listeners uncalled.
                ProtocolMessage response = future.get(NEWS_INTERVAL, TimeUnit.MILLISECONDS);
                if (response instanceof NewsSubscribeResponse) {
                    NewsSubscribeResponse newsSubscribeResponse = NewsSubscribeResponse.class.cast(response);
                    Map<NewsSource, SubscribeRequestType> subscribeResult = newsSubscribeResponse.getSubscribeResult();
                    // Each source's listeners get that source's own result; the flag accumulates
                    // across sources only for the summary logged below.
                    boolean subscribed = true;
                    for (NewsSource source : request.getSources()) {
                        // A source missing from the result map counts as not subscribed, both for
                        // its listeners and for the summary.
                        SubscribeRequestType type = subscribeResult.get(source);
                        boolean newsSourceSubscribed = ObjectUtils.isEqual(type, SubscribeRequestType.SUBSCRIBE);
                        subscribed &= newsSourceSubscribed;
                        List<INewsSubscribeListener> listeners = getSubscribeListeners(source);
                        for (INewsSubscribeListener listener : listeners) {
                            listener.subscriptionChanged(newsSourceSubscribed);
                        }
                    }
                    String subscribedString = subscribed ? "subscribed to " : "unsubscribed from ";
                    String interval = subscribed ? " interval (UTC TimeZone): " : "";
                    if (subscribed) {
                        // A from value of Long.MIN_VALUE marks an open-ended online subscription,
                        // as built for requests that include FXSPIDER_NEWS.
                        interval += (request.getFrom() == Long.MIN_VALUE)
                                ? "online"
                                : String.format("(from %s to %s)", DateUtils.format(request.getFrom()), DateUtils.format(request.getTo()));
                    }
                    LOGGER.info(String.format("Platform is %s %s; %s", subscribedString, request.getSources(), interval));
                } else {
                    LOGGER.error("NewsSubscribeRequest asynch request failed. Response: {}", response);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                LOGGER.error("NewsContentRequest to server is timed out: {}", future.getRequestMessage());
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * Keeps a message when its header contains any keyword, ignoring case. With no keywords the
     * input list is returned unchanged and the hot-only flag is not applied; with keywords and
     * hot-only set, non-hot messages are dropped before matching.
     */
    private List<PlatformNewsMessageImpl> filterHttpNews(INewsFilter newsFilter, List<PlatformNewsMessageImpl> news) {
        List<PlatformNewsMessageImpl> filtered = new ArrayList<>();

        boolean isOnlyHot = newsFilter.isOnlyHot();
        Set<String> keywords = newsFilter.getKeywords();
        if (ObjectUtils.isNullOrEmpty(keywords)) {
            filtered = news;
        } else {
            for (PlatformNewsMessageImpl message : news) {
                if (isOnlyHot && !message.isHot()) { //skip non hot news
                    continue;
                }
                for (String keyword : keywords) {
                    if (StringUtils.containsIgnoreCase(message.getHeader(), keyword)) {
                        filtered.add(message);
                        break;
                    }
                }
            }
        }

        return filtered;
    }

    @Override
    public void shutdown() {
        // Listeners are dropped first; every sender is terminated before the map is cleared, so a
        // later subscribe creates a new sender.
        synchronized (subscriptionListeners) {
            subscriptionListeners.clear();
        }
        synchronized (subscribeRequestSenders) {
            for (NewsSubscribeRequestSender sender : subscribeRequestSenders.values()) {
                sender.terminate();
            }
            subscribeRequestSenders.clear();
        }

        LOGGER.info("NewsSubscribeManager is shutdown");
    }

    private void performUnsubscribe(Set<INewsFilter.NewsSource> newsSources) {
        if (ObjectUtils.isNullOrEmpty(newsSources)) {
            LOGGER.warn("NewsSource set is not specified, skip news unsubscription.");
            return;
        }
        // Unlike subscribe, the sources are not widened and no sender is used; the request goes
        // straight to handleNewsSubscribeRequest.
        Set<NewsSource> sources = TransportHelper.toTransportSources(newsSources);

        NewsSubscribeRequest newsUnsubscribeRequest = new NewsSubscribeRequest();
        newsUnsubscribeRequest.setRequestType(SubscribeRequestType.UNSUBSCRIBE);
        newsUnsubscribeRequest.setSources(sources);
        handleNewsSubscribeRequest(newsUnsubscribeRequest);
    }

    /**
     * Filter news sources by synchronize DALRALIX_WEBINAR source with FXSPIDER_NEWS source
     */
    private Set<NewsSource> getTransportNewsSources(Set<INewsFilter.NewsSource> filterNewsSources) {
        // Works on a copy so the caller's filter set is not changed. If FXSPIDER_NEWS is requested
        // and the webinar manager is subscribed, DALRALIX_WEBINAR is added, and the reverse holds
        // with the FXSPIDER news manager, so one request keeps both subscriptions together.
        Set<INewsFilter.NewsSource> extendedFilterNewsSources = new HashSet<>(filterNewsSources);

        if (extendedFilterNewsSources.contains(INewsFilter.NewsSource.FXSPIDER_NEWS)
                && !extendedFilterNewsSources.contains(INewsFilter.NewsSource.DALRALIX_WEBINAR)
                && GreedContext.getWebinarManager().isSubscribed()) {
            extendedFilterNewsSources.add(INewsFilter.NewsSource.DALRALIX_WEBINAR);
        }

        if (extendedFilterNewsSources.contains(INewsFilter.NewsSource.DALRALIX_WEBINAR)
                && !extendedFilterNewsSources.contains(INewsFilter.NewsSource.FXSPIDER_NEWS)
                && GreedContext.getFxspiderNewsManager().isSubscribed()) {
            extendedFilterNewsSources.add(INewsFilter.NewsSource.FXSPIDER_NEWS);
        }
        return TransportHelper.toTransportSources(extendedFilterNewsSources);
    }

    /**
     * Return interval in milliseconds
     */
    private long[] getInterval(INewsFilter newsFilter) {
        long[] result = new long[2];
        // Missing bounds become Long.MIN_VALUE. The filter must be a NewsFilter, since the cast
        // throws otherwise.
        long from = newsFilter.getFrom() == null ? Long.MIN_VALUE : newsFilter.getFrom().getTime();
        long to = newsFilter.getTo() == null ? Long.MIN_VALUE : newsFilter.getTo().getTime();
        NewsFilter.ITimeFrame timeFrame = NewsFilter.class.cast(newsFilter).getTimeFrame();
        // Day frames shift each bound by the platform time zone offset at that instant. With a +2
        // hour zone, an offset of 7,200,000 ms, a from of 1,000,000,000 becomes 992,800,000.
        if (ObjectUtils.isEqual(TimeUnit.DAYS, timeFrame.getTimeUnit())) {
            TimeZone platformTimeZone = PlatformTimeZoneManager.getTimeZone().getTimeZone();
            long fromOffset = platformTimeZone.getOffset(from);
            long toOffset = platformTimeZone.getOffset(to);
            from -= fromOffset;
            to -= toOffset;
        }

        result[0] = from;
        result[1] = to;

        return result;
    }

    private long[] getIntervalForApi(INewsFilter newsFilter) {
        long[] result = new long[2];

        Set<INewsFilter.NewsSource> filterNewsSources = newsFilter.getNewsSources();
        // The API request gets no bounds whenever FXSPIDER_NEWS is among the sources, even if the
        // filter has dates.
        if (filterNewsSources.contains(INewsFilter.NewsSource.FXSPIDER_NEWS)) {
            result[0] = Long.MIN_VALUE;
            result[1] = Long.MIN_VALUE;
        } else {
            result = getInterval(newsFilter);
        }

        return result;
    }

    private long[] getIntervalForHistory(INewsFilter newsFilter) {
        long[] result = getInterval(newsFilter);
        // Converts milliseconds to seconds by truncation, so 1,700,000,123 ms becomes 1,700,000 s,
        // and puts the end time first.
        long from = TimeUnit.MILLISECONDS.toSeconds(result[1]);
        long to = TimeUnit.MILLISECONDS.toSeconds(result[0]);
        result[0] = from;
        result[1] = to;

        return result;
    }

    private void prepareFxNewsFilter(INewsFilter newsFilter, FxNewsFilter fxNewsFilter) {
        // Hot flag and keywords apply to every filter, languages and taxonomy only to a
        // MarketNewsFilter; the languages are copied into a new set.
        fxNewsFilter.setHot(newsFilter.isOnlyHot());
        fxNewsFilter.setKeywords(newsFilter.getKeywords());
        if (newsFilter instanceof MarketNewsFilter) {
            Set<String> selectedLanguages = MarketNewsFilter.class.cast(newsFilter).getSelectedLanguages();
            if (selectedLanguages == null) {
                selectedLanguages = getDefaultLanguagesCodes();
            }
            fxNewsFilter.setLanguages(new HashSet<>(selectedLanguages));
            fxNewsFilter.setTaxonomy(((MarketNewsFilter)newsFilter).getSelectedTaxonomy());
        }
    }

    private int getHashCode(Set<NewsSource> sources) {
        // Only DJ_LIVE_CALENDAR changes the key; any other source set, even one without
        // FXSPIDER_NEWS, uses the FXSPIDER_NEWS hash.
        NewsSource source = NewsSource.FXSPIDER_NEWS;
        if (sources.contains(NewsSource.DJ_LIVE_CALENDAR)) {
            source = NewsSource.DJ_LIVE_CALENDAR;
        }

        return source.hashCode();
    }

    private void loadMarketNewsFilterFromWorkspace(){
        try {
            ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
            // Loads the saved filter under the FXSPIDER_NEWS key; any failure, including an object
            // that fails the cast, is logged and leaves the cache null.
            workspaceMarketNewsFilter = (MarketNewsFilter)settingsStorage.load(INewsFilter.NewsSource.FXSPIDER_NEWS);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private List<MarketNewsFilter.NewsLanguage> getNewsLanguagesFromWorkspace(){
        checkAndLoadMarketNewsFilter();
        List<MarketNewsFilter.NewsLanguage> newsLanguages = null;
        if (workspaceMarketNewsFilter != null) {
            newsLanguages = workspaceMarketNewsFilter.getLanguages();
        }
        return newsLanguages;
    }

    private List<MarketNewsFilter.NewsLanguage> getDefaultLanguage(List<MarketNewsFilter.NewsLanguage> newsLanguages){
        MarketNewsFilter.NewsLanguage defaultLanguage = newsLanguagesHttpManager.getDefaultLanguage();

        // A non-null list is cleared and reused rather than replaced; when called from
        // getNewsLanguages it is always empty here.
        if (newsLanguages == null) {
            newsLanguages = new ArrayList<>();
        } else {
            newsLanguages.clear();
        }
        newsLanguages.add(defaultLanguage);

        return newsLanguages;
    }

    private List<NewsFilterItem> getNewsFilterItemsFromWorkspace(){
        checkAndLoadMarketNewsFilter();
        List<NewsFilterItem> newsFilterItems = null;
        if (workspaceMarketNewsFilter != null) {
            newsFilterItems = workspaceMarketNewsFilter.getNewsFilterItems();
        }
        return newsFilterItems;
    }
}
