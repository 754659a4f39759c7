/*
 * Carries a set of fund-correction response messages as one protocol message, alongside the fields
 * inherited from ProtocolMessage. The copy constructor copies the set into a new HashSet, while
 * the getter and setter hand out and store the live set reference. equals and hashCode fold the
 * inherited state together with the set, so two groups match when their sets hold equal elements
 * in any order. toString lists the set first, then each non-null inherited field. toString(int)
 * builds the same text while passing the remaining character budget down to each value, then cuts
 * the whole result to the limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.HashSet;
import java.util.Set;

@DirectHandler(DirectInvocationHandlerMt4WlFundCorrectionGroupResponseMessage.class)
public class Mt4WlFundCorrectionGroupResponseMessage  extends ProtocolMessage {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 110999998995436677L;

    /**
     * Starts as an empty set, so a message built with the no-argument constructor has a non-null
     * responses set unless setResponses(null) is called.
     */
    private Set<Mt4WlFundCorrectionResponseMessage> responses = new HashSet<Mt4WlFundCorrectionResponseMessage>();

    public Mt4WlFundCorrectionGroupResponseMessage() {
    }

    /**
     * Shallow copy: the set itself is new, so adding to or removing from the copy leaves the
     * original's set alone, but the contained response objects are shared. When object.responses
     * is null, the copy keeps the empty set from the field initializer rather than null.
     */
    public Mt4WlFundCorrectionGroupResponseMessage(Mt4WlFundCorrectionGroupResponseMessage object) {
        super(object);
        if (object.responses != null) {
            this.responses = new HashSet<Mt4WlFundCorrectionResponseMessage>();
            this.responses.addAll(object.responses);
        }
    }

    /**
     * Returns the live set, so callers can add responses directly without calling the setter.
     */
    public Set<Mt4WlFundCorrectionResponseMessage> getResponses() {
        return responses;
    }

    /**
     * Stores the given reference as is; null is accepted and is handled by equals, hashCode and
     * both toString methods.
     */
    public void setResponses(Set<Mt4WlFundCorrectionResponseMessage> responses) {
        this.responses = responses;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance can compare equal
        // when the inherited and set state match.
        if (!(o instanceof Mt4WlFundCorrectionGroupResponseMessage)) return false;
        // Inherited fields are compared first, so the set comparison runs only when they already
        // agree.
        if (!super.equals(o)) return false;

        Mt4WlFundCorrectionGroupResponseMessage that = (Mt4WlFundCorrectionGroupResponseMessage) o;

        // Null-safe: two null sets are equal, and a null set never equals a non-null one; set
        // equality ignores iteration order.
        if (this.responses != null ? !this.responses.equals(that.responses) : that.responses != null) return false;

        return true;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the inherited hash and mixes in the set with the multiply-by-31 step,
        // keeping hashCode consistent with equals; a null set adds 0.
        int result = super.hashCode();
        result = prime * result + (this.responses != null ? this.responses.hashCode() : 0);

        return result;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<").append("Mt4WlFundCorrectionGroupResponseMessage").append("(");

        // responses is written without a leading comma while each later field starts with one, so
        // when responses is null the text begins "(,".
        if (responses != null) {
        	sb.append("responses").append("=");

            sb.append(objectToString(this.responses));
        }

        // Inherited fields follow in a fixed order and are skipped when null. For example, a
        // message with an empty set and only userId and counter set prints
        // "<Mt4WlFundCorrectionGroupResponseMessage(responses=...,userId=...,counter=...)>".
        if (getSynchRequestId() != null) {
            sb.append(",");

            sb.append("synchRequestId").append("=");

            sb.append(objectToString(getSynchRequestId()));
        }

        if (getUserId() != null) {
            sb.append(",");

            sb.append("userId").append("=");

            sb.append(objectToString(getUserId()));
        }

        if (getRequestId() != null) {
            sb.append(",");

            sb.append("requestId").append("=");

            sb.append(objectToString(getRequestId()));
        }

        if (getAccountLoginId() != null) {
            sb.append(",");

            sb.append("accountLoginId").append("=");

            sb.append(objectToString(getAccountLoginId()));
        }

        if (getSourceNode() != null) {
            sb.append(",");

            sb.append("sourceNode").append("=");

            sb.append(objectToString(getSourceNode()));
        }

        if (getSourceServiceType() != null) {
            sb.append(",");

            sb.append("sourceServiceType").append("=");

            sb.append(objectToString(getSourceServiceType()));
        }

        if (getTimestamp() != null) {
            sb.append(",");

            sb.append("timestamp").append("=");

            sb.append(objectToString(getTimestamp()));
        }

        if (getCounter() != null) {
            sb.append(",");

            sb.append("counter").append("=");

            sb.append(objectToString(getCounter()));
        }

        sb.append(")>");

        return sb.toString();
	}

    /**
     * Same as {@link #toString()}, but cut to at most {@code length} characters, ending in "..." when cut.
     */
    @Override
    public String toString(int length) {
        final int ORIGINAL_LENGTH = length;

        // A limit of 3 or less leaves no room beyond the "..." marker, so the result is empty.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. It is reduced by each piece that is
        // appended and is passed to objectToString as the room left for the next value.
        length += 1;

        StringBuilder sb = new StringBuilder();
        String subString;
        
        subString = "<" + "Mt4WlFundCorrectionGroupResponseMessage" + "(";

        sb.append(subString);

        // Worked example: toString(100) gives a budget of 101. The 41-character header leaves 60,
        // and "responses=" leaves 50 for the set's text.
        length -= subString.length();


        if (responses != null) {
        	subString = "responses" + "=";
            sb.append(subString);

            length -= subString.length();

            // The set's text is produced against the remaining budget, and its actual length is
            // then subtracted so later fields see only what is left.
            subString = objectToString(this.responses, length);

            sb.append(subString);

            length -= subString.length();
        }

        // Each inherited field costs one character for its comma plus the length of its label
        // before its value gets the rest of the budget.
        if (getSynchRequestId() != null) {
            sb.append(",");

            length -= 1;

            subString = "synchRequestId" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getSynchRequestId(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getUserId() != null) {
            sb.append(",");

            length -= 1;

            subString = "userId" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getUserId(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getRequestId() != null) {
            sb.append(",");

            length -= 1;

            subString = "requestId" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getRequestId(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getAccountLoginId() != null) {
            sb.append(",");

            length -= 1;

            subString = "accountLoginId" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getAccountLoginId(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getSourceNode() != null) {
            sb.append(",");

            length -= 1;

            subString = "sourceNode" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getSourceNode(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getSourceServiceType() != null) {
            sb.append(",");

            length -= 1;

            subString = "sourceServiceType" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getSourceServiceType(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getTimestamp() != null) {
            sb.append(",");

            length -= 1;

            subString = "timestamp" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getTimestamp(), length);

            sb.append(subString);

            length -= subString.length();
        }
        if (getCounter() != null) {
            sb.append(",");

            length -= 1;

            subString = "counter" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(getCounter(), length);

            sb.append(subString);

            length -= subString.length();
        }

        sb.append(")>");

        length -= 2;

        // The final cut uses the original limit, not the running budget. With a limit of 20 and 60
        // characters built, the text is cut to 17 characters and "..." is appended, giving exactly
        // 20.
        if (sb.length() > ORIGINAL_LENGTH) {
            sb.setLength(ORIGINAL_LENGTH - 3);
            sb.append("...");
        }
        return sb.toString();
    }

}
