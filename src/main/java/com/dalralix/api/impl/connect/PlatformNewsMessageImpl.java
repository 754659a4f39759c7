/*
 * An immutable news story with its tags (currencies, regions, sectors, stock indices) and the
 * source it came from; the calendar message extends it and adds its event. The getters hand back
 * what the constructor stored, and every story reports the INSERT action, so nothing here updates
 * or removes a story that was already listed.
 */
package com.dalralix.api.impl.connect;

import com.dalralix.api.INewsMessage;
import com.dalralix.dds3.transport.msg.news.NewsSource;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;

import java.util.Collections;
import java.util.Set;

/**
 * A news story as the platform received it, from the news server or its HTTP history.
 */
public class PlatformNewsMessageImpl implements INewsMessage {

    private final String content;
    private final String header;
    private final String id;
    private final long publishDate;
    private final boolean endOfStory;
    private final boolean hot;
    private final Set<String> currencies;
    private final Set<GeoRegion> geoRegions;
    private final Set<MarketSector> marketSectors;
    private final Set<StockIndex> stockIndicies;
    /**
     * Set by the caller; the calendar subclass always passes the live calendar source, while other
     * stories carry whatever source their creator gives.
     */
    private final NewsSource source;

    public PlatformNewsMessageImpl(String content, String header, String id, long publishDate, boolean endOfStory,
            boolean hot, Set<String> currencies, Set<GeoRegion> geoRegions, Set<MarketSector> marketSectors,
            Set<StockIndex> stockIndicies, NewsSource source) {
        this.content = content;
        this.header = header;
        this.id = id;
        this.publishDate = publishDate;
        this.endOfStory = endOfStory;
        this.hot = hot;
        // A null tag set becomes an empty one, so these getters never return null; a non-null set
        // is stored as the same object, not copied, so later changes the caller makes to it show
        // through the getters.
        this.currencies = currencies == null ? Collections.emptySet() : currencies;
        this.geoRegions = geoRegions == null ? Collections.emptySet() : geoRegions;
        this.marketSectors = marketSectors == null ? Collections.emptySet() : marketSectors;
        this.stockIndicies = stockIndicies == null ? Collections.emptySet() : stockIndicies;
        this.source = source;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public long getPublishDate() {
        return publishDate;
    }

    @Override
    public boolean isHot() {
        return hot;
    }

    /** Stories are always added to lists. */
    @Override
    public Action getAction() {
        return Action.INSERT;
    }

    /** Whether this is the last part of the story. */
    public boolean isEndOfStory() {
        return endOfStory;
    }

    public Set<String> getCurrencies() {
        return currencies;
    }

    public Set<GeoRegion> getGeoRegions() {
        return geoRegions;
    }

    public Set<MarketSector> getMarketSectors() {
        return marketSectors;
    }

    public Set<StockIndex> getStockIndicies() {
        return stockIndicies;
    }

    public NewsSource getSource() {
        return source;
    }

    @Override
    public String toString() {
        // Only the id and header are printed, so two parts of one story that share id and header
        // print alike even when their content or end-of-story flag differ.
        return "News[" + id + ", " + header + "]";
    }
}
