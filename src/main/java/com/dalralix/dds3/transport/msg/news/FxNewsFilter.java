/*
 * An abstract filter message that holds four criteria on top of the ProtocolMessage fields:
 * languages, a taxonomy map of string keys to string sets, a hot flag, and keywords. The
 * DirectHandler annotation names its field-id dispatch class. Equality, hashing and both toString
 * forms treat each of the four fields null-safely and then defer to or print the inherited ones,
 * own fields first. The copy constructor shares collection instances with the source object rather
 * than cloning them.
 */
package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Map;
import java.util.Set;

/**
 * Fx news filter: languages, taxonomy, hot, keywords.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerFxNewsFilter.class)
public abstract class FxNewsFilter extends ProtocolMessage {

    private static final long serialVersionUID = 110000424340134300L;

    /**
     * Every field is a boxed or collection type so that null can mean unset. equals, hashCode and
     * toString all branch on null for each one.
     */
    private Set<String> languages;
    private Map<String, Set<String>> taxonomy;
    /**
     * hot is a Boolean, not a boolean, so it has three states: null, TRUE and FALSE. Only the
     * non-null values are printed.
     */
    private Boolean hot;
    private Set<String> keywords;

    public FxNewsFilter() {
    }

    public FxNewsFilter(FxNewsFilter object) {
        super(object);
        // This is plain reference assignment: the copy and the source hold the same Set and Map
        // objects, so adding a language to one shows up in the other.
        this.languages = object.languages;
        this.taxonomy = object.taxonomy;
        this.hot = object.hot;
        this.keywords = object.keywords;
    }

    public Set<String> getLanguages() {
        return languages;
    }

    public void setLanguages(Set<String> languages) {
        this.languages = languages;
    }

    public Map<String, Set<String>> getTaxonomy() {
        return taxonomy;
    }

    public void setTaxonomy(Map<String, Set<String>> taxonomy) {
        this.taxonomy = taxonomy;
    }

    public Boolean getHot() {
        return hot;
    }

    public void setHot(Boolean hot) {
        this.hot = hot;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(Set<String> keywords) {
        this.keywords = keywords;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Any FxNewsFilter subclass instance can match. The inherited fields are checked by
        // super.equals before the four own fields.
        if (!(o instanceof FxNewsFilter)) return false;
        if (!super.equals(o)) return false;

        FxNewsFilter that = (FxNewsFilter) o;
        // Each test is null-safe: two null fields match, and one null and one non-null field do
        // not. Otherwise the collection's or Boolean's own equals decides, so sets compare by
        // content.
        if (languages != null ? !languages.equals(that.languages) : that.languages != null) return false;
        if (taxonomy != null ? !taxonomy.equals(that.taxonomy) : that.taxonomy != null) return false;
        if (hot != null ? !hot.equals(that.hot) : that.hot != null) return false;
        if (keywords != null ? !keywords.equals(that.keywords) : that.keywords != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in each field with the multiplier 31, counting
        // null as 0. For example, with all four fields null the result is super.hashCode() times
        // 923521 (31 to the fourth power), in int arithmetic that may wrap.
        int result = super.hashCode();
        result = 31 * result + (languages != null ? languages.hashCode() : 0);
        result = 31 * result + (taxonomy != null ? taxonomy.hashCode() : 0);
        result = 31 * result + (hot != null ? hot.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<FxNewsFilter(");
        // Own fields are printed before the inherited ones, each only when non-null, joined by
        // commas. With only hot set, the output begins <FxNewsFilter(hot= followed by
        // objectToString of the value.
        String sep = "";
        if (languages != null) {
            sb.append(sep).append("languages=").append(objectToString(languages));
            sep = ",";
        }
        if (taxonomy != null) {
            sb.append(sep).append("taxonomy=").append(objectToString(taxonomy));
            sep = ",";
        }
        if (hot != null) {
            sb.append(sep).append("hot=").append(objectToString(hot));
            sep = ",";
        }
        if (keywords != null) {
            sb.append(sep).append("keywords=").append(objectToString(keywords));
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
        // The budget starts at the limit plus one. The trimming after the closing ")>" is what
        // bounds the final length.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<FxNewsFilter(";
        sb.append(str);
        // Worked budget: for length 100 the budget is 101, and subtracting 14 for "<FxNewsFilter("
        // leaves 87. If languages is set, 10 more for "languages=" leaves 77 for objectToString,
        // and a following taxonomy label costs 1 for the comma plus 9.
        length -= str.length();
        String sep = "";
        if (languages != null) {
            sb.append(sep).append("languages=");
            length -= sep.length() + 10;
            sep = ",";
            // The value is rendered with the budget left at this point, and the length of what
            // comes back is then subtracted before the next field.
            str = objectToString(languages, length);
            sb.append(str);
            length -= str.length();
        }
        if (taxonomy != null) {
            sb.append(sep).append("taxonomy=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(taxonomy, length);
            sb.append(str);
            length -= str.length();
        }
        if (hot != null) {
            sb.append(sep).append("hot=");
            // 4 is the length of "hot=", plus one for the comma when an earlier field was printed.
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(hot, length);
            sb.append(str);
            length -= str.length();
        }
        if (keywords != null) {
            sb.append(sep).append("keywords=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(keywords, length);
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
        // If the text still exceeds the limit, it is cut to originalLength - 3 characters and
        // "..." is added, so the result is exactly originalLength long. For example, with no
        // fields set, "<FxNewsFilter()>" is 16 characters and length 10 yields "<FxNews...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
