package com.dalralix.api;

import java.util.Date;
import java.util.Set;

/**
 * What news or calendar events to receive: sources, time range and topics.
 */
public interface INewsFilter {

    /** Where news come from. */
    enum NewsSource {
        FXSPIDER_NEWS, DJ_LIVE_CALENDAR, DALRALIX_WEBINAR
    }

    /** Kind of calendar events: economic indicators (IEP), central bank decisions (ICC), data releases (IDC). */
    enum Type {
        IEP, ICC, IDC
    }

    /** Parts of the world; Combined marks a country that stands for several others. */
    enum Region {
        Europe, America, Asia, Pacific, Africa, Combined
    }

    /** Countries news are about; a Combined one lists the countries it covers. */
    enum Country {
        US(Region.America), CA(Region.America), MX(Region.America), BR(Region.America),
        GB(Region.Europe), DE(Region.Europe), FR(Region.Europe), IT(Region.Europe), ES(Region.Europe),
        CH(Region.Europe), SE(Region.Europe), NO(Region.Europe), RU(Region.Europe),
        JP(Region.Asia), CN(Region.Asia), IN(Region.Asia), HK(Region.Asia), SG(Region.Asia),
        AU(Region.Pacific), NZ(Region.Pacific), ZA(Region.Africa),
        EUROZONE(Region.Combined, DE, FR, IT, ES);

        public final Region region;
        public final Country[] countries;

        Country(Region region, Country... countries) {
            this.region = region;
            this.countries = countries;
        }
    }

    /** Industries news are about. */
    enum MarketSector {
        ENERGY, MATERIALS, INDUSTRIALS, CONSUMER, HEALTH_CARE, FINANCIALS, TECHNOLOGY, TELECOMMUNICATIONS, UTILITIES
    }

    /** Stock indices news are about. */
    enum StockIndex {
        SP500, DOW_JONES, NASDAQ, FTSE100, DAX, CAC40, NIKKEI225, HANG_SENG
    }

    /** Kinds of calendar events. */
    enum EventCategory {
        CENTRAL_BANKS, GROWTH, INFLATION, EMPLOYMENT, TRADE, HOUSING, CONSUMPTION, SENTIMENT
    }

    Set<NewsSource> getNewsSources();

    /** Start of the time range; null when open. */
    Date getFrom();

    /** End of the time range; null when open. */
    Date getTo();

    boolean isOnlyHot();

    Set<Country> getCountries();

    Set<MarketSector> getMarketSectors();

    Set<StockIndex> getStockIndicies();

    /** Currency codes, e.g. "EUR". */
    Set<String> getCurrencies();

    Set<EventCategory> getEventCategories();

    /** Words a story's header must contain (any of them); empty for all stories. */
    Set<String> getKeywords();

    /** Calendar event kind; null for news. */
    Type getType();
}
