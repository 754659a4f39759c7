/*
 * Defines a session message that signals a subscriber quitting and carries no data of its own
 * beyond the session fields inherited from SessionProtocolMessage. Equality and hashing therefore
 * depend on the superclass alone, apart from the class check in equals. Two renderings are
 * provided: toString() prints each non-null inherited field, and toString(int) builds similar text
 * against a character budget, then cuts it to the requested length with a trailing "...".
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

@DirectHandler(value = DirectInvocationHandlerSubscriberQuitMessage.class)
public class SubscriberQuitMessage
    extends SessionProtocolMessage
    implements SMSServerAware, NotificationAPIMessage {

    /**
     * Java serialization checks this identifier when reading an instance back, so changing it
     * breaks reading previously serialized instances.
     */
    private static final long serialVersionUID = 110999999288775541L;

    public SubscriberQuitMessage() {
    }

    /**
     * With no own fields, copying reduces to the superclass copy constructor.
     */
    public SubscriberQuitMessage(SubscriberQuitMessage object) {
        super(object);
    }

    /**
     * Apart from rejecting null and objects that are not instances of this class, the result comes
     * from super.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubscriberQuitMessage)) return false;

        if (!super.equals(o)) return false;

        SubscriberQuitMessage that = (SubscriberQuitMessage) o;

        return true;
    }

    /**
     * Returns the superclass hash unchanged, which stays consistent with equals because equals
     * adds no fields of its own.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();

        return result;
    }

    /**
     * sessionId is printed first without a comma, and each later non-null field adds one in front
     * of its name.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberQuitMessage(");
        
        if (this.getSessionId() != null) {
            sb.append("sessionId");
            sb.append("=");
            sb.append(objectToString(this.getSessionId()));
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            sb.append("synchRequestId");
            sb.append("=");
            sb.append(objectToString(this.getSynchRequestId()));
        }
        if (this.getUserId() != null) {
            sb.append(",");
            sb.append("userId");
            sb.append("=");
            sb.append(objectToString(this.getUserId()));
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            sb.append("requestId");
            sb.append("=");
            sb.append(objectToString(this.getRequestId()));
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            sb.append("accountLoginId");
            sb.append("=");
            sb.append(objectToString(this.getAccountLoginId()));
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            sb.append("sourceNode");
            sb.append("=");
            sb.append(objectToString(this.getSourceNode()));
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            sb.append("sourceServiceType");
            sb.append("=");
            sb.append(objectToString(this.getSourceServiceType()));
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            sb.append("timestamp");
            sb.append("=");
            sb.append(objectToString(this.getTimestamp()));
        }
        if (this.getCounter() != null) {
            sb.append(",");
            sb.append("counter");
            sb.append("=");
            sb.append(objectToString(this.getCounter()));
        }
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Works like toString() but counts down a budget: the header, each field name with its equals
     * sign, and each value text are subtracted, and every value is rendered with whatever budget
     * is left. Unlike toString(), this method adds no commas between fields.
     */
    @Override public String toString(int length) {
        int originalLength = length;
        // Returning early for lengths of 3 or less keeps originalLength-3 from going negative in
        // setLength below, where a negative size would throw.
        if (length <= 3) {
            return "";
        }
        // One extra character of slack is added before the 23-character header
        // "<SubscriberQuitMessage(" is subtracted.
        length = length + 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberQuitMessage(";
        sb.append(str);
        length = length - str.length();
        if (this.getSessionId() != null) {
            sb.append("sessionId");
            sb.append("=");
            // 10 is the length of "sessionId=", the name plus its equals sign; the other constants
            // follow the same rule, for example 15 for "synchRequestId=".
            length = length - 10;
            str = objectToString(this.getSessionId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSynchRequestId() != null) {
            sb.append("synchRequestId");
            sb.append("=");
            length = length - 15;
            str = objectToString(this.getSynchRequestId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getUserId() != null) {
            sb.append("userId");
            sb.append("=");
            length = length - 7;
            str = objectToString(this.getUserId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getRequestId() != null) {
            sb.append("requestId");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.getRequestId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getAccountLoginId() != null) {
            sb.append("accountLoginId");
            sb.append("=");
            length = length - 15;
            str = objectToString(this.getAccountLoginId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSourceNode() != null) {
            sb.append("sourceNode");
            sb.append("=");
            length = length - 11;
            str = objectToString(this.getSourceNode(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSourceServiceType() != null) {
            sb.append("sourceServiceType");
            sb.append("=");
            length = length - 18;
            str = objectToString(this.getSourceServiceType(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getTimestamp() != null) {
            sb.append("timestamp");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.getTimestamp(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getCounter() != null) {
            sb.append("counter");
            sb.append("=");
            length = length - 8;
            str = objectToString(this.getCounter(), length);
            sb.append(str);
            length = length - str.length();
        }
        sb.append(")>");
        length = length - 2;
        // With every field null the full text "<SubscriberQuitMessage()>" has 25 characters. At
        // length 30 it is returned whole, while at length 20 it is cut to 17 characters plus
        // "...", giving exactly 20.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength-3);
            sb.append("...");
        }
        return sb.toString();
    }
    

}
