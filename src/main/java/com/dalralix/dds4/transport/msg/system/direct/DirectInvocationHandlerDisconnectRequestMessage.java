/*
 * Binds each property of a DisconnectRequestMessage to short field ids for the
 * DirectInvocationHandler base. init gives every property a forward-compatible id through addField
 * and a legacy id through addLegacyField. getFieldValue and setFieldValue switch on those same ids
 * to call the message's getter or setter, so both ids of a property reach one value.
 * createNewInstance supplies the message object, and the compressed and lazy-decoding hooks
 * recognise no id. Only hand editing keeps the id table in init and the two switches in step.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.DisconnectHint;
import com.dalralix.dds4.transport.msg.system.DisconnectRequestMessage;

public class DirectInvocationHandlerDisconnectRequestMessage extends DirectInvocationHandler<DisconnectRequestMessage> {

    /**
     * Java serialization version id; a stream whose stored value differs is rejected, so changing
     * it breaks reading handlers serialized under the old value.
     */
    private static final long serialVersionUID = 222000001740689099L;

    @Override
    public void init() {
        FieldInfo<?> fi;
        //forward compatible fields
        fi = new FieldInfo<>("reason", ((short)8594), DisconnectReason.class);
        // The (short) casts are needed because the literals are int. A new id must fit in
        // -32768..32767 and differ from every other id in this class, since duplicate case labels
        // in the switches below do not compile.
        addField(fi);
        fi = new FieldInfo<>("hint", ((short)27792), DisconnectHint.class);
        addField(fi);
        // synchRequestId through counter carry the same forward ids in the other handlers of this
        // package, for example -29489 for synchRequestId.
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
        fi = new FieldInfo<>("reason", ((short)-32768), DisconnectReason.class);
        // Legacy ids run from -32768 upward but not in listing order: hint is -32760 and counter
        // is -32759. The id, not the position, binds each property.
        addLegacyField(fi);
        fi = new FieldInfo<>("hint", ((short)-32760), DisconnectHint.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("synchRequestId", ((short)-32767), Long.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("userId", ((short)-32766), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("requestId", ((short)-32765), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("accountLoginId", ((short)-32764), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("sourceNode", ((short)-32763), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("sourceServiceType", ((short)-32762), String.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("timestamp", ((short)-32761), Long.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("counter", ((short)-32759), Long.class);
        addLegacyField(fi);
    }

    /**
     * Calls the message's getters directly, with no reflection. For example, ids 8594 and -32768
     * both return msg.getReason(), and an id not declared in init, such as 0, returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, DisconnectRequestMessage msg) {
        switch (fieldId) {
            case -32768:
                return msg.getReason();
            case -32767:
                return msg.getSynchRequestId();
            case -32766:
                return msg.getUserId();
            case -32765:
                return msg.getRequestId();
            case -32764:
                return msg.getAccountLoginId();
            case -32763:
                return msg.getSourceNode();
            case -32762:
                return msg.getSourceServiceType();
            case -32761:
                return msg.getTimestamp();
            case -32760:
                return msg.getHint();
            case -32759:
                return msg.getCounter();
            case 8594:
                return msg.getReason();
            case 27792:
                return msg.getHint();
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
     * No property is compressed here, so every id returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, DisconnectRequestMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * value arrives as Object and is cast to the type declared for fieldId in init, so a value of
     * another type throws ClassCastException. An id with no case leaves msg unchanged because the
     * switch has no default.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, DisconnectRequestMessage msg) {
        switch (fieldId) {
            case -32768:
                msg.setReason((DisconnectReason)value);
                break;
            case -32767:
                msg.setSynchRequestId((Long)value);
                break;
            case -32766:
                msg.setUserId((String)value);
                break;
            case -32765:
                msg.setRequestId((String)value);
                break;
            case -32764:
                msg.setAccountLoginId((String)value);
                break;
            case -32763:
                msg.setSourceNode((String)value);
                break;
            case -32762:
                msg.setSourceServiceType((String)value);
                break;
            case -32761:
                msg.setTimestamp((Long)value);
                break;
            case -32760:
                msg.setHint((DisconnectHint)value);
                break;
            case -32759:
                msg.setCounter((Long)value);
                break;
            case 8594:
                msg.setReason((DisconnectReason)value);
                break;
            case 27792:
                msg.setHint((DisconnectHint)value);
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
     * Empty switch: compressed input is ignored for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, DisconnectRequestMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns a new message on each call; this handler keeps no reference to it.
     */
    @Override
    public DisconnectRequestMessage createNewInstance() {
        return new DisconnectRequestMessage();
    }

    /**
     * Empty switch: no property is decoded lazily, so value is discarded for every id, and
     * getLazyDecodingFieldValue below returns null for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, DisconnectRequestMessage msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, DisconnectRequestMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }
}
