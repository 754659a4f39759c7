/*
 * Carries an HTML notification as a raw byte payload, a NotificationLevel and a Long ttl, on top
 * of the session and routing fields inherited from SessionProtocolMessage. An instance is filled
 * through the setters or copied with the copy constructor. equals and hashCode read the same three
 * own fields after the superclass state. toString and toString(int) print the own fields first and
 * then the inherited getters in a fixed order; the second variant stops at a character limit.
 * Adding a field means touching the copy constructor and all four of those methods.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds3.transport.msg.types.NotificationLevel;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.Arrays;

/**
 * Personal html notification message: message, level, ttl.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerPersonalHtmlNotificationMessage.class)
public class PersonalHtmlNotificationMessage extends SessionProtocolMessage {

    /**
     * Fixed serialization id. Java serialization rejects a stream whose stored id differs from the
     * class's, so changing this value stops instances written with the current value from being
     * read back.
     */
    private static final long serialVersionUID = 110000251925249200L;

    /**
     * Raw bytes with no encoding applied anywhere in this class. equals and hashCode use
     * Arrays.equals and Arrays.hashCode, so two distinct arrays with the same bytes count as the
     * same message.
     */
    private byte[] message;
    private NotificationLevel level;
    /**
     * Boxed so that null can mean unset. The class never interprets the number; it only stores,
     * compares and prints it.
     */
    private Long ttl;

    public PersonalHtmlNotificationMessage() {
    }

    /**
     * The argument must not be null, since its fields are read directly. Inherited fields are
     * copied by super(object). The byte array is assigned, not cloned, so both messages share one
     * array, and writing into it through either one changes both.
     */
    public PersonalHtmlNotificationMessage(PersonalHtmlNotificationMessage object) {
        super(object);
        this.message = object.message;
        this.level = object.level;
        this.ttl = object.ttl;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it also changes this message's
     * equals and hashCode results.
     */
    public byte[] getMessage() {
        return message;
    }

    /**
     * Keeps a reference to the caller's array. Later changes the caller makes to that array show
     * up in this message.
     */
    public void setMessage(byte[] message) {
        this.message = message;
    }

    public NotificationLevel getLevel() {
        return level;
    }

    public void setLevel(NotificationLevel level) {
        this.level = level;
    }

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }

    /**
     * Checks run in this order: identity, then type, then superclass state, then each own field. A
     * pair of nulls counts as equal. Arrays.equals compares the contents of message, so equal
     * bytes in separate arrays still match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PersonalHtmlNotificationMessage)) return false;
        if (!super.equals(o)) return false;

        PersonalHtmlNotificationMessage that = (PersonalHtmlNotificationMessage) o;
        if (!Arrays.equals(message, that.message)) return false;
        if (level != null ? !level.equals(that.level) : that.level != null) return false;
        if (ttl != null ? !ttl.equals(that.ttl) : that.ttl != null) return false;
        return true;
    }

    /**
     * Starts from the superclass hash and folds in each field with factor 31; a null field adds 0,
     * and Arrays.hashCode(null) is 0. Example: with message and level null, ttl 5 and h =
     * super.hashCode(), the result is ((h·31)·31)·31 + 5 = 29791h + 5. int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Arrays.hashCode(message);
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (ttl != null ? ttl.hashCode() : 0);
        return result;
    }

    /**
     * Writes name=value for each non-null field. sep stays empty until the first field is written,
     * so no leading comma appears. With only ttl set, the text is
     * "<PersonalHtmlNotificationMessage(ttl=" followed by objectToString(ttl) and ")>".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<PersonalHtmlNotificationMessage(");
        String sep = "";
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
            sep = ",";
        }
        if (level != null) {
            sb.append(sep).append("level=").append(objectToString(level));
            sep = ",";
        }
        if (ttl != null) {
            sb.append(sep).append("ttl=").append(objectToString(ttl));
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
        // For a limit of 3 or less the method returns an empty string, not a cut text.
        if (length <= 3) {
            return "";
        }
        // length becomes a running budget that starts one above the limit. Each prefix, label,
        // separator and value written is subtracted from it, and the remainder is passed to
        // objectToString for the next value. The budget can go negative; how objectToString treats
        // that is decided there.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<PersonalHtmlNotificationMessage(";
        sb.append(str);
        // The prefix is 33 characters, so any limit under 35 is exhausted before any field is
        // printed.
        length -= str.length();
        String sep = "";
        if (message != null) {
            sb.append(sep).append("message=");
            // sep.length() is read before sep is set to ",", so the comma actually appended is
            // charged: 0 for the first printed field, 1 for each later one. 8 is the length of
            // "message=".
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(message, length);
            sb.append(str);
            length -= str.length();
        }
        if (level != null) {
            sb.append(sep).append("level=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(level, length);
            sb.append(str);
            length -= str.length();
        }
        if (ttl != null) {
            sb.append(sep).append("ttl=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ttl, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited fields follow the own ones and use the same accounting; 10 is the length of
        // "sessionId=".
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
        // The budget only shapes each value passed to objectToString, so the total length is
        // checked here. When it is over the limit, the text is cut to limit−3 characters and "..."
        // is appended, which gives exactly limit characters. Example: a limit of 10 gives
        // "<Person...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
