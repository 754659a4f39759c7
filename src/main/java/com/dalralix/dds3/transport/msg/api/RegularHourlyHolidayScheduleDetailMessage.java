/*
 * Stores startMinute, endMinute, an Integer id, a timezone string and two Long detail interval
 * bounds, plus the session fields inherited from SessionProtocolMessage. The layout matches the
 * daily schedule detail message but has no hour fields. The class only holds values: no setter
 * validates ranges or the order of start and end, and no field is derived from another. The copy
 * constructor, equals, hashCode and both toString forms handle the six own fields in declared
 * order before the inherited ones, so all of them must change together when a field is added.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

/**
 * Regular hourly holiday schedule detail message: startMinute, endMinute, id, timezone, detailIntervalStart, detailIntervalEnd.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerRegularHourlyHolidayScheduleDetailMessage.class)
public class RegularHourlyHolidayScheduleDetailMessage extends SessionProtocolMessage {

    /**
     * Fixed serialization id; a different value makes Java reject streams written with this one.
     */
    private static final long serialVersionUID = 110000099931356300L;

    /**
     * The minute bounds are boxed, so they can be null (unset and not printed). Any Integer is
     * stored as given, with no range check.
     */
    private Integer startMinute;
    private Integer endMinute;
    /**
     * Stored, compared and printed only; this class neither assigns it nor checks it for
     * uniqueness.
     */
    private Integer id;
    /**
     * Not parsed or validated here. The case-sensitive String.equals decides equality.
     */
    private String timezone;
    /**
     * No unit or ordering is enforced between the two bounds.
     */
    private Long detailIntervalStart;
    private Long detailIntervalEnd;

    public RegularHourlyHolidayScheduleDetailMessage() {
    }

    /**
     * object must not be null. The fields copied are immutable Integer, Long and String values, so
     * plain assignment leaves the copy unaffected by later setter calls on the source.
     */
    public RegularHourlyHolidayScheduleDetailMessage(RegularHourlyHolidayScheduleDetailMessage object) {
        super(object);
        this.startMinute = object.startMinute;
        this.endMinute = object.endMinute;
        this.id = object.id;
        this.timezone = object.timezone;
        this.detailIntervalStart = object.detailIntervalStart;
        this.detailIntervalEnd = object.detailIntervalEnd;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Long getDetailIntervalStart() {
        return detailIntervalStart;
    }

    public void setDetailIntervalStart(Long detailIntervalStart) {
        this.detailIntervalStart = detailIntervalStart;
    }

    public Long getDetailIntervalEnd() {
        return detailIntervalEnd;
    }

    public void setDetailIntervalEnd(Long detailIntervalEnd) {
        this.detailIntervalEnd = detailIntervalEnd;
    }

    /**
     * Each own field is compared after the superclass check; two nulls match, and a value never
     * matches null. Boxed values are compared with equals, not by identity.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RegularHourlyHolidayScheduleDetailMessage)) return false;
        if (!super.equals(o)) return false;

        RegularHourlyHolidayScheduleDetailMessage that = (RegularHourlyHolidayScheduleDetailMessage) o;
        if (startMinute != null ? !startMinute.equals(that.startMinute) : that.startMinute != null) return false;
        if (endMinute != null ? !endMinute.equals(that.endMinute) : that.endMinute != null) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (timezone != null ? !timezone.equals(that.timezone) : that.timezone != null) return false;
        if (detailIntervalStart != null ? !detailIntervalStart.equals(that.detailIntervalStart) : that.detailIntervalStart != null) return false;
        if (detailIntervalEnd != null ? !detailIntervalEnd.equals(that.detailIntervalEnd) : that.detailIntervalEnd != null) return false;
        return true;
    }

    /**
     * Folds the six own fields into the superclass hash with factor 31, null counting as 0.
     * Example: with h = super.hashCode() and only endMinute 30 set, the result is h·31⁶ + 30·31⁴,
     * with int overflow wrapping.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (startMinute != null ? startMinute.hashCode() : 0);
        result = 31 * result + (endMinute != null ? endMinute.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (timezone != null ? timezone.hashCode() : 0);
        result = 31 * result + (detailIntervalStart != null ? detailIntervalStart.hashCode() : 0);
        result = 31 * result + (detailIntervalEnd != null ? detailIntervalEnd.hashCode() : 0);
        return result;
    }

    /**
     * Prints the non-null own fields, then the inherited ones starting at sessionId. With nothing
     * set, the text is "<RegularHourlyHolidayScheduleDetailMessage()>", which is 45 characters.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<RegularHourlyHolidayScheduleDetailMessage(");
        String sep = "";
        if (startMinute != null) {
            sb.append(sep).append("startMinute=").append(objectToString(startMinute));
            sep = ",";
        }
        if (endMinute != null) {
            sb.append(sep).append("endMinute=").append(objectToString(endMinute));
            sep = ",";
        }
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (timezone != null) {
            sb.append(sep).append("timezone=").append(objectToString(timezone));
            sep = ",";
        }
        if (detailIntervalStart != null) {
            sb.append(sep).append("detailIntervalStart=").append(objectToString(detailIntervalStart));
            sep = ",";
        }
        if (detailIntervalEnd != null) {
            sb.append(sep).append("detailIntervalEnd=").append(objectToString(detailIntervalEnd));
            sep = ",";
        }
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=").append(objectToString(getSessionId()));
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
        // For a limit of 3 or less the result is an empty string.
        if (length <= 3) {
            return "";
        }
        // The value budget starts at limit+1 and shrinks by the 43-character prefix, then by each
        // label, separator and printed value, so a long value early on leaves less room for later
        // ones.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<RegularHourlyHolidayScheduleDetailMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (startMinute != null) {
            sb.append(sep).append("startMinute=");
            // sep is read before being set to ",": the first printed field is charged only its
            // 12-character label, and later fields pay 1 more for the comma.
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(startMinute, length);
            sb.append(str);
            length -= str.length();
        }
        if (endMinute != null) {
            sb.append(sep).append("endMinute=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(endMinute, length);
            sb.append(str);
            length -= str.length();
        }
        if (id != null) {
            sb.append(sep).append("id=");
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (timezone != null) {
            sb.append(sep).append("timezone=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(timezone, length);
            sb.append(str);
            length -= str.length();
        }
        if (detailIntervalStart != null) {
            sb.append(sep).append("detailIntervalStart=");
            length -= sep.length() + 20;
            sep = ",";
            str = objectToString(detailIntervalStart, length);
            sb.append(str);
            length -= str.length();
        }
        if (detailIntervalEnd != null) {
            sb.append(sep).append("detailIntervalEnd=");
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(detailIntervalEnd, length);
            sb.append(str);
            length -= str.length();
        }
        // From here the inherited fields are printed with the same charging of label, separator
        // and value.
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getSessionId(), length);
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
        // The whole text is compared with the original limit. When it is over, it is cut to
        // limit−3 characters and "..." is appended, giving exactly limit characters. Example: a
        // limit of 12 gives "<RegularH...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
