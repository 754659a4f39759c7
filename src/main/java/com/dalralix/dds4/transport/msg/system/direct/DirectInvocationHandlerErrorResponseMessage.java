/*
 * Binds each property of an ErrorResponseMessage to short field ids for the
 * DirectInvocationHandler base: a reason string, a fatal flag, a session id, and the header
 * properties shared with the other handlers here. init passes every property to addField under a
 * forward-compatible id and to addLegacyField under a legacy id. The getFieldValue and
 * setFieldValue switches route both ids of a property to the same accessor. The compressed and
 * lazy-decoding hooks handle no id, and createNewInstance supplies the message object.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;

public class DirectInvocationHandlerErrorResponseMessage extends DirectInvocationHandler<ErrorResponseMessage> {

    /**
     * Serialization version id; changing it breaks reading handler instances serialized under the
     * old value.
     */
    private static final long serialVersionUID = 222000001616532853L;

    @Override
    public void init() {
        FieldInfo<?> fi;
        //forward compatible fields
        fi = new FieldInfo<>("reason", ((short)-19257), String.class);
        // Forward ids for synchRequestId through counter match those in the disconnect handler,
        // for example -28332 for timestamp. reason has a different forward id here (-19257 against
        // 8594 there).
        addField(fi);
        // fatal is declared with the primitive boolean.class, while setFieldValue receives it
        // boxed and casts it to Boolean.
        fi = new FieldInfo<>("fatal", ((short)31707), boolean.class);
        addField(fi);
        fi = new FieldInfo<>("sessionId", ((short)28132), String.class);
        addField(fi);
        fi = new FieldInfo<>("synchRequestId", ((short)-29489), Long.class);
        addField(fi);
        fi = new FieldInfo<>("userId", ((short)-31160), String.class);
        addField(fi);
        fi = new FieldInfo<>("requestId", ((short)17261), String.class);
        addField(fi);
        fi = new FieldInfo<>("accountLoginId", ((short)9208), String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceNode", ((short)15729), String.class);
        addField(fi);
        fi = new FieldInfo<>("sourceServiceType", ((short)-23478), String.class);
        addField(fi);
        fi = new FieldInfo<>("timestamp", ((short)-28332), Long.class);
        addField(fi);
        fi = new FieldInfo<>("counter", ((short)-23568), Long.class);
        addField(fi);
        //legacy fields
        fi = new FieldInfo<>("reason", ((short)-32768), String.class);
        // Legacy ids here follow listing order from -32768 to -32758, so they differ from the
        // disconnect handler's. For example, -32765 means synchRequestId here but requestId there,
        // so a legacy id is meaningful only together with its message type.
        addLegacyField(fi);
        fi = new FieldInfo<>("fatal", ((short)-32767), boolean.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("sessionId", ((short)-32766), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("synchRequestId", ((short)-32765), Long.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("userId", ((short)-32764), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("requestId", ((short)-32763), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("accountLoginId", ((short)-32762), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("sourceNode", ((short)-32761), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("sourceServiceType", ((short)-32760), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("timestamp", ((short)-32759), Long.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("counter", ((short)-32758), Long.class);
        addLegacyField(fi);
    }

    /**
     * Each case calls the message's accessor directly. getFieldValue(31707, msg) and
     * getFieldValue(-32767, msg) both return msg.isFatal(), and an undeclared id returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, ErrorResponseMessage msg) {
        switch (fieldId) {
            case -32768:
                return msg.getReason();
            case -32767:
                return msg.isFatal();
            case -32766:
                return msg.getSessionId();
            case -32765:
                return msg.getSynchRequestId();
            case -32764:
                return msg.getUserId();
            case -32763:
                return msg.getRequestId();
            case -32762:
                return msg.getAccountLoginId();
            case -32761:
                return msg.getSourceNode();
            case -32760:
                return msg.getSourceServiceType();
            case -32759:
                return msg.getTimestamp();
            case -32758:
                return msg.getCounter();
            case -19257:
                return msg.getReason();
            case 31707:
                return msg.isFatal();
            case 28132:
                return msg.getSessionId();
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
            default:
                return null;
        }
    }

    /**
     * No compressed property: null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, ErrorResponseMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the type declared in init for fieldId, so a mismatched type throws
     * ClassCastException. An id without a case is ignored, since the switch has no default.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, ErrorResponseMessage msg) {
        switch (fieldId) {
            case -32768:
                msg.setReason((String)value);
                break;
            case -32767:
                // A boolean can reach this method only boxed, because value is typed Object, hence
                // the Boolean cast.
                msg.setFatal((Boolean)value);
                break;
            case -32766:
                msg.setSessionId((String)value);
                break;
            case -32765:
                msg.setSynchRequestId((Long)value);
                break;
            case -32764:
                msg.setUserId((String)value);
                break;
            case -32763:
                msg.setRequestId((String)value);
                break;
            case -32762:
                msg.setAccountLoginId((String)value);
                break;
            case -32761:
                msg.setSourceNode((String)value);
                break;
            case -32760:
                msg.setSourceServiceType((String)value);
                break;
            case -32759:
                msg.setTimestamp((Long)value);
                break;
            case -32758:
                msg.setCounter((Long)value);
                break;
            // Forward ids repeat the legacy cases above, so a value written under either id lands
            // in the same property.
            case -19257:
                msg.setReason((String)value);
                break;
            case 31707:
                msg.setFatal((Boolean)value);
                break;
            case 28132:
                msg.setSessionId((String)value);
                break;
            case -29489:
                msg.setSynchRequestId((Long)value);
                break;
            case -31160:
                msg.setUserId((String)value);
                break;
            case 17261:
                msg.setRequestId((String)value);
                break;
            case 9208:
                msg.setAccountLoginId((String)value);
                break;
            case 15729:
                msg.setSourceNode((String)value);
                break;
            case -23478:
                msg.setSourceServiceType((String)value);
                break;
            case -28332:
                msg.setTimestamp((Long)value);
                break;
            case -23568:
                msg.setCounter((Long)value);
                break;
        }
    }

    /**
     * Empty switch: compressed bytes are ignored for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, ErrorResponseMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns a new message on each call; this handler keeps no reference to it.
     */
    @Override
    public ErrorResponseMessage createNewInstance() {
        return new ErrorResponseMessage();
    }

    /**
     * Empty switch: no property is decoded lazily, so value is dropped for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, ErrorResponseMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, matching the empty setter above.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ErrorResponseMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }
}
