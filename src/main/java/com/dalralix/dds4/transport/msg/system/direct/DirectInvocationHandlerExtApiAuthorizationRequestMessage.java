/*
 * Binds each property of an ExtApiAuthorizationRequestMessage to short field ids for the
 * DirectInvocationHandler base: an auth ticket, an auth session id, a user name, a
 * secondary-connection messages TTL, a client OS name, and the shared header properties. Unlike
 * the other handlers in this package, init registers only forward-compatible ids through addField
 * and no legacy ids. As a result, getFieldValue and setFieldValue answer to thirteen ids and to
 * none of the -32768-based legacy numbers.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ExtApiAuthorizationRequestMessage;

public class DirectInvocationHandlerExtApiAuthorizationRequestMessage extends DirectInvocationHandler<ExtApiAuthorizationRequestMessage> {

    /**
     * Serialization version id; changing it breaks reading instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 222000001595700385L;

    @Override
    public void init() {
        FieldInfo<?> fi;
        //forward compatible fields
        fi = new FieldInfo<>("authTicket", ((short)27846), String.class);
        addField(fi);
        fi = new FieldInfo<>("authSessionId", ((short)-15403), String.class);
        addField(fi);
        fi = new FieldInfo<>("userName", ((short)14530), String.class);
        addField(fi);
        fi = new FieldInfo<>("secondaryConnectionMessagesTTL", ((short)-14514), Long.class);
        addField(fi);
        fi = new FieldInfo<>("clientOsName", ((short)-28902), String.class);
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
    }

    /**
     * The shared header properties come first, then the five message-specific ones; the order does
     * not matter to the switch. A legacy-range id such as -32768 returns null, as does any other
     * undeclared id.
     */
    @Override
    public Object getFieldValue(short fieldId, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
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
            case 27846:
                return msg.getAuthTicket();
            case -15403:
                return msg.getAuthSessionId();
            case 14530:
                return msg.getUserName();
            case -14514:
                return msg.getSecondaryConnectionMessagesTTL();
            case -28902:
                return msg.getClientOsName();
            default:
                return null;
        }
    }

    /**
     * No compressed property: null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the type declared in init, for example Long for -14514
     * (secondaryConnectionMessagesTTL), so a mismatched type throws ClassCastException. Ids
     * without a case, including every legacy-range id, leave msg untouched.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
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
            case 27846:
                msg.setAuthTicket((String)value);
                break;
            case -15403:
                msg.setAuthSessionId((String)value);
                break;
            case 14530:
                msg.setUserName((String)value);
                break;
            case -14514:
                msg.setSecondaryConnectionMessagesTTL((Long)value);
                break;
            case -28902:
                msg.setClientOsName((String)value);
                break;
        }
    }

    /**
     * Empty switch: compressed bytes are ignored for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns a new message on each call; this handler keeps no reference to it.
     */
    @Override
    public ExtApiAuthorizationRequestMessage createNewInstance() {
        return new ExtApiAuthorizationRequestMessage();
    }

    /**
     * Empty switch: value is dropped for every id, so no property is decoded lazily.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, matching the empty setter above.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ExtApiAuthorizationRequestMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }
}
