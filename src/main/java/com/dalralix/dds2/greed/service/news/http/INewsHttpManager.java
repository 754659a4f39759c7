package com.dalralix.dds2.greed.service.news.http;

import com.dalralix.api.impl.connect.PlatformNewsMessageImpl;

import java.util.List;

/**
 * Historical news and news texts from the news HTTP service.
 */
public interface INewsHttpManager {

    /** @return the news; null on failure */
    List<PlatformNewsMessageImpl> requestHistoricalNews(HttpRequestParameters parameters);

    /** @return the story with its text, null on failure */
    PlatformNewsMessageImpl requestHistoricalNewsContent(HttpRequestParameters parameters);
}
