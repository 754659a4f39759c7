/*
 * Defines the message that carries one news story on top of the ProtocolMessage header values. Its
 * fields are a NewsStoryDetails object, a NewsContent value, a NewsSource, string identifiers and
 * URLs, four sets of tags, a Long publish date and two boolean flags. The copy constructor, equals
 * and hashCode all take the parent state first and then walk the fields in declaration order, so
 * equal messages hash alike. toString prints the story fields first and the inherited header
 * values after them. toString(int) produces the same text limited to a caller's character count.
 */
package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.types.GeoRegion;
import com.dalralix.dds4.transport.msg.types.MarketSector;
import com.dalralix.dds4.transport.msg.types.StockIndex;
import java.util.Set;

/**
 * News story message: details, language, newsSource, newsId, content, currencies, geoRegions, header, marketSectors, indicies, publishDate, endOfStory, hot, dalralixStoryUrl, originalStoryUrl.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerNewsStoryMessage.class)
public class NewsStoryMessage extends ProtocolMessage {

    private static final long serialVersionUID = 110000425846886400L;

    /**
     * Nested object; equals and hashCode here delegate to NewsStoryDetails, which compares and
     * hashes its own five fields.
     */
    private NewsStoryDetails details;
    private String language;
    private NewsSource newsSource;
    private String newsId;
    /**
     * Declared as the abstract NewsContent, so any non-null value is a subclass instance, and
     * equality depends on that instance's equals.
     */
    private NewsContent content;
    /**
     * The four sets are held exactly as given: setters store the caller's set and getters return
     * it, so later changes to that set show up here, in equals and in hashCode; a null set is left
     * out of the text and is not equal to an empty set.
     */
    private Set<String> currencies;
    private Set<GeoRegion> geoRegions;
    private String header;
    private Set<MarketSector> marketSectors;
    private Set<StockIndex> indicies;
    /**
     * Boxed, so an unset date is null and is left out of the text; Long.equals compares values.
     */
    private Long publishDate;
    /**
     * The two primitive flags default to false and have no unset state, so unlike every other
     * field of this class they are always printed.
     */
    private boolean endOfStory;
    private boolean hot;
    private String dalralixStoryUrl;
    private String originalStoryUrl;

    public NewsStoryMessage() {
    }

    /**
     * Shallow copy: the sets and the details and content objects are shared with the original, so
     * mutating one of them through either message affects both, while reassigning a field through
     * a setter does not.
     */
    public NewsStoryMessage(NewsStoryMessage object) {
        super(object);
        this.details = object.details;
        this.language = object.language;
        this.newsSource = object.newsSource;
        this.newsId = object.newsId;
        this.content = object.content;
        this.currencies = object.currencies;
        this.geoRegions = object.geoRegions;
        this.header = object.header;
        this.marketSectors = object.marketSectors;
        this.indicies = object.indicies;
        this.publishDate = object.publishDate;
        this.endOfStory = object.endOfStory;
        this.hot = object.hot;
        this.dalralixStoryUrl = object.dalralixStoryUrl;
        this.originalStoryUrl = object.originalStoryUrl;
    }

    public NewsStoryDetails getDetails() {
        return details;
    }

    public void setDetails(NewsStoryDetails details) {
        this.details = details;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public NewsSource getNewsSource() {
        return newsSource;
    }

    public void setNewsSource(NewsSource newsSource) {
        this.newsSource = newsSource;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public NewsContent getContent() {
        return content;
    }

    public void setContent(NewsContent content) {
        this.content = content;
    }

    public Set<String> getCurrencies() {
        return currencies;
    }

    public void setCurrencies(Set<String> currencies) {
        this.currencies = currencies;
    }

    public Set<GeoRegion> getGeoRegions() {
        return geoRegions;
    }

    public void setGeoRegions(Set<GeoRegion> geoRegions) {
        this.geoRegions = geoRegions;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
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

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public boolean isEndOfStory() {
        return endOfStory;
    }

    public void setEndOfStory(boolean endOfStory) {
        this.endOfStory = endOfStory;
    }

    public boolean isHot() {
        return hot;
    }

    public void setHot(boolean hot) {
        this.hot = hot;
    }

    public String getDalralixStoryUrl() {
        return dalralixStoryUrl;
    }

    public void setDalralixStoryUrl(String dalralixStoryUrl) {
        this.dalralixStoryUrl = dalralixStoryUrl;
    }

    public String getOriginalStoryUrl() {
        return originalStoryUrl;
    }

    public void setOriginalStoryUrl(String originalStoryUrl) {
        this.originalStoryUrl = originalStoryUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsStoryMessage)) return false;
        if (!super.equals(o)) return false;

        NewsStoryMessage that = (NewsStoryMessage) o;
        // Fields are compared in declaration order, stopping at the first difference; each
        // nullable field equals only null or an equal value.
        if (details != null ? !details.equals(that.details) : that.details != null) return false;
        if (language != null ? !language.equals(that.language) : that.language != null) return false;
        if (newsSource != null ? !newsSource.equals(that.newsSource) : that.newsSource != null) return false;
        if (newsId != null ? !newsId.equals(that.newsId) : that.newsId != null) return false;
        if (content != null ? !content.equals(that.content) : that.content != null) return false;
        // Set.equals compares contents, so two sets with the same elements match whatever their
        // implementation or iteration order.
        if (currencies != null ? !currencies.equals(that.currencies) : that.currencies != null) return false;
        if (geoRegions != null ? !geoRegions.equals(that.geoRegions) : that.geoRegions != null) return false;
        if (header != null ? !header.equals(that.header) : that.header != null) return false;
        if (marketSectors != null ? !marketSectors.equals(that.marketSectors) : that.marketSectors != null) return false;
        if (indicies != null ? !indicies.equals(that.indicies) : that.indicies != null) return false;
        if (publishDate != null ? !publishDate.equals(that.publishDate) : that.publishDate != null) return false;
        // The primitive flags are compared with != directly, with no null case.
        if (endOfStory != that.endOfStory) return false;
        if (hot != that.hot) return false;
        if (dalralixStoryUrl != null ? !dalralixStoryUrl.equals(that.dalralixStoryUrl) : that.dalralixStoryUrl != null) return false;
        if (originalStoryUrl != null ? !originalStoryUrl.equals(that.originalStoryUrl) : that.originalStoryUrl != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Parent hash first, then each field folded in with multiplier 31 and null counted as 0;
        // the order must stay in step with equals so that equal messages hash alike.
        int result = super.hashCode();
        result = 31 * result + (details != null ? details.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        result = 31 * result + (newsSource != null ? newsSource.hashCode() : 0);
        result = 31 * result + (newsId != null ? newsId.hashCode() : 0);
        result = 31 * result + (content != null ? content.hashCode() : 0);
        // Set.hashCode is the sum of the element hashes, so it does not depend on order, which
        // matches Set.equals.
        result = 31 * result + (currencies != null ? currencies.hashCode() : 0);
        result = 31 * result + (geoRegions != null ? geoRegions.hashCode() : 0);
        result = 31 * result + (header != null ? header.hashCode() : 0);
        result = 31 * result + (marketSectors != null ? marketSectors.hashCode() : 0);
        result = 31 * result + (indicies != null ? indicies.hashCode() : 0);
        result = 31 * result + (publishDate != null ? publishDate.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the flags change the hash
        // even when every object field is null.
        result = 31 * result + Boolean.hashCode(endOfStory);
        result = 31 * result + Boolean.hashCode(hot);
        result = 31 * result + (dalralixStoryUrl != null ? dalralixStoryUrl.hashCode() : 0);
        result = 31 * result + (originalStoryUrl != null ? originalStoryUrl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<NewsStoryMessage(");
        // sep is empty until the first entry is written; the flags below are always written, so
        // after them every entry gets a leading comma.
        String sep = "";
        if (details != null) {
            sb.append(sep).append("details=").append(objectToString(details));
            sep = ",";
        }
        if (language != null) {
            sb.append(sep).append("language=").append(objectToString(language));
            sep = ",";
        }
        if (newsSource != null) {
            sb.append(sep).append("newsSource=").append(objectToString(newsSource));
            sep = ",";
        }
        if (newsId != null) {
            sb.append(sep).append("newsId=").append(objectToString(newsId));
            sep = ",";
        }
        if (content != null) {
            sb.append(sep).append("content=").append(objectToString(content));
            sep = ",";
        }
        if (currencies != null) {
            sb.append(sep).append("currencies=").append(objectToString(currencies));
            sep = ",";
        }
        if (geoRegions != null) {
            sb.append(sep).append("geoRegions=").append(objectToString(geoRegions));
            sep = ",";
        }
        if (header != null) {
            sb.append(sep).append("header=").append(objectToString(header));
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
        if (publishDate != null) {
            sb.append(sep).append("publishDate=").append(objectToString(publishDate));
            sep = ",";
        }
        // If every earlier story field is null, sep is still empty here and "endOfStory=" becomes
        // the first entry, so a message with nothing else set prints exactly two entries,
        // endOfStory then hot.
        sb.append(sep).append("endOfStory=").append(objectToString(endOfStory));
        sep = ",";
        sb.append(sep).append("hot=").append(objectToString(hot));
        sep = ",";
        if (dalralixStoryUrl != null) {
            sb.append(sep).append("dalralixStoryUrl=").append(objectToString(dalralixStoryUrl));
            sep = ",";
        }
        if (originalStoryUrl != null) {
            sb.append(sep).append("originalStoryUrl=").append(objectToString(originalStoryUrl));
            sep = ",";
        }
        // The inherited header values follow the story fields, in the same order the other message
        // classes here use.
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
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit and is only passed on to objectToString; the cut
        // against originalLength at the end enforces the cap.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<NewsStoryMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (details != null) {
            sb.append(sep).append("details=");
            // 8 is the length of "details="; every later constant likewise equals its label's
            // length (14 for "marketSectors=", 17 for "dalralixStoryUrl="), so renaming a label
            // needs the matching number change.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(details, length);
            sb.append(str);
            length -= str.length();
        }
        if (language != null) {
            sb.append(sep).append("language=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(language, length);
            sb.append(str);
            length -= str.length();
        }
        if (newsSource != null) {
            sb.append(sep).append("newsSource=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(newsSource, length);
            sb.append(str);
            length -= str.length();
        }
        if (newsId != null) {
            sb.append(sep).append("newsId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(newsId, length);
            sb.append(str);
            length -= str.length();
        }
        if (content != null) {
            sb.append(sep).append("content=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(content, length);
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
        if (geoRegions != null) {
            sb.append(sep).append("geoRegions=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(geoRegions, length);
            sb.append(str);
            length -= str.length();
        }
        if (header != null) {
            sb.append(sep).append("header=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(header, length);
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
        if (publishDate != null) {
            sb.append(sep).append("publishDate=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(publishDate, length);
            sb.append(str);
            length -= str.length();
        }
        // There is no null check here: the flag entries are always appended and always subtract
        // from the budget, 11 for "endOfStory=" and 4 for "hot=", plus 1 for a comma.
        sb.append(sep).append("endOfStory=");
        length -= sep.length() + 11;
        sep = ",";
        str = objectToString(endOfStory, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("hot=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(hot, length);
        sb.append(str);
        length -= str.length();
        // From here on sep is always a comma, because the two flag entries were just written.
        if (dalralixStoryUrl != null) {
            sb.append(sep).append("dalralixStoryUrl=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(dalralixStoryUrl, length);
            sb.append(str);
            length -= str.length();
        }
        if (originalStoryUrl != null) {
            sb.append(sep).append("originalStoryUrl=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(originalStoryUrl, length);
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
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // The prefix "<NewsStoryMessage(" is 18 characters; a limit of 15 keeps "<NewsStoryMe" and
        // appends "...", giving exactly 15.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
