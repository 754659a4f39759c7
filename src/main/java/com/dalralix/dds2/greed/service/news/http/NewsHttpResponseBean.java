package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.json.JSONObject;

import java.net.URL;

/**
 * Carries one request's parsed JSON response together with the URL it came from, so error messages
 * can name the request. Both fields stay null until set.
 */
public class NewsHttpResponseBean {
    private JSONObject responseAsJsonObject;
    private URL newsRequestUrl;

    /**
     * @return the newsRequestUrl
     */
    public URL getNewsRequestUrl() {
        return newsRequestUrl;
    }

    /**
     * @param newsRequestUrl the newsRequestUrl to set
     */
    public void setNewsRequestUrl(final URL newsRequestUrl) {
        this.newsRequestUrl = newsRequestUrl;
    }

    /**
     * @return the responseAsJsonObject
     */
    public JSONObject getResponseAsJsonObject() {
        return responseAsJsonObject;
    }

    /**
     * @param responseAsJsonObject the responseAsJsonObject to set
     */
    public void setResponseAsJsonObject(final JSONObject responseAsJsonObject) {
        this.responseAsJsonObject = responseAsJsonObject;
    }
}
