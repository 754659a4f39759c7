/*
 * Holds accountId, wlFundAccountId and fundRatio as one protocol message, alongside inherited
 * fields such as requestId, userId and sourceNode. All three values are boxed and may be null,
 * which equals, hashCode and both toString methods treat as unset. The copy constructor copies the
 * three references after the superclass copies its own state. equals and hashCode first defer to
 * the superclass and then fold in the three fields in declaration order. toString prints the
 * non-null fields followed by the non-null inherited ones, and toString(int) does the same against
 * a shrinking character budget before cutting to the limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

@DirectHandler(DirectInvocationHandlerMt4WlFundCorrectionRequestMessage.class)
public class Mt4WlFundCorrectionRequestMessage  extends ProtocolMessage {

	/**
	 * Fixed stream identifier for Java serialization; changing it makes previously serialized
	 * instances fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 111000001338852726L;

    /**
     * A boxed Long, so an unset id stays null rather than 0. A null value is left out of toString
     * output and equals only another null in equals.
     */
    private Long accountId;

    /**
     * Null until set, and compared with equals rather than ==, so equal values outside the
     * small-Integer cache still match.
     */
    private Integer wlFundAccountId;

    /**
     * Shares the null handling of the other two fields. No range is enforced here, so zero,
     * negative or any other int value is stored as given.
     */
    private Integer fundRatio;

    public Mt4WlFundCorrectionRequestMessage() {
    }

    /**
     * Copies the references; Long and Integer are immutable, so later setter calls on either
     * message do not affect the other.
     */
    public Mt4WlFundCorrectionRequestMessage(Mt4WlFundCorrectionRequestMessage object) {
        super(object);
        this.accountId = object.accountId;
        this.wlFundAccountId = object.wlFundAccountId;
        this.fundRatio = object.fundRatio;
    }

    public Long getAccountId() {
        return accountId;
    }

    /**
     * Accepts null, which clears the value for equals, hashCode and toString.
     */
    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getWlFundAccountId() {
        return wlFundAccountId;
    }

    public void setWlFundAccountId(Integer wlFundAccountId) {
        this.wlFundAccountId = wlFundAccountId;
    }

    public Integer getFundRatio() {
        return fundRatio;
    }

    public void setFundRatio(Integer fundRatio) {
        this.fundRatio = fundRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so a subclass instance can compare equal
        // when all compared state matches.
        if (!(o instanceof Mt4WlFundCorrectionRequestMessage)) return false;
        // Inherited fields are checked first; the three local fields are compared only when those
        // already agree.
        if (!super.equals(o)) return false;

        Mt4WlFundCorrectionRequestMessage that = (Mt4WlFundCorrectionRequestMessage) o;

        // Each field is compared null-safely, so null matches only null. For example, two distinct
        // Long objects both holding 5 compare equal.
        if (this.accountId != null ? !this.accountId.equals(that.accountId) : that.accountId != null) return false;
        if (this.wlFundAccountId != null ? !this.wlFundAccountId.equals(that.wlFundAccountId) : that.wlFundAccountId != null) return false;
        if (this.fundRatio != null ? !this.fundRatio.equals(that.fundRatio) : that.fundRatio != null) return false;

        return true;
	}

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Fields are mixed in declaration order, so swapped values hash differently. With h as the
        // hash after accountId, wlFundAccountId=1 and fundRatio=2 give 961h+33, while 2 and 1 give
        // 961h+63.
        result = prime * result + (this.accountId != null ? this.accountId.hashCode() : 0);
        result = prime * result + (this.wlFundAccountId != null ? this.wlFundAccountId.hashCode() : 0);
        result = prime * result + (this.fundRatio != null ? this.fundRatio.hashCode() : 0);

        return result;
	}

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<").append("Mt4WlFundCorrectionRequestMessage").append("(");

        // accountId is written without a leading comma while each later field starts with one, so
        // when accountId is null the text begins "(,".
        if (accountId != null) {
        	sb.append("accountId").append("=");

            sb.append(objectToString(this.accountId));
        }

        if (wlFundAccountId != null) {
            sb.append(",");

        	sb.append("wlFundAccountId").append("=");

            sb.append(objectToString(this.wlFundAccountId));
        }

        if (fundRatio != null) {
            sb.append(",");

        	sb.append("fundRatio").append("=");

            sb.append(objectToString(this.fundRatio));
        }

        // Inherited fields follow the three local ones in a fixed order, each skipped when null.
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
        
        subString = "<" + "Mt4WlFundCorrectionRequestMessage" + "(";

        sb.append(subString);

        // Worked example: toString(50) gives a budget of 51. The 35-character header leaves 16,
        // and "accountId=" leaves 6 for the id's text.
        length -= subString.length();


        if (accountId != null) {
        	subString = "accountId" + "=";
            sb.append(subString);

            length -= subString.length();

            // The value's text is produced against the remaining budget, and its actual length is
            // subtracted so later fields see only what is left.
            subString = objectToString(this.accountId, length);

            sb.append(subString);

            length -= subString.length();
        }
        if (wlFundAccountId != null) {
            // Each later field costs one character for its comma plus the length of its label
            // before its value gets the rest of the budget.
            sb.append(",");

            length -= 1;

            subString = "wlFundAccountId" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(this.wlFundAccountId, length);

            sb.append(subString);

            length -= subString.length();
        }
        if (fundRatio != null) {
            sb.append(",");

            length -= 1;

            subString = "fundRatio" + "=";
            sb.append(subString);

            length -= subString.length();

            subString = objectToString(this.fundRatio, length);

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

        // The final cut uses the original limit, not the running budget. With a limit of 50 and 90
        // characters built, the text is cut to 47 characters and "..." is appended, giving exactly
        // 50.
        if (sb.length() > ORIGINAL_LENGTH) {
            sb.setLength(ORIGINAL_LENGTH - 3);
            sb.append("...");
        }
        return sb.toString();
    }

}
