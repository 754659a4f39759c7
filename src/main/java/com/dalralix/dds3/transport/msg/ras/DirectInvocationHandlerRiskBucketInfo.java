/*
 * Lets generic code read and write RiskBucketInfo fields by short numeric id. init registers each
 * field's name, id and Java type with addField. getFieldValue and setFieldValue switch on the same
 * ids to call the getter or setter, so a field must carry one id across all three methods.
 * createNewInstance supplies the blank object that setFieldValue fills, and the compressed and
 * lazy-decoding methods map no ids.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerRiskBucketInfo extends DirectInvocationHandler<RiskBucketInfo> {

    /**
     * Java serialization compares this value when loading a stored instance; changing it makes
     * earlier serialized forms of this handler fail to load.
     */
    private static final long serialVersionUID = 221999999014949576L;

    /**
     * Ids must be unique within this handler; the eight fields from synchRequestId to counter
     * share their ids with the other handlers of this package.
     */
    public void init() {
        // -32227 lies just inside the short minimum of -32768, so the narrowing cast keeps it and
        // it matches case -32227 below.
        FieldInfo<?> fieldInfo = new FieldInfo<>("ccy", (short) -32227, String.class);
        addField(fieldInfo);
        // riskBucket is registered as BigDecimal, and setFieldValue's cast accepts only that exact
        // type for id -26892.
        fieldInfo = new FieldInfo<>("riskBucket", (short) -26892, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * fieldId is widened to int for the switch; id -32227 reaches case -32227 and returns
     * getCcy().
     */
    public Object getFieldValue(short fieldId, RiskBucketInfo msg) {
        switch (fieldId) {
            case -32227:
                return msg.getCcy();
            case -26892:
                return msg.getRiskBucket();
            case -29489:
                return msg.getSynchRequestId();
            case -31160:
                return msg.getUserId();
            case 17261:
                return msg.getRequestId();
            case 9208:
                return msg.getAccountLoginId();
            case 15729:
                return msg.getSourceNode();
            case -23478:
                return msg.getSourceServiceType();
            case -28332:
                return msg.getTimestamp();
            case -23568:
                return msg.getCounter();
        }
        // An unregistered id returns null, the same result as a field whose value is null.
        return null;
    }

    /**
     * No field is compressed, so every id yields null.
     */
    public byte[] getCompressedFieldValue(short fieldId, RiskBucketInfo msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * A value whose type differs from its id's cast throws ClassCastException before the setter
     * runs, while null reaches the setter. An unknown id changes nothing.
     */
    public void setFieldValue(short fieldId, Object fieldValue, RiskBucketInfo msg) {
        switch (fieldId) {
            case -32227:
                msg.setCcy((String) fieldValue);
                return;
            case -26892:
                // A number of another class, such as Double, fails this cast instead of being
                // converted to BigDecimal.
                msg.setRiskBucket((BigDecimal) fieldValue);
                return;
            case -29489:
                msg.setSynchRequestId((Long) fieldValue);
                return;
            case -31160:
                msg.setUserId((String) fieldValue);
                return;
            case 17261:
                msg.setRequestId((String) fieldValue);
                return;
            case 9208:
                msg.setAccountLoginId((String) fieldValue);
                return;
            case 15729:
                msg.setSourceNode((String) fieldValue);
                return;
            case -23478:
                msg.setSourceServiceType((String) fieldValue);
                return;
            case -28332:
                msg.setTimestamp((Long) fieldValue);
                return;
            case -23568:
                msg.setCounter((Long) fieldValue);
                return;
        }
    }

    /**
     * No id is handled, so the bytes are ignored and msg is unchanged.
     */
    public void setCompressedFieldValue(short fieldId, byte[] fieldValue, RiskBucketInfo msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call creates a separate object, so values filled into one RiskBucketInfo never show up
     * on another.
     */
    public RiskBucketInfo createNewInstance() {
        RiskBucketInfo instance = new RiskBucketInfo();
        return instance;
    }

    /**
     * No field is lazily decoded; the bytes are dropped.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, RiskBucketInfo msg) {
        switch (fieldId) {
        }
    }

    /**
     * Every id yields null, as no field is held undecoded.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, RiskBucketInfo msg) {
        switch (fieldId) {
        }
        return null;
    }
}
