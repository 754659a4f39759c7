/*
 * Maps each field of an FxSentimentIndexSubscriptionResult to a short numeric id, and reads or
 * writes it through direct getter and setter calls. init builds one FieldInfo (name, id, type) per
 * field and passes it to addField. getFieldValue and setFieldValue then switch on the same ids to
 * reach the matching accessor. The id literal is the only link between the registration and the
 * two switches, so a field's id has to agree in all three places. None of the compressed or
 * lazy-decoding methods handle any field.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerFxSentimentIndexSubscriptionResult extends DirectInvocationHandler<FxSentimentIndexSubscriptionResult> {

    /**
     * Java serialization compares this id when reading a serialized handler, and rejects the
     * stream if the id differs.
     */
    private static final long serialVersionUID = 222000001930356774L;

    /**
     * Registers eleven fields in source order. Each id is a literal between -32768 and 32767, so
     * the short cast keeps its value unchanged; for example -9141 stays -9141.
     */
    public void init() {
        FieldInfo<?> fieldInfo;

        // The type passed here is the primitive boolean.class, while the generic argument and the
        // cast in setFieldValue use the wrapper Boolean.
        fieldInfo = new FieldInfo<Boolean>("subscribed", (short) 24981, boolean.class);
        addField(fieldInfo);

        // This is the only field of a non-library type; its value is passed through as a whole
        // FxSentimentIndex object.
        fieldInfo = new FieldInfo<FxSentimentIndex>("lastFxSentimentIndex", (short) -9141, FxSentimentIndex.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("sessionId", (short) 28132, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("userId", (short) -31160, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("requestId", (short) 17261, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<Long>("counter", (short) -23568, Long.class);
        addField(fieldInfo);

    }

    /**
     * Returns the field whose id matches, boxed where needed. For example, id 28132 returns
     * message.getSessionId(). An id not registered in init reaches default and yields null, the
     * same result as a registered field whose value is null.
     */
    public Object getFieldValue(short fieldId, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            case (short) 24981: return message.isSubscribed();
            case (short) -9141: return message.getLastFxSentimentIndex();
            case (short) 28132: return message.getSessionId();
            case (short) -29489: return message.getSynchRequestId();
            case (short) -31160: return message.getUserId();
            case (short) 17261: return message.getRequestId();
            case (short) 9208: return message.getAccountLoginId();
            case (short) 15729: return message.getSourceNode();
            case (short) -23478: return message.getSourceServiceType();
            case (short) -28332: return message.getTimestamp();
            case (short) -23568: return message.getCounter();
            default: return null;
        }
    }

    /**
     * The only branch is default, so every id returns null, including registered ones.
     */
    public byte[] getCompressedFieldValue(short fieldId, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            default: return null;
        }
    }

    /**
     * Casts value to the field's type and passes it to the matching setter. A value of the wrong
     * runtime type, such as a String for id -28332 (timestamp), throws ClassCastException. With no
     * default branch, an unknown id matches no case and the call does nothing.
     */
    public void setFieldValue(short fieldId, Object value, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            case (short) 24981: message.setSubscribed((Boolean) value); break;
            case (short) -9141: message.setLastFxSentimentIndex((FxSentimentIndex) value); break;
            case (short) 28132: message.setSessionId((String) value); break;
            case (short) -29489: message.setSynchRequestId((Long) value); break;
            case (short) -31160: message.setUserId((String) value); break;
            case (short) 17261: message.setRequestId((String) value); break;
            case (short) 9208: message.setAccountLoginId((String) value); break;
            case (short) 15729: message.setSourceNode((String) value); break;
            case (short) -23478: message.setSourceServiceType((String) value); break;
            case (short) -28332: message.setTimestamp((Long) value); break;
            case (short) -23568: message.setCounter((Long) value); break;
        }
    }

    /**
     * Ignores the bytes for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Each call returns a separate new message, so values written into one instance through
     * setFieldValue never reach another.
     */
    public FxSentimentIndexSubscriptionResult createNewInstance() {
        return new FxSentimentIndexSubscriptionResult();
    }

    /**
     * Accepts bytes for any id and discards them; no field here has a lazy-decoding path.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            default: return;
        }
    }

    /**
     * Returns null for every id.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, FxSentimentIndexSubscriptionResult message) {
        switch(fieldId) {
            default: return null;
        }
    }

}
