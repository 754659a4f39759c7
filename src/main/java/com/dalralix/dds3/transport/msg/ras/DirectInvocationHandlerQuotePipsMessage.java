/*
 * Lets generic code read and write QuotePipsMessage fields by short numeric id. init records each
 * field's name, id and Java type through addField, and getFieldValue and setFieldValue switch on
 * those ids to reach the getter or setter. The three must list the same ids, or a registered field
 * is never read or written. createNewInstance yields the blank message that setFieldValue fills,
 * and the compressed and lazy-decoding methods map no ids.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerQuotePipsMessage extends DirectInvocationHandler<QuotePipsMessage> {

    /**
     * Java serialization compares this value when loading a stored instance; changing it makes
     * earlier serialized forms of this handler unreadable.
     */
    private static final long serialVersionUID = 221999998904688432L;

    /**
     * Ids must be unique within the handler; instrument keeps 12424 as in the QuotePipsInfo
     * handler, and ucn keeps -5805 as in the Precisions and RiskBucket message handlers.
     */
    public void init() {
        FieldInfo<?> fieldInfo = new FieldInfo<>("instrument", (short) 12424, String.class);
        addField(fieldInfo);
        // The registered type is the raw List, so the element type is not part of what is recorded
        // here.
        fieldInfo = new FieldInfo<>("quotePips", (short) -18740, List.class);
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
     * fieldId is widened to int for the switch; for example id -18740 matches case -18740 and
     * returns getQuotePips().
     */
    public Object getFieldValue(short fieldId, QuotePipsMessage msg) {
        switch (fieldId) {
            case 12424:
                return msg.getInstrument();
            case -18740:
                return msg.getQuotePips();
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
        // An unregistered id returns null, which a caller cannot tell apart from a field that is
        // null.
        return null;
    }

    /**
     * No field has a compressed form, so every id yields null.
     */
    public byte[] getCompressedFieldValue(short fieldId, QuotePipsMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Each cast fixes the accepted type: a mismatched value throws ClassCastException before the
     * setter is called, while null passes through to the setter. An unknown id leaves msg
     * untouched.
     */
    public void setFieldValue(short fieldId, Object fieldValue, QuotePipsMessage msg) {
        switch (fieldId) {
            case 12424:
                msg.setInstrument((String) fieldValue);
                return;
            case -18740:
                // Only the List itself is checked; its elements pass unchecked because the cast is
                // to the raw type.
                msg.setQuotePips((List) fieldValue);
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
     * No id is handled here, so the bytes are ignored.
     */
    public void setCompressedFieldValue(short fieldId, byte[] fieldValue, QuotePipsMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call returns a new message, so fields filled on one message do not carry over to the
     * next.
     */
    public QuotePipsMessage createNewInstance() {
        QuotePipsMessage instance = new QuotePipsMessage();
        return instance;
    }

    /**
     * No field is lazily decoded; the bytes are dropped and msg is unchanged.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] fieldValue, QuotePipsMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Every id yields null because no field is stored undecoded.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, QuotePipsMessage msg) {
        switch (fieldId) {
        }
        return null;
    }
}
