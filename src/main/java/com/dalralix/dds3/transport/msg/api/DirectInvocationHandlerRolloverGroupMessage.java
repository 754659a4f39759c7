/*
 * Lets a binary codec read and write a RolloverGroupMessage field by field through fixed short
 * ids. init registers each field's name, id and Java class with the base handler. getFieldValue
 * and setFieldValue switch on those same ids to call the matching getter or setter. An id has to
 * carry the same value in all three places, or the field is registered but never read or written.
 * The compressed and lazy-decoding hooks declare no ids here.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRolloverGroupMessage extends DirectInvocationHandler<RolloverGroupMessage> {

    @Override
    public void init() {
        FieldInfo<?> fInfo = null;
        // Registered with the raw Map class, so only Map itself is recorded; key and value types
        // are neither described here nor checked when a value is set.
        fInfo = new FieldInfo<java.util.Map>("rollovers", (short)28044, java.util.Map.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sessionId", (short)28132, String.class);
        addField(fInfo);
        // Ids span the whole signed 16-bit range, so negative values like this one are ordinary
        // ids; the cast keeps each literal typed as short.
        fInfo = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(fInfo);
    }

    /**
     * Looks up the getter by id, so id 28132 returns getSessionId(). An id that init does not
     * register matches no case and yields null, the same result as a field holding null, so a
     * caller cannot tell the two apart from the return value.
     */
    @Override
    public Object getFieldValue(short fieldId, RolloverGroupMessage msg) {
        Object value = null;
        switch (fieldId) {
            case (short)28044:
                value = msg.getRollovers();
                break;
            case (short)28132:
                value = msg.getSessionId();
                break;
            case (short)-29489:
                value = msg.getSynchRequestId();
                break;
            case (short)-31160:
                value = msg.getUserId();
                break;
            case (short)17261:
                value = msg.getRequestId();
                break;
            case (short)9208:
                value = msg.getAccountLoginId();
                break;
            case (short)15729:
                value = msg.getSourceNode();
                break;
            case (short)-23478:
                value = msg.getSourceServiceType();
                break;
            case (short)-28332:
                value = msg.getTimestamp();
                break;
            case (short)-23568:
                value = msg.getCounter();
                break;
        }
        return value;
    }

    /**
     * No field of this type uses a compressed form, so any id returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, RolloverGroupMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }

    /**
     * Each cast checks only the runtime class: a Long passed for id 28132 throws
     * ClassCastException, while a null val is handed to the setter as null. An id with no case
     * changes nothing and raises no error.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RolloverGroupMessage msg) {
        switch (fieldId) {
            case (short)28044:
                msg.setRollovers((java.util.Map)val);
            break;
            case (short)28132:
                msg.setSessionId((String)val);
            break;
            case (short)-29489:
                msg.setSynchRequestId((Long)val);
            break;
            case (short)-31160:
                msg.setUserId((String)val);
            break;
            case (short)17261:
                msg.setRequestId((String)val);
            break;
            case (short)9208:
                msg.setAccountLoginId((String)val);
            break;
            case (short)15729:
                msg.setSourceNode((String)val);
            break;
            case (short)-23478:
                msg.setSourceServiceType((String)val);
            break;
            case (short)-28332:
                msg.setTimestamp((Long)val);
            break;
            case (short)-23568:
                msg.setCounter((Long)val);
            break;
        }
    }

    /**
     * With no cases, the bytes are ignored and msg is left unchanged for every id; the
     * lazy-decoding pair below behaves the same way.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, RolloverGroupMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Builds a new message on each call through the no-argument constructor; nothing is cached
     * between calls.
     */
    @Override
    public RolloverGroupMessage createNewInstance() {
        RolloverGroupMessage msg = new RolloverGroupMessage();
        return msg;
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, RolloverGroupMessage msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RolloverGroupMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }
    /**
     * Java serialization version identifier; changing it breaks reading of instances serialized
     * with the current value.
     */
    private static final long serialVersionUID = 222000000197205776L;
}
