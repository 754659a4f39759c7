package com.dalralix.dds3.transport.msg.sms;

/**
 * Tag table for SubscriberInitMessage. It carries sessionId plus the common request fields, and
 * has no language, state or receiveOnlyOffline.
 */
public class DirectInvocationHandlerSubscriberInitMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage>  {

    /**
     * Changing this value breaks deserialization of handler instances serialized under the old
     * value.
     */
    private final static long serialVersionUID = 222000000189752377L;

    /**
     * Registers each field with its tag and value class. The switches below must list the same
     * tags and cast to the same classes.
     */
    @Override
    public void init() {
   com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo= null;
   // sessionId uses tag 28132, the same tag the operation request and response handlers give it.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "sessionId",  (short) 28132 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "synchRequestId",  (short) -29489 , java.lang.Long.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "userId",  (short) -31160 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "requestId",  (short) 17261 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "accountLoginId",  (short) 9208 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "sourceNode",  (short) 15729 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "sourceServiceType",  (short) -23478 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "timestamp",  (short) -28332 , java.lang.Long.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "counter",  (short) -23568 , java.lang.Long.class);
   addField(fieldInfo);
   }

    /**
     * Returns null for any tag not registered in init, which is the same result as a field that
     * holds null.
     */
    @Override
    public Object getFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {
        Object fieldValue;
        // Cases follow ascending tag value. Each tag may appear only once here and once in
        // setFieldValue.
        switch (tag) {
            // field type is String
            case -31160:   // field name is userId
            fieldValue = message.getUserId();
            break;
            // field type is Long
            case -29489:   // field name is synchRequestId
            fieldValue = message.getSynchRequestId();
            break;
            // field type is Long
            case -28332:   // field name is timestamp
            fieldValue = message.getTimestamp();
            break;
            // field type is Long
            case -23568:   // field name is counter
            fieldValue = message.getCounter();
            break;
            // field type is String
            case -23478:   // field name is sourceServiceType
            fieldValue = message.getSourceServiceType();
            break;
            // field type is String
            case 9208:   // field name is accountLoginId
            fieldValue = message.getAccountLoginId();
            break;
            // field type is String
            case 15729:   // field name is sourceNode
            fieldValue = message.getSourceNode();
            break;
            // field type is String
            case 17261:   // field name is requestId
            fieldValue = message.getRequestId();
            break;
            // field type is String
            case 28132:   // field name is sessionId
            fieldValue = message.getSessionId();
            break;
            default:
            fieldValue = null;
            break;
        }
        
        return fieldValue;
    }
    
    /**
     * There are no compressed fields, so this returns null for any tag.
     */
    @Override
    public byte[] getCompressedFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {
        byte[] fieldValue = null;
        switch (tag) {
        }
        return fieldValue;
    }

    /**
     * Each cast must agree with the class given in init, or ClassCastException is thrown. A null
     * value reaches the setter as null, and unlisted tags are silently ignored.
     */
    @Override
    public void setFieldValue(short tag, Object value, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {
        switch (tag) {
            // field type is String
            case -31160:   // field name is userId
            message.setUserId((String) value);
            break;
            // field type is Long
            case -29489:   // field name is synchRequestId
            message.setSynchRequestId((Long) value);
            break;
            // field type is Long
            case -28332:   // field name is timestamp
            message.setTimestamp((Long) value);
            break;
            // field type is Long
            case -23568:   // field name is counter
            message.setCounter((Long) value);
            break;
            // field type is String
            case -23478:   // field name is sourceServiceType
            message.setSourceServiceType((String) value);
            break;
            // field type is String
            case 9208:   // field name is accountLoginId
            message.setAccountLoginId((String) value);
            break;
            // field type is String
            case 15729:   // field name is sourceNode
            message.setSourceNode((String) value);
            break;
            // field type is String
            case 17261:   // field name is requestId
            message.setRequestId((String) value);
            break;
            // field type is String
            case 28132:   // field name is sessionId
            message.setSessionId((String) value);
            break;
        }
        
    }
    
    /**
     * No compressed field exists, so this does nothing for any tag.
     */
    @Override
    public void setCompressedFieldValue(short tag, byte[] bytesTransformedValue, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {
        switch (tag) {
        }
    }

    /**
     * Returns a new instance on every call. Nothing is shared between decoded messages.
     */
    @Override
    public com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage();
    }

    /**
     * Lazy decoding is not used for any field, so the bytes are discarded.
     */
    @Override
    public void setLazyDecodingFieldValue(short tag, byte[] value, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {

        switch (tag) {
        }
    
    }
    
    /**
     * Always null, because no field has a lazily decoded form.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberInitMessage message) {
        byte[] fieldValue = null;
        switch (tag) {

        }
        return fieldValue;
    }
    


}
