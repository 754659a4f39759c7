/*
 * Holds one session message describing what instrument data a subscriber wants: a tick action,
 * eight yes/no switches and two sets. Callers fill it through the setters or copy another
 * instance. The copy constructor, equals, hashCode and both toString forms each walk the same
 * eleven own fields in declaration order. The eight switches are always printed, and the inherited
 * session fields follow the own fields. The bounded toString keeps a running character budget and
 * cuts the finished text to the requested width.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.Set;

/**
 * Instrument subscription config: subscribeToTicksAction, needLastTick, needInstrumentInfo, needFirstTimes, needInstrumentStatus, subscribeOnRollovers, subscribeOnSplits, subscribeOnFxSentimentIndex, instruments, holidayScheduleTypes, ignoreFeedCommission.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerInstrumentSubscriptionConfig.class)
public class InstrumentSubscriptionConfig extends SessionProtocolMessage {

    /**
     * Java serialization checks this value, so changing it makes earlier serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 110000301658069500L;

    /**
     * Null means no action was set; equals and hashCode treat null as a distinct value, and both
     * toString forms skip it.
     */
    private TicksSubscribeAction subscribeToTicksAction;
    /**
     * Each boolean switch is false after the no-argument constructor and is always printed, so its
     * place in the output is fixed relative to the other switches.
     */
    private boolean needLastTick;
    private boolean needInstrumentInfo;
    private boolean needFirstTimes;
    private boolean needInstrumentStatus;
    private boolean subscribeOnRollovers;
    private boolean subscribeOnSplits;
    private boolean subscribeOnFxSentimentIndex;
    /**
     * Raw Set, so this class does not constrain element types; a null set and an empty set are
     * unequal, because equals only matches null with null.
     */
    private Set instruments;
    /**
     * Handled like instruments: null is skipped in text and counts as different from any set, the
     * empty set included.
     */
    private Set holidayScheduleTypes;
    private boolean ignoreFeedCommission;

    /**
     * Leaves every boolean false and every own reference null, so the eight switches are the only
     * own fields toString prints.
     */
    public InstrumentSubscriptionConfig() {
    }

    /**
     * Copies field by field after super(object); the two sets and the action are assigned by
     * reference, so a later change to a set made through either object shows in both.
     */
    public InstrumentSubscriptionConfig(InstrumentSubscriptionConfig object) {
        super(object);
        this.subscribeToTicksAction = object.subscribeToTicksAction;
        this.needLastTick = object.needLastTick;
        this.needInstrumentInfo = object.needInstrumentInfo;
        this.needFirstTimes = object.needFirstTimes;
        this.needInstrumentStatus = object.needInstrumentStatus;
        this.subscribeOnRollovers = object.subscribeOnRollovers;
        this.subscribeOnSplits = object.subscribeOnSplits;
        this.subscribeOnFxSentimentIndex = object.subscribeOnFxSentimentIndex;
        this.instruments = object.instruments;
        this.holidayScheduleTypes = object.holidayScheduleTypes;
        this.ignoreFeedCommission = object.ignoreFeedCommission;
    }

    public TicksSubscribeAction getSubscribeToTicksAction() {
        return subscribeToTicksAction;
    }

    public void setSubscribeToTicksAction(TicksSubscribeAction subscribeToTicksAction) {
        this.subscribeToTicksAction = subscribeToTicksAction;
    }

    public boolean isNeedLastTick() {
        return needLastTick;
    }

    public void setNeedLastTick(boolean needLastTick) {
        this.needLastTick = needLastTick;
    }

    public boolean isNeedInstrumentInfo() {
        return needInstrumentInfo;
    }

    public void setNeedInstrumentInfo(boolean needInstrumentInfo) {
        this.needInstrumentInfo = needInstrumentInfo;
    }

    public boolean isNeedFirstTimes() {
        return needFirstTimes;
    }

    public void setNeedFirstTimes(boolean needFirstTimes) {
        this.needFirstTimes = needFirstTimes;
    }

    public boolean isNeedInstrumentStatus() {
        return needInstrumentStatus;
    }

    public void setNeedInstrumentStatus(boolean needInstrumentStatus) {
        this.needInstrumentStatus = needInstrumentStatus;
    }

    public boolean isSubscribeOnRollovers() {
        return subscribeOnRollovers;
    }

    public void setSubscribeOnRollovers(boolean subscribeOnRollovers) {
        this.subscribeOnRollovers = subscribeOnRollovers;
    }

    public boolean isSubscribeOnSplits() {
        return subscribeOnSplits;
    }

    public void setSubscribeOnSplits(boolean subscribeOnSplits) {
        this.subscribeOnSplits = subscribeOnSplits;
    }

    public boolean isSubscribeOnFxSentimentIndex() {
        return subscribeOnFxSentimentIndex;
    }

    public void setSubscribeOnFxSentimentIndex(boolean subscribeOnFxSentimentIndex) {
        this.subscribeOnFxSentimentIndex = subscribeOnFxSentimentIndex;
    }

    /**
     * Returns the stored set itself, not a copy, so a caller that modifies it changes this
     * message.
     */
    public Set getInstruments() {
        return instruments;
    }

    /**
     * Stores the caller's set reference directly; passing null drops the field from toString
     * output.
     */
    public void setInstruments(Set instruments) {
        this.instruments = instruments;
    }

    public Set getHolidayScheduleTypes() {
        return holidayScheduleTypes;
    }

    public void setHolidayScheduleTypes(Set holidayScheduleTypes) {
        this.holidayScheduleTypes = holidayScheduleTypes;
    }

    public boolean isIgnoreFeedCommission() {
        return ignoreFeedCommission;
    }

    public void setIgnoreFeedCommission(boolean ignoreFeedCommission) {
        this.ignoreFeedCommission = ignoreFeedCommission;
    }

    /**
     * Uses instanceof, so a subclass instance can pass the type test; super.equals then checks
     * inherited state before the own fields are compared one by one, returning at the first
     * mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstrumentSubscriptionConfig)) return false;
        if (!super.equals(o)) return false;

        InstrumentSubscriptionConfig that = (InstrumentSubscriptionConfig) o;
        // Null-safe comparison: two nulls match, one null against a value fails, and otherwise the
        // action's own equals decides.
        if (subscribeToTicksAction != null ? !subscribeToTicksAction.equals(that.subscribeToTicksAction) : that.subscribeToTicksAction != null) return false;
        if (needLastTick != that.needLastTick) return false;
        if (needInstrumentInfo != that.needInstrumentInfo) return false;
        if (needFirstTimes != that.needFirstTimes) return false;
        if (needInstrumentStatus != that.needInstrumentStatus) return false;
        if (subscribeOnRollovers != that.subscribeOnRollovers) return false;
        if (subscribeOnSplits != that.subscribeOnSplits) return false;
        if (subscribeOnFxSentimentIndex != that.subscribeOnFxSentimentIndex) return false;
        // Set equality compares contents under the Set contract, so two distinct sets holding the
        // same elements match regardless of implementation class.
        if (instruments != null ? !instruments.equals(that.instruments) : that.instruments != null) return false;
        if (holidayScheduleTypes != null ? !holidayScheduleTypes.equals(that.holidayScheduleTypes) : that.holidayScheduleTypes != null) return false;
        if (ignoreFeedCommission != that.ignoreFeedCommission) return false;
        return true;
    }

    /**
     * Folds the same fields that equals checks, in the same order, so equal messages hash alike; a
     * field added to equals must also be folded here.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each step multiplies the running value by 31 and adds the field's hash, with 0 standing
        // for null, so field order changes the result.
        result = 31 * result + (subscribeToTicksAction != null ? subscribeToTicksAction.hashCode() : 0);
        // Boolean.hashCode yields 1231 for true and 1237 for false, so every switch adds a nonzero
        // term.
        result = 31 * result + Boolean.hashCode(needLastTick);
        result = 31 * result + Boolean.hashCode(needInstrumentInfo);
        result = 31 * result + Boolean.hashCode(needFirstTimes);
        result = 31 * result + Boolean.hashCode(needInstrumentStatus);
        result = 31 * result + Boolean.hashCode(subscribeOnRollovers);
        result = 31 * result + Boolean.hashCode(subscribeOnSplits);
        result = 31 * result + Boolean.hashCode(subscribeOnFxSentimentIndex);
        result = 31 * result + (instruments != null ? instruments.hashCode() : 0);
        result = 31 * result + (holidayScheduleTypes != null ? holidayScheduleTypes.hashCode() : 0);
        result = 31 * result + Boolean.hashCode(ignoreFeedCommission);
        return result;
    }

    /**
     * Produces the unbounded text; toString(int) emits the same fields in the same order, so the
     * two agree up to its cut.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<InstrumentSubscriptionConfig(");
        // sep stays empty until a field is written, so the first field printed,
        // subscribeToTicksAction when set or else needLastTick, carries no leading comma.
        String sep = "";
        if (subscribeToTicksAction != null) {
            sb.append(sep).append("subscribeToTicksAction=").append(objectToString(subscribeToTicksAction));
            sep = ",";
        }
        sb.append(sep).append("needLastTick=").append(objectToString(needLastTick));
        sep = ",";
        sb.append(sep).append("needInstrumentInfo=").append(objectToString(needInstrumentInfo));
        sep = ",";
        sb.append(sep).append("needFirstTimes=").append(objectToString(needFirstTimes));
        sep = ",";
        sb.append(sep).append("needInstrumentStatus=").append(objectToString(needInstrumentStatus));
        sep = ",";
        sb.append(sep).append("subscribeOnRollovers=").append(objectToString(subscribeOnRollovers));
        sep = ",";
        sb.append(sep).append("subscribeOnSplits=").append(objectToString(subscribeOnSplits));
        sep = ",";
        sb.append(sep).append("subscribeOnFxSentimentIndex=").append(objectToString(subscribeOnFxSentimentIndex));
        sep = ",";
        if (instruments != null) {
            sb.append(sep).append("instruments=").append(objectToString(instruments));
            sep = ",";
        }
        if (holidayScheduleTypes != null) {
            sb.append(sep).append("holidayScheduleTypes=").append(objectToString(holidayScheduleTypes));
            sep = ",";
        }
        sb.append(sep).append("ignoreFeedCommission=").append(objectToString(ignoreFeedCommission));
        sep = ",";
        // Inherited session fields follow the own fields, each only when its getter returns
        // non-null, in the same fixed order that toString(int) uses.
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=").append(objectToString(getSessionId()));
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
        // Builds the same text as toString while tracking how many characters remain, handing that
        // remainder to objectToString for each value so each value's formatting receives the space
        // still left.
        int originalLength = length;
        // Three or fewer characters leave no room for text plus "...", so an empty string is
        // returned.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit and then loses the 30-character prefix:
        // toString(100) leaves 101 - 30 = 71 for the fields.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<InstrumentSubscriptionConfig(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (subscribeToTicksAction != null) {
            sb.append(sep).append("subscribeToTicksAction=");
            // 23 is the length of "subscribeToTicksAction="; sep is read before it becomes a
            // comma, so a separator is charged only when one was written.
            length -= sep.length() + 23;
            sep = ",";
            str = objectToString(subscribeToTicksAction, length);
            sb.append(str);
            length -= str.length();
        }
        // "needLastTick=" is 13 characters; when it comes first the budget drops by 13, otherwise
        // by 14 with the comma, so with a null action 71 becomes 58.
        sb.append(sep).append("needLastTick=");
        length -= sep.length() + 13;
        sep = ",";
        // objectToString gets the remaining budget, and the length of the text it returns is then
        // subtracted, so later values see only what is left.
        str = objectToString(needLastTick, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("needInstrumentInfo=");
        length -= sep.length() + 19;
        sep = ",";
        str = objectToString(needInstrumentInfo, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("needFirstTimes=");
        length -= sep.length() + 15;
        sep = ",";
        str = objectToString(needFirstTimes, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("needInstrumentStatus=");
        length -= sep.length() + 21;
        sep = ",";
        str = objectToString(needInstrumentStatus, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("subscribeOnRollovers=");
        length -= sep.length() + 21;
        sep = ",";
        str = objectToString(subscribeOnRollovers, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("subscribeOnSplits=");
        length -= sep.length() + 18;
        sep = ",";
        str = objectToString(subscribeOnSplits, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("subscribeOnFxSentimentIndex=");
        length -= sep.length() + 28;
        sep = ",";
        str = objectToString(subscribeOnFxSentimentIndex, length);
        sb.append(str);
        length -= str.length();
        // A skipped null field charges nothing, so the budget for later values depends on which
        // optional fields are present.
        if (instruments != null) {
            sb.append(sep).append("instruments=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(instruments, length);
            sb.append(str);
            length -= str.length();
        }
        if (holidayScheduleTypes != null) {
            sb.append(sep).append("holidayScheduleTypes=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(holidayScheduleTypes, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(sep).append("ignoreFeedCommission=");
        length -= sep.length() + 21;
        sep = ",";
        str = objectToString(ignoreFeedCommission, length);
        sb.append(str);
        length -= str.length();
        // Inherited fields use the same label-plus-value charging; each constant is its label's
        // length including the equals sign, such as 10 for "sessionId=".
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getSessionId(), length);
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
        // Appending continues whatever the budget, so this final cut is what bounds the result:
        // any text longer than originalLength becomes exactly originalLength characters, the last
        // three being "...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
