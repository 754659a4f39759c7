/*
 * Loads the list of available news languages from the HTTP server and picks a default language
 * from it. The list starts empty and the default starts as English. requestNewsLanguages replaces
 * the list with the parsed reply and, when that list is not empty, re-checks the default. The
 * default falls to the last listed language if English is absent. Errors are logged and not
 * rethrown.
 */
package com.dalralix.dds2.greed.service.news.languages.http;

import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;
import com.dalralix.dds2.greed.service.news.http.HttpJSONParser;
import com.dalralix.dds2.greed.service.news.http.HttpManager;
import com.dalralix.dds2.greed.service.news.http.HttpRequestParameters;
import com.dalralix.dds2.greed.service.news.http.NewsHttpResponseBean;
import com.dalralix.dds2.greed.service.news.languages.ILanguagesManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LanguagesHttpManager extends HttpManager implements ILanguagesManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(LanguagesHttpManager.class);

    private static final String VALUE_DATA_LANGUAGES     = "languages";

    private static final MarketNewsFilter.NewsLanguage ENGLISH_LANGUAGE  =
        new MarketNewsFilter.NewsLanguage("en", "English", "English", 9999);

    private List<MarketNewsFilter.NewsLanguage> languages;
    /**
     * Starts as English; changeDefaultLanguage is the only place that reassigns it.
     */
    private MarketNewsFilter.NewsLanguage defaultLanguage = ENGLISH_LANGUAGE;

    public LanguagesHttpManager() {
        languages = new ArrayList<MarketNewsFilter.NewsLanguage>();
        LOGGER.info(String.format("%s created.", LanguagesHttpManager.class.getSimpleName()));
    }

    @Override
    public void requestNewsLanguages() {
        final HttpRequestParameters parameters = new HttpRequestParameters();
        parameters.withData(VALUE_DATA_LANGUAGES);

        LOGGER.debug("Get News Languages from HTTP Server with parameters: {}", parameters);

        try {
            final NewsHttpResponseBean newsHttpResponseBean = requestJSON(parameters);
            final JSONObject responseAsJsonObject           = newsHttpResponseBean.getResponseAsJsonObject();

            languages = HttpJSONParser.parseLanguages(responseAsJsonObject);

            // The default is re-evaluated only for a non-empty list, so the lookup of the last
            // element in changeDefaultLanguage never runs on an empty list.
            if (!ObjectUtils.isNullOrEmpty(languages)) {
                changeDefaultLanguage();
            } else {
                LOGGER.warn("Http Server returned empty list of languages");
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * English can be non exist in the list, set default language to one in the tail
     */
    private void changeDefaultLanguage() {
        // Membership is decided by NewsLanguage.equals; for example, a reply of [de, fr, ru]
        // without English makes ru, the tail element, the default.
        if (!languages.contains(ENGLISH_LANGUAGE)) {
            defaultLanguage = languages.get(languages.size() - 1);
        }
        LOGGER.info("Http Server's available news languages: {}", languages);
    }

    @Override
    public List<MarketNewsFilter.NewsLanguage> getLanguages() {
        // Returns a copy, so callers can modify the returned list without touching the manager's
        // own list.
        return new ArrayList<MarketNewsFilter.NewsLanguage>(languages);
    }

    @Override
    public MarketNewsFilter.NewsLanguage getDefaultLanguage() {
        return defaultLanguage;
    }
}
