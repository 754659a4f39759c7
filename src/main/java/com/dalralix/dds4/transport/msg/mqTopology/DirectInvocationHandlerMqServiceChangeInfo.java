/*
 * Gives the binary protocol code access by numeric id to the thirteen fields of
 * MqServiceChangeInfo: the added and removed user sets, status, the target service type, and nine
 * request, source and timing fields. init registers every field under a current id and again under
 * a legacy id. The get and set switches route both ids of a field to the same accessor, so a value
 * set under either id reads back under the other. setFieldValue casts to the types that init
 * declares. Compressed and lazy-decoding access are not used for this type: those switches are
 * empty and return null or change nothing.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.Set;

@SuppressWarnings("unchecked")
public class DirectInvocationHandlerMqServiceChangeInfo extends DirectInvocationHandler<MqServiceChangeInfo> {
    private static final long serialVersionUID = 222000001687323348L;

    @Override
    public void init() {
        FieldInfo<?> fInfo;
        // Current ids are spread over the whole short range, including negatives such as -18014.
        // The ids for serverStartedTime through counter are identical in
        // DirectInvocationHandlerMqServiceInfo, so one id names the same field in both types.
        fInfo = new FieldInfo<>("addedUsers", (short) 5184, Set.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("removedUsers",  (short) 20625, Set.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("status", (short) 14401, ServiceStatus.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("targetServiceType", (short) 8099, ServiceType.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("serverStartedTime",  (short) -18014, Long.class);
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
        // sourceServiceType is registered as a String, while targetServiceType uses ServiceType,
        // and setFieldValue casts each one to its own registered type.
        fInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("timestamp",  (short) -28332, Long.class);
        this.addField(fInfo);
        fInfo = new FieldInfo<>("counter",  (short) -23568, Long.class);
        this.addField(fInfo);
        // Legacy ids run consecutively from -32768 in registration order, so they depend on
        // position within this type. For example, serverStartedTime is -32764 here but -32768 in
        // MqServiceInfo.
        fInfo = new FieldInfo<>("addedUsers", (short) -32768, Set.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("removedUsers",  (short) -32767, Set.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("status", (short) -32766, ServiceStatus.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("targetServiceType", (short) -32765, ServiceType.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("serverStartedTime",  (short) -32764, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("synchRequestId",  (short) -32763, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("userId", (short) -32762, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("requestId", (short) -32761, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("accountLoginId", (short) -32760, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("sourceNode",  (short) -32759, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("sourceServiceType", (short) -32758, String.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("timestamp",  (short) -32757, Long.class);
        this.addLegacyField(fInfo);
        fInfo = new FieldInfo<>("counter",  (short) -32756, Long.class);
        this.addLegacyField(fInfo);
    }

    @Override
    public Object getFieldValue(short id, MqServiceChangeInfo message) {
        // Each field is listed twice, first by current id and then by legacy id. Leaving out
        // either case would make that id read as null.
        switch(id) {
            case 5184:
                return message.getAddedUsers();
            case -32768:
                return message.getAddedUsers();
            case 20625:
                return message.getRemovedUsers();
            case -32767:
                return message.getRemovedUsers();
            case 14401:
                return message.getStatus();
            case -32766:
                return message.getStatus();
            case 8099:
                return message.getTargetServiceType();
            case -32765:
                return message.getTargetServiceType();
            case -18014:
                return message.getServerStartedTime();
            case -32764:
                return message.getServerStartedTime();
            case -29489:
                return message.getSynchRequestId();
            case -32763:
                return message.getSynchRequestId();
            case -31160:
                return message.getUserId();
            case -32762:
                return message.getUserId();
            case 17261:
                return message.getRequestId();
            case -32761:
                return message.getRequestId();
            case 9208:
                return message.getAccountLoginId();
            case -32760:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case -32759:
                return message.getSourceNode();
            case -23478:
                return message.getSourceServiceType();
            case -32758:
                return message.getSourceServiceType();
            case -28332:
                return message.getTimestamp();
            case -32757:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            case -32756:
                return message.getCounter();
        }
        // An unknown id returns null, the same result as a known field whose value is null, so
        // callers cannot tell the two apart from this return value.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, MqServiceChangeInfo message) {
        // No field of this type is compressed, so every id returns null.
        switch(id) {
        }
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, MqServiceChangeInfo message) {
        // Each cast throws ClassCastException when the value's type differs from the type
        // registered in init. A null value passes every cast unchanged, and an unknown id is
        // ignored without error.
        switch(id) {
            case 5184:
                // This is a raw Set cast, so element types are not checked; the class-level
                // annotation silences the unchecked warning from passing it to the setter.
                message.setAddedUsers((Set) value);
                break;
            case -32768:
                message.setAddedUsers((Set) value);
                break;
            case 20625:
                message.setRemovedUsers((Set) value);
                break;
            case -32767:
                message.setRemovedUsers((Set) value);
                break;
            case 14401:
                message.setStatus((ServiceStatus) value);
                break;
            case -32766:
                message.setStatus((ServiceStatus) value);
                break;
            case 8099:
                message.setTargetServiceType((ServiceType) value);
                break;
            case -32765:
                message.setTargetServiceType((ServiceType) value);
                break;
            case -18014:
                // Only a Long passes this cast, so an Integer supplied for this field would throw
                // instead of being widened.
                message.setServerStartedTime((Long) value);
                break;
            case -32764:
                message.setServerStartedTime((Long) value);
                break;
            case -29489:
                message.setSynchRequestId((Long) value);
                break;
            case -32763:
                message.setSynchRequestId((Long) value);
                break;
            case -31160:
                message.setUserId((String) value);
                break;
            case -32762:
                message.setUserId((String) value);
                break;
            case 17261:
                message.setRequestId((String) value);
                break;
            case -32761:
                message.setRequestId((String) value);
                break;
            case 9208:
                message.setAccountLoginId((String) value);
                break;
            case -32760:
                message.setAccountLoginId((String) value);
                break;
            case 15729:
                message.setSourceNode((String) value);
                break;
            case -32759:
                message.setSourceNode((String) value);
                break;
            case -23478:
                message.setSourceServiceType((String) value);
                break;
            case -32758:
                message.setSourceServiceType((String) value);
                break;
            case -28332:
                message.setTimestamp((Long) value);
                break;
            case -32757:
                message.setTimestamp((Long) value);
                break;
            case -23568:
                message.setCounter((Long) value);
                break;
            case -32756:
                message.setCounter((Long) value);
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, MqServiceChangeInfo message) {
        // No field is compressed, so every id is ignored.
        switch(id) {
        }
    }

    @Override
    public MqServiceChangeInfo createNewInstance() {
        return new MqServiceChangeInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, MqServiceChangeInfo message) {
        // No field uses lazy decoding here: this setter ignores every id, and the getter below
        // returns null for every id.
        switch(id) {}
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, MqServiceChangeInfo message) {
        switch(id) {}
        return null;
    }
}
