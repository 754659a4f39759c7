package com.dalralix.dds2.greed.service.news.http;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The query of a request to the news HTTP service, built fluently. Values left unset are not sent.
 */
public class HttpRequestParameters {

    protected final Map<String, String> parameters = new LinkedHashMap<String, String>();

    /** What to get: "news", "article", "languages", "menusitems". */
    public HttpRequestParameters withData(String data) {
        return with("data", data);
    }

    public HttpRequestParameters withNewsId(String newsId) {
        return with("id", newsId);
    }

    public HttpRequestParameters withScenario(String scenario) {
        return with("scenario", scenario);
    }

    public HttpRequestParameters withTags(String tags) {
        return with("tags", tags);
    }

    public HttpRequestParameters withKeywords(Collection<String> keywords) {
        return with("keywords", join(keywords));
    }

    public HttpRequestParameters withLanguages(Collection<String> languages) {
        return with("lang", join(languages));
    }

    public HttpRequestParameters withCount(int count) {
        return with("count", String.valueOf(count));
    }

    /** Only news newer than this one. */
    public HttpRequestParameters withLastKnownNewsId(String lastKnownNewsId) {
        return with("lastid", lastKnownNewsId);
    }

    /**
     * The time range in seconds, the newest bound first as the service pages backwards from it; a
     * bound of 0 or less means open.
     */
    public HttpRequestParameters withInterval(long to, long from) {
        if (to > 0) {
            with("to", String.valueOf(to));
        }
        if (from > 0) {
            with("from", String.valueOf(from));
        }
        return this;
    }

    protected HttpRequestParameters with(String name, String value) {
        if (value != null && !value.isEmpty()) {
            parameters.put(name, value);
        }
        return this;
    }

    private static String join(Collection<String> values) {
        return values == null || values.isEmpty() ? null : String.join(",", values);
    }

    /** The URL query: "data=news&lang=en". */
    public String toQuery() {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(parameter.getKey()).append('=').append(URLEncoder.encode(parameter.getValue(), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    @Override
    public String toString() {
        return toQuery();
    }
}
