/*
 * Holds a holiday schedule as an integer id plus six optional lists: one of custom detail
 * messages, and one each of hourly, daily, weekly, monthly and yearly regular detail messages. It
 * also carries the session fields inherited from SessionProtocolMessage. Values enter through the
 * setters or the copy constructor and are read back through the getters, with no checks or
 * defaults, so any field may stay null. equals and hashCode combine the superclass result with all
 * seven fields. The two toString forms print the non-null fields in one fixed order, and the
 * second cuts the text to a limit the caller gives.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.List;

/**
 * Holiday schedule message: id, customHolidayScheduleDetails, regularHourlyHolidayScheduleDetails, regularDailyHolidayScheduleDetails, regularWeeklyHolidayScheduleDetails, regularMonthlyHolidayScheduleDetails, regularYearlyHolidayScheduleDetails.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerHolidayScheduleMessage.class)
public class HolidayScheduleMessage extends SessionProtocolMessage {

    /**
     * When instances go through Java serialization this value must match on both sides, so
     * changing it stops data serialized with the current value from being read back.
     */
    private static final long serialVersionUID = 110000208515664600L;

    /**
     * Optional identifier; a null id is left out of both toString forms and compares equal only to
     * another null id.
     */
    private Integer id;
    /**
     * Every list field is held by reference: the setters and the copy constructor store the
     * caller's list itself, so later changes to that list show up in this message. Equality relies
     * on List.equals, which compares elements pairwise in order.
     */
    private List<CustomHolidayScheduleDetailMessage> customHolidayScheduleDetails;
    private List<RegularHourlyHolidayScheduleDetailMessage> regularHourlyHolidayScheduleDetails;
    private List<RegularDailyHolidayScheduleDetailMessage> regularDailyHolidayScheduleDetails;
    private List<RegularWeeklyHolidayScheduleDetailMessage> regularWeeklyHolidayScheduleDetails;
    private List<RegularMonthlyHolidayScheduleDetailMessage> regularMonthlyHolidayScheduleDetails;
    private List<RegularYearlyHolidayScheduleDetailMessage> regularYearlyHolidayScheduleDetails;

    /**
     * Leaves every field of this class null; callers fill it through the setters.
     */
    public HolidayScheduleMessage() {
    }

    /**
     * Takes the superclass state through super(object), then assigns each field of this class
     * directly, so copy and source share the same list instances. Replacing a list on one with a
     * setter leaves the other alone, but adding to a shared list changes both. A null argument
     * cannot succeed: if the super constructor accepts it, reading object.id throws
     * NullPointerException.
     */
    public HolidayScheduleMessage(HolidayScheduleMessage object) {
        super(object);
        this.id = object.id;
        this.customHolidayScheduleDetails = object.customHolidayScheduleDetails;
        this.regularHourlyHolidayScheduleDetails = object.regularHourlyHolidayScheduleDetails;
        this.regularDailyHolidayScheduleDetails = object.regularDailyHolidayScheduleDetails;
        this.regularWeeklyHolidayScheduleDetails = object.regularWeeklyHolidayScheduleDetails;
        this.regularMonthlyHolidayScheduleDetails = object.regularMonthlyHolidayScheduleDetails;
        this.regularYearlyHolidayScheduleDetails = object.regularYearlyHolidayScheduleDetails;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * message and any copy sharing the list.
     */
    public List<CustomHolidayScheduleDetailMessage> getCustomHolidayScheduleDetails() {
        return customHolidayScheduleDetails;
    }

    /**
     * Stores the reference as given; passing null drops the field from toString output and makes
     * equals treat it as absent.
     */
    public void setCustomHolidayScheduleDetails(List<CustomHolidayScheduleDetailMessage> customHolidayScheduleDetails) {
        this.customHolidayScheduleDetails = customHolidayScheduleDetails;
    }

    public List<RegularHourlyHolidayScheduleDetailMessage> getRegularHourlyHolidayScheduleDetails() {
        return regularHourlyHolidayScheduleDetails;
    }

    public void setRegularHourlyHolidayScheduleDetails(List<RegularHourlyHolidayScheduleDetailMessage> regularHourlyHolidayScheduleDetails) {
        this.regularHourlyHolidayScheduleDetails = regularHourlyHolidayScheduleDetails;
    }

    public List<RegularDailyHolidayScheduleDetailMessage> getRegularDailyHolidayScheduleDetails() {
        return regularDailyHolidayScheduleDetails;
    }

    public void setRegularDailyHolidayScheduleDetails(List<RegularDailyHolidayScheduleDetailMessage> regularDailyHolidayScheduleDetails) {
        this.regularDailyHolidayScheduleDetails = regularDailyHolidayScheduleDetails;
    }

    public List<RegularWeeklyHolidayScheduleDetailMessage> getRegularWeeklyHolidayScheduleDetails() {
        return regularWeeklyHolidayScheduleDetails;
    }

    public void setRegularWeeklyHolidayScheduleDetails(List<RegularWeeklyHolidayScheduleDetailMessage> regularWeeklyHolidayScheduleDetails) {
        this.regularWeeklyHolidayScheduleDetails = regularWeeklyHolidayScheduleDetails;
    }

    public List<RegularMonthlyHolidayScheduleDetailMessage> getRegularMonthlyHolidayScheduleDetails() {
        return regularMonthlyHolidayScheduleDetails;
    }

    public void setRegularMonthlyHolidayScheduleDetails(List<RegularMonthlyHolidayScheduleDetailMessage> regularMonthlyHolidayScheduleDetails) {
        this.regularMonthlyHolidayScheduleDetails = regularMonthlyHolidayScheduleDetails;
    }

    public List<RegularYearlyHolidayScheduleDetailMessage> getRegularYearlyHolidayScheduleDetails() {
        return regularYearlyHolidayScheduleDetails;
    }

    public void setRegularYearlyHolidayScheduleDetails(List<RegularYearlyHolidayScheduleDetailMessage> regularYearlyHolidayScheduleDetails) {
        this.regularYearlyHolidayScheduleDetails = regularYearlyHolidayScheduleDetails;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut; the field checks below would also give true, but only after comparing
        // every list.
        if (this == o) return true;
        // Using instanceof rather than a class comparison lets an instance of a subclass compare
        // equal to this one. It also returns false for null before any field is read.
        if (!(o instanceof HolidayScheduleMessage)) return false;
        // Whatever the superclass equals compares must match before the schedule fields are looked
        // at. Without this call, two messages whose superclass state differs would be equal
        // whenever their seven fields match.
        if (!super.equals(o)) return false;

        HolidayScheduleMessage that = (HolidayScheduleMessage) o;
        // Each test treats two nulls as equal and null against non-null as different; otherwise it
        // calls the field's own equals, which for the lists means the same elements in the same
        // order.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (customHolidayScheduleDetails != null ? !customHolidayScheduleDetails.equals(that.customHolidayScheduleDetails) : that.customHolidayScheduleDetails != null) return false;
        if (regularHourlyHolidayScheduleDetails != null ? !regularHourlyHolidayScheduleDetails.equals(that.regularHourlyHolidayScheduleDetails) : that.regularHourlyHolidayScheduleDetails != null) return false;
        if (regularDailyHolidayScheduleDetails != null ? !regularDailyHolidayScheduleDetails.equals(that.regularDailyHolidayScheduleDetails) : that.regularDailyHolidayScheduleDetails != null) return false;
        if (regularWeeklyHolidayScheduleDetails != null ? !regularWeeklyHolidayScheduleDetails.equals(that.regularWeeklyHolidayScheduleDetails) : that.regularWeeklyHolidayScheduleDetails != null) return false;
        if (regularMonthlyHolidayScheduleDetails != null ? !regularMonthlyHolidayScheduleDetails.equals(that.regularMonthlyHolidayScheduleDetails) : that.regularMonthlyHolidayScheduleDetails != null) return false;
        if (regularYearlyHolidayScheduleDetails != null ? !regularYearlyHolidayScheduleDetails.equals(that.regularYearlyHolidayScheduleDetails) : that.regularYearlyHolidayScheduleDetails != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the same seven fields that equals compares,
        // so equal messages get equal hashes; a null field adds 0.
        int result = super.hashCode();
        // Multiplying by 31 before each addition makes the result depend on field order, and int
        // overflow simply wraps. Example: with a superclass hash of 1, id 5 and all lists null,
        // this step gives 31*1+5=36, the custom list step gives 1116, and five more
        // multiplications by 31 follow.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (customHolidayScheduleDetails != null ? customHolidayScheduleDetails.hashCode() : 0);
        result = 31 * result + (regularHourlyHolidayScheduleDetails != null ? regularHourlyHolidayScheduleDetails.hashCode() : 0);
        result = 31 * result + (regularDailyHolidayScheduleDetails != null ? regularDailyHolidayScheduleDetails.hashCode() : 0);
        result = 31 * result + (regularWeeklyHolidayScheduleDetails != null ? regularWeeklyHolidayScheduleDetails.hashCode() : 0);
        result = 31 * result + (regularMonthlyHolidayScheduleDetails != null ? regularMonthlyHolidayScheduleDetails.hashCode() : 0);
        result = 31 * result + (regularYearlyHolidayScheduleDetails != null ? regularYearlyHolidayScheduleDetails.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<HolidayScheduleMessage(");
        // sep stays empty until the first field is written, so the text never starts with a comma;
        // every branch then sets it to a comma for the next field.
        String sep = "";
        // Fields of this class come first in declaration order, then the inherited ones; a null
        // field adds nothing. With only id set, the text is <HolidayScheduleMessage(id= followed
        // by objectToString of the id and then )>.
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (customHolidayScheduleDetails != null) {
            sb.append(sep).append("customHolidayScheduleDetails=").append(objectToString(customHolidayScheduleDetails));
            sep = ",";
        }
        if (regularHourlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularHourlyHolidayScheduleDetails=").append(objectToString(regularHourlyHolidayScheduleDetails));
            sep = ",";
        }
        if (regularDailyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularDailyHolidayScheduleDetails=").append(objectToString(regularDailyHolidayScheduleDetails));
            sep = ",";
        }
        if (regularWeeklyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularWeeklyHolidayScheduleDetails=").append(objectToString(regularWeeklyHolidayScheduleDetails));
            sep = ",";
        }
        if (regularMonthlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularMonthlyHolidayScheduleDetails=").append(objectToString(regularMonthlyHolidayScheduleDetails));
            sep = ",";
        }
        if (regularYearlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularYearlyHolidayScheduleDetails=").append(objectToString(regularYearlyHolidayScheduleDetails));
            sep = ",";
        }
        // The inherited values are read through their getters and printed under fixed labels, from
        // sessionId through counter, in the same order as the other message classes.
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
        // Saved for the final check, because length itself becomes a running count of the room
        // left.
        int originalLength = length;
        // Limits of 3 or less give an empty string. This also keeps the closing
        // setLength(originalLength - 3) from getting a negative argument, which StringBuilder
        // rejects with an exception.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. It only steers how much each
        // objectToString call is asked for; the hard limit is applied at the end against
        // originalLength.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<HolidayScheduleMessage(";
        sb.append(str);
        // The prefix costs 24 characters, leaving length + 1 - 24 for the fields. The budget can
        // reach zero or go below it; the final cut still bounds the result either way.
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            // The subtracted constants equal the label lengths, for example 3 for id= and 29 for
            // customHolidayScheduleDetails=. sep adds nothing for the first field written and one
            // comma after that. Renaming a label without changing its constant makes the budget
            // drift.
            length -= sep.length() + 3;
            sep = ",";
            // Each value is offered only the budget still left, and the length it actually
            // returned is subtracted next, so later fields get less room.
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (customHolidayScheduleDetails != null) {
            sb.append(sep).append("customHolidayScheduleDetails=");
            length -= sep.length() + 29;
            sep = ",";
            str = objectToString(customHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (regularHourlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularHourlyHolidayScheduleDetails=");
            // 36 is the length of regularHourlyHolidayScheduleDetails=; the daily, weekly, monthly
            // and yearly labels below are charged 35, 36, 37 and 36 on the same basis.
            length -= sep.length() + 36;
            sep = ",";
            str = objectToString(regularHourlyHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (regularDailyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularDailyHolidayScheduleDetails=");
            length -= sep.length() + 35;
            sep = ",";
            str = objectToString(regularDailyHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (regularWeeklyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularWeeklyHolidayScheduleDetails=");
            length -= sep.length() + 36;
            sep = ",";
            str = objectToString(regularWeeklyHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (regularMonthlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularMonthlyHolidayScheduleDetails=");
            length -= sep.length() + 37;
            sep = ",";
            str = objectToString(regularMonthlyHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (regularYearlyHolidayScheduleDetails != null) {
            sb.append(sep).append("regularYearlyHolidayScheduleDetails=");
            length -= sep.length() + 36;
            sep = ",";
            str = objectToString(regularYearlyHolidayScheduleDetails, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited fields follow in the same order as in toString(). Each is charged its label
        // length (10 for sessionId=, 15 for synchRequestId=) plus one for a preceding comma.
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
        // The closing )> is not charged to the budget; the length check below catches any overrun.
        sb.append(")>");
        // Overlong text is cut to originalLength - 3 characters and ... is added, giving exactly
        // originalLength. For toString(10), even a message with every field null produces 26
        // characters, so the result is <Holida... (7 characters kept plus 3 dots).
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
