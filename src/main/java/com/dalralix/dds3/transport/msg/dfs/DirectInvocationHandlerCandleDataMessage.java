/*
 * Gives the binary protocol by-id access to CandleDataMessage. It covers six candle values (time
 * as Long; open, close, low, high and volume as BigDecimal) plus the eight common fields that
 * carry the same ids in the storage request and response handlers. init registers the name, id and
 * class of each field. getFieldValue and setFieldValue dispatch on those ids, and
 * createNewInstance returns a fresh message that setFieldValue can then fill field by field.
 * Unlisted ids read as null and are ignored on write. The compressed and lazy hooks return null or
 * do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of CandleDataMessage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerCandleDataMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.CandleDataMessage> {

    /**
     * Fixed serialization id. Keep it stable so that earlier serialized forms of this handler
     * remain compatible.
     */
    private static final long serialVersionUID = 110000212014257900L;

    /**
     * Fourteen entries: six candle fields first, then the eight common fields. Each id registered
     * here needs a matching case in both switches.
     */
    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // time is a Long, unlike the BigDecimal price and volume fields that follow.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("time", (short) -9533, java.lang.Long.class);
        addField(fieldInfo);
        // Prices and volume are BigDecimal, so setFieldValue requires BigDecimal values. A Double
        // for open, for example, throws ClassCastException at the cast.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("open", (short) 7564, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("close", (short) -12469, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("low", (short) 30206, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("high", (short) -23158, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("volume", (short) 11652, java.math.BigDecimal.class);
        addField(fieldInfo);
        // From here the entries repeat the common fields with the same ids used by the storage
        // message handlers.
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
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
        switch (fieldId) {
            // Example: id 7564 returns getOpen(), and id -9533 returns getTime(). Any id not among
            // the fourteen cases returns null.
            case -9533: return message.getTime();
            case 7564: return message.getOpen();
            case -12469: return message.getClose();
            case 30206: return message.getLow();
            case -23158: return message.getHigh();
            case 11652: return message.getVolume();
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
        // Casts follow the classes registered in init. null passes every cast and reaches the
        // setter as is, and an unknown id falls to default without effect.
        switch (fieldId) {
            case -9533: message.setTime((Long) value); break;
            case 7564: message.setOpen((java.math.BigDecimal) value); break;
            case -12469: message.setClose((java.math.BigDecimal) value); break;
            case 30206: message.setLow((java.math.BigDecimal) value); break;
            case -23158: message.setHigh((java.math.BigDecimal) value); break;
            case 11652: message.setVolume((java.math.BigDecimal) value); break;
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            default: break;
        }
    }

    /**
     * No candle field is stored compressed, so this discards the data for any id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
    }

    /**
     * Returns a new, empty message on each call, ready for its fields to be set by id.
     */
    @Override
    public com.dalralix.dds3.transport.msg.dfs.CandleDataMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.CandleDataMessage();
    }

    /**
     * No field is lazily decoded; the bytes are dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CandleDataMessage message) {
        return null;
    }
}
