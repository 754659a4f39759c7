package com.dalralix.dds3.transport.msg.sms;

/**
 * Tag table for SubscriberOperationRequest. It carries the operation to apply together with the
 * subscriber settings, sessionId and the common request fields.
 */
public class DirectInvocationHandlerSubscriberOperationRequest extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest>  {

    /**
     * Changing this value makes handler instances serialized under the old value fail to
     * deserialize.
     */
    private final static long serialVersionUID = 221999998824213766L;

    /**
     * Registers each field with its tag and value class. Adding a field means adding a matching
     * case, with the same class, to both getFieldValue and setFieldValue.
     */
    @Override
    public void init() {
   com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo= null;
   // operation (-3548) is the only field not also found in SubscriberData or
   // SubscriberInitMessage. state, receiveOnlyOffline and language keep the tags SubscriberData
   // gives them: 21633, 30446 and 3135.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "operation",  (short) -3548 , com.dalralix.dds3.transport.msg.sms.OperationType.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "state",  (short) 21633 , com.dalralix.dds3.transport.msg.sms.SubscriberState.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "receiveOnlyOffline",  (short) 30446 , java.lang.Boolean.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "language",  (short) 3135 , String.class);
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
     * Returns null for an unregistered tag. That result is indistinguishable from a registered
     * field whose value is null.
     */
    @Override
    public Object getFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {
        Object fieldValue;
        // Cases run in ascending tag order, so operation (-3548) sits between sourceServiceType
        // (-23478) and language (3135). Order has no effect on the result, but duplicate tags do
        // not compile.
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
            // field type is com.dalralix.dds3.transport.msg.sms.OperationType
            case -3548:   // field name is operation
            fieldValue = message.getOperation();
            break;
            // field type is String
            case 3135:   // field name is language
            fieldValue = message.getLanguage();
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
            // field type is com.dalralix.dds3.transport.msg.sms.SubscriberState
            case 21633:   // field name is state
            fieldValue = message.getState();
            break;
            // field type is String
            case 28132:   // field name is sessionId
            fieldValue = message.getSessionId();
            break;
            // field type is java.lang.Boolean
            case 30446:   // field name is receiveOnlyOffline
            fieldValue = message.getReceiveOnlyOffline();
            break;
            default:
            fieldValue = null;
            break;
        }
        
        return fieldValue;
    }
    
    /**
     * None of these fields is compressed, so every tag yields null.
     */
    @Override
    public byte[] getCompressedFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {
        byte[] fieldValue = null;
        switch (tag) {
        }
        return fieldValue;
    }

    /**
     * Casts must match the classes registered in init, or ClassCastException is thrown. A null
     * value is passed on unchanged, and tags not listed here change nothing.
     */
    @Override
    public void setFieldValue(short tag, Object value, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {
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
            // field type is com.dalralix.dds3.transport.msg.sms.OperationType
            case -3548:   // field name is operation
            // The value must be an OperationType constant or null. A String naming the operation
            // throws ClassCastException.
            message.setOperation((com.dalralix.dds3.transport.msg.sms.OperationType) value);
            break;
            // field type is String
            case 3135:   // field name is language
            message.setLanguage((String) value);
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
            // field type is com.dalralix.dds3.transport.msg.sms.SubscriberState
            case 21633:   // field name is state
            // The value must be a SubscriberState constant or null.
            message.setState((com.dalralix.dds3.transport.msg.sms.SubscriberState) value);
            break;
            // field type is String
            case 28132:   // field name is sessionId
            message.setSessionId((String) value);
            break;
            // field type is java.lang.Boolean
            case 30446:   // field name is receiveOnlyOffline
            message.setReceiveOnlyOffline((java.lang.Boolean) value);
            break;
        }
        
    }
    
    /**
     * No compressed fields are defined, so this is a no-op for every tag.
     */
    @Override
    public void setCompressedFieldValue(short tag, byte[] bytesTransformedValue, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {
        switch (tag) {
        }
    }

    /**
     * Returns a new SubscriberOperationRequest on each call.
     */
    @Override
    public com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest();
    }

    /**
     * No field is lazily decoded, so the bytes are dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short tag, byte[] value, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {

        switch (tag) {
        }
    
    }
    
    /**
     * Always returns null, because no lazily decoded field exists.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberOperationRequest message) {
        byte[] fieldValue = null;
        switch (tag) {

        }
        return fieldValue;
    }
    


}
