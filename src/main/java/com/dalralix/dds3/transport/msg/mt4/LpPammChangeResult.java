/*
 * Carries three optional fields, id, code and message, on top of the state inherited from
 * ProtocolMessage. equals and hashCode extend the superclass results with these fields, each
 * handled null-safely, so equal instances also hash equally. Both toString forms print the own
 * fields first and then the inherited getters, skipping nulls. toString(int) subtracts each label
 * and value from a character budget that it passes to objectToString, then cuts the finished text
 * to the limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Lp pamm change result: id, code, message.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerLpPammChangeResult.class)
public class LpPammChangeResult extends ProtocolMessage {

    /**
     * Fixed serialization id; changing it breaks reading instances serialized under the old value.
     */
    private static final long serialVersionUID = 110000058085787000L;

    private Integer id;
    private Integer code;
    private String message;

    public LpPammChangeResult() {
    }

    /**
     * Inherited state is copied through super(object), then the three field references are shared.
     * Integer and String are immutable, so the copy and the source cannot change each other
     * through them. The source must not be null, because its fields are read directly.
     */
    public LpPammChangeResult(LpPammChangeResult object) {
        super(object);
        this.id = object.id;
        this.code = object.code;
        this.message = object.message;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LpPammChangeResult)) return false;
        if (!super.equals(o)) return false;

        LpPammChangeResult that = (LpPammChangeResult) o;
        // Each field check treats two nulls as equal and a null against a value as different; for
        // example, id null here and 7 in that returns false.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in each field with multiplier 31, a null
        // adding 0, and overflow wraps as usual in int arithmetic. With superclass hash h, id 1,
        // code 2 and message null, the result is ((31h + 1) * 31 + 2) * 31 = 29791h + 1023. The
        // order id, code, message therefore matters.
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<LpPammChangeResult(");
        // Own fields print before the inherited ones, and sep puts commas only between printed
        // pairs.
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (code != null) {
            sb.append(sep).append("code=").append(objectToString(code));
            sep = ",";
        }
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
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
        // One unit of slack is added before the 20-character header is subtracted, so a limit of
        // 50 leaves 31 for the pairs.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<LpPammChangeResult(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            // "id=" costs 3 with no separator. If id is null, code becomes the first pair and
            // still pays no separator, because sep is only set once a pair is printed.
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (code != null) {
            sb.append(sep).append("code=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(code, length);
            sb.append(str);
            length -= str.length();
        }
        if (message != null) {
            sb.append(sep).append("message=");
            // "message=" costs 8 plus one for the comma whenever id or code came first.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(message, length);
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
        // counter is the last pair, so any budget it leaves is not used further; only the final
        // cut below enforces the limit.
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // For a limit of 12 with nothing set, the 22-character "<LpPammChangeResult()>" keeps 9
        // characters and gains "...", giving "<LpPammCh...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
