/*
 * Maps the twenty-two fields of OrderGroupMessage to short ids, so the binary protocol can read
 * and write any of them by id. init records each field's name, id and class, and getFieldValue and
 * setFieldValue dispatch on the same ids to the message's accessors. Eight fields, from
 * synchRequestId through counter, carry the same ids and classes as in the OrderCancelMessage,
 * OrderMessage and OrderMessageExt tables. amount, instrument, orderGroupId, externalSysId,
 * signalId and tag also share their ids with OrderMessageExt.
 */
package com.dalralix.dds3.transport.msg.ord;

/**
 * Field table of OrderGroupMessage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerOrderGroupMessage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.OrderGroupMessage> {

    /**
     * If the superclass makes this handler serializable, Java serialization compares this value on
     * read, and changing it rejects data written with the old value.
     */
    private static final long serialVersionUID = 110000081478216900L;

    @Override
    public void init() {
        // A field added here needs a case under the same id in both switches below. Otherwise
        // getFieldValue returns null for it and setFieldValue ignores it.
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // The list is registered only by its raw List class. Its element type, OrderMessageExt,
        // appears only in the cast inside setFieldValue.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("orders", (short) -23746, java.util.List.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("orderGroupId", (short) 29772, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("instrument", (short) 12424, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("amount", (short) -5158, java.math.BigDecimal.class);
        addField(fieldInfo);
        // ocoMerge is registered with the primitive boolean class, while setFieldValue casts the
        // incoming value to the Boolean wrapper.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("ocoMerge", (short) 29179, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("externalSysId", (short) -8548, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("signalId", (short) -11013, java.lang.String.class);
        addField(fieldInfo);
        // side is a PositionSide here under id -25925, whereas the order tables register a field
        // also named side as an OrderSide under -7924. The same name therefore does not imply the
        // same id.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("side", (short) -25925, com.dalralix.dds3.transport.msg.types.PositionSide.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("tag", (short) 6267, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("status", (short) -16069, com.dalralix.dds3.transport.msg.types.PositionStatus.class);
        addField(fieldInfo);
        // accSwap, summaryCommission, pricePosOpen and pricePl are all BigDecimal values, just
        // like amount above.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("accSwap", (short) -22904, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("summaryCommission", (short) 17749, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("pricePosOpen", (short) -27533, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("pricePl", (short) 5455, java.math.BigDecimal.class);
        addField(fieldInfo);
        // From here to the end of init, the eight entries match OrderCancelMessage's table in
        // name, id and class.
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
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
        // Each case returns the getter result as an Object. For example, id -23746 returns
        // getOrders() and id 29179 returns isOcoMerge(), while an unregistered id such as 0 falls
        // to default.
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -27533: return message.getPricePosOpen();
            case -25925: return message.getSide();
            case -23746: return message.getOrders();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -22904: return message.getAccSwap();
            case -16069: return message.getStatus();
            case -11013: return message.getSignalId();
            case -8548: return message.getExternalSysId();
            case -5158: return message.getAmount();
            case 5455: return message.getPricePl();
            case 6267: return message.getTag();
            case 9208: return message.getAccountLoginId();
            case 12424: return message.getInstrument();
            case 15729: return message.getSourceNode();
            case 17261: return message.getRequestId();
            case 17749: return message.getSummaryCommission();
            case 29179: return message.isOcoMerge();
            case 29772: return message.getOrderGroupId();
            // A null here looks the same as a registered field that currently holds null.
            default: return null;
        }
    }

    /**
     * Compressed form is not used by this message: every id yields null, and
     * setCompressedFieldValue has an empty body, so any bytes given to it are dropped.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
        return null;
    }

    /**
     * The unchecked warning being suppressed comes from the List<OrderMessageExt> cast for id
     * -23746.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
        // Each value is cast to its field's class before the setter runs, so a mismatched type
        // throws ClassCastException. For example, id -16069 accepts a PositionStatus but not a
        // String.
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -27533: message.setPricePosOpen((java.math.BigDecimal) value); break;
            case -25925: message.setSide((com.dalralix.dds3.transport.msg.types.PositionSide) value); break;
            // At run time only the List type is checked. A list holding other element types passes
            // here and fails later, wherever one of its elements is used as an OrderMessageExt.
            case -23746: message.setOrders((java.util.List<com.dalralix.dds3.transport.msg.ord.OrderMessageExt>) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case -22904: message.setAccSwap((java.math.BigDecimal) value); break;
            case -16069: message.setStatus((com.dalralix.dds3.transport.msg.types.PositionStatus) value); break;
            case -11013: message.setSignalId((String) value); break;
            case -8548: message.setExternalSysId((String) value); break;
            case -5158: message.setAmount((java.math.BigDecimal) value); break;
            case 5455: message.setPricePl((java.math.BigDecimal) value); break;
            case 6267: message.setTag((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 12424: message.setInstrument((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 17749: message.setSummaryCommission((java.math.BigDecimal) value); break;
            // A value that is not a Boolean throws ClassCastException here.
            case 29179: message.setOcoMerge((Boolean) value); break;
            case 29772: message.setOrderGroupId((String) value); break;
            // Unregistered ids are ignored silently, and the message is left as it was.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
    }

    /**
     * Builds a new OrderGroupMessage on each call, ready to be filled field by field through
     * setFieldValue.
     */
    @Override
    public com.dalralix.dds3.transport.msg.ord.OrderGroupMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ord.OrderGroupMessage();
    }

    /**
     * Lazy decoding is not applied here: the bytes are dropped, and getLazyDecodingFieldValue
     * returns null for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderGroupMessage message) {
        return null;
    }
}
