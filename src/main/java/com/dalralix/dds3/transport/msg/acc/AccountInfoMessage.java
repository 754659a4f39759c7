/*
 * Holds an account snapshot on top of the inherited protocol header. The class is abstract, so
 * instances are always of a subclass, which inherits these accessors, equals, hashCode and both
 * text forms. equals and hashCode walk the same fields in the same order, so equal messages hash
 * alike. toString prints the account fields first and the header after them. toString(int) builds
 * the same sequence under a character budget and cuts the result to the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Account info message: state, currency, instrQuote, global, baseEquity, accountHash, equity, leverage.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerAccountInfoMessage.class)
public abstract class AccountInfoMessage extends ProtocolMessage {

    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 110000279540410700L;

    private AccountState state;
    private String currency;
    private Map<String, BigDecimal> instrQuote;
    /**
     * A primitive, so it is false until set and can never be absent. It is the one field that
     * equals, hashCode and both text forms handle without a null check.
     */
    private boolean global;
    private BigDecimal baseEquity;
    private Integer accountHash;
    private BigDecimal equity;
    private Integer leverage;

    public AccountInfoMessage() {
    }

    /**
     * Copies references. The instrQuote map is the same object in both messages, so a change made
     * through one shows in the other. BigDecimal and Integer values are immutable, so sharing them
     * has no such effect.
     */
    public AccountInfoMessage(AccountInfoMessage object) {
        super(object);
        this.state = object.state;
        this.currency = object.currency;
        this.instrQuote = object.instrQuote;
        this.global = object.global;
        this.baseEquity = object.baseEquity;
        this.accountHash = object.accountHash;
        this.equity = object.equity;
        this.leverage = object.leverage;
    }

    public AccountState getState() {
        return state;
    }

    public void setState(AccountState state) {
        this.state = state;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Map<String, BigDecimal> getInstrQuote() {
        return instrQuote;
    }

    public void setInstrQuote(Map<String, BigDecimal> instrQuote) {
        this.instrQuote = instrQuote;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public BigDecimal getBaseEquity() {
        return baseEquity;
    }

    public void setBaseEquity(BigDecimal baseEquity) {
        this.baseEquity = baseEquity;
    }

    public Integer getAccountHash() {
        return accountHash;
    }

    public void setAccountHash(Integer accountHash) {
        this.accountHash = accountHash;
    }

    public BigDecimal getEquity() {
        return equity;
    }

    public void setEquity(BigDecimal equity) {
        this.equity = equity;
    }

    /** The account's leverage (e.g. 30 for 30:1); null when the server tells none. */
    public Integer getLeverage() {
        return leverage;
    }

    public void setLeverage(Integer leverage) {
        this.leverage = leverage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits any subclass. The inherited comparison runs first, then the field
        // checks below.
        if (!(o instanceof AccountInfoMessage)) return false;
        if (!super.equals(o)) return false;

        AccountInfoMessage that = (AccountInfoMessage) o;
        // Each nullable field matches when both sides are null or when equals holds. One null and
        // one non-null value differ.
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
        if (instrQuote != null ? !instrQuote.equals(that.instrQuote) : that.instrQuote != null) return false;
        // Compared by value because it is primitive.
        if (global != that.global) return false;
        if (baseEquity != null ? !baseEquity.equals(that.baseEquity) : that.baseEquity != null) return false;
        if (accountHash != null ? !accountHash.equals(that.accountHash) : that.accountHash != null) return false;
        if (equity != null ? !equity.equals(that.equity) : that.equity != null) return false;
        if (leverage != null ? !leverage.equals(that.leverage) : that.leverage != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the header hash and folds in each field with the multiplier 31, in the same
        // order equals checks them. A null field adds 0. For example, with header hash h and only
        // state set, the first step gives 31*h + state.hashCode().
        int result = super.hashCode();
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (instrQuote != null ? instrQuote.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false.
        result = 31 * result + Boolean.hashCode(global);
        result = 31 * result + (baseEquity != null ? baseEquity.hashCode() : 0);
        result = 31 * result + (accountHash != null ? accountHash.hashCode() : 0);
        result = 31 * result + (equity != null ? equity.hashCode() : 0);
        result = 31 * result + (leverage != null ? leverage.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<AccountInfoMessage(");
        // Empty until the first field is printed, then a comma, so the list never starts with a
        // comma.
        String sep = "";
        if (state != null) {
            sb.append(sep).append("state=").append(objectToString(state));
            sep = ",";
        }
        if (currency != null) {
            sb.append(sep).append("currency=").append(objectToString(currency));
            sep = ",";
        }
        if (instrQuote != null) {
            sb.append(sep).append("instrQuote=").append(objectToString(instrQuote));
            sep = ",";
        }
        // Printed unconditionally, so from here on sep is always a comma and every later field
        // gets a leading comma.
        sb.append(sep).append("global=").append(objectToString(global));
        sep = ",";
        if (baseEquity != null) {
            sb.append(sep).append("baseEquity=").append(objectToString(baseEquity));
            sep = ",";
        }
        if (accountHash != null) {
            sb.append(sep).append("accountHash=").append(objectToString(accountHash));
            sep = ",";
        }
        if (equity != null) {
            sb.append(sep).append("equity=").append(objectToString(equity));
            sep = ",";
        }
        if (leverage != null) {
            sb.append(sep).append("leverage=").append(objectToString(leverage));
            sep = ",";
        }
        // The inherited header fields follow the account fields and are read through the
        // superclass getters.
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
        // Kept for the final cut, while length becomes the running budget handed to each value.
        int originalLength = length;
        // Below 4 the final setLength(originalLength - 3) would get zero or a negative value, so
        // the method returns empty instead.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. Only the closing check caps the text.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<AccountInfoMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (state != null) {
            sb.append(sep).append("state=");
            // 6 is the length of "state=". Each block below subtracts its label's length plus the
            // separator, so renaming a label means changing its number.
            length -= sep.length() + 6;
            sep = ",";
            // objectToString receives whatever budget remains. Its actual output length is then
            // subtracted, so later fields see less.
            str = objectToString(state, length);
            sb.append(str);
            length -= str.length();
        }
        if (currency != null) {
            sb.append(sep).append("currency=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(currency, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrQuote != null) {
            sb.append(sep).append("instrQuote=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(instrQuote, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(sep).append("global=");
        // This block always runs. It subtracts 7 for "global=" plus the separator, which is a
        // comma whenever an earlier field was printed.
        length -= sep.length() + 7;
        sep = ",";
        str = objectToString(global, length);
        sb.append(str);
        length -= str.length();
        if (baseEquity != null) {
            sb.append(sep).append("baseEquity=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(baseEquity, length);
            sb.append(str);
            length -= str.length();
        }
        if (accountHash != null) {
            sb.append(sep).append("accountHash=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(accountHash, length);
            sb.append(str);
            length -= str.length();
        }
        if (equity != null) {
            sb.append(sep).append("equity=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(equity, length);
            sb.append(str);
            length -= str.length();
        }
        if (leverage != null) {
            sb.append(sep).append("leverage=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(leverage, length);
            sb.append(str);
            length -= str.length();
        }
        // Header fields are budgeted exactly like the account fields above, with 15 being the
        // length of "synchRequestId=".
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
        // global is always printed, so the text starts with "<AccountInfoMessage(global=", which
        // is 27 characters. With a limit of 25, the first 22 characters, "<AccountInfoMessage(gl",
        // are kept and "..." brings the result to exactly 25.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
