/*
 * Fetches the news filter menu items over HTTP for a set of languages and caches the parsed list
 * for later reads. requestNewsFilterItems turns a null or empty language set into {"en"}. The
 * private request method then resets the cache, builds multi-language parameters, sends them
 * through the inherited requestJSON and parses the reply. getNewsFilterItems returns whatever the
 * last call left, which is null if that call failed or if no call has run.
 */
package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.dds2.greed.gui.component.dowjones.news.NewsFilterItem;
import com.dalralix.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsFilterItemsHttpManager extends HttpManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(NewsFilterItemsHttpManager.class);

    private List<NewsFilterItem> newsFilterItems;

    private void doRequestNewsFilterItems(final Set<String> languages) {
        final HttpMultiLanguageRequestParameters parameters = new HttpMultiLanguageRequestParameters();
        parameters.withData("menusitems").withNewsId("mainwebmenu").withScenario("jforex-ext")
            .withLanguages(languages);

        LOGGER.trace("Get News Filter Items from HTTP Server with parameters: {}", parameters);

        // Reset before the request, so a failed call leaves null (callers then fall back to the
        // workspace items) rather than the previous result.
        newsFilterItems = null;
        try {
            final NewsHttpResponseBean newsHttpResponseBean = requestJSON(parameters);
            final JSONObject responseAsJsonObject           = newsHttpResponseBean.getResponseAsJsonObject();
            // The first element the set's iterator yields is used as the priority language for
            // parsing, so order matters: for a LinkedHashSet built as {"de","en"}, "de" wins.
            final String priorityLanguage                   = languages.iterator().next();

            newsFilterItems = HttpJSONParser.parseNewsFilterItems(responseAsJsonObject, priorityLanguage);
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public List<NewsFilterItem> getNewsFilterItems() {
        return newsFilterItems;
    }

    public void requestNewsFilterItems(Set<String> languages) {
        if (languages == null) {
            // A null set is replaced by a new one, but for an empty set "en" is added to the
            // caller's own set, so the caller sees that change.
            languages = new LinkedHashSet<String>();
        }
        if (languages.size() == 0) {
            languages.add("en");
        }
        doRequestNewsFilterItems(languages);
    }
}
