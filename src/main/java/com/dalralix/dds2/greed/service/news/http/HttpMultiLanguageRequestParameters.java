package com.dalralix.dds2.greed.service.news.http;

import java.util.Collection;

/**
 * Request parameters whose languages go as one "lang[]" entry each, in priority order, for
 * answers the service gives per language.
 */
public class HttpMultiLanguageRequestParameters extends HttpRequestParameters {

    private int languageIndex;

    @Override
    public HttpMultiLanguageRequestParameters withLanguages(Collection<String> languages) {
        if (languages != null) {
            for (String language : languages) {
                with("lang[" + languageIndex++ + "]", language);
            }
        }
        return this;
    }

    @Override
    public HttpMultiLanguageRequestParameters withData(String data) {
        super.withData(data);
        return this;
    }

    @Override
    public HttpMultiLanguageRequestParameters withNewsId(String newsId) {
        super.withNewsId(newsId);
        return this;
    }

    @Override
    public HttpMultiLanguageRequestParameters withScenario(String scenario) {
        super.withScenario(scenario);
        return this;
    }
}
