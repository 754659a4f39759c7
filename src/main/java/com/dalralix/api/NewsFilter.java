package com.dalralix.api;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * A news filter whose time range follows a time frame: the last minutes or hours up to now, today,
 * a fixed range ({@link TimeFrame#SPECIFIC_DATE}) or none ({@link TimeFrame#ONLINE}, live news only).
 * Day-based ranges start at midnight UTC.
 */
public class NewsFilter implements INewsFilter, Serializable {

    private static final long serialVersionUID = 1L;

    protected static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /** A time frame: its unit and how many units reach back (negative) or ahead (positive) of now. */
    public interface ITimeFrame {

        /** Unit of the frame; null when the frame has no range of its own. */
        TimeUnit getTimeUnit();

        /** Start of the range for a time, or null when the frame has none. */
        Date getFrom(long now);

        /** End of the range for a time, or null when the frame has none. */
        Date getTo(long now);
    }

    /** Time frames of news: rolling windows up to now. */
    public enum TimeFrame implements ITimeFrame {
        ONLINE(null, 0),
        LAST_10_MINUTES(TimeUnit.MINUTES, 10),
        LAST_30_MINUTES(TimeUnit.MINUTES, 30),
        LAST_HOUR(TimeUnit.HOURS, 1),
        TODAY(TimeUnit.DAYS, 0),
        SPECIFIC_DATE(TimeUnit.DAYS, 0);

        private final TimeUnit timeUnit;
        private final int units;

        TimeFrame(TimeUnit timeUnit, int units) {
            this.timeUnit = timeUnit;
            this.units = units;
        }

        @Override
        public TimeUnit getTimeUnit() {
            return timeUnit;
        }

        @Override
        public Date getFrom(long now) {
            if (this == ONLINE || this == SPECIFIC_DATE) {
                return null;
            }
            return this == TODAY ? new Date(startOfDay(now)) : new Date(now - timeUnit.toMillis(units));
        }

        @Override
        public Date getTo(long now) {
            if (this == ONLINE || this == SPECIFIC_DATE) {
                return null;
            }
            return this == TODAY ? new Date(startOfDay(now) + TimeUnit.DAYS.toMillis(1)) : new Date(now);
        }
    }

    protected ITimeFrame timeFrame = TimeFrame.ONLINE;
    private Set<NewsSource> newsSources = EnumSet.noneOf(NewsSource.class);
    private Date from;
    private Date to;
    private boolean onlyHot;
    private Set<Country> countries = EnumSet.noneOf(Country.class);
    private Set<MarketSector> marketSectors = EnumSet.noneOf(MarketSector.class);
    private Set<StockIndex> stockIndicies = EnumSet.noneOf(StockIndex.class);
    private Set<String> currencies = new LinkedHashSet<>();
    private Set<EventCategory> eventCategories = EnumSet.noneOf(EventCategory.class);
    private Set<String> keywords = new LinkedHashSet<>();
    private Type type;

    public NewsFilter() {
    }

    /** A copy of another filter. */
    public NewsFilter(NewsFilter other) {
        this.timeFrame = other.timeFrame;
        this.newsSources = copy(other.newsSources, NewsSource.class);
        this.from = other.from == null ? null : new Date(other.from.getTime());
        this.to = other.to == null ? null : new Date(other.to.getTime());
        this.onlyHot = other.onlyHot;
        this.countries = copy(other.countries, Country.class);
        this.marketSectors = copy(other.marketSectors, MarketSector.class);
        this.stockIndicies = copy(other.stockIndicies, StockIndex.class);
        this.currencies = new LinkedHashSet<>(other.currencies);
        this.eventCategories = copy(other.eventCategories, EventCategory.class);
        this.keywords = new LinkedHashSet<>(other.keywords);
        this.type = other.type;
    }

    private static <E extends Enum<E>> Set<E> copy(Set<E> set, Class<E> type) {
        Set<E> result = EnumSet.noneOf(type);
        result.addAll(set);
        return result;
    }

    static long startOfDay(long time) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public ITimeFrame getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(ITimeFrame timeFrame) {
        this.timeFrame = timeFrame;
    }

    @Override
    public Set<NewsSource> getNewsSources() {
        return newsSources;
    }

    public void setNewsSources(Set<NewsSource> newsSources) {
        this.newsSources = newsSources;
    }

    /** The stored start for {@link TimeFrame#SPECIFIC_DATE} (or no frame), else the frame's start now. */
    @Override
    public Date getFrom() {
        Date frameFrom = timeFrame == null ? null : timeFrame.getFrom(System.currentTimeMillis());
        return frameFrom != null || timeFrame == TimeFrame.ONLINE ? frameFrom : from;
    }

    public void setFrom(Date from) {
        this.from = from;
    }

    @Override
    public Date getTo() {
        Date frameTo = timeFrame == null ? null : timeFrame.getTo(System.currentTimeMillis());
        return frameTo != null || timeFrame == TimeFrame.ONLINE ? frameTo : to;
    }

    public void setTo(Date to) {
        this.to = to;
    }

    @Override
    public boolean isOnlyHot() {
        return onlyHot;
    }

    public void setHot(boolean onlyHot) {
        this.onlyHot = onlyHot;
    }

    @Override
    public Set<Country> getCountries() {
        return countries;
    }

    @Override
    public Set<MarketSector> getMarketSectors() {
        return marketSectors;
    }

    @Override
    public Set<StockIndex> getStockIndicies() {
        return stockIndicies;
    }

    @Override
    public Set<String> getCurrencies() {
        return currencies;
    }

    @Override
    public Set<EventCategory> getEventCategories() {
        return eventCategories;
    }

    @Override
    public Set<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords == null ? new LinkedHashSet<>() : keywords;
    }

    @Override
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
