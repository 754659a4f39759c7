/*
 * Gives the binary protocol code access by numeric id to the ten fields of MqServiceInfo: the
 * server start time, the managed user list, and eight request, source and timing fields. init
 * registers each field under a current id and a legacy id, and getFieldValue and setFieldValue map
 * both ids to one getter or setter. Every field except managedUsers uses the same current id as
 * the field of that name in the MqServiceChangeInfo handler. Legacy ids, however, are numbered by
 * position within this class alone. Compressed and lazy-decoding access have empty switches and
 * yield null or no change.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

@SuppressWarnings("unchecked")
public class DirectInvocationHandlerMqServiceInfo extends DirectInvocationHandler<MqServiceInfo> {
    private static final long serialVersionUID = 221999998593485700L;

    @Override
    public void init() {
        FieldInfo<?> fInfo;
        fInfo = new FieldInfo<>("serverStartedTime",  (short) -18014, Long.class);
        this.addField(fInfo);
        // managedUsers is the only List-typed field. setFieldValue casts it to a raw List, so its
        // element types are not checked.
        fInfo = new FieldInfo<>("managedUsers", (short) -2644, List.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("synchRequestId",  (short) -29489, Long.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("userId", (short) -31160, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("requestId", (short) 17261, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("sourceNode",  (short) 15729, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("timestamp",  (short) -28332, Long.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("counter",  (short) -23568, Long.class);
        this.addField(fInfo);
        // Legacy ids count up from -32768 in the same order as the registrations above, ending at
        // -32759 for counter. For the same names in MqServiceChangeInfo they differ; there counter
        // is -32756.
        fInfo = new FieldInfo<>("serverStartedTime",  (short) -32768, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("managedUsers", (short) -32767, List.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("synchRequestId",  (short) -32766, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("userId", (short) -32765, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("requestId", (short) -32764, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("accountLoginId", (short) -32763, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("sourceNode",  (short) -32762, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("sourceServiceType", (short) -32761, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("timestamp",  (short) -32760, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("counter",  (short) -32759, Long.class);
        this.addLegacyField(fInfo);
    }

    @Override
    public Object getFieldValue(short id, MqServiceInfo message) {
        // Lookup is by exact id, and both ids of each field are listed; for example, -2644 and
        // -32767 both return getManagedUsers().
        switch(id) {
            case -18014:
                return message.getServerStartedTime();
            case -32768:
                return message.getServerStartedTime();
            case -2644:
                return message.getManagedUsers();
            case -32767:
                return message.getManagedUsers();
            case -29489:
                return message.getSynchRequestId();
            case -32766:
                return message.getSynchRequestId();
            case -31160:
                return message.getUserId();
            case -32765:
                return message.getUserId();
            case 17261:
                return message.getRequestId();
            case -32764:
                return message.getRequestId();
            case 9208:
                return message.getAccountLoginId();
            case -32763:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case -32762:
                return message.getSourceNode();
            case -23478:
                return message.getSourceServiceType();
            case -32761:
                return message.getSourceServiceType();
            case -28332:
                return message.getTimestamp();
            case -32760:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            case -32759:
                return message.getCounter();
        }
        // Any other id returns null, which cannot be told apart from a field whose value is null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, MqServiceInfo message) {
        // No field is compressed, so every id returns null.
        switch(id) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, MqServiceInfo message) {
        // Casts follow the types registered in init. A value of a different type throws
        // ClassCastException, and an unknown id is ignored.
        switch(id) {
            case -18014:
                // Only a Long passes this cast, so an Integer would fail here instead of being
                // widened.
                message.setServerStartedTime((Long) value);
                break;
            case -32768:
                message.setServerStartedTime((Long) value);
                break;
            case -2644:
                message.setManagedUsers((List) value);
                break;
            case -32767:
                message.setManagedUsers((List) value);
                break;
            case -29489:
                message.setSynchRequestId((Long) value);
                break;
            case -32766:
                message.setSynchRequestId((Long) value);
                break;
            case -31160:
                message.setUserId((String) value);
                break;
            case -32765:
                message.setUserId((String) value);
                break;
            case 17261:
                message.setRequestId((String) value);
                break;
            case -32764:
                message.setRequestId((String) value);
                break;
            case 9208:
                message.setAccountLoginId((String) value);
                break;
            case -32763:
                message.setAccountLoginId((String) value);
                break;
            case 15729:
                message.setSourceNode((String) value);
                break;
            case -32762:
                message.setSourceNode((String) value);
                break;
            case -23478:
                message.setSourceServiceType((String) value);
                break;
            case -32761:
                message.setSourceServiceType((String) value);
                break;
            case -28332:
                message.setTimestamp((Long) value);
                break;
            case -32760:
                message.setTimestamp((Long) value);
                break;
            case -23568:
                message.setCounter((Long) value);
                break;
            case -32759:
                message.setCounter((Long) value);
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, MqServiceInfo message) {
        // Every id is ignored, since no field of this type is compressed.
        switch(id) {
        }
    }

    @Override
    public MqServiceInfo createNewInstance() {
        return new MqServiceInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, MqServiceInfo message) {
        // No field is lazily decoded: this setter ignores every id, and the getter below returns
        // null for every id.
        switch(id) {}
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, MqServiceInfo message) {
        switch(id) {}
        return null;
    }
}
