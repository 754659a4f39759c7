package com.dalralix.dds3.transport.msg.sms;

/**
 * Tag table for SubscriberPhone. It holds a phone id, number, territory code, creation time and
 * active flag, plus the common request fields.
 */
public class DirectInvocationHandlerSubscriberPhone extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.SubscriberPhone>  {

    /**
     * Changing this value makes handler instances serialized under the old value fail to
     * deserialize.
     */
    private final static long serialVersionUID = 221999999969063504L;

    /**
     * Registers each field with its tag and value class. The switches below must list the same
     * tags and cast to the same classes.
     */
    @Override
    public void init() {
   com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo= null;
   // phoneId (-29157) falls between synchRequestId (-29489) and timestamp (-28332), so its case
   // sits there in the ascending-order switches below.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "phoneId",  (short) -29157 , java.lang.Long.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "phoneNumber",  (short) -1503 , String.class);
   addField(fieldInfo);
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "territoryCode",  (short) -14128 , String.class);
   addField(fieldInfo);
   // createdDate is declared only as a Long. This handler fixes its class, not its unit.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "createdDate",  (short) -27403 , java.lang.Long.class);
   addField(fieldInfo);
   // active is a boxed Boolean and can be null. Unboxing a null value throws NullPointerException.
   fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>( "active",  (short) 4044 , java.lang.Boolean.class);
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
     * Returns null for a tag not registered in init, which is the same result as a field holding
     * null.
     */
    @Override
    public Object getFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {
        Object fieldValue;
        // Cases are ordered by ascending tag. A tag may appear only once, or the switch does not
        // compile.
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
            case -29157:   // field name is phoneId
            fieldValue = message.getPhoneId();
            break;
            // field type is Long
            case -28332:   // field name is timestamp
            fieldValue = message.getTimestamp();
            break;
            // field type is Long
            case -27403:   // field name is createdDate
            fieldValue = message.getCreatedDate();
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
            case -14128:   // field name is territoryCode
            fieldValue = message.getTerritoryCode();
            break;
            // field type is String
            case -1503:   // field name is phoneNumber
            fieldValue = message.getPhoneNumber();
            break;
            // field type is java.lang.Boolean
            case 4044:   // field name is active
            fieldValue = message.getActive();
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
            default:
            fieldValue = null;
            break;
        }
        
        return fieldValue;
    }
    
    /**
     * No field is stored compressed, so every tag yields null.
     */
    @Override
    public byte[] getCompressedFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {
        byte[] fieldValue = null;
        switch (tag) {
        }
        return fieldValue;
    }

    /**
     * Each cast must match the class from init. For example, an Integer passed for phoneId or
     * createdDate throws ClassCastException. Null reaches the setter as null, and unknown tags are
     * ignored.
     */
    @Override
    public void setFieldValue(short tag, Object value, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {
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
            case -29157:   // field name is phoneId
            message.setPhoneId((Long) value);
            break;
            // field type is Long
            case -28332:   // field name is timestamp
            message.setTimestamp((Long) value);
            break;
            // field type is Long
            case -27403:   // field name is createdDate
            message.setCreatedDate((Long) value);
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
            case -14128:   // field name is territoryCode
            message.setTerritoryCode((String) value);
            break;
            // field type is String
            case -1503:   // field name is phoneNumber
            message.setPhoneNumber((String) value);
            break;
            // field type is java.lang.Boolean
            case 4044:   // field name is active
            message.setActive((java.lang.Boolean) value);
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
        }
        
    }
    
    /**
     * No compressed field exists, so this does nothing for any tag.
     */
    @Override
    public void setCompressedFieldValue(short tag, byte[] bytesTransformedValue, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {
        switch (tag) {
        }
    }

    /**
     * Returns a new SubscriberPhone on every call.
     */
    @Override
    public com.dalralix.dds3.transport.msg.sms.SubscriberPhone createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.SubscriberPhone();
    }

    /**
     * No field is lazily decoded, so the bytes are dropped for every tag.
     */
    @Override
    public void setLazyDecodingFieldValue(short tag, byte[] value, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {

        switch (tag) {
        }
    
    }
    
    /**
     * Always returns null, because there is no lazily decoded field.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short tag, com.dalralix.dds3.transport.msg.sms.SubscriberPhone message) {
        byte[] fieldValue = null;
        switch (tag) {

        }
        return fieldValue;
    }
    


}
