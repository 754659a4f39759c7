/*
 * Carries two swap-rate coefficients, long and short, as primitive doubles in a message that also
 * has the parent's header fields. Because they are primitives they default to 0.0 and cannot be
 * null, so they are always compared, hashed and printed, unlike the null-skipped header fields.
 * The copy constructor, getters and setters move the two values unchanged, and equals, hashCode
 * and both toString forms build on the parent's result in the same pattern as the other messages.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Rollover details: longSwapRateCoefficient, shortSwapRateCoefficient.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerRolloverDetails.class)
public class RolloverDetails extends ProtocolMessage {

    private static final long serialVersionUID = 110000387651166600L;

    /**
     * As a primitive double, an unset coefficient reads as 0.0 and cannot be told apart from an
     * explicit 0.0.
     */
    private double longSwapRateCoefficient;
    private double shortSwapRateCoefficient;

    public RolloverDetails() {
    }

    /**
     * Lets the parent constructor copy the inherited state, then copies both coefficients by
     * value. A null argument cannot be copied.
     */
    public RolloverDetails(RolloverDetails object) {
        super(object);
        this.longSwapRateCoefficient = object.longSwapRateCoefficient;
        this.shortSwapRateCoefficient = object.shortSwapRateCoefficient;
    }

    public double getLongSwapRateCoefficient() {
        return longSwapRateCoefficient;
    }

    public void setLongSwapRateCoefficient(double longSwapRateCoefficient) {
        this.longSwapRateCoefficient = longSwapRateCoefficient;
    }

    public double getShortSwapRateCoefficient() {
        return shortSwapRateCoefficient;
    }

    public void setShortSwapRateCoefficient(double shortSwapRateCoefficient) {
        this.shortSwapRateCoefficient = shortSwapRateCoefficient;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RolloverDetails)) return false;
        if (!super.equals(o)) return false;

        RolloverDetails that = (RolloverDetails) o;
        // Compares with the primitive != operator, so the coefficients must be exactly equal; any
        // difference, even in the last bit, makes the messages unequal.
        if (longSwapRateCoefficient != that.longSwapRateCoefficient) return false;
        if (shortSwapRateCoefficient != that.shortSwapRateCoefficient) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Double.hashCode folds the 64-bit pattern of the value into an int. The running result is
        // multiplied by 31 before each coefficient's hash is added.
        result = 31 * result + Double.hashCode(longSwapRateCoefficient);
        result = 31 * result + Double.hashCode(shortSwapRateCoefficient);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<RolloverDetails(");
        String sep = "";
        // The coefficients are printed without a null check, so they appear in every output, 0.0
        // included, and always before the header fields.
        sb.append(sep).append("longSwapRateCoefficient=").append(objectToString(longSwapRateCoefficient));
        sep = ",";
        sb.append(sep).append("shortSwapRateCoefficient=").append(objectToString(shortSwapRateCoefficient));
        sep = ",";
        // The header part starts at synchRequestId; this class prints no sessionId entry.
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
        // A cap of 3 or less returns an empty string, which keeps the later setLength call from
        // getting a negative length.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<RolloverDetails(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        sb.append(sep).append("longSwapRateCoefficient=");
        // The budget is cap + 1, less 17 for <RolloverDetails(, then 24 for
        // longSwapRateCoefficient= (no comma yet), then 1 + 25 for the comma and
        // shortSwapRateCoefficient=.
        length -= sep.length() + 24;
        sep = ",";
        str = objectToString(longSwapRateCoefficient, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("shortSwapRateCoefficient=");
        length -= sep.length() + 25;
        sep = ",";
        str = objectToString(shortSwapRateCoefficient, length);
        sb.append(str);
        length -= str.length();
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
        // With a cap of 30 the full text is always longer, because the header and the first label
        // alone take 41 characters. It is cut to 27 characters and three dots are added, giving
        // <RolloverDetails(longSwapRa...
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
