/*
 * Holds a personal notification request with messageId, level, type, ttl, login, wlParnerId,
 * platforms and raw message bytes, on top of fields inherited from ProtocolMessage. Values arrive
 * through the setters or the copy constructor. equals and hashCode check the superclass first and
 * then each local field, comparing the byte array by content. Both toString forms print the local
 * fields first and then the inherited ones in a fixed order. ttl is a primitive, so it is printed
 * every time, even when it is 0, while the other fields are skipped when null.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds3.transport.msg.types.NotificationLevel;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Arrays;
import java.util.Set;

/**
 * Swfx personal notification request: messageId, level, type, ttl, login, wlParnerId, platforms, message.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSwfxPersonalNotificationRequest.class)
public class SwfxPersonalNotificationRequest extends ProtocolMessage {

    /**
     * Fixed serialization id: if it changes, streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 110000415774997500L;

    private String messageId;
    private NotificationLevel level;
    private SwfxPersonalNotificationType type;
    /**
     * Primitive long, so it defaults to 0 and can never be null or left out of either text form.
     */
    private long ttl;
    private String login;
    private Long wlParnerId;
    /**
     * Raw Set with no element type, so nothing here checks what it holds.
     */
    private Set platforms;
    /**
     * Stored as given and handed out by the getter as the same array, so writes to the array
     * through either reference change this message.
     */
    private byte[] message;

    public SwfxPersonalNotificationRequest() {
    }

    /**
     * Local fields are copied by plain assignment after super(object), so the copy shares the
     * platforms Set and the message array with the source; a null argument ends in an exception.
     */
    public SwfxPersonalNotificationRequest(SwfxPersonalNotificationRequest object) {
        super(object);
        this.messageId = object.messageId;
        this.level = object.level;
        this.type = object.type;
        this.ttl = object.ttl;
        this.login = object.login;
        this.wlParnerId = object.wlParnerId;
        this.platforms = object.platforms;
        this.message = object.message;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public NotificationLevel getLevel() {
        return level;
    }

    public void setLevel(NotificationLevel level) {
        this.level = level;
    }

    public SwfxPersonalNotificationType getType() {
        return type;
    }

    public void setType(SwfxPersonalNotificationType type) {
        this.type = type;
    }

    public long getTtl() {
        return ttl;
    }

    public void setTtl(long ttl) {
        this.ttl = ttl;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public Long getWlParnerId() {
        return wlParnerId;
    }

    public void setWlParnerId(Long wlParnerId) {
        this.wlParnerId = wlParnerId;
    }

    public Set getPlatforms() {
        return platforms;
    }

    public void setPlatforms(Set platforms) {
        this.platforms = platforms;
    }

    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] message) {
        this.message = message;
    }

    /**
     * Equal only when the inherited state matches and every local field matches; reference fields
     * match when both are null or when equals holds, and ttl is compared by value.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SwfxPersonalNotificationRequest)) return false;
        if (!super.equals(o)) return false;

        SwfxPersonalNotificationRequest that = (SwfxPersonalNotificationRequest) o;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null) return false;
        if (level != null ? !level.equals(that.level) : that.level != null) return false;
        if (type != null ? !type.equals(that.type) : that.type != null) return false;
        if (ttl != that.ttl) return false;
        if (login != null ? !login.equals(that.login) : that.login != null) return false;
        if (wlParnerId != null ? !wlParnerId.equals(that.wlParnerId) : that.wlParnerId != null) return false;
        if (platforms != null ? !platforms.equals(that.platforms) : that.platforms != null) return false;
        // Arrays.equals compares the bytes element by element and treats two null arrays as equal.
        // Two arrays with the same content therefore match even when they are separate objects,
        // which plain equals on an array would not allow.
        if (!Arrays.equals(message, that.message)) return false;
        return true;
    }

    /**
     * Uses the same fields as equals so equal messages hash alike: nulls add 0, Long.hashCode
     * folds the 64-bit ttl into an int, and Arrays.hashCode hashes the message bytes by content to
     * stay in line with Arrays.equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (level != null ? level.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + Long.hashCode(ttl);
        result = 31 * result + (login != null ? login.hashCode() : 0);
        result = 31 * result + (wlParnerId != null ? wlParnerId.hashCode() : 0);
        result = 31 * result + (platforms != null ? platforms.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(message);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SwfxPersonalNotificationRequest(");
        // sep is empty until the first printed field, so a comma never follows the opening
        // parenthesis; ttl always sets it, so every field printed after ttl is preceded by a
        // comma.
        String sep = "";
        if (messageId != null) {
            sb.append(sep).append("messageId=").append(objectToString(messageId));
            sep = ",";
        }
        if (level != null) {
            sb.append(sep).append("level=").append(objectToString(level));
            sep = ",";
        }
        if (type != null) {
            sb.append(sep).append("type=").append(objectToString(type));
            sep = ",";
        }
        // Printed with no null check because a long cannot be null; a message with every nullable
        // field unset still shows ttl=0.
        sb.append(sep).append("ttl=").append(objectToString(ttl));
        sep = ",";
        if (login != null) {
            sb.append(sep).append("login=").append(objectToString(login));
            sep = ",";
        }
        if (wlParnerId != null) {
            sb.append(sep).append("wlParnerId=").append(objectToString(wlParnerId));
            sep = ",";
        }
        if (platforms != null) {
            sb.append(sep).append("platforms=").append(objectToString(platforms));
            sep = ",";
        }
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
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
        String str = "<SwfxPersonalNotificationRequest(";
        sb.append(str);
        // Worked example: a limit of 40 becomes 41, and taking away the 33-character header leaves
        // 8. Taking away the 10 of messageId= then leaves -2, so later objectToString calls can
        // receive a negative budget.
        length -= str.length();
        String sep = "";
        if (messageId != null) {
            sb.append(sep).append("messageId=");
            // Each constant must equal its label's length (10 for messageId=, 6 for level=, 5 for
            // type=) and is added to the separator's length; if a label is renamed without
            // changing its constant, the budget drifts.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(messageId, length);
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
        if (type != null) {
            sb.append(sep).append("type=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(type, length);
            sb.append(str);
            length -= str.length();
        }
        // Charged with no null check, matching the unconditional ttl= in toString; the 4 is the
        // length of ttl=.
        sb.append(sep).append("ttl=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(ttl, length);
        sb.append(str);
        // The budget shrinks by the text actually appended, so each later field gets only what
        // earlier ones left.
        length -= str.length();
        if (login != null) {
            sb.append(sep).append("login=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(login, length);
            sb.append(str);
            length -= str.length();
        }
        if (wlParnerId != null) {
            sb.append(sep).append("wlParnerId=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(wlParnerId, length);
            sb.append(str);
            length -= str.length();
        }
        if (platforms != null) {
            sb.append(sep).append("platforms=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(platforms, length);
            sb.append(str);
            length -= str.length();
        }
        if (message != null) {
            sb.append(sep).append("message=");
            length -= sep.length() + 8;
            sep = ",";
            // The byte array goes to objectToString with the remaining budget like any other
            // field.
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
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // The result never exceeds the limit: 80 built characters against a limit of 50 are cut to
        // 47 and followed by ..., making exactly 50. Text that already fits is returned unchanged.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
