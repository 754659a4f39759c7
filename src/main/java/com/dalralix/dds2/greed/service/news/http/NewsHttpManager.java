/*
 * Requests historical news lists and single article bodies from the news HTTP server and parses
 * the JSON replies into platform news messages. Each method stamps its own data and scenario
 * values onto the caller's parameters object, and article requests also add tags. Both then call
 * the inherited requestJSON. When anything fails they log the error and return null rather than
 * throwing.
 */
package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;
import com.dalralix.dds2.greed.service.news.NewsException;
import com.dalralix.json.JSONObject;

import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewsHttpManager extends HttpManager implements INewsHttpManager {
    private static final Logger LOGGER   = LoggerFactory.getLogger(NewsHttpManager.class);

    private static final String VALUE_TAGS               = "news_sector:finance";
    private static final String VALUE_SCENARIO           = "jforex";
    private static final String VALUE_SCENARIO_EXT       = "jforex_ext";
    private static final String VALUE_DATA_NEWS          = "news";
    private static final String VALUE_DATA_ARTICLE       = "article";

    @Override
    public List<PlatformNewsMessageImpl> requestHistoricalNews(final HttpRequestParameters parameters) {
        List<PlatformNewsMessageImpl> news = null;
        // These setters change the parameters object passed in, so after the call the caller's
        // instance carries the news data and scenario values.
        parameters.withData(VALUE_DATA_NEWS).withScenario(VALUE_SCENARIO);

        LOGGER.info("Request historical news with parameters: {}", parameters);

        try {
            final NewsHttpResponseBean newsHttpResponseBean = requestJSON(parameters);
            final JSONObject responseAsJsonObject           = newsHttpResponseBean.getResponseAsJsonObject();
            news = HttpJSONParser.parseNews(responseAsJsonObject);
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        // A null result means the request or parsing threw; otherwise this is whatever parseNews
        // built.
        return news;
    }

    @Override
    public PlatformNewsMessageImpl requestHistoricalNewsContent(final HttpRequestParameters parameters) {
        PlatformNewsMessageImpl newsMessage = null;
        parameters.withData(VALUE_DATA_ARTICLE).withTags(VALUE_TAGS).withScenario(VALUE_SCENARIO_EXT);

        try {
            final NewsHttpResponseBean newsHttpResponseBean = requestJSON(parameters);
            final JSONObject responseAsJsonObject           = newsHttpResponseBean.getResponseAsJsonObject();
            newsMessage = HttpJSONParser.parseArticle(responseAsJsonObject);

            // The exception thrown below is caught by the catch just after it, so its only effect
            // is to log the parameters and request URL; the caller still receives null.
            if (newsMessage == null) {
                final URL newsRequestUrl   = newsHttpResponseBean.getNewsRequestUrl();
                final String errorMessage  = " Unable to get historical news content. ";
                final NewsException exc    = new NewsException(errorMessage);
                exc.addMessage("Parameters=" + parameters);
                exc.addMessage("URL=" + newsRequestUrl.toString());
                throw exc;
            }
        } catch (final Exception e) {
            LOGGER.error(e.getMessage(), e);
        }

        return newsMessage;
    }
}
