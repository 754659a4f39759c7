/*
 * Lets generic code read and write PrecisionsMessage fields by short numeric id instead of by
 * getter name. init registers each field's name, id and Java type through addField. getFieldValue
 * and setFieldValue switch on the same ids to call the matching getter or setter, so an id must be
 * identical in all three places, or a field is registered but never read or written.
 * createNewInstance supplies the empty object that setFieldValue fills; the compressed and
 * lazy-decoding methods map no ids.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.Map;

public class DirectInvocationHandlerPrecisionsMessage extends DirectInvocationHandler<PrecisionsMessage> {

    /**
     * Java serialization compares this value when reading a stored instance, so changing it stops
     * earlier serialized forms of this handler from loading.
     */
    private static final long serialVersionUID = 221999999667239441L;

    /**
     * Each id must be unique within this handler; the eight fields from synchRequestId to counter
     * reuse the same ids, such as -29489, in the QuotePips and RiskBucket handlers of this
     * package.
     */
    public void init() {
        // The int literal is narrowed to short; -11261 lies inside -32768..32767, so it keeps its
        // value and still matches case -11261 below.
        FieldInfo<?> fieldInfo = new FieldInfo<>("precisions", (short) -11261, Map.class);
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
     * The short fieldId is widened to int for the switch, so id -11261 selects case -11261 and
     * returns whatever getPrecisions() returns.
     */
    public Object getFieldValue(short fieldId, PrecisionsMessage msg) {
        switch (fieldId) {
            case -11261:
                return msg.getPrecisions();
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
        // An id not registered in init lands here, and this null looks the same to a caller as a
        // field whose value is null.
        return null;
    }

    /**
     * No field has a compressed form here, so the switch has no cases and every id yields null.
     */
    public byte[] getCompressedFieldValue(short fieldId, PrecisionsMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Each cast fixes the type an id accepts: a value of another type throws ClassCastException
     * before the setter runs, while null passes any cast. An unknown id returns without touching
     * msg.
     */
    public void setFieldValue(short fieldId, Object fieldValue, PrecisionsMessage msg) {
        switch (fieldId) {
            case -11261:
                // The cast checks only that the value is a Map; keys and values are unchecked
                // because the cast is to the raw type.
                msg.setPrecisions((Map) fieldValue);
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
     * No id is handled, so the bytes are ignored and msg is left as it was.
     */
    public void setCompressedFieldValue(short fieldId, byte[] fieldValue, PrecisionsMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call returns a new object, so fields set while filling one message never appear on
     * another.
     */
    public PrecisionsMessage createNewInstance() {
        PrecisionsMessage instance = new PrecisionsMessage();
        return instance;
    }

    /**
     * No field is lazily decoded; the bytes are dropped and msg is unchanged.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, PrecisionsMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Every id yields null, since no field is kept in undecoded form.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, PrecisionsMessage msg) {
        switch (fieldId) {
        }
        return null;
    }
}
