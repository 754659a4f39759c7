/*
 * Binds RolloverGroupRequestMessage to the binary field codec. init records eleven fields, each
 * with its name, short id and class, and the get and set switches turn each id into a call on the
 * message's accessor. sessionId and the eight trailing header fields use the same ids as in the
 * RolloverGroupMessage handler, so both message types number their shared fields identically. An
 * id added to init needs a case in both switches; otherwise reading it returns null and writing it
 * is silently dropped.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerRolloverGroupRequestMessage extends DirectInvocationHandler<RolloverGroupRequestMessage> {

    @Override
    public void init() {
        FieldInfo<?> fInfo = null;
        // instrumentNames is declared with the raw Set class, so element types are not part of the
        // registration and are not checked on set.
        fInfo = new FieldInfo<java.util.Set>("instrumentNames", (short)12662, java.util.Set.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("userName", (short)14530, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sessionId", (short)28132, String.class);
        addField(fInfo);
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
     * Returns the value boxed as an Object: id 12662 gives getInstrumentNames() and id 14530 gives
     * getUserName(). Ids with no case fall through and return null.
     */
    @Override
    public Object getFieldValue(short fieldId, RolloverGroupRequestMessage msg) {
        Object value = null;
        switch (fieldId) {
            case (short)12662:
                value = msg.getInstrumentNames();
                break;
            case (short)14530:
                value = msg.getUserName();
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
     * This message declares no compressed fields, so the result stays null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, RolloverGroupRequestMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }

    /**
     * Routes val to the setter for its id after a cast, so val must already be the class
     * registered in init. For example, a Long passed for userName's id 14530 throws
     * ClassCastException, and the Set cast for instrumentNames does not check elements.
     * Unrecognised ids are ignored.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, RolloverGroupRequestMessage msg) {
        switch (fieldId) {
            case (short)12662:
                msg.setInstrumentNames((java.util.Set)val);
            break;
            case (short)14530:
                msg.setUserName((String)val);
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
     * Compressed values are never applied: with no cases, the byte array is discarded and msg
     * stays unchanged.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, RolloverGroupRequestMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call returns a distinct new instance.
     */
    @Override
    public RolloverGroupRequestMessage createNewInstance() {
        RolloverGroupRequestMessage msg = new RolloverGroupRequestMessage();
        return msg;
    }

    /**
     * Lazy decoding is not used for this type; the id is ignored here and by the getter below,
     * which always returns null.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, RolloverGroupRequestMessage msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, RolloverGroupRequestMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }
    /**
     * Java serialization version identifier; altering it makes instances serialized under the
     * present value unreadable.
     */
    private static final long serialVersionUID = 222000000638323535L;
}
