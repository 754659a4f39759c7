/*
 * Holds a personal notification response with messageId, status and comment, on top of fields
 * inherited from ProtocolMessage. Values arrive through the setters or the copy constructor.
 * equals and hashCode check the superclass first and then fold in the three local fields without
 * failing on null. Both toString forms print the set local fields and then the inherited ones in a
 * fixed order, skipping nulls. The length-limited form spends a running character budget field by
 * field and cuts the result to the limit.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Swfx personal notification response: messageId, status, comment.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSwfxPersonalNotificationResponse.class)
public class SwfxPersonalNotificationResponse extends ProtocolMessage {

    /**
     * Fixed serialization id: if it changes, streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 110000045763297700L;

    private String messageId;
    private SwfxPersonalNotificationStatus status;
    private String comment;

    /**
     * Leaves all three local fields null, so a fresh response prints none of them until they are
     * set.
     */
    public SwfxPersonalNotificationResponse() {
    }

    /**
     * The inherited state is copied by super(object), then the three local references by plain
     * assignment; a null argument ends in an exception.
     */
    public SwfxPersonalNotificationResponse(SwfxPersonalNotificationResponse object) {
        super(object);
        this.messageId = object.messageId;
        this.status = object.status;
        this.comment = object.comment;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public SwfxPersonalNotificationStatus getStatus() {
        return status;
    }

    public void setStatus(SwfxPersonalNotificationStatus status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Equal only when the inherited state matches and each of messageId, status and comment is
     * null in both or equal by its own equals; the instanceof test also lets a subclass instance
     * through to the field checks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SwfxPersonalNotificationResponse)) return false;
        if (!super.equals(o)) return false;

        SwfxPersonalNotificationResponse that = (SwfxPersonalNotificationResponse) o;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (comment != null ? !comment.equals(that.comment) : that.comment != null) return false;
        return true;
    }

    /**
     * Uses the same fields as equals, so equal responses hash alike; a null field adds 0, e.g.
     * super hash h with all three null gives 31 * 31 * 31 * h = 29791h, and overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (comment != null ? comment.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SwfxPersonalNotificationResponse(");
        // sep stays empty until a field is printed and is a comma after that, so with only status
        // set the text is the header, status= and its value, then )>, with no stray comma.
        String sep = "";
        if (messageId != null) {
            sb.append(sep).append("messageId=").append(objectToString(messageId));
            sep = ",";
        }
        if (status != null) {
            sb.append(sep).append("status=").append(objectToString(status));
            sep = ",";
        }
        if (comment != null) {
            sb.append(sep).append("comment=").append(objectToString(comment));
            sep = ",";
        }
        // Inherited fields are read through their getters and appear after the local ones, in the
        // same order the length-limited form uses.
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
        // The caller's limit is kept for the final cut because length itself is spent as the
        // running budget.
        int originalLength = length;
        // Limits of 3 or less, including zero and negatives, give empty text; this also keeps
        // originalLength - 3 in the final cut at 1 or more.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SwfxPersonalNotificationResponse(";
        sb.append(str);
        // Worked example: a limit of 40 becomes 41, and taking away the 34-character header leaves
        // 7. Taking away the 10 of messageId= then leaves -3, so later objectToString calls can
        // receive a negative budget.
        length -= str.length();
        String sep = "";
        if (messageId != null) {
            sb.append(sep).append("messageId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(messageId, length);
            sb.append(str);
            length -= str.length();
        }
        if (status != null) {
            sb.append(sep).append("status=");
            // Each constant must equal its label's length (7 for status=, 8 for comment=) and is
            // added to the separator's length; if a label is renamed without changing its
            // constant, the budget drifts.
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(status, length);
            sb.append(str);
            length -= str.length();
        }
        if (comment != null) {
            sb.append(sep).append("comment=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(comment, length);
            sb.append(str);
            // The budget shrinks by the text actually appended, so the inherited fields below get
            // only what the local ones left.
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
        // The result never exceeds the limit: 60 built characters against a limit of 40 are cut to
        // 37 and followed by ..., making exactly 40. Text that already fits is returned unchanged.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
