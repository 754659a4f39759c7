/*
 * Lets a binary codec read and write the five fields of a NewsStoryDetails by short id. init lists
 * title, linkLive, eventTime, timePrefix and timeSuffix with their types. The two switches map
 * those same ids to the getters and setters. The compressed and lazy hooks handle no field.
 */
package com.dalralix.dds3.transport.msg.news;

/**
 * Field table of NewsStoryDetails: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerNewsStoryDetails extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.news.NewsStoryDetails> {

    private static final long serialVersionUID = 110000108491498300L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // Four fields are Strings and eventTime is a Long; setFieldValue casts values to these
        // same types.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("title", (short) 21080, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("linkLive", (short) -22972, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("eventTime", (short) -5696, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("timePrefix", (short) 24546, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("timeSuffix", (short) -9359, java.lang.String.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
        // Example: id -5696 returns getEventTime(), boxed as a Long; any id outside the five
        // registered ones returns null.
        switch (fieldId) {
            case -22972: return message.getLinkLive();
            case -9359: return message.getTimeSuffix();
            case -5696: return message.getEventTime();
            case 21080: return message.getTitle();
            case 24546: return message.getTimePrefix();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
        // A value that does not match the registered type throws ClassCastException, for instance
        // a String sent for -5696; unknown ids fall to default and change nothing.
        switch (fieldId) {
            case -22972: message.setLinkLive((String) value); break;
            case -9359: message.setTimeSuffix((String) value); break;
            case -5696: message.setEventTime((Long) value); break;
            case 21080: message.setTitle((String) value); break;
            case 24546: message.setTimePrefix((String) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.news.NewsStoryDetails createNewInstance() {
        // Decoding fills this empty object through setFieldValue.
        return new com.dalralix.dds3.transport.msg.news.NewsStoryDetails();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryDetails message) {
        return null;
    }
}
