/*
 * Lets generic code read and write RiskBucketMessage fields by short numeric id. init registers
 * each field's name, id and type via addField. getFieldValue and setFieldValue dispatch on the
 * same ids to the getter or setter, so a new field needs one id entered in all three places.
 * createNewInstance supplies the empty message that setFieldValue fills, and the compressed and
 * lazy-decoding methods have no cases.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerRiskBucketMessage extends DirectInvocationHandler<RiskBucketMessage> {

    /**
     * Java serialization compares this value when reading a stored instance; changing it stops
     * earlier serialized forms of this handler from loading.
     */
    private static final long serialVersionUID = 222000000883958701L;

    /**
     * Ids must be unique within the handler; ucn keeps -5805 and the fields from synchRequestId to
     * counter keep the ids used by the other handlers of this package.
     */
    public void init() {
        // buckets is the only positive-id field unique to this handler; 7669 fits in a short
        // unchanged and matches case 7669 below.
        FieldInfo<?> fieldInfo = new FieldInfo<>("buckets", (short) 7669, List.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo<>("ucn", (short) -5805, String.class);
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
     * fieldId is widened to int for the switch; id 7669 reaches case 7669 and returns
     * getBuckets().
     */
    public Object getFieldValue(short fieldId, RiskBucketMessage msg) {
        switch (fieldId) {
            case 7669:
                return msg.getBuckets();
            case -5805:
                return msg.getUcn();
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
        // An unregistered id returns null, which looks the same as a field that is null.
        return null;
    }

    /**
     * No field has a compressed form, so every id yields null.
     */
    public byte[] getCompressedFieldValue(short fieldId, RiskBucketMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Each cast fixes the accepted type: a mismatched value throws ClassCastException before the
     * setter runs, while null passes the cast. An unknown id returns without changing msg.
     */
    public void setFieldValue(short fieldId, Object fieldValue, RiskBucketMessage msg) {
        switch (fieldId) {
            case 7669:
                // Only the List itself is checked; its elements are unchecked because the cast is
                // to the raw type.
                msg.setBuckets((List) fieldValue);
                return;
            case -5805:
                msg.setUcn((String) fieldValue);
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
     * No id is handled, so the bytes are ignored.
     */
    public void setCompressedFieldValue(short fieldId, byte[] fieldValue, RiskBucketMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call builds a new message, so values filled on one never leak into another.
     */
    public RiskBucketMessage createNewInstance() {
        RiskBucketMessage instance = new RiskBucketMessage();
        return instance;
    }

    /**
     * No field is lazily decoded; the bytes are dropped and msg is unchanged.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, RiskBucketMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Every id yields null because no field is stored undecoded.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, RiskBucketMessage msg) {
        switch (fieldId) {
        }
        return null;
    }
}
