/*
 * Carries an input date and two Timestamps on top of the common ProtocolMessage fields, and names
 * DirectInvocationHandlerNextSettlementDateMessage through @DirectHandler. The copy constructor,
 * equals, hashCode and both toString forms walk the same three fields in the same order, so a new
 * field has to be added to each of them. equals and hashCode defer to ProtocolMessage first and
 * then fold in the local fields. toString(int) writes the same text as toString while counting
 * down a character budget, and trims the end with "..." when the text overflows.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * Next settlement date message: inputDate, nextSettlementDate, nextBusinessDate.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerNextSettlementDateMessage.class)
public class NextSettlementDateMessage extends ProtocolMessage {

    /**
     * For Java serialization: a changed value makes instances written under the old value fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 110000177523940200L;

    private Date inputDate;
    /**
     * Timestamp is mutable, and the setters and the copy constructor keep the reference they are
     * given, so a Timestamp changed after being handed over also changes this message and every
     * copy made from it.
     */
    private Timestamp nextSettlementDate;
    private Timestamp nextBusinessDate;

    public NextSettlementDateMessage() {
    }

    /**
     * Base fields go through ProtocolMessage's copy constructor, while the dates are copied by
     * reference, so source and copy share the same objects; object must not be null, since its
     * fields are read directly.
     */
    public NextSettlementDateMessage(NextSettlementDateMessage object) {
        super(object);
        this.inputDate = object.inputDate;
        this.nextSettlementDate = object.nextSettlementDate;
        this.nextBusinessDate = object.nextBusinessDate;
    }

    public Date getInputDate() {
        return inputDate;
    }

    public void setInputDate(Date inputDate) {
        this.inputDate = inputDate;
    }

    public Timestamp getNextSettlementDate() {
        return nextSettlementDate;
    }

    public void setNextSettlementDate(Timestamp nextSettlementDate) {
        this.nextSettlementDate = nextSettlementDate;
    }

    public Timestamp getNextBusinessDate() {
        return nextBusinessDate;
    }

    public void setNextBusinessDate(Timestamp nextBusinessDate) {
        this.nextBusinessDate = nextBusinessDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NextSettlementDateMessage)) return false;
        if (!super.equals(o)) return false;

        NextSettlementDateMessage that = (NextSettlementDateMessage) o;
        // Each comparison is null-safe: two nulls match, and null against non-null does not.
        // Timestamp.equals also compares nanoseconds and only matches another Timestamp, while
        // java.sql.Date compares by millisecond time.
        if (inputDate != null ? !inputDate.equals(that.inputDate) : that.inputDate != null) return false;
        if (nextSettlementDate != null ? !nextSettlementDate.equals(that.nextSettlementDate) : that.nextSettlementDate != null) return false;
        if (nextBusinessDate != null ? !nextBusinessDate.equals(that.nextBusinessDate) : that.nextBusinessDate != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and uses exactly the fields that equals compares, each null
        // adding 0, so messages that are equal also hash alike.
        int result = super.hashCode();
        result = 31 * result + (inputDate != null ? inputDate.hashCode() : 0);
        result = 31 * result + (nextSettlementDate != null ? nextSettlementDate.hashCode() : 0);
        result = 31 * result + (nextBusinessDate != null ? nextBusinessDate.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<NextSettlementDateMessage(");
        // sep stays empty until the first field is printed and is "," after that, so commas fall
        // only between fields that are present: with just nextBusinessDate and userId set, the
        // text is <NextSettlementDateMessage(nextBusinessDate=…,userId=…)>.
        String sep = "";
        if (inputDate != null) {
            sb.append(sep).append("inputDate=").append(objectToString(inputDate));
            sep = ",";
        }
        if (nextSettlementDate != null) {
            sb.append(sep).append("nextSettlementDate=").append(objectToString(nextSettlementDate));
            sep = ",";
        }
        if (nextBusinessDate != null) {
            sb.append(sep).append("nextBusinessDate=").append(objectToString(nextBusinessDate));
            sep = ",";
        }
        // Inherited fields follow the local ones in a fixed order that ends with counter.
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
        // A limit of 3 or less leaves no room for any text before "...", so an empty string is
        // returned.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. Each piece written is subtracted from it,
        // and the remainder is passed to objectToString as the limit for the next value.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<NextSettlementDateMessage(";
        sb.append(str);
        // Example: toString(40) starts the budget at 41, and the 27-character header leaves 14.
        length -= str.length();
        String sep = "";
        if (inputDate != null) {
            sb.append(sep).append("inputDate=");
            // 10 is the length of "inputDate=", plus the separator just written (0 for the first
            // field, 1 after). In the example, 14 - 10 leaves 4 for the value. Each later constant
            // is the length of its label, so renaming a label means changing its number too.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(inputDate, length);
            sb.append(str);
            length -= str.length();
        }
        if (nextSettlementDate != null) {
            sb.append(sep).append("nextSettlementDate=");
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(nextSettlementDate, length);
            sb.append(str);
            length -= str.length();
        }
        if (nextBusinessDate != null) {
            sb.append(sep).append("nextBusinessDate=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(nextBusinessDate, length);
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
        // An overflowing text is cut to originalLength - 3 characters and "..." is appended, which
        // makes it exactly originalLength long. The result therefore never exceeds the limit,
        // whatever budgets objectToString was given.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
