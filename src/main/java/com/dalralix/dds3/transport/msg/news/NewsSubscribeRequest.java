/*
 * Holds a news subscription's filter values as nullable fields, on top of inherited filter and
 * message fields, and gives the request value equality and two text renderings. The copy
 * constructor, equals and hashCode each cover the same ten local fields and hand the inherited
 * state to the superclass. A field added here therefore has to be added to all of them and to both
 * toString methods. Both renderings walk the local fields in declaration order and then the
 * inherited getters, skipping nulls. The bounded one also keeps a running character budget and
 * clips the final text to the requested width.
 */
package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.types.EventCategory;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;
import java.util.Set;

/**
 * News subscribe request: sources, from, to, requestType, geoRegions, marketSectors, indicies, currencies, eventCategories, calendarType.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerNewsSubscribeRequest.class)
public class NewsSubscribeRequest extends FxNewsFilter {

    /**
     * Fixed serialization id: Java deserialization compares it with the id stored in the stream,
     * so changing it makes previously serialized requests unreadable.
     */
    private static final long serialVersionUID = 110000052476648300L;

    /**
     * Every local field is nullable and null means "not set": equals, hashCode and both toString
     * methods treat null as its own value, distinct from an empty set.
     */
    private Set<NewsSource> sources;
    private Long from;
    private Long to;
    private SubscribeRequestType requestType;
    private Set<GeoRegion> geoRegions;
    private Set<MarketSector> marketSectors;
    private Set<StockIndex> indicies;
    private Set<String> currencies;
    private Set<EventCategory> eventCategories;
    private CalendarType calendarType;

    /**
     * Leaves every local field null, so toString of a fresh instance prints only whichever
     * inherited values are set.
     */
    public NewsSubscribeRequest() {
    }

    /**
     * Shallow copy: the superclass constructor copies inherited state first, then each field
     * reference is assigned, so this object and the argument share the same Set instances. Adding
     * to the copy's sources through getSources() therefore also changes the argument's sources and
     * its hashCode.
     */
    public NewsSubscribeRequest(NewsSubscribeRequest object) {
        super(object);
        this.sources = object.sources;
        this.from = object.from;
        this.to = object.to;
        this.requestType = object.requestType;
        this.geoRegions = object.geoRegions;
        this.marketSectors = object.marketSectors;
        this.indicies = object.indicies;
        this.currencies = object.currencies;
        this.eventCategories = object.eventCategories;
        this.calendarType = object.calendarType;
    }

    /**
     * Returns the stored set itself, not a copy; changing its contents changes this request's
     * equals and hashCode results, which matters if the request is a key in a hash-based
     * collection.
     */
    public Set<NewsSource> getSources() {
        return sources;
    }

    /**
     * Stores the reference as given, with no copy or check; null clears the filter, while an empty
     * set is kept and compares unequal to null.
     */
    public void setSources(Set<NewsSource> sources) {
        this.sources = sources;
    }

    public Long getFrom() {
        return from;
    }

    /**
     * from and to are set independently: nothing here requires both to be present or orders one
     * before the other.
     */
    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public SubscribeRequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(SubscribeRequestType requestType) {
        this.requestType = requestType;
    }

    public Set<GeoRegion> getGeoRegions() {
        return geoRegions;
    }

    public void setGeoRegions(Set<GeoRegion> geoRegions) {
        this.geoRegions = geoRegions;
    }

    public Set<MarketSector> getMarketSectors() {
        return marketSectors;
    }

    public void setMarketSectors(Set<MarketSector> marketSectors) {
        this.marketSectors = marketSectors;
    }

    public Set<StockIndex> getIndicies() {
        return indicies;
    }

    public void setIndicies(Set<StockIndex> indicies) {
        this.indicies = indicies;
    }

    public Set<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(Set<String> currencies) {
        this.currencies = currencies;
    }

    public Set<EventCategory> getEventCategories() {
        return eventCategories;
    }

    public void setEventCategories(Set<EventCategory> eventCategories) {
        this.eventCategories = eventCategories;
    }

    public CalendarType getCalendarType() {
        return calendarType;
    }

    /**
     * Last local setter; the setters never touch inherited state.
     */
    public void setCalendarType(CalendarType calendarType) {
        this.calendarType = calendarType;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut, which also makes an object equal to itself when its sets contain
        // themselves or are expensive to compare.
        if (this == o) return true;
        // instanceof rejects null and any unrelated type but accepts subclasses, so a subclass
        // instance can compare equal here on the fields checked.
        if (!(o instanceof NewsSubscribeRequest)) return false;
        // Inherited fields are compared first; a mismatch there returns false without reading any
        // local field.
        if (!super.equals(o)) return false;

        NewsSubscribeRequest that = (NewsSubscribeRequest) o;
        // Null-safe pattern used for every field: two nulls are equal, and null never equals a
        // non-null value, an empty set included. Non-null sets compare by elements under the
        // Set.equals contract, regardless of implementation or iteration order.
        if (sources != null ? !sources.equals(that.sources) : that.sources != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        if (requestType != null ? !requestType.equals(that.requestType) : that.requestType != null) return false;
        if (geoRegions != null ? !geoRegions.equals(that.geoRegions) : that.geoRegions != null) return false;
        if (marketSectors != null ? !marketSectors.equals(that.marketSectors) : that.marketSectors != null) return false;
        if (indicies != null ? !indicies.equals(that.indicies) : that.indicies != null) return false;
        if (currencies != null ? !currencies.equals(that.currencies) : that.currencies != null) return false;
        if (eventCategories != null ? !eventCategories.equals(that.eventCategories) : that.eventCategories != null) return false;
        if (calendarType != null ? !calendarType.equals(that.calendarType) : that.calendarType != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash so inherited fields take part, then for each local field
        // in declaration order multiplies by 31 and adds that field's hash, or 0 when null. With
        // only sources set and superclass hash h, the result is (31·h + sources.hashCode())·31^9,
        // using int wraparound.
        int result = super.hashCode();
        result = 31 * result + (sources != null ? sources.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (requestType != null ? requestType.hashCode() : 0);
        result = 31 * result + (geoRegions != null ? geoRegions.hashCode() : 0);
        result = 31 * result + (marketSectors != null ? marketSectors.hashCode() : 0);
        result = 31 * result + (indicies != null ? indicies.hashCode() : 0);
        result = 31 * result + (currencies != null ? currencies.hashCode() : 0);
        result = 31 * result + (eventCategories != null ? eventCategories.hashCode() : 0);
        result = 31 * result + (calendarType != null ? calendarType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Local fields are printed first in declaration order, then inherited values. sep starts
        // empty, so the first printed field gets no leading comma and every later one gets one.
        // With every value null, the result is "<NewsSubscribeRequest()>".
        StringBuilder sb = new StringBuilder();
        sb.append("<NewsSubscribeRequest(");
        String sep = "";
        if (sources != null) {
            sb.append(sep).append("sources=").append(objectToString(sources));
            sep = ",";
        }
        if (from != null) {
            sb.append(sep).append("from=").append(objectToString(from));
            sep = ",";
        }
        if (to != null) {
            sb.append(sep).append("to=").append(objectToString(to));
            sep = ",";
        }
        if (requestType != null) {
            sb.append(sep).append("requestType=").append(objectToString(requestType));
            sep = ",";
        }
        if (geoRegions != null) {
            sb.append(sep).append("geoRegions=").append(objectToString(geoRegions));
            sep = ",";
        }
        if (marketSectors != null) {
            sb.append(sep).append("marketSectors=").append(objectToString(marketSectors));
            sep = ",";
        }
        if (indicies != null) {
            sb.append(sep).append("indicies=").append(objectToString(indicies));
            sep = ",";
        }
        if (currencies != null) {
            sb.append(sep).append("currencies=").append(objectToString(currencies));
            sep = ",";
        }
        if (eventCategories != null) {
            sb.append(sep).append("eventCategories=").append(objectToString(eventCategories));
            sep = ",";
        }
        if (calendarType != null) {
            sb.append(sep).append("calendarType=").append(objectToString(calendarType));
            sep = ",";
        }
        // Inherited values are read through their getters because they are not fields of this
        // class; they follow the same skip-null and separator rule.
        if (getLanguages() != null) {
            sb.append(sep).append("languages=").append(objectToString(getLanguages()));
            sep = ",";
        }
        if (getTaxonomy() != null) {
            sb.append(sep).append("taxonomy=").append(objectToString(getTaxonomy()));
            sep = ",";
        }
        if (getHot() != null) {
            sb.append(sep).append("hot=").append(objectToString(getHot()));
            sep = ",";
        }
        if (getKeywords() != null) {
            sb.append(sep).append("keywords=").append(objectToString(getKeywords()));
            sep = ",";
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=").append(objectToString(getSynchRequestId()));
            sep = ",";
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=").append(objectToString(getUserId()));
            sep = ",";
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=").append(objectToString(getRequestId()));
            sep = ",";
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=").append(objectToString(getAccountLoginId()));
            sep = ",";
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=").append(objectToString(getSourceNode()));
            sep = ",";
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=").append(objectToString(getSourceServiceType()));
            sep = ",";
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=").append(objectToString(getTimestamp()));
            sep = ",";
        }
        if (getCounter() != null) {
            sb.append(sep).append("counter=").append(objectToString(getCounter()));
            sep = ",";
        }
        // The closing marker is appended unconditionally, so the output always ends with ")>".
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        // originalLength keeps the caller's limit for the final clip, while length becomes the
        // running budget that each printed piece is deducted from.
        int originalLength = length;
        // A limit of 3 or less yields empty text. Below 3, the clip at the end would call
        // setLength with a negative value, which throws.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit and then loses the 22-character header. With a
        // limit of 40, that leaves 40 + 1 − 22 = 19 before the first field.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<NewsSubscribeRequest(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (sources != null) {
            sb.append(sep).append("sources=");
            // 8 is the length of "sources=", and sep.length() is 0 for the first printed field and
            // 1 for each later one. Every hard-coded label count below must match its label text,
            // or the budget drifts.
            length -= sep.length() + 8;
            sep = ",";
            // The value is rendered with whatever budget remains, which can already be zero or
            // negative after earlier fields. The actual length of the returned text is then
            // deducted.
            str = objectToString(sources, length);
            sb.append(str);
            length -= str.length();
        }
        if (from != null) {
            sb.append(sep).append("from=");
            // When sources was printed before it, from costs 1 + 5 = 6 characters of budget before
            // its value.
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(from, length);
            sb.append(str);
            length -= str.length();
        }
        if (to != null) {
            sb.append(sep).append("to=");
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(to, length);
            sb.append(str);
            length -= str.length();
        }
        if (requestType != null) {
            sb.append(sep).append("requestType=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(requestType, length);
            sb.append(str);
            length -= str.length();
        }
        if (geoRegions != null) {
            sb.append(sep).append("geoRegions=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(geoRegions, length);
            sb.append(str);
            length -= str.length();
        }
        if (marketSectors != null) {
            sb.append(sep).append("marketSectors=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(marketSectors, length);
            sb.append(str);
            length -= str.length();
        }
        if (indicies != null) {
            sb.append(sep).append("indicies=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(indicies, length);
            sb.append(str);
            length -= str.length();
        }
        if (currencies != null) {
            sb.append(sep).append("currencies=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(currencies, length);
            sb.append(str);
            length -= str.length();
        }
        if (eventCategories != null) {
            sb.append(sep).append("eventCategories=");
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(eventCategories, length);
            sb.append(str);
            length -= str.length();
        }
        if (calendarType != null) {
            sb.append(sep).append("calendarType=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(calendarType, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited values draw on the same budget, after all local fields, in the same order as
        // the unbounded toString.
        if (getLanguages() != null) {
            sb.append(sep).append("languages=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getLanguages(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getTaxonomy() != null) {
            sb.append(sep).append("taxonomy=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(getTaxonomy(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getHot() != null) {
            sb.append(sep).append("hot=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(getHot(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getKeywords() != null) {
            sb.append(sep).append("keywords=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(getKeywords(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=");
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        // Last inherited value; after it, the remaining budget is no longer used.
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        // The closing ")>" is never deducted from the budget; the clip below is what enforces the
        // limit on the finished text.
        sb.append(")>");
        // Text longer than the limit is cut to limit − 3 characters and "..." is appended, so the
        // result is exactly the limit. For example, with a limit of 30 and 41 characters built, 27
        // are kept plus "...". Text at or under the limit is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
