package com.dalralix.dds2.greed.service.news.languages;

import com.dalralix.dds2.greed.gui.component.dowjones.news.MarketNewsFilter;

import java.util.List;

/**
 * The languages the news service offers.
 */
public interface ILanguagesManager {

    /** Fetches the list; on failure the previous one stays. */
    void requestNewsLanguages();

    List<MarketNewsFilter.NewsLanguage> getLanguages();

    /** English, or the last offered language when English is not offered. */
    MarketNewsFilter.NewsLanguage getDefaultLanguage();
}
