/*
 * Binds three FxSentimentIndex properties to short ids: longs as BigDecimal under -4107,
 * instrument as String under 12424 and time as Long under -9533. init registers them with
 * addField, and the two switches map the same ids onto getters and setters, so all three places
 * change together. Compressed and lazy-decoding access returns null or does nothing for each id.
 */
package com.dalralix.dds3.transport.msg.api;

/**
 * Field table of FxSentimentIndex: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerFxSentimentIndex extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.FxSentimentIndex> {

    /**
     * Java serialization checks this against stored forms; changing it makes older serialized
     * handlers unreadable.
     */
    private static final long serialVersionUID = 110000180531627300L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("longs", (short) -4107, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("instrument", (short) 12424, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("time", (short) -9533, java.lang.Long.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
        switch (fieldId) {
            case -9533: return message.getTime();
            case -4107: return message.getLongs();
            case 12424: return message.getInstrument();
            // An id outside the three cases returns null.
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
        switch (fieldId) {
            case -9533: message.setTime((Long) value); break;
            // Only a BigDecimal or null passes this cast; a Double or a String under -4107 throws
            // ClassCastException.
            case -4107: message.setLongs((java.math.BigDecimal) value); break;
            case 12424: message.setInstrument((String) value); break;
            // Unknown ids are ignored and the message keeps its values.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.api.FxSentimentIndex createNewInstance() {
        // Each call returns a new, empty index object.
        return new com.dalralix.dds3.transport.msg.api.FxSentimentIndex();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndex message) {
        return null;
    }
}
