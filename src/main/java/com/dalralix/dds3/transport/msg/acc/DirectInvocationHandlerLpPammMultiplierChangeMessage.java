/*
 * Converts between an LpPammMultiplierChangeMessage and per-field values keyed by short ids. init
 * registers sixteen fields, each with a name, id and Java class, through addField. getFieldValue
 * and setFieldValue switch on those ids to reach the message's accessors, and createNewInstance
 * provides the blank message that decoding writes into. The compressed and lazy-decoding hooks
 * recognise no id.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.types.LpPammMultiplierChangeStatus;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerLpPammMultiplierChangeMessage extends DirectInvocationHandler<LpPammMultiplierChangeMessage> {

    /**
     * If this handler is Java-serialized, a different value here makes earlier serialized copies
     * unreadable.
     */
    private static final long serialVersionUID = 221999998942085123L;

    @Override
    public void init() {
        FieldInfo<?> fvi = null;
        // exposures and remainingExposures reuse ids -30539 and 16947, the same pairing as in the
        // FundRatioChangeMessage handler. Both are raw Map, so their contents are unchecked.
        fvi = new FieldInfo<Map>("exposures", (short) -30539, Map.class);
        addField(fvi);
        // Both multipliers are carried as String, not a numeric type, so the setter casts below
        // are (String) for these ids.
        fvi = new FieldInfo<String>("oldMultiplier", (short) 21524, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("newMultiplier", (short) -24941, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("reason", (short) -19257, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("lpPammId", (short) -29193, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("lpPammLinkedUserId", (short) -22621, String.class);
        addField(fvi);
        // status has its own type and id -20210, separate from the 8595 that the fund-ratio
        // handler uses for FundRatioChangeStatus.
        fvi = new FieldInfo<LpPammMultiplierChangeStatus>("status", (short) -20210, LpPammMultiplierChangeStatus.class);
        addField(fvi);
        fvi = new FieldInfo<Map>("remainingExposures", (short) 16947, Map.class);
        addField(fvi);
        // The trailing eight ids match those in every other handler of this package.
        fvi = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(fvi);
        fvi = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(fvi);
        fvi = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(fvi);
        fvi = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(fvi);
        fvi = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(fvi);
    }

    @Override
    public Object getFieldValue(short fieldId, LpPammMultiplierChangeMessage t) {
        // For example, (short) -24941 returns t.getNewMultiplier() and (short) 21524 returns
        // t.getOldMultiplier(). Any other unlisted id gives null, and a null t with a listed id
        // throws NullPointerException.
        switch (fieldId) {
            case (short) -31160:
                return t.getUserId();
            case (short) -30539:
                return t.getExposures();
            case (short) -29489:
                return t.getSynchRequestId();
            case (short) -29193:
                return t.getLpPammId();
            case (short) -28332:
                return t.getTimestamp();
            case (short) -24941:
                return t.getNewMultiplier();
            case (short) -23568:
                return t.getCounter();
            case (short) -23478:
                return t.getSourceServiceType();
            case (short) -22621:
                return t.getLpPammLinkedUserId();
            case (short) -20210:
                return t.getStatus();
            case (short) -19257:
                return t.getReason();
            case (short) 9208:
                return t.getAccountLoginId();
            case (short) 15729:
                return t.getSourceNode();
            case (short) 16947:
                return t.getRemainingExposures();
            case (short) 17261:
                return t.getRequestId();
            case (short) 21524:
                return t.getOldMultiplier();
            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, LpPammMultiplierChangeMessage t) {
        // Returns null for any id, since no field has a compressed form here.
        switch (fieldId) {
            default:
                return null;
        }
    }

    @Override
    public void setFieldValue(short fieldId, Object fieldValue, LpPammMultiplierChangeMessage t) {
        // Each branch casts then sets. (short) -20210 with a FundRatioChangeStatus value would
        // fail the (LpPammMultiplierChangeStatus) cast with ClassCastException, and null is passed
        // through unchanged. Unregistered ids are silently skipped.
        switch (fieldId) {
            case (short) -31160:
                t.setUserId((String) fieldValue);
                break;
            case (short) -30539:
                t.setExposures((Map) fieldValue);
                break;
            case (short) -29489:
                t.setSynchRequestId((Long) fieldValue);
                break;
            case (short) -29193:
                t.setLpPammId((String) fieldValue);
                break;
            case (short) -28332:
                t.setTimestamp((Long) fieldValue);
                break;
            case (short) -24941:
                t.setNewMultiplier((String) fieldValue);
                break;
            case (short) -23568:
                t.setCounter((Long) fieldValue);
                break;
            case (short) -23478:
                t.setSourceServiceType((String) fieldValue);
                break;
            case (short) -22621:
                t.setLpPammLinkedUserId((String) fieldValue);
                break;
            case (short) -20210:
                t.setStatus((LpPammMultiplierChangeStatus) fieldValue);
                break;
            case (short) -19257:
                t.setReason((String) fieldValue);
                break;
            case (short) 9208:
                t.setAccountLoginId((String) fieldValue);
                break;
            case (short) 15729:
                t.setSourceNode((String) fieldValue);
                break;
            case (short) 16947:
                t.setRemainingExposures((Map) fieldValue);
                break;
            case (short) 17261:
                t.setRequestId((String) fieldValue);
                break;
            case (short) 21524:
                t.setOldMultiplier((String) fieldValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] compressedFieldValue, LpPammMultiplierChangeMessage t) {
        // With no case listed, compressed bytes never change t.
        switch (fieldId) {
            default:
                break;
        }
    }
    
    @Override
    public LpPammMultiplierChangeMessage createNewInstance() {
        // A new message is made on each call, so decoded messages do not share state through this
        // handler.
        return new LpPammMultiplierChangeMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] compressedFieldValue, LpPammMultiplierChangeMessage t) {
        // Ignores lazily decoded bytes for all ids.
        switch (fieldId) {
            default:
                break;
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, LpPammMultiplierChangeMessage t) {
        // Always null, matching the lazy setter that stores nothing.
        switch (fieldId) {
            default:
                return null;
        }
    }

}
