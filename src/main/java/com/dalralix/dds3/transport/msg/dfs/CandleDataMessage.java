/*
 * A mutable message holding six nullable candle values behind plain getters and setters, next to
 * the header values inherited from ProtocolMessage. The copy constructor duplicates both. Equality
 * and hashing combine the parent's result with null-safe checks of all six values. Both text forms
 * print the set candle values first and then the eight inherited header values in a fixed order;
 * the bounded form charges every label and value against one running budget and finally cuts the
 * text to the caller's limit.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.math.BigDecimal;

/**
 * Candle data message.
 * One candle: start time (ms), open, close, low, high and volume.
 */
@DirectHandler(DirectInvocationHandlerCandleDataMessage.class)
public class CandleDataMessage extends ProtocolMessage {

    /**
     * Pins the serialization version; changing it makes earlier serialized candles fail to
     * deserialize.
     */
    private static final long serialVersionUID = 110000023830386800L;

    /**
     * All six candle fields are nullable wrappers: null means unset, both text forms skip it, and
     * it counts as equal only to another null.
     */
    private Long time;
    private BigDecimal open;
    private BigDecimal close;
    private BigDecimal low;
    private BigDecimal high;
    private BigDecimal volume;

    public CandleDataMessage() {
    }

    /**
     * Copies the six references after the parent's copy; sharing them is harmless because Long and
     * BigDecimal values are immutable.
     */
    public CandleDataMessage(CandleDataMessage object) {
        super(object);
        this.time = object.time;
        this.open = object.open;
        this.close = object.close;
        this.low = object.low;
        this.high = object.high;
        this.volume = object.volume;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public BigDecimal getOpen() {
        return open;
    }

    public void setOpen(BigDecimal open) {
        this.open = open;
    }

    public BigDecimal getClose() {
        return close;
    }

    public void setClose(BigDecimal close) {
        this.close = close;
    }

    public BigDecimal getLow() {
        return low;
    }

    public void setLow(BigDecimal low) {
        this.low = low;
    }

    public BigDecimal getHigh() {
        return high;
    }

    public void setHigh(BigDecimal high) {
        this.high = high;
    }

    public BigDecimal getVolume() {
        return volume;
    }

    public void setVolume(BigDecimal volume) {
        this.volume = volume;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal when all values match, and rejects
        // null.
        if (!(o instanceof CandleDataMessage)) return false;
        if (!super.equals(o)) return false;

        CandleDataMessage that = (CandleDataMessage) o;
        // Each field is compared null-safely: two nulls match, while a null and a value do not.
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        // BigDecimal.equals also compares scale, so an open of 1.0 in one message and 1.00 in
        // another makes them unequal.
        if (open != null ? !open.equals(that.open) : that.open != null) return false;
        if (close != null ? !close.equals(that.close) : that.close != null) return false;
        if (low != null ? !low.equals(that.low) : that.low != null) return false;
        if (high != null ? !high.equals(that.high) : that.high != null) return false;
        if (volume != null ? !volume.equals(that.volume) : that.volume != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash and folds in each field with the multiply-by-31 step, a
        // null adding 0; BigDecimal's hash is scale-sensitive like its equals, so equal messages
        // always hash alike.
        int result = super.hashCode();
        result = 31 * result + (time != null ? time.hashCode() : 0);
        result = 31 * result + (open != null ? open.hashCode() : 0);
        result = 31 * result + (close != null ? close.hashCode() : 0);
        result = 31 * result + (low != null ? low.hashCode() : 0);
        result = 31 * result + (high != null ? high.hashCode() : 0);
        result = 31 * result + (volume != null ? volume.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<CandleDataMessage(");
        // Candle values print in declaration order before the inherited header values; a message
        // with only high set prints just high= and its value inside the wrapper.
        String sep = "";
        if (time != null) {
            sb.append(sep).append("time=").append(objectToString(time));
            sep = ",";
        }
        if (open != null) {
            sb.append(sep).append("open=").append(objectToString(open));
            sep = ",";
        }
        if (close != null) {
            sb.append(sep).append("close=").append(objectToString(close));
            sep = ",";
        }
        if (low != null) {
            sb.append(sep).append("low=").append(objectToString(low));
            sep = ",";
        }
        if (high != null) {
            sb.append(sep).append("high=").append(objectToString(high));
            sep = ",";
        }
        if (volume != null) {
            sb.append(sep).append("volume=").append(objectToString(volume));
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
        // Limits of 3 or below, zero and negatives included, give an empty string rather than a
        // cut one.
        if (length <= 3) {
            return "";
        }
        // Starts one above the limit and then drops the 19-character prefix: toString(40) leaves
        // 41-19=22, and a set time then costs 5 more, so its value is rendered against 17.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<CandleDataMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (time != null) {
            sb.append(sep).append("time=");
            // Label costs are literals equal to label lengths: 5 for time=, open= and high=, 6 for
            // close=, 4 for low=, 7 for volume=. sep is measured before becoming a comma, so only
            // later fields pay the extra 1; a renamed label needs its number changed.
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(time, length);
            sb.append(str);
            length -= str.length();
        }
        if (open != null) {
            sb.append(sep).append("open=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(open, length);
            sb.append(str);
            length -= str.length();
        }
        if (close != null) {
            sb.append(sep).append("close=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(close, length);
            sb.append(str);
            length -= str.length();
        }
        if (low != null) {
            sb.append(sep).append("low=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(low, length);
            sb.append(str);
            length -= str.length();
        }
        if (high != null) {
            sb.append(sep).append("high=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(high, length);
            sb.append(str);
            length -= str.length();
        }
        if (volume != null) {
            sb.append(sep).append("volume=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(volume, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited header values draw on the same budget, so long candle values leave less
        // for them, and their budget can reach zero or below.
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
        // Nothing above stops when the budget is spent, so this check against the caller's limit
        // is what bounds the text; with all six candle values set and a limit of 20, the text is
        // certainly longer and gets cut.
        if (sb.length() > originalLength) {
            // Keeps limit-3 characters before appending "...", so a cut result is exactly the
            // limit long; with 20 that is 17 characters plus the marker.
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
