/*
 * Defines a data object with a story's title, a link, an event time held as a Long, and two
 * time-affix strings, all of them optional. The copy constructor, equals and hashCode each take
 * the parent ProtocolObject state first and then walk the five fields in one fixed order, which
 * keeps equals and hashCode consistent. The text forms list only these five fields and no parent
 * state. toString prints each non-null field as name=value. toString(int) builds the same text
 * against a running budget and cuts it to the caller's limit.
 */
package com.dalralix.dds3.transport.msg.news;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * News story details: title, linkLive, eventTime, timePrefix, timeSuffix.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerNewsStoryDetails.class)
public class NewsStoryDetails extends ProtocolObject {

    private static final long serialVersionUID = 110000081792452000L;

    private String title;
    private String linkLive;
    /**
     * Boxed Long, so an unset time is null and is skipped in the text forms; equals compares
     * values through Long.equals, not references.
     */
    private Long eventTime;
    private String timePrefix;
    private String timeSuffix;

    public NewsStoryDetails() {
    }

    /**
     * All five fields are immutable types (String and Long), so assigning the references gives a
     * copy that changes independently of the original.
     */
    public NewsStoryDetails(NewsStoryDetails object) {
        super(object);
        this.title = object.title;
        this.linkLive = object.linkLive;
        this.eventTime = object.eventTime;
        this.timePrefix = object.timePrefix;
        this.timeSuffix = object.timeSuffix;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkLive() {
        return linkLive;
    }

    public void setLinkLive(String linkLive) {
        this.linkLive = linkLive;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public String getTimePrefix() {
        return timePrefix;
    }

    public void setTimePrefix(String timePrefix) {
        this.timePrefix = timePrefix;
    }

    public String getTimeSuffix() {
        return timeSuffix;
    }

    public void setTimeSuffix(String timeSuffix) {
        this.timeSuffix = timeSuffix;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NewsStoryDetails)) return false;
        if (!super.equals(o)) return false;

        NewsStoryDetails that = (NewsStoryDetails) o;
        // Each line returns false at the first differing field, and a null field equals only
        // another null field.
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (linkLive != null ? !linkLive.equals(that.linkLive) : that.linkLive != null) return false;
        if (eventTime != null ? !eventTime.equals(that.eventTime) : that.eventTime != null) return false;
        if (timePrefix != null ? !timePrefix.equals(that.timePrefix) : that.timePrefix != null) return false;
        if (timeSuffix != null ? !timeSuffix.equals(that.timeSuffix) : that.timeSuffix != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: with parent hash h and only title set to "a", the result is 31h + 97,
        // multiplied by 31 once for each of the four remaining null fields, that is 31^5·h +
        // 89581537 in wrapping int arithmetic.
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (linkLive != null ? linkLive.hashCode() : 0);
        result = 31 * result + (eventTime != null ? eventTime.hashCode() : 0);
        result = 31 * result + (timePrefix != null ? timePrefix.hashCode() : 0);
        result = 31 * result + (timeSuffix != null ? timeSuffix.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<NewsStoryDetails(");
        // sep keeps a leading comma out of the text; with all five fields null the result is
        // "<NewsStoryDetails()>".
        String sep = "";
        if (title != null) {
            sb.append(sep).append("title=").append(objectToString(title));
            sep = ",";
        }
        if (linkLive != null) {
            sb.append(sep).append("linkLive=").append(objectToString(linkLive));
            sep = ",";
        }
        if (eventTime != null) {
            sb.append(sep).append("eventTime=").append(objectToString(eventTime));
            sep = ",";
        }
        if (timePrefix != null) {
            sb.append(sep).append("timePrefix=").append(objectToString(timePrefix));
            sep = ",";
        }
        if (timeSuffix != null) {
            sb.append(sep).append("timeSuffix=").append(objectToString(timeSuffix));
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
        // The budget starts one above the limit; the final cut against originalLength is what
        // enforces the cap.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<NewsStoryDetails(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (title != null) {
            sb.append(sep).append("title=");
            // 6 is the length of "title="; the constants 9, 10, 11 and 11 below match "linkLive=",
            // "eventTime=", "timePrefix=" and "timeSuffix=" in the same way, and sep adds 1 after
            // the first printed field.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(title, length);
            sb.append(str);
            length -= str.length();
        }
        if (linkLive != null) {
            sb.append(sep).append("linkLive=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(linkLive, length);
            sb.append(str);
            length -= str.length();
        }
        if (eventTime != null) {
            sb.append(sep).append("eventTime=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(eventTime, length);
            sb.append(str);
            length -= str.length();
        }
        if (timePrefix != null) {
            sb.append(sep).append("timePrefix=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(timePrefix, length);
            sb.append(str);
            length -= str.length();
        }
        if (timeSuffix != null) {
            sb.append(sep).append("timeSuffix=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(timeSuffix, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // The prefix "<NewsStoryDetails(" is 18 characters and the empty form is 20; a limit of 12
        // keeps "<NewsStor" and appends "...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
