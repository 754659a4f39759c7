/*
 * Holds one instrument's trading parameters as a message on top of ProtocolMessage: an integer id,
 * a name and a type as text, a long sequence number and five BigDecimal quantities. Getters and
 * setters give plain field access. The copy constructor carries both the inherited state, through
 * super, and these nine fields into a new message. equals and hashCode compare the inherited state
 * first and then every own field, with null matching only null. Both toString forms print only
 * non-null fields, own fields before the inherited metadata, and the int form cuts the text to a
 * caller-given limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;

/**
 * Mt4 instrument message: id, name, onePipValue, commissionMultiplier, instrumentType, sequenceId, minTradeAmount, tradeAmountIncrement, commoditiesPerContract.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMt4InstrumentMessage.class)
public class Mt4InstrumentMessage extends ProtocolMessage {

    /**
     * Fixed version number for Java serialization. If messages are serialized that way, changing
     * it makes data written under the old number unreadable by this class.
     */
    private static final long serialVersionUID = 110000267918833200L;

    /**
     * Every field is an object type, so each can be null, and null means absent. equals treats
     * null as equal only to null, hashCode counts it as 0, and both toString forms skip it.
     */
    private Integer id;
    private String name;
    /**
     * BigDecimal keeps its scale, so 1.5 and 1.50 are different values to equals and hashCode
     * below, even though compareTo treats them as the same number.
     */
    private BigDecimal onePipValue;
    private BigDecimal commissionMultiplier;
    private String instrumentType;
    private Long sequenceId;
    private BigDecimal minTradeAmount;
    private BigDecimal tradeAmountIncrement;
    private BigDecimal commoditiesPerContract;

    public Mt4InstrumentMessage() {
    }

    /**
     * Assigns the source's references rather than cloning them. Integer, Long, String and
     * BigDecimal are immutable, so a later setter call on either message does not change the
     * other. super(object) must come first, as Java requires, and brings over the inherited
     * metadata. A null argument ends in an exception.
     */
    public Mt4InstrumentMessage(Mt4InstrumentMessage object) {
        super(object);
        this.id = object.id;
        this.name = object.name;
        this.onePipValue = object.onePipValue;
        this.commissionMultiplier = object.commissionMultiplier;
        this.instrumentType = object.instrumentType;
        this.sequenceId = object.sequenceId;
        this.minTradeAmount = object.minTradeAmount;
        this.tradeAmountIncrement = object.tradeAmountIncrement;
        this.commoditiesPerContract = object.commoditiesPerContract;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Setters accept any value, including null, and do no checks. Setting null removes the field
     * from both toString forms, and equals then matches it only against null.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public BigDecimal getOnePipValue() {
        return onePipValue;
    }

    public void setOnePipValue(BigDecimal onePipValue) {
        this.onePipValue = onePipValue;
    }

    public BigDecimal getCommissionMultiplier() {
        return commissionMultiplier;
    }

    public void setCommissionMultiplier(BigDecimal commissionMultiplier) {
        this.commissionMultiplier = commissionMultiplier;
    }

    public String getInstrumentType() {
        return instrumentType;
    }

    public void setInstrumentType(String instrumentType) {
        this.instrumentType = instrumentType;
    }

    public Long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(Long sequenceId) {
        this.sequenceId = sequenceId;
    }

    public BigDecimal getMinTradeAmount() {
        return minTradeAmount;
    }

    public void setMinTradeAmount(BigDecimal minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    public BigDecimal getTradeAmountIncrement() {
        return tradeAmountIncrement;
    }

    public void setTradeAmountIncrement(BigDecimal tradeAmountIncrement) {
        this.tradeAmountIncrement = tradeAmountIncrement;
    }

    public BigDecimal getCommoditiesPerContract() {
        return commoditiesPerContract;
    }

    public void setCommoditiesPerContract(BigDecimal commoditiesPerContract) {
        this.commoditiesPerContract = commoditiesPerContract;
    }

    /**
     * Two messages are equal only when the inherited state and all nine own fields match. This
     * must stay in step with hashCode, which folds in exactly the same fields.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal without comparing any field.
        if (this == o) return true;
        // instanceof is false for null, so a null argument returns false here and the cast below
        // only ever sees this type.
        if (!(o instanceof Mt4InstrumentMessage)) return false;
        // The inherited comparison runs before any own field, so a mismatch there skips the rest.
        if (!super.equals(o)) return false;

        Mt4InstrumentMessage that = (Mt4InstrumentMessage) o;
        // Null-aware comparison repeated for every field: when this side is null the other side
        // must be null too; otherwise the non-null value's equals decides.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // BigDecimal equals checks scale as well as value, so onePipValue 0.1 against 0.10 makes
        // the two messages unequal.
        if (onePipValue != null ? !onePipValue.equals(that.onePipValue) : that.onePipValue != null) return false;
        if (commissionMultiplier != null ? !commissionMultiplier.equals(that.commissionMultiplier) : that.commissionMultiplier != null) return false;
        if (instrumentType != null ? !instrumentType.equals(that.instrumentType) : that.instrumentType != null) return false;
        if (sequenceId != null ? !sequenceId.equals(that.sequenceId) : that.sequenceId != null) return false;
        if (minTradeAmount != null ? !minTradeAmount.equals(that.minTradeAmount) : that.minTradeAmount != null) return false;
        if (tradeAmountIncrement != null ? !tradeAmountIncrement.equals(that.tradeAmountIncrement) : that.tradeAmountIncrement != null) return false;
        if (commoditiesPerContract != null ? !commoditiesPerContract.equals(that.commoditiesPerContract) : that.commoditiesPerContract != null) return false;
        return true;
    }

    /**
     * Starts from the inherited hash and folds in each own field as result = 31 * result +
     * fieldHash, with null counting as 0, over the same fields as equals. Example: with an
     * inherited hash of 0 and only id = 2 set, the id step gives 2. Each of the eight later steps
     * then multiplies by 31, and int overflow wraps silently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (onePipValue != null ? onePipValue.hashCode() : 0);
        result = 31 * result + (commissionMultiplier != null ? commissionMultiplier.hashCode() : 0);
        result = 31 * result + (instrumentType != null ? instrumentType.hashCode() : 0);
        result = 31 * result + (sequenceId != null ? sequenceId.hashCode() : 0);
        result = 31 * result + (minTradeAmount != null ? minTradeAmount.hashCode() : 0);
        result = 31 * result + (tradeAmountIncrement != null ? tradeAmountIncrement.hashCode() : 0);
        result = 31 * result + (commoditiesPerContract != null ? commoditiesPerContract.hashCode() : 0);
        return result;
    }

    /**
     * Renders "<Mt4InstrumentMessage(", then name=value pairs, then ")>", with each value
     * formatted by the base class's objectToString.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Mt4InstrumentMessage(");
        // The separator is empty before the first printed pair and a comma after it, so no comma
        // leads the list. With every field null the result is "<Mt4InstrumentMessage()>".
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (name != null) {
            sb.append(sep).append("name=").append(objectToString(name));
            sep = ",";
        }
        if (onePipValue != null) {
            sb.append(sep).append("onePipValue=").append(objectToString(onePipValue));
            sep = ",";
        }
        if (commissionMultiplier != null) {
            sb.append(sep).append("commissionMultiplier=").append(objectToString(commissionMultiplier));
            sep = ",";
        }
        if (instrumentType != null) {
            sb.append(sep).append("instrumentType=").append(objectToString(instrumentType));
            sep = ",";
        }
        if (sequenceId != null) {
            sb.append(sep).append("sequenceId=").append(objectToString(sequenceId));
            sep = ",";
        }
        if (minTradeAmount != null) {
            sb.append(sep).append("minTradeAmount=").append(objectToString(minTradeAmount));
            sep = ",";
        }
        if (tradeAmountIncrement != null) {
            sb.append(sep).append("tradeAmountIncrement=").append(objectToString(tradeAmountIncrement));
            sep = ",";
        }
        if (commoditiesPerContract != null) {
            sb.append(sep).append("commoditiesPerContract=").append(objectToString(commoditiesPerContract));
            sep = ",";
        }
        // Inherited metadata is read through the base getters and always printed after the own
        // fields, in this fixed order.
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
        // The limit is saved here because length is reused below as a running budget that shrinks
        // with each appended piece.
        int originalLength = length;
        // A limit of 3 or less gives an empty string. Above that, the final cut keeps at least one
        // character before the "...".
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit. Example: toString(30) makes it 31, and taking off
        // the 22-character prefix leaves 9 before any field.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Mt4InstrumentMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            // sep.length() is 0 for the first printed pair and 1 after it. The constant is the
            // length of the label literal ("id=" is 3), so a renamed label needs its constant
            // changed to keep the budget right.
            length -= sep.length() + 3;
            sep = ",";
            // Each value is rendered with whatever budget remains, which can already be zero or
            // negative once earlier fields used it up. The rendered length is then taken off for
            // the next field.
            str = objectToString(id, length);
            sb.append(str);
            length -= str.length();
        }
        if (name != null) {
            sb.append(sep).append("name=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(name, length);
            sb.append(str);
            length -= str.length();
        }
        if (onePipValue != null) {
            sb.append(sep).append("onePipValue=");
            // 12 is the length of "onePipValue=", in the same way that every constant below
            // matches its label.
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(onePipValue, length);
            sb.append(str);
            length -= str.length();
        }
        if (commissionMultiplier != null) {
            sb.append(sep).append("commissionMultiplier=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(commissionMultiplier, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrumentType != null) {
            sb.append(sep).append("instrumentType=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(instrumentType, length);
            sb.append(str);
            length -= str.length();
        }
        if (sequenceId != null) {
            sb.append(sep).append("sequenceId=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(sequenceId, length);
            sb.append(str);
            length -= str.length();
        }
        if (minTradeAmount != null) {
            sb.append(sep).append("minTradeAmount=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(minTradeAmount, length);
            sb.append(str);
            length -= str.length();
        }
        if (tradeAmountIncrement != null) {
            sb.append(sep).append("tradeAmountIncrement=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(tradeAmountIncrement, length);
            sb.append(str);
            length -= str.length();
        }
        if (commoditiesPerContract != null) {
            sb.append(sep).append("commoditiesPerContract=");
            length -= sep.length() + 23;
            sep = ",";
            str = objectToString(commoditiesPerContract, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited fields draw on the same shrinking budget as the own fields.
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
        // This last check bounds the result no matter what the per-value budgets produced: text
        // longer than the limit is cut to limit - 3 characters and "..." is appended, so the
        // result is never longer than the limit. Example: with limit 30 and 45 characters built,
        // the first 27 characters plus "..." come back; a 25-character text is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
