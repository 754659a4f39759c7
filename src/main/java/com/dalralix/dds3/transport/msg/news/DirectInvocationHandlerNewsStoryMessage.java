/*
 * Lets a binary codec read and write a NewsStoryMessage by short field id. init registers
 * twenty-three fields, and getFieldValue and setFieldValue each hold a case for every one of them.
 * Some values are other message types from this package, some are Sets, and two are flags.
 * createNewInstance gives decoding an empty message to fill. The compressed and lazy-decoding
 * hooks handle no field.
 */
package com.dalralix.dds3.transport.msg.news;

/**
 * Field table of NewsStoryMessage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerNewsStoryMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.news.NewsStoryMessage> {

    private static final long serialVersionUID = 110000237776910300L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // A details value is a NewsStoryDetails, whose own fields are mapped by
        // DirectInvocationHandlerNewsStoryDetails; newsSource and content carry NewsSource and
        // NewsContent objects.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("details", (short) 12256, com.dalralix.dds3.transport.msg.news.NewsStoryDetails.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("language", (short) 3135, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("newsSource", (short) 2909, com.dalralix.dds3.transport.msg.news.NewsSource.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("newsId", (short) 22063, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("content", (short) -19477, com.dalralix.dds3.transport.msg.news.NewsContent.class);
        addField(fieldInfo);
        // Sets are registered as raw Set.class, so the element type is not recorded here. It
        // appears only in the setFieldValue casts: String for currencies, GeoRegion, StockIndex
        // and MarketSector for the others.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("currencies", (short) -25008, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("geoRegions", (short) -8922, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("header", (short) 10098, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("marketSectors", (short) 27691, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("indicies", (short) -1559, java.util.Set.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("publishDate", (short) -19015, java.lang.Long.class);
        addField(fieldInfo);
        // endOfStory and hot are registered as primitive boolean.class. getFieldValue returns them
        // boxed from isEndOfStory and isHot, and setFieldValue casts the incoming value to
        // Boolean.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("endOfStory", (short) 27684, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("hot", (short) 19038, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("dalralixStoryUrl", (short) -12284, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("originalStoryUrl", (short) -6918, java.lang.String.class);
        addField(fieldInfo);
        // The shared fields from here to counter keep the ids used by the other handlers in this
        // package, for example -31160 for userId.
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
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
        // Cases run in ascending id order. Example: id -25008 returns whatever Set getCurrencies()
        // holds, and id 19038 returns isHot() boxed to a Boolean.
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -25008: return message.getCurrencies();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -19477: return message.getContent();
            case -19015: return message.getPublishDate();
            case -12284: return message.getDalralixStoryUrl();
            case -8922: return message.getGeoRegions();
            case -6918: return message.getOriginalStoryUrl();
            case -1559: return message.getIndicies();
            case 2909: return message.getNewsSource();
            case 3135: return message.getLanguage();
            case 9208: return message.getAccountLoginId();
            case 10098: return message.getHeader();
            case 12256: return message.getDetails();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case 19038: return message.isHot();
            case 22063: return message.getNewsId();
            case 27684: return message.isEndOfStory();
            case 27691: return message.getMarketSectors();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
        return null;
    }

    /**
     * The annotation is needed because the casts to generic Sets cannot be checked at run time.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
        // For a Set, only the Set type itself is checked, so a Set of Integers passed for -25008
        // is accepted here and fails later, when an element is read as a String.
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -25008: message.setCurrencies((java.util.Set<String>) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            // Nested message values are passed in as whole objects; their own fields are not
            // touched here.
            case -19477: message.setContent((com.dalralix.dds3.transport.msg.news.NewsContent) value); break;
            case -19015: message.setPublishDate((Long) value); break;
            case -12284: message.setDalralixStoryUrl((String) value); break;
            case -8922: message.setGeoRegions((java.util.Set<com.dalralix.dds4.transport.msg.types.GeoRegion>) value); break;
            case -6918: message.setOriginalStoryUrl((String) value); break;
            case -1559: message.setIndicies((java.util.Set<com.dalralix.dds4.transport.msg.types.StockIndex>) value); break;
            case 2909: message.setNewsSource((com.dalralix.dds3.transport.msg.news.NewsSource) value); break;
            case 3135: message.setLanguage((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 10098: message.setHeader((String) value); break;
            case 12256: message.setDetails((com.dalralix.dds3.transport.msg.news.NewsStoryDetails) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            // A value for hot or endOfStory must be a Boolean, or the cast throws
            // ClassCastException.
            case 19038: message.setHot((Boolean) value); break;
            case 22063: message.setNewsId((String) value); break;
            case 27684: message.setEndOfStory((Boolean) value); break;
            case 27691: message.setMarketSectors((java.util.Set<com.dalralix.dds4.transport.msg.types.MarketSector>) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.news.NewsStoryMessage createNewInstance() {
        // Decoding starts from this empty message and applies one setFieldValue call per field it
        // reads.
        return new com.dalralix.dds3.transport.msg.news.NewsStoryMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsStoryMessage message) {
        return null;
    }
}
