/*
 * Binds each property of an ExceptionsAggregationMessage to short field ids for the
 * DirectInvocationHandler base: a command value, a response flag, an array of error-dump strings,
 * and the shared header properties. init declares every property twice, under a forward-compatible
 * id through addField and under a legacy id through addLegacyField. getFieldValue and
 * setFieldValue switch on both id sets to reach one accessor per property. The compressed and
 * lazy-decoding hooks handle no id, and createNewInstance supplies the message object.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ExceptionsAggregationMessage;
import com.dalralix.dds4.transport.msg.types.ExceptionAggregationCmd;

public class DirectInvocationHandlerExceptionsAggregationMessage extends DirectInvocationHandler<ExceptionsAggregationMessage> {

    /**
     * Serialization version id; changing it breaks reading instances serialized under the old
     * value.
     */
    private static final long serialVersionUID = 221999999314894080L;

    @Override
    public void init() {
        FieldInfo<?> fi;
        //forward compatible fields
        fi = new FieldInfo<>("cmd", ((short)16535), ExceptionAggregationCmd.class);
        addField(fi);
        fi = new FieldInfo<>("response", ((short)-203), boolean.class);
        addField(fi);
        // errorsDump is declared as String[], so the value read or written for it is a whole
        // array, not a single string.
        fi = new FieldInfo<>("errorsDump", ((short)-758), String[].class);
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
        fi = new FieldInfo<>("cmd", ((short)-32768), ExceptionAggregationCmd.class);
        // Legacy ids run in listing order from -32768 to -32758, the same numbers the
        // error-response handler uses for different properties. For example, -32768 is cmd here
        // but reason there, so a legacy id needs the message type to be read correctly.
        addLegacyField(fi);
        fi = new FieldInfo<>("response", ((short)-32767), boolean.class);
        addLegacyField(fi);
        fi = new FieldInfo<>("errorsDump", ((short)-32766), String[].class);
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
     * Case order differs from init (-758 before -203) with no effect, since a switch matches by
     * value. For example, ids -203 and -32767 both return msg.isResponse(), and an undeclared id
     * returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
            case -32768:
                return msg.getCmd();
            case -32767:
                return msg.isResponse();
            case -32766:
                // The getter's array is returned as is; this handler makes no copy of it.
                return msg.getErrorsDump();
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
            case 16535:
                return msg.getCmd();
            case -758:
                return msg.getErrorsDump();
            case -203:
                return msg.isResponse();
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
    public byte[] getCompressedFieldValue(short fieldId, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * value is cast to the type declared in init for fieldId, so a value of another type throws
     * ClassCastException. An id with no case changes nothing, since the switch has no default.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
            case -32768:
                msg.setCmd((ExceptionAggregationCmd)value);
                break;
            case -32767:
                msg.setResponse((Boolean)value);
                break;
            case -32766:
                // The cast to String[] succeeds only for an actual String array; an Object[]
                // holding strings throws ClassCastException.
                msg.setErrorsDump((String[])value);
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
            // Forward-id cases mirror the legacy ones above, so either id updates the same
            // property.
            case 16535:
                msg.setCmd((ExceptionAggregationCmd)value);
                break;
            case -758:
                msg.setErrorsDump((String[])value);
                break;
            case -203:
                msg.setResponse((Boolean)value);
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
    public void setCompressedFieldValue(short fieldId, byte[] value, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns a new message on each call; this handler keeps no reference to it.
     */
    @Override
    public ExceptionsAggregationMessage createNewInstance() {
        return new ExceptionsAggregationMessage();
    }

    /**
     * Empty switch: value is dropped for every id, so no property is decoded lazily.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, matching the empty setter above.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ExceptionsAggregationMessage msg) {
        switch (fieldId) {
            default:
                return null;
        }
    }
}
