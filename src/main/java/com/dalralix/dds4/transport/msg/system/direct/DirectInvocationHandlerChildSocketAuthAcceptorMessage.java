/*
 * Provides binary field access for ChildSocketAuthAcceptorMessage, in the same way as the other
 * handlers here. init registers nine fields, each under a readable key and under a positional
 * legacy key. getFieldValue and setFieldValue map both keys of a field to one getter or setter.
 * createNewInstance gives an empty message for setFieldValue to fill. The compressed and
 * lazy-decoding hooks return null or do nothing for every key.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ChildSocketAuthAcceptorMessage;

public class DirectInvocationHandlerChildSocketAuthAcceptorMessage extends DirectInvocationHandler<ChildSocketAuthAcceptorMessage> {

    /**
     * Java serialization uses this as the class's stream identity. A different value makes
     * previously serialized instances fail to load.
     */
    private static final long serialVersionUID = 221999999177334012L;

    /**
     * Registers the field table. The readable key of parentSessionId is used only here. The other
     * eight readable keys are the same as in the BinaryPartMessage handler, so one envelope field
     * has one readable key across both types.
     */
    @Override
    public void init() {
        FieldInfo info;
        // readable fields
        info = new FieldInfo("parentSessionId", (short) 32194, String.class);
        // The switch cases in getFieldValue and setFieldValue must cover every key added here. A
        // key without a case reads as null and has its writes ignored.
        addField(info);
        info = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(info);
        info = new FieldInfo("userId", (short) -31160, String.class);
        addField(info);
        info = new FieldInfo("requestId", (short) 17261, String.class);
        addField(info);
        info = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(info);
        info = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(info);
        info = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(info);
        info = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(info);
        info = new FieldInfo("counter", (short) -23568, Long.class);
        addField(info);

        // legacy fields
        info = new FieldInfo("parentSessionId", (short) -32768, String.class);
        // Legacy keys run from -32768 in call order: parentSessionId gets -32768 and counter, the
        // ninth field, gets -32768 + 8 = -32760. They depend on position, not on the field. For
        // example, synchRequestId is -32767 here but -32765 in the BinaryPartMessage handler, so a
        // legacy key only has meaning together with its message type.
        addLegacyField(info);
        info = new FieldInfo("synchRequestId", (short) -32767, Long.class);
        addLegacyField(info);
        info = new FieldInfo("userId", (short) -32766, String.class);
        addLegacyField(info);
        info = new FieldInfo("requestId", (short) -32765, String.class);
        addLegacyField(info);
        info = new FieldInfo("accountLoginId", (short) -32764, String.class);
        addLegacyField(info);
        info = new FieldInfo("sourceNode", (short) -32763, String.class);
        addLegacyField(info);
        info = new FieldInfo("sourceServiceType", (short) -32762, String.class);
        addLegacyField(info);
        info = new FieldInfo("timestamp", (short) -32761, Long.class);
        addLegacyField(info);
        info = new FieldInfo("counter", (short) -32760, Long.class);
        addLegacyField(info);

    }

    /**
     * Each field answers to both of its keys; for example, 32194 and -32768 both return
     * getParentSessionId(). A key from another handler's legacy range that is past -32760, such as
     * -32758, falls to default and returns null.
     */
    @Override
    public Object getFieldValue(short key, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            case (short) 32194:
                return object.getParentSessionId();
            case (short) -29489:
                return object.getSynchRequestId();
            case (short) -31160:
                return object.getUserId();
            case (short) 17261:
                return object.getRequestId();
            case (short) 9208:
                return object.getAccountLoginId();
            case (short) 15729:
                return object.getSourceNode();
            case (short) -23478:
                return object.getSourceServiceType();
            case (short) -28332:
                return object.getTimestamp();
            case (short) -23568:
                return object.getCounter();

            // The legacy cases must follow the same order as the addLegacyField calls, or a legacy
            // key returns a different field.
            case (short) -32768:
                return object.getParentSessionId();
            case (short) -32767:
                return object.getSynchRequestId();
            case (short) -32766:
                return object.getUserId();
            case (short) -32765:
                return object.getRequestId();
            case (short) -32764:
                return object.getAccountLoginId();
            case (short) -32763:
                return object.getSourceNode();
            case (short) -32762:
                return object.getSourceServiceType();
            case (short) -32761:
                return object.getTimestamp();
            case (short) -32760:
                return object.getCounter();

            default:
                return null;
        }
    }

    /**
     * This type declares no compressed fields, so the result is null whatever the key.
     */
    @Override
    public byte[] getCompressedFieldValue(short key, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the type the field was registered with. A mismatched value throws
     * ClassCastException before the setter is reached, and the message keeps its old state.
     * Unknown keys change nothing and report no error.
     */
    @Override
    public void setFieldValue(short key, Object value, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            case (short) 32194:
                object.setParentSessionId((String)value);
                break;
            case (short) -29489:
                object.setSynchRequestId((Long)value);
                break;
            case (short) -31160:
                object.setUserId((String)value);
                break;
            case (short) 17261:
                object.setRequestId((String)value);
                break;
            case (short) 9208:
                object.setAccountLoginId((String)value);
                break;
            case (short) 15729:
                object.setSourceNode((String)value);
                break;
            case (short) -23478:
                object.setSourceServiceType((String)value);
                break;
            case (short) -28332:
                object.setTimestamp((Long)value);
                break;
            case (short) -23568:
                object.setCounter((Long)value);
                break;

            // The same setters are reached through the legacy keys, so writing -32768 and then
            // reading 32194 returns the value just written.
            case (short) -32768:
                object.setParentSessionId((String)value);
                break;
            case (short) -32767:
                object.setSynchRequestId((Long)value);
                break;
            case (short) -32766:
                object.setUserId((String)value);
                break;
            case (short) -32765:
                object.setRequestId((String)value);
                break;
            case (short) -32764:
                object.setAccountLoginId((String)value);
                break;
            case (short) -32763:
                object.setSourceNode((String)value);
                break;
            case (short) -32762:
                object.setSourceServiceType((String)value);
                break;
            case (short) -32761:
                object.setTimestamp((Long)value);
                break;
            case (short) -32760:
                object.setCounter((Long)value);
                break;

            default:
                // do nothing
        }
    }

    /**
     * Only a default case exists, so the value is discarded for every key.
     */
    @Override
    public void setCompressedFieldValue(short key, byte[] value, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Each call builds a separate empty message, leaving every field at its initial value.
     */
    @Override
    public ChildSocketAuthAcceptorMessage createNewInstance() {
        return new ChildSocketAuthAcceptorMessage();
    }

    /**
     * Nothing decodes lazily for this type, so the bytes are dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short key, byte[] value, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Always returns null, since no field stores undecoded bytes.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short key, ChildSocketAuthAcceptorMessage object) {
        switch (key) {
            default:
                return null;
        }
    }

}
