package com.dalralix.dds3.transport.msg.sms;

/**
 * Tag table for SubscriberOperationResponse. It carries an error flag, statusMessage and an
 * embedded subscriber, plus sessionId and the common request fields.
 */
public class DirectInvocationHandlerSubscriberOperationResponse extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse>  {

    /**
     * Changing this value breaks deserialization of handler instances serialized under the old
     * value.
     */
    private final static long serialVersionUID = 221999997963298986L;

    /**
     * Registers each field with its tag and value class. Both switches below must use the same
     * tags and classes.
     */
    @Override
    public void init() {
   com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo= null;
   // error is a boxed Boolean, so it may be null as well as true or false. Unboxing a null error
   // throws NullPointerException.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "error",  (short) 19368 , java.lang.Boolean.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "statusMessage",  (short) -11531 , String.class);
   addField(fieldInfo);
   // subscriber holds a whole SubscriberData object under the single tag 28218. That object's own
   // fields are tagged in DirectInvocationHandlerSubscriberData.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "subscriber",  (short) 28218 , com.dalralix.dds3.transport.msg.sms.SubscriberData.class);
   addField(fieldInfo);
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
     * Returns the field's value, or null for an unregistered tag. A null here does not show which
     * of the two cases applies.
     */
    @Override
    public Object getFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {
        Object fieldValue;
        // Cases follow ascending tag value: statusMessage (-11531) comes after the common negative
        // tags, and error (19368) comes before sessionId (28132). Each tag may appear only once.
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
            case -11531:   // field name is statusMessage
            fieldValue = message.getStatusMessage();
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
            // field type is java.lang.Boolean
            case 19368:   // field name is error
            fieldValue = message.getError();
            break;
            // field type is String
            case 28132:   // field name is sessionId
            fieldValue = message.getSessionId();
            break;
            // field type is com.dalralix.dds3.transport.msg.sms.SubscriberData
            case 28218:   // field name is subscriber
            fieldValue = message.getSubscriber();
            break;
            default:
            fieldValue = null;
            break;
        }
        
        return fieldValue;
    }
    
    /**
     * No field is compressed, so this returns null for every tag.
     */
    @Override
    public byte[] getCompressedFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {
        byte[] fieldValue = null;
        switch (tag) {
        }
        return fieldValue;
    }

    /**
     * Casts must match the classes registered in init. A mismatched value throws
     * ClassCastException, null is handed to the setter as null, and unlisted tags are ignored.
     */
    @Override
    public void setFieldValue(short tag, Object value, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {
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
            case -11531:   // field name is statusMessage
            message.setStatusMessage((String) value);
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
            // field type is java.lang.Boolean
            case 19368:   // field name is error
            message.setError((java.lang.Boolean) value);
            break;
            // field type is String
            case 28132:   // field name is sessionId
            message.setSessionId((String) value);
            break;
            // field type is com.dalralix.dds3.transport.msg.sms.SubscriberData
            case 28218:   // field name is subscriber
            // The value must be a SubscriberData instance or null. Any other object throws
            // ClassCastException.
            message.setSubscriber((com.dalralix.dds3.transport.msg.sms.SubscriberData) value);
            break;
        }
        
    }
    
    /**
     * No compressed field exists, so this leaves the message unchanged.
     */
    @Override
    public void setCompressedFieldValue(short tag, byte[] bytesTransformedValue, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {
        switch (tag) {
        }
    }

    /**
     * Creates a new SubscriberOperationResponse on each call.
     */
    @Override
    public com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse();
    }

    /**
     * Lazy decoding is not used by any field, so the bytes are discarded.
     */
    @Override
    public void setLazyDecodingFieldValue(short tag, byte[] value, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {

        switch (tag) {
        }
    
    }
    
    /**
     * Always null, because no field has a lazily decoded form.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationResponse message) {
        byte[] fieldValue = null;
        switch (tag) {

        }
        return fieldValue;
    }
    


}
