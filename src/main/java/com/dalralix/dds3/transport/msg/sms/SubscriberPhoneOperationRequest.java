/*
 * Defines a session message that asks for an operation on a subscriber's phone. It carries five
 * nullable fields (phone id, operation type, phone number, territory code and verification code)
 * alongside the session fields inherited from SessionProtocolMessage, which are read back through
 * the superclass getters. Equality and hashing combine the superclass result with the five own
 * fields, so two requests match only when both the session part and the phone part agree. Two
 * renderings exist: toString() prints every non-null field, and toString(int) builds the same text
 * while tracking a character budget, then cuts the result to that budget with a trailing "...".
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

@DirectHandler(value = DirectInvocationHandlerSubscriberPhoneOperationRequest.class)
public class SubscriberPhoneOperationRequest
    extends SessionProtocolMessage
    implements SMSServerAware, NotificationAPIMessage {

    /**
     * Java serialization compares this identifier when reading an instance back, so changing it
     * makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 110999997860676915L;

    /*
     id of phone to operate on
    */
    private Long phoneId;

    /**
     * None of the fields is validated: setters accept null, toString skips null fields, and equals
     * treats two nulls as equal.
     */
    private OperationType operation;

    private String phoneNumber;

    private String territoryCode;

    private String verificationCode;

    public SubscriberPhoneOperationRequest() {
    }

    /**
     * Copies the base fields through the superclass copy constructor, then assigns the five own
     * fields by reference, so the copy shares its Long, String and OperationType objects with the
     * source; Long and String are immutable, which makes sharing them harmless. A null argument
     * fails with a NullPointerException, at the latest when its fields are read.
     */
    public SubscriberPhoneOperationRequest(SubscriberPhoneOperationRequest object) {
        super(object);
        this.phoneId = object.phoneId;
        this.operation = object.operation;
        this.phoneNumber = object.phoneNumber;
        this.territoryCode = object.territoryCode;
        this.verificationCode = object.verificationCode;
    }

    
    /**
     id of phone to operate on
    */
    public Long getPhoneId() {
        return this.phoneId;
    }

    /**
     id of phone to operate on
    */
    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    
    public OperationType getOperation() {
        return this.operation;
    }

    public void setOperation(OperationType operation) {
        this.operation = operation;
    }

    
    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    
    public String getTerritoryCode() {
        return this.territoryCode;
    }

    public void setTerritoryCode(String territoryCode) {
        this.territoryCode = territoryCode;
    }

    
    public String getVerificationCode() {
        return this.verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    
    /**
     * The instanceof test also admits subclasses and rejects null, and super.equals runs before
     * any own field is compared, so session data must already match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SubscriberPhoneOperationRequest)) return false;

        if (!super.equals(o)) return false;

        SubscriberPhoneOperationRequest that = (SubscriberPhoneOperationRequest) o;

        // Null-safe comparison, repeated for each field: when this side is null, the pair is equal
        // only if the other side is null too; otherwise equals decides.
        if (phoneId != null ? !phoneId.equals(that.phoneId) : that.phoneId != null) return false;

        if (operation != null ? !operation.equals(that.operation) : that.operation != null) return false;

        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null) return false;

        if (territoryCode != null ? !territoryCode.equals(that.territoryCode) : that.territoryCode != null)
            return false;

        if (verificationCode != null ? !verificationCode.equals(that.verificationCode) : that.verificationCode != null)
            return false;

        return true;
    }

    /**
     * Uses the same fields as equals, so equal requests always hash alike, and it folds in
     * super.hashCode() so the session part counts as well.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();

        // A null field adds 0, so with all five fields null and a superclass hash h the result is
        // h times 31 to the fifth power (28629151), wrapping in int arithmetic.
        result = prime * result + (this.phoneId != null ? this.phoneId.hashCode() : 0);
        result = prime * result + (this.operation != null ? this.operation.hashCode() : 0);
        result = prime * result + (this.phoneNumber != null ? this.phoneNumber.hashCode() : 0);
        result = prime * result + (this.territoryCode != null ? this.territoryCode.hashCode() : 0);
        result = prime * result + (this.verificationCode != null ? this.verificationCode.hashCode() : 0);

        return result;
    }

    /**
     * Lists the own fields and then the inherited session fields in a fixed order, leaving out any
     * field that is null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberPhoneOperationRequest(");
        // phoneId is printed without a leading comma; every later field adds one in front of its
        // name.
        if (this.phoneId != null) {
            sb.append("phoneId");
            sb.append("=");
            sb.append(objectToString(this.phoneId));
        }
        if (this.operation != null) {
            sb.append(",");
            sb.append("operation");
            sb.append("=");
            sb.append(objectToString(this.operation));
        }
        if (this.phoneNumber != null) {
            sb.append(",");
            sb.append("phoneNumber");
            sb.append("=");
            sb.append(objectToString(this.phoneNumber));
        }
        if (this.territoryCode != null) {
            sb.append(",");
            sb.append("territoryCode");
            sb.append("=");
            sb.append(objectToString(this.territoryCode));
        }
        if (this.verificationCode != null) {
            sb.append(",");
            sb.append("verificationCode");
            sb.append("=");
            sb.append(objectToString(this.verificationCode));
        }
        // The inherited fields are reached through getters, so their order here is set by this
        // method alone, not by the superclass.
        if (this.getSessionId() != null) {
            sb.append(",");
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
     * Builds the same text as toString() while counting down a budget from the requested length.
     * Each field's value gets only the budget still left, and the finished string is cut to
     * exactly length characters whenever it runs longer.
     */
    @Override public String toString(int length) {
        int originalLength = length;
        // Without this guard a length below 3 would pass a negative size to setLength further
        // down, which throws StringIndexOutOfBoundsException.
        if (length <= 3) {
            return "";
        }
        // One extra character of slack is added before the header is subtracted.
        length = length + 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberPhoneOperationRequest(";
        sb.append(str);
        length = length - str.length();
        if (this.phoneId != null) {
            sb.append("phoneId");
            sb.append("=");
            // 8 is the length of "phoneId=", seven letters plus the equals sign; each later
            // constant follows the same rule of name length plus one.
            length = length - 8;
            // The remaining budget can already be zero or negative at this point; how that value
            // is handled is left to objectToString.
            str = objectToString(this.phoneId, length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.operation != null) {
            sb.append(",");
            // The comma is paid for separately from the name, which is why each later field
            // subtracts 1 here in addition to its name-plus-equals constant.
            length = length - 1;
            sb.append("operation");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.operation, length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.phoneNumber != null) {
            sb.append(",");
            length = length - 1;
            sb.append("phoneNumber");
            sb.append("=");
            length = length - 12;
            str = objectToString(this.phoneNumber, length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.territoryCode != null) {
            sb.append(",");
            length = length - 1;
            sb.append("territoryCode");
            sb.append("=");
            length = length - 14;
            str = objectToString(this.territoryCode, length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.verificationCode != null) {
            sb.append(",");
            length = length - 1;
            sb.append("verificationCode");
            sb.append("=");
            // 17 is the length of "verificationCode=".
            length = length - 17;
            str = objectToString(this.verificationCode, length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSessionId() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("sessionId");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.getSessionId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("synchRequestId");
            sb.append("=");
            length = length - 15;
            str = objectToString(this.getSynchRequestId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getUserId() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("userId");
            sb.append("=");
            length = length - 7;
            str = objectToString(this.getUserId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("requestId");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.getRequestId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("accountLoginId");
            sb.append("=");
            length = length - 15;
            str = objectToString(this.getAccountLoginId(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("sourceNode");
            sb.append("=");
            length = length - 11;
            str = objectToString(this.getSourceNode(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("sourceServiceType");
            sb.append("=");
            // 18 is the length of "sourceServiceType=".
            length = length - 18;
            str = objectToString(this.getSourceServiceType(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("timestamp");
            sb.append("=");
            length = length - 10;
            str = objectToString(this.getTimestamp(), length);
            sb.append(str);
            length = length - str.length();
        }
        if (this.getCounter() != null) {
            sb.append(",");
            length = length - 1;
            sb.append("counter");
            sb.append("=");
            length = length - 8;
            str = objectToString(this.getCounter(), length);
            sb.append(str);
            length = length - str.length();
        }
        sb.append(")>");
        length = length - 2;
        // The budget only shapes the value texts; this check decides the final size. For example,
        // with length 20 the 33-character header alone is already too long, so the text is cut to
        // 17 characters and becomes "<SubscriberPhoneO...", which is exactly 20 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength-3);
            sb.append("...");
        }
        return sb.toString();
    }
    

}
