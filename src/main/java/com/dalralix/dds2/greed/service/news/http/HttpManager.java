package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Base of the news HTTP clients: GETs {@code <news URL>?<query>} and parses the JSON answer. The
 * service URL is the system property {@value #NEWS_URL_PROPERTY}, else the platform property of
 * the same name.
 */
public abstract class HttpManager {

    public static final String NEWS_URL_PROPERTY = "news.http.url";

    private static final int TIMEOUT = 15000;

    /**
     * @throws IOException when the service is not configured, can't be reached or answers an error
     * @throws IllegalArgumentException when the answer is not a JSON object
     */
    protected NewsHttpResponseBean requestJSON(HttpRequestParameters parameters) throws IOException {
        String baseUrl = System.getProperty(NEWS_URL_PROPERTY);
        if (baseUrl == null || baseUrl.isEmpty()) {
            baseUrl = GreedContext.getStringProperty(NEWS_URL_PROPERTY);
        }
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new IOException("News HTTP service URL (" + NEWS_URL_PROPERTY + ") is not set");
        }
        URL url = new URL(baseUrl + (baseUrl.contains("?") ? "&" : "?") + parameters.toQuery());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("Accept", "application/json");
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("News HTTP service answered " + code + " for " + url);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
            NewsHttpResponseBean response = new NewsHttpResponseBean();
            response.setNewsRequestUrl(url);
            response.setResponseAsJsonObject(new JSONObject(body));
            return response;
        } finally {
            connection.disconnect();
        }
    }
}
