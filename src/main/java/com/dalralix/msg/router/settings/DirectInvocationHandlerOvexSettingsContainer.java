/*
 * Gives an OvexSettingsContainer's ten properties short IDs for the binary-protocol handler base.
 * Two properties are specific to the container: a nested OvexSettingsMessage and a List of
 * instrument settings. Each is handled as a single value rather than being broken into the nested
 * object's own fields. The other eight are the common properties shared with the other handlers in
 * this package. init() registers the fields with addField, and getFieldValue and setFieldValue use
 * the same IDs to reach the container's accessors.
 */
package com.dalralix.msg.router.settings;

import java.util.List;

public class DirectInvocationHandlerOvexSettingsContainer extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<OvexSettingsContainer> {

    /**
     * Java serialization checks this value when a serialized handler is read back.
     */
    private static final long serialVersionUID = 222000001187396320L;

    /**
     * The constructor does no setup; init() must run for any field to be added.
     */
    @SuppressWarnings("unused")
    public DirectInvocationHandlerOvexSettingsContainer() {

    }

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> field;

         

        // The whole OvexSettingsMessage is one field under ID 3925, with its class as the field
        // type; that class is the one DirectInvocationHandlerOvexSettingsMessage handles.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<OvexSettingsMessage>(
                                 "ovexSettings" /*Property name*/,
                                 (short) 3925 /*ID*/,
                                 OvexSettingsMessage.class /*Field type*/);
        addField(field);


        // The field type is the raw List class, so the descriptor records no element type.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<List>(
                                 "instrumentSettings" /*Property name*/,
                                 (short) 10725 /*ID*/,
                                 List.class /*Field type*/);
        addField(field);

        // synchRequestId through counter carry the same IDs as in the other settings handlers.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "synchRequestId" /*Property name*/,
                                 (short) -29489 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "userId" /*Property name*/,
                                 (short) -31160 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "requestId" /*Property name*/,
                                 (short) 17261 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "accountLoginId" /*Property name*/,
                                 (short) 9208 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceNode" /*Property name*/,
                                 (short) 15729 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "sourceServiceType" /*Property name*/,
                                 (short) -23478 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "timestamp" /*Property name*/,
                                 (short) -28332 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Long>(
                                 "counter" /*Property name*/,
                                 (short) -23568 /*ID*/,
                                 Long.class /*Field type*/);
        addField(field);
    }

    /**
     * A nested message or list is returned as the object the getter yields, not taken apart here.
     * For example, 10725 returns getInstrumentSettings(), and an unknown ID returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, OvexSettingsContainer t){
        switch (fieldId) {
            case 3925:
                return t.getOvexSettings();
            case 10725:
                return t.getInstrumentSettings();
            case -29489:
                return t.getSynchRequestId();
            case -31160:
                return t.getUserId();
            case 17261:
                return t.getRequestId();
            case 9208:
                return t.getAccountLoginId();
            case 15729:
                return t.getSourceNode();
            case -23478:
                return t.getSourceServiceType();
            case -28332:
                return t.getTimestamp();
            case -23568:
                return t.getCounter();
            default:
                return null;
        }
    }

    /**
     * Only a default branch, so every ID returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, OvexSettingsContainer t){
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Each case casts value and calls the setter; a wrong runtime type throws ClassCastException,
     * and an ID with no case leaves t unchanged.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, OvexSettingsContainer t){
        switch (fieldId) {
            case 3925:
                t.setOvexSettings((OvexSettingsMessage) value);
            break;
            case 10725:
                // The cast to raw List checks only that value is a List; the classes of its
                // elements are not checked at this point.
                t.setInstrumentSettings((List) value);
            break;
            case -29489:
                t.setSynchRequestId((Long) value);
            break;
            case -31160:
                t.setUserId((String) value);
            break;
            case 17261:
                t.setRequestId((String) value);
            break;
            case 9208:
                t.setAccountLoginId((String) value);
            break;
            case 15729:
                t.setSourceNode((String) value);
            break;
            case -23478:
                t.setSourceServiceType((String) value);
            break;
            case -28332:
                t.setTimestamp((Long) value);
            break;
            case -23568:
                t.setCounter((Long) value);
            break;
        }

    }

    /**
     * Compressed bytes are dropped for every ID.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, OvexSettingsContainer t){

    }

    /**
     * Returns a new, empty container on each call.
     */
    @Override
    public OvexSettingsContainer createNewInstance() {
        return new OvexSettingsContainer();
    }

    /**
     * Bytes for lazy decoding are ignored, and t is not modified.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, OvexSettingsContainer t) {
       
    }

    /**
     * Returns null for every ID.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, OvexSettingsContainer t) {
        return null;
    }
}
