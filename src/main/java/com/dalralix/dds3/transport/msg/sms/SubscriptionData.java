/*
 * Holds one subscription entry: an instrument, a parameter, three per-channel Boolean flags for
 * email, SMS and push, and a subscription type. These sit on top of the fields inherited from
 * ProtocolMessage. Each field may be null; equals and hashCode treat null as a distinct value, and
 * both toString methods treat it as absent. The copy constructor, equals, hashCode and both
 * toString methods each walk the six fields in declaration order and then defer to, or print, the
 * inherited fields, so a new field has to be added to all five in the same place.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Subscription data: instrument, parameter, emailSubscribed, smsSubscribed, pushSubscribed, subscriptionType.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSubscriptionData.class)
public class SubscriptionData extends ProtocolMessage {

    /**
     * Fixed serialization version; under standard Java serialization, changing it makes previously
     * serialized instances of this class fail to deserialize.
     */
    private static final long serialVersionUID = 110000005959950100L;

    private String instrument;
    private String parameter;
    /**
     * Boolean rather than boolean, so null can mean unset and keeps the flag out of both toString
     * outputs; the same holds for the next two flags.
     */
    private Boolean emailSubscribed;
    private Boolean smsSubscribed;
    private Boolean pushSubscribed;
    private SubscriptionType subscriptionType;

    public SubscriptionData() {
    }

    /**
     * Inherited state is copied by the superclass constructor, then each field is assigned by
     * reference, so the copy shares the same String, Boolean and SubscriptionType objects as the
     * source.
     */
    public SubscriptionData(SubscriptionData object) {
        super(object);
        this.instrument = object.instrument;
        this.parameter = object.parameter;
        this.emailSubscribed = object.emailSubscribed;
        this.smsSubscribed = object.smsSubscribed;
        this.pushSubscribed = object.pushSubscribed;
        this.subscriptionType = object.subscriptionType;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public Boolean getEmailSubscribed() {
        return emailSubscribed;
    }

    public void setEmailSubscribed(Boolean emailSubscribed) {
        this.emailSubscribed = emailSubscribed;
    }

    public Boolean getSmsSubscribed() {
        return smsSubscribed;
    }

    public void setSmsSubscribed(Boolean smsSubscribed) {
        this.smsSubscribed = smsSubscribed;
    }

    public Boolean getPushSubscribed() {
        return pushSubscribed;
    }

    public void setPushSubscribed(Boolean pushSubscribed) {
        this.pushSubscribed = pushSubscribed;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(SubscriptionType subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    @Override
    public boolean equals(Object o) {
        // Identity short-circuit, then instanceof, which rejects null and also accepts subclasses,
        // then the inherited fields; only after all three do the six local fields get compared.
        if (this == o) return true;
        if (!(o instanceof SubscriptionData)) return false;
        if (!super.equals(o)) return false;

        SubscriptionData that = (SubscriptionData) o;
        // Each line is a null-safe comparison: two nulls match, null against non-null differs,
        // otherwise equals decides. For example, emailSubscribed null here and Boolean.FALSE there
        // makes the objects unequal, so unset and false are not the same.
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (parameter != null ? !parameter.equals(that.parameter) : that.parameter != null) return false;
        if (emailSubscribed != null ? !emailSubscribed.equals(that.emailSubscribed) : that.emailSubscribed != null) return false;
        if (smsSubscribed != null ? !smsSubscribed.equals(that.smsSubscribed) : that.smsSubscribed != null) return false;
        if (pushSubscribed != null ? !pushSubscribed.equals(that.pushSubscribed) : that.pushSubscribed != null) return false;
        if (subscriptionType != null ? !subscriptionType.equals(that.subscriptionType) : that.subscriptionType != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in each field with factor 31, using 0 for null,
        // over exactly the fields equals compares, so equal objects hash alike; swapping two lines
        // changes every hash value.
        int result = super.hashCode();
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (parameter != null ? parameter.hashCode() : 0);
        result = 31 * result + (emailSubscribed != null ? emailSubscribed.hashCode() : 0);
        result = 31 * result + (smsSubscribed != null ? smsSubscribed.hashCode() : 0);
        result = 31 * result + (pushSubscribed != null ? pushSubscribed.hashCode() : 0);
        result = 31 * result + (subscriptionType != null ? subscriptionType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriptionData(");
        // sep is empty until the first field is printed and a comma after that, so there is never
        // a leading comma; with only instrument and counter set the text is
        // <SubscriptionData(instrument=X,counter=Y)>.
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (parameter != null) {
            sb.append(sep).append("parameter=").append(objectToString(parameter));
            sep = ",";
        }
        if (emailSubscribed != null) {
            sb.append(sep).append("emailSubscribed=").append(objectToString(emailSubscribed));
            sep = ",";
        }
        if (smsSubscribed != null) {
            sb.append(sep).append("smsSubscribed=").append(objectToString(smsSubscribed));
            sep = ",";
        }
        if (pushSubscribed != null) {
            sb.append(sep).append("pushSubscribed=").append(objectToString(pushSubscribed));
            sep = ",";
        }
        if (subscriptionType != null) {
            sb.append(sep).append("subscriptionType=").append(objectToString(subscriptionType));
            sep = ",";
        }
        // Inherited fields follow the local ones, read through their getters in a fixed order that
        // toString(int) repeats.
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
        // originalLength is kept for the final cut, while length becomes the running budget handed
        // to each value rendering.
        int originalLength = length;
        // A limit of 3 or less gives the empty string; this also keeps originalLength - 3 in the
        // final setLength from going negative.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit, and after the 18-character prefix it can already
        // be negative: a limit of 10 gives 11 - 18 = -7, and that value is what the first
        // objectToString call receives.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriptionData(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            // Each subtracted constant equals the length of the label just appended (instrument=
            // is 11 characters) plus the separator, so renaming a label means changing its number
            // too.
            length -= sep.length() + 11;
            sep = ",";
            // The value is rendered with whatever budget remains, and its actual rendered length
            // is then deducted, so later fields see a smaller and possibly negative budget.
            str = objectToString(instrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (parameter != null) {
            sb.append(sep).append("parameter=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(parameter, length);
            sb.append(str);
            length -= str.length();
        }
        if (emailSubscribed != null) {
            sb.append(sep).append("emailSubscribed=");
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(emailSubscribed, length);
            sb.append(str);
            length -= str.length();
        }
        if (smsSubscribed != null) {
            sb.append(sep).append("smsSubscribed=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(smsSubscribed, length);
            sb.append(str);
            length -= str.length();
        }
        if (pushSubscribed != null) {
            sb.append(sep).append("pushSubscribed=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(pushSubscribed, length);
            sb.append(str);
            length -= str.length();
        }
        if (subscriptionType != null) {
            sb.append(sep).append("subscriptionType=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(subscriptionType, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited fields are charged against the same running budget, in the same order as
        // toString() prints them.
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
        // The running budget only guides the value renderings; this check is what enforces the
        // limit. With a limit of 10, any text longer than 10 becomes its first 7 characters plus
        // ..., exactly 10, for example <Subscr...
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
