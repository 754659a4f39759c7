/*
 * A session-scoped message with no fields of its own: its content is entirely the inherited
 * sessionId and request metadata, and it is typed as both SMSServerAware and
 * NotificationAPIMessage. equals and hashCode defer wholly to SessionProtocolMessage. Its two
 * toString forms render the inherited fields with the same null-skipping and length-limited
 * truncation scheme used by the other messages shown here.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

@DirectHandler(DirectInvocationHandlerSubscriberInitMessage.class)
public class SubscriberInitMessage extends SessionProtocolMessage implements SMSServerAware, NotificationAPIMessage {

    /**
     * Serialization version; a serialized instance only deserializes into a class whose value
     * matches this one.
     */
    private static final long serialVersionUID = 110999997860111764L;

    public SubscriberInitMessage() {
    }

    /**
     * Only the superclass copy constructor runs, since there is no local state to copy.
     */
    public SubscriberInitMessage(SubscriberInitMessage object) {
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // After the type check, the result rests entirely on the superclass comparison, because no
        // local fields exist.
        if (!(o instanceof SubscriberInitMessage)) return false;
        if (!super.equals(o)) return false;

        SubscriberInitMessage that = (SubscriberInitMessage) o;

        return true;
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals by using only the superclass hash.
        return super.hashCode();
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberInitMessage(");

        // sessionId leads with no comma before it; every later non-null field is preceded by one,
        // and null fields are omitted.
        if (getSessionId() != null) {
            sb.append("sessionId");
            sb.append("=");
            sb.append(objectToString(getSessionId()));
        }
        if (getSynchRequestId() != null) {
            sb.append(",");
            sb.append("synchRequestId");
            sb.append("=");
            sb.append(objectToString(getSynchRequestId()));
        }
        if (getUserId() != null) {
            sb.append(",");
            sb.append("userId");
            sb.append("=");
            sb.append(objectToString(getUserId()));
        }
        if (getRequestId() != null) {
            sb.append(",");
            sb.append("requestId");
            sb.append("=");
            sb.append(objectToString(getRequestId()));
        }
        if (getAccountLoginId() != null) {
            sb.append(",");
            sb.append("accountLoginId");
            sb.append("=");
            sb.append(objectToString(getAccountLoginId()));
        }
        if (getSourceNode() != null) {
            sb.append(",");
            sb.append("sourceNode");
            sb.append("=");
            sb.append(objectToString(getSourceNode()));
        }
        if (getSourceServiceType() != null) {
            sb.append(",");
            sb.append("sourceServiceType");
            sb.append("=");
            sb.append(objectToString(getSourceServiceType()));
        }
        if (getTimestamp() != null) {
            sb.append(",");
            sb.append("timestamp");
            sb.append("=");
            sb.append(objectToString(getTimestamp()));
        }
        if (getCounter() != null) {
            sb.append(",");
            sb.append("counter");
            sb.append("=");
            sb.append(objectToString(getCounter()));
        }
        sb.append(")>");

        return sb.toString();
    }

    @Override
    public String toString(int length) {
        // Saved so the final length check uses the caller's limit and not the running budget.
        int originalLength = length;
        // Limits of 3 or less return an empty string, because nothing fits beside the ellipsis.
        if (length <= 3) {
            return "";
        }
        // The budget is the limit plus one, minus the 23-character prefix; for example, a limit of
        // 40 leaves 18 before any field is written, and each field then takes its name, separators
        // and value out of that.
        length += 1;

        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberInitMessage(";
        sb.append(str);
        length -= str.length();

        // Subtracts 10 for "sessionId=" before rendering, so the value is offered only what
        // remains.
        if (getSessionId() != null) {
            sb.append("sessionId");
            sb.append("=");
            length -= 10;

            str = objectToString(getSessionId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(",");
            length -= 1;
            sb.append("synchRequestId");
            sb.append("=");
            length -= 15;

            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getUserId() != null) {
            sb.append(",");
            length -= 1;
            sb.append("userId");
            sb.append("=");
            length -= 7;

            str = objectToString(getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getRequestId() != null) {
            sb.append(",");
            length -= 1;
            sb.append("requestId");
            sb.append("=");
            length -= 10;

            str = objectToString(getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getAccountLoginId() != null) {
            sb.append(",");
            length -= 1;
            sb.append("accountLoginId");
            sb.append("=");
            length -= 15;

            str = objectToString(getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceNode() != null) {
            sb.append(",");
            length -= 1;
            sb.append("sourceNode");
            sb.append("=");
            length -= 11;

            str = objectToString(getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceServiceType() != null) {
            sb.append(",");
            length -= 1;
            sb.append("sourceServiceType");
            sb.append("=");
            length -= 18;

            str = objectToString(getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getTimestamp() != null) {
            sb.append(",");
            length -= 1;
            sb.append("timestamp");
            sb.append("=");
            length -= 10;

            str = objectToString(getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getCounter() != null) {
            sb.append(",");
            length -= 1;
            sb.append("counter");
            sb.append("=");
            length -= 8;

            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        length -= 2;

        // Worked example: with no field set the text is "<SubscriberInitMessage()>", 25
        // characters; a limit of 24 cuts it to 21 characters plus "...", giving exactly 24.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
