/*
 * Represents one fund-correction outcome as a protocol message: a resultType, a text message and a
 * set of correction result messages, alongside the inherited ProtocolMessage fields. The copy
 * constructor copies resultType and message by reference and the result set shallowly into a new
 * HashSet. The getter and setter for the set expose and store the live reference. equals and
 * hashCode combine the inherited state with all three fields, which is what lets instances sit in
 * the group response's HashSet. toString and toString(int) print the non-null fields first and
 * inherited ones after, with the bounded form cutting to its limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.HashSet;
import java.util.Set;

@DirectHandler(DirectInvocationHandlerMt4WlFundCorrectionResponseMessage.class)
public class Mt4WlFundCorrectionResponseMessage  extends ProtocolMessage {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 110999997975165256L;

    /**
     * May be null; it is compared with equals and printed first in both toString forms.
     */
    private Mt4WlFundCorrectionResultType resultType;

    /**
     * Free text compared by content in equals; null values are allowed and left out of toString
     * output.
     */
    private String message;

    /**
     * Starts as an empty set, so a freshly built response has a non-null correctionResults unless
     * the setter is given null.
     */
    private Set<Mt4WlFundCorrectionResultMessage> correctionResults = new HashSet<Mt4WlFundCorrectionResultMessage>();

    public Mt4WlFundCorrectionResponseMessage() {
    }

    /**
     * The result set is rebuilt, so adding to or removing from the copy's set leaves the
     * original's set alone, but the result objects inside are shared. When
     * object.correctionResults is null, the copy keeps the empty set from the field initializer.
     */
    public Mt4WlFundCorrectionResponseMessage(Mt4WlFundCorrectionResponseMessage object) {
        super(object);
        this.resultType = object.resultType;
        this.message = object.message;
        if (object.correctionResults != null) {
            this.correctionResults = new HashSet<Mt4WlFundCorrectionResultMessage>();
            this.correctionResults.addAll(object.correctionResults);
        }
    }

    public Mt4WlFundCorrectionResultType getResultType() {
        return resultType;
    }

    public void setResultType(Mt4WlFundCorrectionResultType resultType) {
        this.resultType = resultType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the live set, so callers can add results directly without calling the setter.
     */
    public Set<Mt4WlFundCorrectionResultMessage> getCorrectionResults() {
        return correctionResults;
    }

    /**
     * Stores the given reference as is; null is accepted and is handled by equals, hashCode and
     * both toString methods.
     */
    public void setCorrectionResults(Set<Mt4WlFundCorrectionResultMessage> correctionResults) {
        this.correctionResults = correctionResults;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance can compare equal
        // when all compared state matches.
        if (!(o instanceof Mt4WlFundCorrectionResponseMessage)) return false;
        if (!super.equals(o)) return false;

        Mt4WlFundCorrectionResponseMessage that = (Mt4WlFundCorrectionResponseMessage) o;

        // Each field is compared null-safely, so null matches only null; the set comparison
        // ignores iteration order.
        if (this.resultType != null ? !this.resultType.equals(that.resultType) : that.resultType != null) return false;
        if (this.message != null ? !this.message.equals(that.message) : that.message != null) return false;
        if (this.correctionResults != null ? !this.correctionResults.equals(that.correctionResults) : that.correctionResults != null) return false;

        return true;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        // The hash covers resultType, message and correctionResults. Changing any of them while
        // the message sits in a HashSet, such as a group response's responses, leaves it filed
        // under its old hash, so contains and remove stop finding it.
        int result = super.hashCode();
        result = prime * result + (this.resultType != null ? this.resultType.hashCode() : 0);
        result = prime * result + (this.message != null ? this.message.hashCode() : 0);
        result = prime * result + (this.correctionResults != null ? this.correctionResults.hashCode() : 0);

        return result;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<").append("Mt4WlFundCorrectionResponseMessage").append("(");

        // resultType is written without a leading comma while each later field starts with one, so
        // when resultType is null the text begins "(,".
        if (resultType != null) {
        	sb.append("resultType").append("=");

            sb.append(objectToString(this.resultType));
        }

        if (message != null) {
            sb.append(",");

        	sb.append("message").append("=");

            sb.append(objectToString(this.message));
        }

        // An empty set is still non-null and is printed, while a null set is skipped entirely.
        if (correctionResults != null) {
            sb.append(",");

        	sb.append("correctionResults").append("=");

            sb.append(objectToString(this.correctionResults));
        }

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
        
        subString = "<" + "Mt4WlFundCorrectionResponseMessage" + "(";

        sb.append(subString);

        // Worked example: toString(80) gives a budget of 81. The 36-character header leaves 45,
        // and "resultType=" leaves 34 for the result type's text.
        length -= subString.length();


        if (resultType != null) {
        	subString = "resultType" + "=";
            sb.append(subString);

            length -= subString.length();

            // The value's text is produced against the remaining budget, and its actual length is
            // subtracted so later fields see only what is left.
            subString = objectToString(this.resultType, length);

            sb.append(subString);

            length -= subString.length();
        }

        if (message != null) {
            sb.append(",");

            // Each later field costs one character for its comma plus the length of its label
            // before its value gets the rest of the budget.
            length -= 1;

            subString = "message" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(this.message, length);

            sb.append(subString);

            length -= subString.length();
        }

        if (correctionResults != null) {
            sb.append(",");

            length -= 1;

        	subString = "correctionResults" + "=";
            sb.append(subString);

            length -= subString.length();

            // The set's text gets whatever budget remains after resultType and message, so a long
            // message leaves less room for the results.
            subString = objectToString(this.correctionResults, length);

            sb.append(subString);

            length -= subString.length();
        }

        // Inherited fields are measured the same way as the local ones and continue to draw down
        // the same budget.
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

        // The final cut uses the original limit, not the running budget. With a limit of 80 and
        // 200 characters built, the text is cut to 77 characters and "..." is appended, giving
        // exactly 80.
        if (sb.length() > ORIGINAL_LENGTH) {
            sb.setLength(ORIGINAL_LENGTH - 3);
            sb.append("...");
        }
        return sb.toString();
    }

}
