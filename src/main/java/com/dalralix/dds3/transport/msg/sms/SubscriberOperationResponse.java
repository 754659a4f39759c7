/*
 * A session reply that carries an error flag, a status text and a SubscriberData value on top of
 * the SessionProtocolMessage header. Each field is a nullable wrapper or reference, and null means
 * unset, both in equals and hashCode and in the printed text. equals and hashCode first defer to
 * the superclass and then fold in the three own fields. The two toString forms print the own
 * fields first, then sessionId, then the remaining inherited values, each only when non-null. The
 * bounded form passes a shrinking budget to each value before the final cut.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

/**
 * Subscriber operation response: error, statusMessage, subscriber.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSubscriberOperationResponse.class)
public class SubscriberOperationResponse extends SessionProtocolMessage {

    /**
     * Java serialization matches streams against this number; an instance written under another
     * value cannot be read back.
     */
    private static final long serialVersionUID = 110000254124200300L;

    private Boolean error;
    private String statusMessage;
    private SubscriberData subscriber;

    public SubscriberOperationResponse() {
    }

    /**
     * The copy is shallow: the new response holds the same SubscriberData object, so changes made
     * through getSubscriber() on either instance show in both.
     */
    public SubscriberOperationResponse(SubscriberOperationResponse object) {
        super(object);
        this.error = object.error;
        this.statusMessage = object.statusMessage;
        this.subscriber = object.subscriber;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public SubscriberData getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(SubscriberData subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A subclass instance passes this instanceof test, and null is rejected here.
        if (!(o instanceof SubscriberOperationResponse)) return false;
        if (!super.equals(o)) return false;

        SubscriberOperationResponse that = (SubscriberOperationResponse) o;
        // Each field check treats two nulls as equal and a null against a non-null as unequal, so
        // an unset field never matches a set one.
        if (error != null ? !error.equals(that.error) : that.error != null) return false;
        if (statusMessage != null ? !statusMessage.equals(that.statusMessage) : that.statusMessage != null) return false;
        if (subscriber != null ? !subscriber.equals(that.subscriber) : that.subscriber != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Seeded with the superclass hash, so inherited values count too; each null field adds 0.
        // Example: with error Boolean.TRUE (hash 1231) and the other two null, the result is ((31h
        // + 1231) * 31) * 31 for a superclass hash h.
        int result = super.hashCode();
        result = 31 * result + (error != null ? error.hashCode() : 0);
        result = 31 * result + (statusMessage != null ? statusMessage.hashCode() : 0);
        result = 31 * result + (subscriber != null ? subscriber.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberOperationResponse(");
        // sep stays empty until the first non-null value is written, so no leading comma appears;
        // own fields come before sessionId and the other inherited values.
        String sep = "";
        if (error != null) {
            sb.append(sep).append("error=").append(objectToString(error));
            sep = ",";
        }
        if (statusMessage != null) {
            sb.append(sep).append("statusMessage=").append(objectToString(statusMessage));
            sep = ",";
        }
        if (subscriber != null) {
            sb.append(sep).append("subscriber=").append(objectToString(subscriber));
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
        // The limit is kept for the closing cut, while length turns into the running budget.
        int originalLength = length;
        // The "..." marker needs 3 characters, so any limit of 3 or less, including zero and
        // negatives, returns "".
        if (length <= 3) {
            return "";
        }
        // Example with limit 60: the budget becomes 61, and the 29-character header leaves 32; a
        // set error spends 6 on its label, so its value gets a budget of 26.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberOperationResponse(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (error != null) {
            sb.append(sep).append("error=");
            // 6 is the length of "error=", and sep.length() adds 1 after the first value; each
            // label count must match its literal, or all later budgets shift.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(error, length);
            sb.append(str);
            length -= str.length();
        }
        if (statusMessage != null) {
            sb.append(sep).append("statusMessage=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(statusMessage, length);
            sb.append(str);
            length -= str.length();
        }
        if (subscriber != null) {
            sb.append(sep).append("subscriber=");
            length -= sep.length() + 11;
            sep = ",";
            // The subscriber is rendered with whatever budget is left, which may already be zero
            // or below once the earlier fields have used it up.
            str = objectToString(subscriber, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            // sessionId comes from SessionProtocolMessage and is placed before the ProtocolMessage
            // values, matching the order in toString().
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
        // With limit 60, a longer text is cut to 57 characters and "..." is added, making exactly
        // 60; a text that fits, closing ")>" included, is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
