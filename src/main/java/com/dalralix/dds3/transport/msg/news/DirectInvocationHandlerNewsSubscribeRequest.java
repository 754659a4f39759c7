/*
 * Lets a binary codec read and write the filter fields of a NewsSubscribeRequest by short id. init
 * registers twenty-two fields, and both switches map the same ids to the matching getters and
 * setters. Most filters are Sets, and taxonomy is a Map of Sets. These collections are registered
 * as raw types, so their element types show up only in the casts in setFieldValue.
 * createNewInstance gives decoding an empty request. The compressed and lazy hooks handle no
 * field.
 */
package com.dalralix.dds3.transport.msg.news;

/**
 * Field table of NewsSubscribeRequest: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerNewsSubscribeRequest extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest> {

    private static final long serialVersionUID = 110000186526761200L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // Per the setter cast, sources holds NewsSource objects.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("sources", (short) -12220, java.util.Set.class);
        addField(fieldInfo);
        // from and to are boxed Longs, so either may be null.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("from", (short) -10102, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("to", (short) 24485, java.lang.Long.class);
        addField(fieldInfo);
        // requestType is a SubscribeRequestType. It is the same type that NewsSubscribeResponse
        // uses as the value type of its subscribeResult map.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("requestType", (short) -14236, com.dalralix.dds3.transport.msg.news.SubscribeRequestType.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("geoRegions", (short) -8922, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("marketSectors", (short) 27691, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("indicies", (short) -1559, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("currencies", (short) -25008, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("eventCategories", (short) -26582, java.util.Set.class);
        addField(fieldInfo);
        // calendarType takes a CalendarType value; setFieldValue casts it to that type.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("calendarType", (short) -7057, com.dalralix.dds3.transport.msg.news.CalendarType.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("languages", (short) 12569, java.util.Set.class);
        addField(fieldInfo);
        // taxonomy is registered as a raw Map; setFieldValue treats it as Map<String,
        // Set<String>>.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("taxonomy", (short) -783, java.util.Map.class);
        addField(fieldInfo);
        // hot is registered here as a boxed Boolean under id 28549. In NewsStoryMessage, hot is
        // primitive boolean under id 19038, so a field name alone does not fix an id.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("hot", (short) 28549, java.lang.Boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("keywords", (short) 16127, java.util.Set.class);
        addField(fieldInfo);
        // From here to counter, the shared fields use the same ids as the other handlers in this
        // package.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("synchRequestId", (short) -29489, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("userId", (short) -31160, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("requestId", (short) 17261, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("accountLoginId", (short) 9208, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("sourceNode", (short) 15729, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("sourceServiceType", (short) -23478, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("timestamp", (short) -28332, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("counter", (short) -23568, java.lang.Long.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
        // Example: id -783 returns getTaxonomy() and id 28549 returns getHot(); an id not
        // registered in init returns null.
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -26582: return message.getEventCategories();
            case -25008: return message.getCurrencies();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -14236: return message.getRequestType();
            case -12220: return message.getSources();
            case -10102: return message.getFrom();
            case -8922: return message.getGeoRegions();
            case -7057: return message.getCalendarType();
            case -1559: return message.getIndicies();
            case -783: return message.getTaxonomy();
            case 9208: return message.getAccountLoginId();
            case 12569: return message.getLanguages();
            case 15729: return message.getSourceNode();
            case 16127: return message.getKeywords();
            case 17261: return message.getRequestId();
            case 24485: return message.getTo();
            case 27691: return message.getMarketSectors();
            case 28549: return message.getHot();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
        return null;
    }

    /**
     * The annotation covers the casts to generic Sets and to the Map, which cannot be checked at
     * run time.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
        // A wrong top-level type throws ClassCastException. Wrong element types pass unnoticed: a
        // Set<String> passed for -26582 is stored, and it fails only when an element is used as an
        // EventCategory.
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -26582: message.setEventCategories((java.util.Set<com.dalralix.dds4.transport.msg.types.EventCategory>) value); break;
            case -25008: message.setCurrencies((java.util.Set<String>) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case -14236: message.setRequestType((com.dalralix.dds3.transport.msg.news.SubscribeRequestType) value); break;
            case -12220: message.setSources((java.util.Set<com.dalralix.dds3.transport.msg.news.NewsSource>) value); break;
            case -10102: message.setFrom((Long) value); break;
            case -8922: message.setGeoRegions((java.util.Set<com.dalralix.dds4.transport.msg.types.GeoRegion>) value); break;
            case -7057: message.setCalendarType((com.dalralix.dds3.transport.msg.news.CalendarType) value); break;
            case -1559: message.setIndicies((java.util.Set<com.dalralix.dds4.transport.msg.types.StockIndex>) value); break;
            // Neither the map's keys nor its inner Sets are checked here, only that the value is a
            // Map.
            case -783: message.setTaxonomy((java.util.Map<String, java.util.Set<String>>) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 12569: message.setLanguages((java.util.Set<String>) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 16127: message.setKeywords((java.util.Set<String>) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 24485: message.setTo((Long) value); break;
            case 27691: message.setMarketSectors((java.util.Set<com.dalralix.dds4.transport.msg.types.MarketSector>) value); break;
            // The value must be a Boolean or null, matching the Boolean.class registered in init.
            case 28549: message.setHot((Boolean) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest createNewInstance() {
        // Decoding fills this empty request through setFieldValue calls.
        return new com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsSubscribeRequest message) {
        return null;
    }
}
