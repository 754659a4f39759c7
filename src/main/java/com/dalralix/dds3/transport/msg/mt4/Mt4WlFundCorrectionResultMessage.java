/*
 * Holds seven nullable result fields (a result type, message text, account id and type, and three
 * instrument Sets) on top of the metadata ProtocolMessage supplies, and gives the whole message
 * value equality and two text renderings. Callers fill it through the setters or clone it with the
 * copy constructor. equals and hashCode both start from the superclass result and then take in
 * every local field in declaration order. Both toString forms write the local fields first and
 * then the inherited ones in a fixed order, skipping nulls; the bounded form spends a running
 * character budget and cuts the text at the end.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Set;

/**
 * Mt4 wl fund correction result message: resultType, message, accountId, accountType, correctedInstruments, notCorrectedInstruments, errorInstrumentIds.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMt4WlFundCorrectionResultMessage.class)
public class Mt4WlFundCorrectionResultMessage extends ProtocolMessage {

    /**
     * Serialization version id; under Java serialization, data written with a different value is
     * rejected on read, so editing it breaks compatibility with instances already serialized.
     */
    private static final long serialVersionUID = 110000101186290300L;

    private Mt4WlFundCorrectionResultType resultType;
    private String message;
    private Integer accountId;
    private Mt4WlFundCorrectionAccountType accountType;
    /**
     * The three Set fields are raw, so the compiler checks no element type and sender and receiver
     * must agree on it; equality and hashing defer to each Set's own equals and hashCode, which
     * compare contents regardless of order.
     */
    private Set correctedInstruments;
    private Set notCorrectedInstruments;
    private Set errorInstrumentIds;

    public Mt4WlFundCorrectionResultMessage() {
    }

    /**
     * Hands the inherited part to ProtocolMessage's copy constructor, then assigns each local
     * field. The Sets are assigned by reference, so both messages share the same Set objects: an
     * element added through one is seen by the other and shifts both hash codes.
     */
    public Mt4WlFundCorrectionResultMessage(Mt4WlFundCorrectionResultMessage object) {
        super(object);
        this.resultType = object.resultType;
        this.message = object.message;
        this.accountId = object.accountId;
        this.accountType = object.accountType;
        this.correctedInstruments = object.correctedInstruments;
        this.notCorrectedInstruments = object.notCorrectedInstruments;
        this.errorInstrumentIds = object.errorInstrumentIds;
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

    public Integer getAccountId() {
        return accountId;
    }

    public void setAccountId(Integer accountId) {
        this.accountId = accountId;
    }

    public Mt4WlFundCorrectionAccountType getAccountType() {
        return accountType;
    }

    public void setAccountType(Mt4WlFundCorrectionAccountType accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the stored Set itself, so mutating it changes this message's equals and hashCode
     * results; a message already used as a hash key can then no longer be found.
     */
    public Set getCorrectedInstruments() {
        return correctedInstruments;
    }

    /**
     * Stores the given reference without copying; null drops the field from both toString forms
     * and makes it match only another null in equals.
     */
    public void setCorrectedInstruments(Set correctedInstruments) {
        this.correctedInstruments = correctedInstruments;
    }

    public Set getNotCorrectedInstruments() {
        return notCorrectedInstruments;
    }

    public void setNotCorrectedInstruments(Set notCorrectedInstruments) {
        this.notCorrectedInstruments = notCorrectedInstruments;
    }

    public Set getErrorInstrumentIds() {
        return errorInstrumentIds;
    }

    public void setErrorInstrumentIds(Set errorInstrumentIds) {
        this.errorInstrumentIds = errorInstrumentIds;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Null and unrelated types stop here before the cast below; instances of subclasses pass
        // on to the superclass check, which must succeed before any local field is compared.
        if (!(o instanceof Mt4WlFundCorrectionResultMessage)) return false;
        if (!super.equals(o)) return false;

        Mt4WlFundCorrectionResultMessage that = (Mt4WlFundCorrectionResultMessage) o;
        // Null-safe pattern used on every line: two nulls are equal, a null against a value is
        // not, otherwise the value's own equals decides.
        if (resultType != null ? !resultType.equals(that.resultType) : that.resultType != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null) return false;
        if (accountType != null ? !accountType.equals(that.accountType) : that.accountType != null) return false;
        if (correctedInstruments != null ? !correctedInstruments.equals(that.correctedInstruments) : that.correctedInstruments != null) return false;
        if (notCorrectedInstruments != null ? !notCorrectedInstruments.equals(that.notCorrectedInstruments) : that.notCorrectedInstruments != null) return false;
        if (errorInstrumentIds != null ? !errorInstrumentIds.equals(that.errorInstrumentIds) : that.errorInstrumentIds != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into the superclass hash with multiplier 31, null adding 0, in the same
        // order as equals, so equal messages hash alike; a field added to equals must be added
        // here too. Example: superclass hash 1 with only accountId 5 set gives 31, 961, 29796,
        // 923676, 28633956, 887652636, and the last step overflows int and wraps to 1747427940.
        int result = super.hashCode();
        result = 31 * result + (resultType != null ? resultType.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (accountType != null ? accountType.hashCode() : 0);
        result = 31 * result + (correctedInstruments != null ? correctedInstruments.hashCode() : 0);
        result = 31 * result + (notCorrectedInstruments != null ? notCorrectedInstruments.hashCode() : 0);
        result = 31 * result + (errorInstrumentIds != null ? errorInstrumentIds.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Mt4WlFundCorrectionResultMessage(");
        // sep is empty until the first field is written and a comma after that, so the list has no
        // leading or doubled commas.
        String sep = "";
        if (resultType != null) {
            sb.append(sep).append("resultType=").append(objectToString(resultType));
            sep = ",";
        }
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
            sep = ",";
        }
        if (accountId != null) {
            sb.append(sep).append("accountId=").append(objectToString(accountId));
            sep = ",";
        }
        if (accountType != null) {
            sb.append(sep).append("accountType=").append(objectToString(accountType));
            sep = ",";
        }
        if (correctedInstruments != null) {
            sb.append(sep).append("correctedInstruments=").append(objectToString(correctedInstruments));
            sep = ",";
        }
        if (notCorrectedInstruments != null) {
            sb.append(sep).append("notCorrectedInstruments=").append(objectToString(notCorrectedInstruments));
            sep = ",";
        }
        if (errorInstrumentIds != null) {
            sb.append(sep).append("errorInstrumentIds=").append(objectToString(errorInstrumentIds));
            sep = ",";
        }
        // Inherited metadata is read through getters and printed after the local fields in this
        // fixed order; toString(int) follows the same order.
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
        // Kept because length is spent below as a running budget; the final cut compares against
        // this untouched value.
        int originalLength = length;
        // Sizes of 3 or less, including zero and negatives, give empty text; this also keeps
        // originalLength - 3 at 1 or more for the cut at the end.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the requested size. Example: length 50 becomes 51, and the
        // 34-character header leaves 17.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Mt4WlFundCorrectionResultMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (resultType != null) {
            sb.append(sep).append("resultType=");
            // Each constant is the length of the label just appended ("resultType=" has 11), and
            // sep.length() adds 1 for the comma on every field after the first; renaming a label
            // without updating its number skews the budget for every later field. Continuing the
            // example, 17 - 11 leaves 6 offered to objectToString.
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(resultType, length);
            sb.append(str);
            // The budget falls by what was actually printed, not by what was offered, and nothing
            // stops it going below zero; later fields then receive a zero or negative limit and
            // print whatever objectToString makes of it.
            length -= str.length();
        }
        if (message != null) {
            sb.append(sep).append("message=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(message, length);
            sb.append(str);
            length -= str.length();
        }
        if (accountId != null) {
            sb.append(sep).append("accountId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(accountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (accountType != null) {
            sb.append(sep).append("accountType=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(accountType, length);
            sb.append(str);
            length -= str.length();
        }
        if (correctedInstruments != null) {
            sb.append(sep).append("correctedInstruments=");
            // 21 is the length of "correctedInstruments="; the Set's rendering gets whatever
            // budget the earlier fields left.
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(correctedInstruments, length);
            sb.append(str);
            length -= str.length();
        }
        if (notCorrectedInstruments != null) {
            sb.append(sep).append("notCorrectedInstruments=");
            length -= sep.length() + 24;
            sep = ",";
            str = objectToString(notCorrectedInstruments, length);
            sb.append(str);
            length -= str.length();
        }
        if (errorInstrumentIds != null) {
            sb.append(sep).append("errorInstrumentIds=");
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(errorInstrumentIds, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited fields follow in toString's order and draw on the same budget, so long
        // local values leave little for them.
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
        // The closing ")>" is never charged to the budget, so the text can run past the limit; the
        // check below is what enforces it.
        sb.append(")>");
        // Overlong text is cut to originalLength - 3 and "..." appended, giving exactly
        // originalLength characters. Example: length 20 is already exceeded by the header, so the
        // result is the first 17 characters "<Mt4WlFundCorrect" plus "...". Text within the limit
        // is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
