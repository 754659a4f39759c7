/*
 * Turns JSON answers of the news HTTP service into platform objects: story lists, a single
 * article, news languages and news filter items. When the answer is null or its array is null, the
 * list methods return an empty list and the article method returns null. Otherwise they build one
 * result per array element, in array order. News and article answers share one story mapping.
 */
package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;
import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;
import com.dalralix.dds2.greed.gui.component.dowjones.news.NewsFilterItem;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.json.JSONArray;
import com.dalralix.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the answers of the news HTTP service:
 * <ul>
 * <li>news: {@code {"news":[story...]}}, article: {@code {"article":story}}, where a story is
 * {@code {"id","title","text","published" (seconds),"hot","currencies":[..]}};</li>
 * <li>languages: {@code {"languages":[{"code","name","nationalName","order"}]}};</li>
 * <li>filter items: {@code {"items":[{"title":{lang:text..},"term","value","default"}]}}.</li>
 * </ul>
 */
public final class HttpJSONParser {

    private HttpJSONParser() {
    }

    public static List<PlatformNewsMessageImpl> parseNews(JSONObject response) {
        List<PlatformNewsMessageImpl> news = new ArrayList<PlatformNewsMessageImpl>();
        // A null response or a null news array gives an empty list, not null.
        JSONArray stories = response == null ? null : response.getJSONArray("news");
        if (stories != null) {
            for (int i = 0; i < stories.length(); i++) {
                news.add(parseStory(stories.getJSONObject(i)));
            }
        }
        return news;
    }

    /** @return the story, null when the answer holds none */
    public static PlatformNewsMessageImpl parseArticle(JSONObject response) {
        JSONObject article = response == null ? null : response.getJSONObject("article");
        return article == null ? null : parseStory(article);
    }

    /**
     * Builds one message per story, always with source FXSPIDER_NEWS, the fixed value true before
     * the hot flag, and empty sets for the last three collections.
     */
    private static PlatformNewsMessageImpl parseStory(JSONObject story) {
        Long published = story.getPrimitiveLong("published");
        // A linked set keeps the currencies in array order and drops repeats: [EUR, USD, EUR]
        // gives {EUR, USD}.
        Set<String> currencies = new LinkedHashSet<String>();
        JSONArray currencyArray = story.getJSONArray("currencies");
        if (currencyArray != null) {
            for (int i = 0; i < currencyArray.length(); i++) {
                currencies.add(currencyArray.getString(i));
            }
        }
        // The published time is in seconds and the message takes milliseconds, so 1700000000
        // becomes 1700000000000; null gives 0. Boolean.parseBoolean makes hot true only for "true"
        // in any letter case; null or any other text gives false.
        return new PlatformNewsMessageImpl(story.getString("text"), story.getString("title"), story.getString("id"),
                published == null ? 0L : published.longValue() * 1000L, true, Boolean.parseBoolean(story.getString("hot")),
                currencies, Collections.emptySet(), Collections.emptySet(), Collections.emptySet(), NewsSource.FXSPIDER_NEWS);
    }

    public static List<MarketNewsFilter.NewsLanguage> parseLanguages(JSONObject response) {
        List<MarketNewsFilter.NewsLanguage> languages = new ArrayList<MarketNewsFilter.NewsLanguage>();
        JSONArray array = response == null ? null : response.getJSONArray("languages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject language = array.getJSONObject(i);
                // A language without an order value takes its index, so the third entry gets order
                // 2.
                Long order = language.getPrimitiveLong("order");
                languages.add(new MarketNewsFilter.NewsLanguage(language.getString("code"), language.getString("name"),
                        language.getString("nationalName"), order == null ? i : order.intValue()));
            }
        }
        return languages;
    }

    /**
     * @param priorityLanguage the language the titles are taken in when given (else the first one)
     */
    public static List<NewsFilterItem> parseNewsFilterItems(JSONObject response, String priorityLanguage) {
        List<NewsFilterItem> items = new ArrayList<NewsFilterItem>();
        JSONArray array = response == null ? null : response.getJSONArray("items");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                JSONObject titles = item.getJSONObject("title");
                // The title is looked up in the priority language first, then under the first key
                // of the title object. If neither gives a title, or the title object is null, it
                // stays null.
                String title = null;
                if (titles != null) {
                    title = titles.getString(priorityLanguage);
                    if (title == null && !titles.keySet().isEmpty()) {
                        // Uses whichever key the key set yields first.
                        title = titles.getString(titles.keySet().iterator().next());
                    }
                }
                // The default flag is parsed like hot: only "true", in any letter case, makes it
                // true.
                items.add(new NewsFilterItem(title, item.getString("term"), item.getString("value"),
                        Boolean.parseBoolean(item.getString("default"))));
            }
        }
        return items;
    }
}
