/*
 * Carries a subscriber's state, an offline-only delivery flag and a language as a ProtocolMessage,
 * alongside the inherited request metadata such as userId, requestId and timestamp. The copy
 * constructor, equals and hashCode all cover the same three local fields, and each hands the
 * inherited fields to the superclass. Both toString forms list the local fields first and then the
 * inherited ones, skipping any that are null. toString(int) renders the same text within a
 * character budget and cuts the result with an ellipsis when it runs over.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

@DirectHandler(DirectInvocationHandlerSubscriberData.class)
public class SubscriberData extends ProtocolMessage {

    /**
     * Fixed serialization version: if it changes, streams written with the old value no longer
     * deserialize and fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 110999998027339149L;

    private SubscriberState state;
    /**
     * Boxed so that null can mean not set: a null flag is left out of both toString forms, and in
     * equals it matches only another null, never false.
     */
    private Boolean receiveOnlyOffline;
    private String language;

    public SubscriberData() {
    }

    /**
     * Copies the inherited fields through the superclass copy constructor, then assigns the three
     * local fields, so the copy shares the same state, Boolean and String references as the
     * source.
     */
    public SubscriberData(SubscriberData object) {
        super(object);
        this.state = object.state;
        this.receiveOnlyOffline = object.receiveOnlyOffline;
        this.language = object.language;
    }

    public SubscriberState getState() {
        return state;
    }

    public void setState(SubscriberState state) {
        this.state = state;
    }

    public Boolean getReceiveOnlyOffline() {
        return receiveOnlyOffline;
    }

    public void setReceiveOnlyOffline(Boolean receiveOnlyOffline) {
        this.receiveOnlyOffline = receiveOnlyOffline;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rather than an exact class comparison lets a subclass instance pass this
        // check; the superclass comparison then rules on the inherited fields before the local
        // ones are looked at.
        if (!(o instanceof SubscriberData)) return false;
        if (!super.equals(o)) return false;

        SubscriberData that = (SubscriberData) o;

        // Each field is compared null-safely: two nulls match, and a null against a value does
        // not.
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (receiveOnlyOffline != null ? !receiveOnlyOffline.equals(that.receiveOnlyOffline) : that.receiveOnlyOffline != null) return false;
        return !(language != null ? !language.equals(that.language) : that.language != null);

    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in the same three fields that equals compares,
        // using 31 as the multiplier and 0 for a null field, so objects that are equal on these
        // fields get the same contribution.
        int result = super.hashCode();
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (receiveOnlyOffline != null ? receiveOnlyOffline.hashCode() : 0);
        result = 31 * result + (language != null ? language.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberData(");

        // Only non-null fields are printed, local fields before inherited ones; a comma is written
        // ahead of every field after state.
        if (state != null) {
            sb.append("state");
            sb.append("=");
            sb.append(objectToString(state));
        }
        if (receiveOnlyOffline != null) {
            sb.append(",");
            sb.append("receiveOnlyOffline");
            sb.append("=");
            sb.append(objectToString(receiveOnlyOffline));
        }
        if (language != null) {
            sb.append(",");
            sb.append("language");
            sb.append("=");
            sb.append(objectToString(language));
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
        // Keeps the caller's limit for the final check, because length is used below as a running
        // budget.
        int originalLength = length;
        // A limit of 3 or less leaves no room for any text plus the ellipsis, so an empty string
        // is returned.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit and then drops by the 16-character prefix, by each
        // field's name, equals sign and comma, and by each rendered value; each objectToString
        // call is given whatever budget remains at that point.
        length += 1;

        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberData(";
        sb.append(str);
        length -= str.length();

        if (state != null) {
            sb.append("state");
            sb.append("=");
            length -= 6;

            str = objectToString(state, length);
            sb.append(str);
            length -= str.length();
        }
        if (receiveOnlyOffline != null) {
            sb.append(",");
            length -= 1;
            sb.append("receiveOnlyOffline");
            sb.append("=");
            length -= 19;

            str = objectToString(receiveOnlyOffline, length);
            sb.append(str);
            length -= str.length();
        }
        if (language != null) {
            sb.append(",");
            length -= 1;
            sb.append("language");
            sb.append("=");
            length -= 9;

            str = objectToString(language, length);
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

        // Worked example: with a limit of 20 and no field set, the text is "<SubscriberData()>",
        // 18 characters, and is returned whole; had it come to 25 characters, it would be cut to
        // 17 and given "...", so the result is exactly 20 long.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
