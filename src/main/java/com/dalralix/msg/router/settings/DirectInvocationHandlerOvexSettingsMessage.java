/*
 * Binds the thirteen properties of an OvexSettingsMessage to short IDs for the binary-protocol
 * handler base. init() registers each property once, and getFieldValue and setFieldValue map the
 * same IDs to the message's getters and setters. accountId, marketPlaceName, locked and
 * enabledExposureSharing share their IDs with the Nsex handler. exposureSharingPriority uses a
 * different ID and class here, and the last eight are the properties common to all four handlers.
 * The compressed and lazy-decoding hooks carry no data.
 */
package com.dalralix.msg.router.settings;

public class DirectInvocationHandlerOvexSettingsMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<OvexSettingsMessage> {

    /**
     * Java serialization compares this value when a serialized handler is deserialized.
     */
    private static final long serialVersionUID = 221999998708546086L;

    /**
     * The constructor does no setup; no field exists until init() is called.
     */
    @SuppressWarnings("unused")
    public DirectInvocationHandlerOvexSettingsMessage() {

    }

    /**
     * Adds each FieldInfo through addField in declaration order, reusing one local variable that
     * is overwritten only after each registration.
     */
    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> field;

         

        // accountId (16969), marketPlaceName (-14757) and locked (8863) use the same IDs and
        // classes as in the Nsex handler.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "accountId" /*Property name*/,
                                 (short) 16969 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<String>(
                                 "marketPlaceName" /*Property name*/,
                                 (short) -14757 /*ID*/,
                                 String.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "locked" /*Property name*/,
                                 (short) 8863 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);


        // Here exposureSharingPriority has ID -14662 and primitive int.class, whereas the Nsex
        // handler uses 27555 and Integer.class, so the value is reached through a different ID in
        // each message.
        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Integer>(
                                 "exposureSharingPriority" /*Property name*/,
                                 (short) -14662 /*ID*/,
                                 int.class /*Field type*/);
        addField(field);


        field = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<Boolean>(
                                 "enabledExposureSharing" /*Property name*/,
                                 (short) 29524 /*ID*/,
                                 boolean.class /*Field type*/);
        addField(field);

        // synchRequestId through counter match the IDs used by every other handler in this
        // package.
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
     * For example, fieldId -14662 returns getExposureSharingPriority() boxed as an Integer, while
     * 27555, the Nsex ID for that name, has no case here and returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, OvexSettingsMessage t){
        switch (fieldId) {
            case 16969:
                return t.getAccountId();
            case -14757:
                return t.getMarketPlaceName();
            case 8863:
                return t.isLocked();
            case -14662:
                return t.getExposureSharingPriority();
            case 29524:
                return t.isEnabledExposureSharing();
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
     * Every ID returns null, since the switch has only a default branch.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, OvexSettingsMessage t){
        switch (fieldId) {
            default:
                return null;
        }
    }

    /**
     * Casts value to the wrapper or String class of the matched case; a wrong runtime type throws
     * ClassCastException, null passes the cast, and an unmatched ID leaves t as it was.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, OvexSettingsMessage t){
        switch (fieldId) {
            case 16969:
                t.setAccountId((String) value);
            // Each break ends the case so the next setter is not also called.
            break;
            case -14757:
                t.setMarketPlaceName((String) value);
            break;
            case 8863:
                t.setLocked((Boolean) value);
            break;
            case -14662:
                t.setExposureSharingPriority((Integer) value);
            break;
            case 29524:
                t.setEnabledExposureSharing((Boolean) value);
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
     * Compressed input is ignored for all IDs.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, OvexSettingsMessage t){

    }

    /**
     * Each call builds a separate, empty message.
     */
    @Override
    public OvexSettingsMessage createNewInstance() {
        return new OvexSettingsMessage();
    }

    /**
     * Discards the bytes and leaves t unchanged.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, OvexSettingsMessage t) {
       
    }

    /**
     * Returns null for every ID.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, OvexSettingsMessage t) {
        return null;
    }
}
