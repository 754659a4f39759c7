/*
 * Maps each property of HeartbeatRequestMessage to short field ids so that binary protocol code
 * can read and write it by id without looking up accessors at run time. init registers nine
 * properties under a current id with addField and under a legacy id with addLegacyField.
 * getFieldValue and setFieldValue send both ids of a property to the same getter or setter. The
 * compressed and lazy-decoding hooks have no cases, and createNewInstance gives the empty message
 * to populate.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.HeartbeatRequestMessage;

public class DirectInvocationHandlerHeartbeatRequestMessage extends DirectInvocationHandler<HeartbeatRequestMessage> {

    private static final long serialVersionUID = 221999999604385565L;
    
    /**
     * Leaves the field table empty; init must run before any id is registered.
     */
    public DirectInvocationHandlerHeartbeatRequestMessage() {}

    @Override
    public void init() {
        // Each id added here also needs a case in getFieldValue and setFieldValue, or it reads as
        // null and ignores writes.
        FieldInfo<?> field;
        // Current ids match those of the same names in the other handlers, such as requestTime
        // -22301 and counter -23568.
        field = new FieldInfo<Long>("requestTime", (short)-22301, Long.class);
        addField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(field);
        field = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(field);
        field = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(field);
        field = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(field);
        field = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(field);
        field = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(field);
        
        // Legacy ids go from Short.MIN_VALUE (-32768) up to -32760 in addField order. requestTime
        // has -32768 here as in the heartbeat OK handler, but -32767 means synchRequestId here and
        // receiveTime there.
        field = new FieldInfo<Long>("requestTime", (short)-32768, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("synchRequestId", (short)-32767, Long.class);
        addLegacyField(field);
        field = new FieldInfo<String>("userId", (short)-32766, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("requestId", (short)-32765, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("accountLoginId", (short)-32764, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceNode", (short)-32763, String.class);
        addLegacyField(field);
        field = new FieldInfo<String>("sourceServiceType", (short)-32762, String.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("timestamp", (short)-32761, Long.class);
        addLegacyField(field);
        field = new FieldInfo<Long>("counter", (short)-32760, Long.class);
        addLegacyField(field);
    }

    @Override
    public Object getFieldValue(short fieldId, HeartbeatRequestMessage instance) {
        // Both ids of a property share one getter: (short)-28332 and (short)-32761 each return
        // getTimestamp().
        switch (fieldId) {
            case -22301:
                {
                    return instance.getRequestTime();
                }
            case -32768:
                {
                    return instance.getRequestTime();
                }
            case -29489:
                {
                    return instance.getSynchRequestId();
                }
            case -32767:
                {
                    return instance.getSynchRequestId();
                }
            case -31160:
                {
                    return instance.getUserId();
                }
            case -32766:
                {
                    return instance.getUserId();
                }
            case 17261:
                {
                    return instance.getRequestId();
                }
            case -32765:
                {
                    return instance.getRequestId();
                }
            case 9208:
                {
                    return instance.getAccountLoginId();
                }
            case -32764:
                {
                    return instance.getAccountLoginId();
                }
            case 15729:
                {
                    return instance.getSourceNode();
                }
            case -32763:
                {
                    return instance.getSourceNode();
                }
            case -23478:
                {
                    return instance.getSourceServiceType();
                }
            case -32762:
                {
                    return instance.getSourceServiceType();
                }
            case -28332:
                {
                    return instance.getTimestamp();
                }
            case -32761:
                {
                    return instance.getTimestamp();
                }
            case -23568:
                {
                    return instance.getCounter();
                }
            case -32760:
                {
                    return instance.getCounter();
                }
        }
        // Reached for any id without a case; this null looks the same as a property whose getter
        // returned null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, HeartbeatRequestMessage instance) {
        // Returns null for every id, as no field is compressed.
        switch (fieldId) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short fieldId, Object value, HeartbeatRequestMessage instance) {
        // Casts value to the registered type, Long or String, before calling the setter, and a
        // mismatched type throws ClassCastException. For example, (short)-32760 with 5L calls
        // setCounter(5L). Unknown ids change nothing.
        switch (fieldId) {
            case -22301:
                {
                    instance.setRequestTime((Long)value);
                    break;
                }
            case -32768:
                {
                    instance.setRequestTime((Long)value);
                    break;
                }
            case -29489:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -32767:
                {
                    instance.setSynchRequestId((Long)value);
                    break;
                }
            case -31160:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case -32766:
                {
                    instance.setUserId((String)value);
                    break;
                }
            case 17261:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case -32765:
                {
                    instance.setRequestId((String)value);
                    break;
                }
            case 9208:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case -32764:
                {
                    instance.setAccountLoginId((String)value);
                    break;
                }
            case 15729:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -32763:
                {
                    instance.setSourceNode((String)value);
                    break;
                }
            case -23478:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -32762:
                {
                    instance.setSourceServiceType((String)value);
                    break;
                }
            case -28332:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -32761:
                {
                    instance.setTimestamp((Long)value);
                    break;
                }
            case -23568:
                {
                    instance.setCounter((Long)value);
                    break;
                }
            case -32760:
                {
                    instance.setCounter((Long)value);
                    break;
                }
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, HeartbeatRequestMessage instance) {
        switch (fieldId) {
        }
    }

    @Override
    public HeartbeatRequestMessage createNewInstance() {
        return new HeartbeatRequestMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, HeartbeatRequestMessage instance) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, HeartbeatRequestMessage instance) {
        switch (fieldId) {
        }
        return null;
    }

}
