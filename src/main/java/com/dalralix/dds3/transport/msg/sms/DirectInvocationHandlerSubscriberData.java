package com.dalralix.dds3.transport.msg.sms;

/**
 * Maps each SubscriberData field to a fixed short tag and reads or writes that field by tag. The
 * tag identifies the field, not its name or its position in the list.
 */
public class DirectInvocationHandlerSubscriberData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.SubscriberData>  {

    /**
     * Changing this value makes handler instances serialized under the old value fail to
     * deserialize.
     */
    private final static long serialVersionUID = 221999999721543304L;

    /**
     * Registers every field with its tag and value class. getFieldValue and setFieldValue must
     * cover exactly these tags and cast to the same classes.
     */
    @Override
    public void init() {
   com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo= null;
   // A tag must fit in a Java short, from -32768 to 32767. Each shared field keeps the same tag in
   // all the Subscriber handlers of this package, for example userId is -31160 in each.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "state",  (short) 21633 , com.dalralix.dds3.transport.msg.sms.SubscriberState.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "receiveOnlyOffline",  (short) 30446 , java.lang.Boolean.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "language",  (short) 3135 , String.class);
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
     * Returns the field's current value, or null for a tag not registered in init. A null result
     * therefore cannot tell an unset field from an unknown tag.
     */
    @Override
    public Object getFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {
        Object fieldValue;
        // Cases are listed in ascending tag order. The order does not change the result, but a tag
        // may appear only once or the switch does not compile.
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
     * No field of this message is stored compressed, so this returns null for every tag.
     */
    @Override
    public byte[] getCompressedFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {
        byte[] fieldValue = null;
        switch (tag) {
        }
        return fieldValue;
    }

    /**
     * Each cast must match the class registered in init. A value of another class, such as an
     * Integer for a Long field, throws ClassCastException. A null value passes any cast and
     * reaches the setter as null. Tags not listed here are ignored without error.
     */
    @Override
    public void setFieldValue(short tag, Object value, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {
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
            message.setState((com.dalralix.dds3.transport.msg.sms.SubscriberState) value);
            break;
            // field type is java.lang.Boolean
            case 30446:   // field name is receiveOnlyOffline
            message.setReceiveOnlyOffline((java.lang.Boolean) value);
            break;
        }
        
    }
    
    /**
     * No field is accepted in compressed form, so the message is left unchanged for every tag.
     */
    @Override
    public void setCompressedFieldValue(short tag, byte[] bytesTransformedValue, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {
        switch (tag) {
        }
    }

    /**
     * Builds a new SubscriberData on each call, so no instance is reused between calls.
     */
    @Override
    public com.dalralix.dds3.transport.msg.sms.SubscriberData createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.SubscriberData();
    }

    /**
     * No field is lazily decoded, so the bytes are dropped for every tag.
     */
    @Override
    public void setLazyDecodingFieldValue(short tag, byte[] value, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {

        switch (tag) {
        }
    
    }
    
    /**
     * Always returns null, because no field here has a lazily decoded form.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberData message) {
        byte[] fieldValue = null;
        switch (tag) {

        }
        return fieldValue;
    }
    


}
