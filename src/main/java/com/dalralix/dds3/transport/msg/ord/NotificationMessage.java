/*
 * Carries a notification: a code, an external system id, order group and order ids, and free text,
 * on top of the inherited ProtocolMessage state. equals and hashCode combine the base-class result
 * with all five own fields, treating null as a value. toString prints own fields first in
 * declaration order, then inherited ones, skipping any that are null. toString(int) follows the
 * same order while subtracting each label and value from a character budget, passes the remainder
 * to objectToString, and trims the finished text to the requested length.
 */
package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Notification message: code, externalSysId, orderGroupId, orderId, text.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerNotificationMessage.class)
public class NotificationMessage extends ProtocolMessage {

    /**
     * Java serialization compares this value when reading, and a different value makes previously
     * written instances unreadable.
     */
    private static final long serialVersionUID = 110000327801862300L;

    /**
     * Compared with equals and printed through objectToString, like the string fields.
     */
    private NotificationMessageCode code;
    private String externalSysId;
    private String orderGroupId;
    private String orderId;
    private String text;

    public NotificationMessage() {
    }

    /**
     * Assigns each own field directly after ProtocolMessage copies the base state, so the copy and
     * the source refer to the same code and string objects.
     */
    public NotificationMessage(NotificationMessage object) {
        super(object);
        this.code = object.code;
        this.externalSysId = object.externalSysId;
        this.orderGroupId = object.orderGroupId;
        this.orderId = object.orderId;
        this.text = object.text;
    }

    public NotificationMessageCode getCode() {
        return code;
    }

    public void setCode(NotificationMessageCode code) {
        this.code = code;
    }

    public String getExternalSysId() {
        return externalSysId;
    }

    public void setExternalSysId(String externalSysId) {
        this.externalSysId = externalSysId;
    }

    public String getOrderGroupId() {
        return orderGroupId;
    }

    public void setOrderGroupId(String orderGroupId) {
        this.orderGroupId = orderGroupId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationMessage)) return false;
        // Own fields are compared only after the base class reports its values equal.
        if (!super.equals(o)) return false;

        NotificationMessage that = (NotificationMessage) o;
        // Each check treats two nulls as equal and a single null as a mismatch; the first mismatch
        // returns false.
        if (code != null ? !code.equals(that.code) : that.code != null) return false;
        if (externalSysId != null ? !externalSysId.equals(that.externalSysId) : that.externalSysId != null) return false;
        if (orderGroupId != null ? !orderGroupId.equals(that.orderGroupId) : that.orderGroupId != null) return false;
        if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
        // String.equals is case-sensitive, so text differing only in letter case makes the
        // messages unequal.
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Chains the base hash and the five fields with factor 31 and 0 for null, in the same
        // field order as equals, so equal messages hash equally.
        int result = super.hashCode();
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (externalSysId != null ? externalSysId.hashCode() : 0);
        result = 31 * result + (orderGroupId != null ? orderGroupId.hashCode() : 0);
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<NotificationMessage(");
        // sep is empty until the first printed entry, and a null field leaves no trace. With code
        // and orderId set, the text is <NotificationMessage(code=A,orderId=B)>, where A and B are
        // the objectToString texts.
        String sep = "";
        if (code != null) {
            sb.append(sep).append("code=").append(objectToString(code));
            sep = ",";
        }
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=").append(objectToString(externalSysId));
            sep = ",";
        }
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=").append(objectToString(orderGroupId));
            sep = ",";
        }
        if (orderId != null) {
            sb.append(sep).append("orderId=").append(objectToString(orderId));
            sep = ",";
        }
        // text is the last own field printed, right before the inherited synchRequestId.
        if (text != null) {
            sb.append(sep).append("text=").append(objectToString(text));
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
        // A limit of 3 or less gives empty text, which keeps originalLength - 3 from going below 1
        // in setLength.
        if (length <= 3) {
            return "";
        }
        // Budget = limit + 1 - 21 for the header. A limit of 50 leaves 30, and after code= the
        // code value is offered 25.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<NotificationMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (code != null) {
            sb.append(sep).append("code=");
            // 5 is the length of code=. On the first printed label sep is still empty, so nothing
            // extra is taken.
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(code, length);
            sb.append(str);
            length -= str.length();
        }
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=");
            // From the second printed label on, sep is one comma, so externalSysId= costs 15
            // rather than 14.
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(externalSysId, length);
            sb.append(str);
            length -= str.length();
        }
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(orderGroupId, length);
            sb.append(str);
            length -= str.length();
        }
        if (orderId != null) {
            sb.append(sep).append("orderId=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(orderId, length);
            sb.append(str);
            length -= str.length();
        }
        if (text != null) {
            sb.append(sep).append("text=");
            length -= sep.length() + 5;
            sep = ",";
            // Free text is offered only what is left after any earlier own fields.
            str = objectToString(text, length);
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
        // Trims to exactly originalLength. With length 12 and nothing set, the 23-character
        // <NotificationMessage()> becomes <Notifica followed by three dots, twelve characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
