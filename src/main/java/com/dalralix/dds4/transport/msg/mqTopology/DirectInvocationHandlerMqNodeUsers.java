/*
 * Gives the binary protocol code access by numeric id to the two fields of MqNodeUsers. init
 * registers each field twice, once under a current id and once under a legacy id counted up from
 * Short.MIN_VALUE. getFieldValue and setFieldValue send both ids of a field to the same getter or
 * setter. The compressed and lazy-decoding hooks have empty switches, so for this type they return
 * null or change nothing.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.Set;

@SuppressWarnings("unchecked")
public class DirectInvocationHandlerMqNodeUsers extends DirectInvocationHandler<MqNodeUsers> {
    private static final long serialVersionUID = 221999999804578791L;

    @Override
    public void init() {
        FieldInfo<?> fInfo;
        fInfo = new FieldInfo<>("serviceType", (short) 4430, ServiceType.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("users",  (short) 26897, Set.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("serviceType", (short) -32768, ServiceType.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("users",  (short) -32767, Set.class);
        this.addLegacyField(fInfo);
    }

    @Override
    public Object getFieldValue(short id, MqNodeUsers message) {
        switch(id) {
            case 4430:
                return message.getServiceType();
            case -32768:
                return message.getServiceType();
            case 26897:
                return message.getUsers();
            case -32767:
                return message.getUsers();
        }
        // Any id not listed above, such as 0, falls through to null instead of throwing.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, MqNodeUsers message) {
        switch(id) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, MqNodeUsers message) {
        switch(id) {
            case 4430:
                message.setServiceType((ServiceType) value);
                break;
            case -32768:
                message.setServiceType((ServiceType) value);
                break;
            case 26897:
                // The cast to Set<String> is unchecked, so the element type is not verified here;
                // a value that is not a Set throws ClassCastException.
                message.setUsers((Set<String>) value);
                break;
            case -32767:
                message.setUsers((Set<String>) value);
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, MqNodeUsers message) {
        switch(id) {
        }
    }

    @Override
    public MqNodeUsers createNewInstance() {
        return new MqNodeUsers();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, MqNodeUsers message) {
        switch(id) {}
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, MqNodeUsers message) {
        switch(id) {}
        return null;
    }
}
