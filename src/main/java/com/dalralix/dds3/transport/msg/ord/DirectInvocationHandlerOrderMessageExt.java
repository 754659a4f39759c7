/*
 * Maps the thirty-one fields of OrderMessageExt to short ids, so the binary protocol can read and
 * write them by id. It registers every OrderMessage field with the same id and class, and adds
 * tag, priceClientInitial and signalId, which come first in init. getFieldValue and setFieldValue
 * dispatch on these ids to the message's accessors. createNewInstance returns a new
 * OrderMessageExt, which is also the element type that OrderGroupMessage's orders list is cast to.
 */
package com.dalralix.dds3.transport.msg.ord;

/**
 * Field table of OrderMessageExt: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerOrderMessageExt extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.OrderMessageExt> {

    /**
     * If the superclass makes this handler serializable, Java serialization compares this value on
     * read, and a changed value rejects data written before the change.
     */
    private static final long serialVersionUID = 110000351943001200L;

    @Override
    public void init() {
        // An id registered here must also appear as a case in both switches below. Otherwise reads
        // of that field return null and writes to it are skipped.
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        // tag and signalId reuse the ids OrderGroupMessage gives them: 6267 and -11013.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("tag", (short) 6267, java.lang.String.class);
        addField(fieldInfo);
        // priceClientInitial is a BigDecimal under its own id, 25258, separate from priceClient's
        // 14767.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("priceClientInitial", (short) 25258, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("signalId", (short) -11013, java.lang.String.class);
        addField(fieldInfo);
        // From here through counter, the entries match the OrderMessage table in name, id and
        // class. To keep the two tables consistent, a changed id must be changed in both.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("direction", (short) -19551, com.dalralix.dds3.transport.msg.types.OrderDirection.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("state", (short) 32505, com.dalralix.dds3.transport.msg.types.OrderState.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("amount", (short) -5158, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("priceClient", (short) 14767, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("orderId", (short) -12183, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("instrument", (short) 12424, java.lang.String.class);
        addField(fieldInfo);
        // This side is an OrderSide under -7924, not OrderGroupMessage's PositionSide under
        // -25925.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("side", (short) -7924, com.dalralix.dds3.transport.msg.types.OrderSide.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("stopDirection", (short) 19053, com.dalralix.dds3.transport.msg.types.StopDirection.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("priceStop", (short) -30914, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("priceTrailingLimit", (short) -3668, java.math.BigDecimal.class);
        addField(fieldInfo);
        // The six flags takeProfit, stopLoss, placeOffer, oco, limit and mit are registered as
        // primitive boolean, while setFieldValue casts each to Boolean.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("takeProfit", (short) 22782, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("stopLoss", (short) 13654, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("placeOffer", (short) -19655, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("oco", (short) -30111, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("orderGroupId", (short) 29772, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("limit", (short) -19980, boolean.class);
        addField(fieldInfo);
        // The field is registered as mit but is read through isMIT and written through setMit.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("mit", (short) -25622, boolean.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("ifdParentOrderId", (short) 16826, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("priceLimit", (short) 8993, java.math.BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("externalSysId", (short) -8548, java.lang.String.class);
        addField(fieldInfo);
        // The last eight entries match the OrderCancelMessage table in name, id and class.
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
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
        // For ids shared with the OrderMessage table, each case calls the getter of the same name.
        // The ids that table lacks map as follows: 25258 returns getPriceClientInitial(), -11013
        // returns getSignalId() and 6267 returns getTag(). An id such as 0 reaches default.
        switch (fieldId) {
            case -31160: return message.getUserId();
            case -30914: return message.getPriceStop();
            case -30111: return message.isOco();
            case -29489: return message.getSynchRequestId();
            case -28332: return message.getTimestamp();
            case -25622: return message.isMIT();
            case -23568: return message.getCounter();
            case -23478: return message.getSourceServiceType();
            case -19980: return message.isLimit();
            case -19655: return message.isPlaceOffer();
            case -19551: return message.getDirection();
            case -12183: return message.getOrderId();
            case -11013: return message.getSignalId();
            case -8548: return message.getExternalSysId();
            case -7924: return message.getSide();
            case -5158: return message.getAmount();
            case -3668: return message.getPriceTrailingLimit();
            case 6267: return message.getTag();
            case 8993: return message.getPriceLimit();
            case 9208: return message.getAccountLoginId();
            case 12424: return message.getInstrument();
            case 13654: return message.isStopLoss();
            case 14767: return message.getPriceClient();
            case 15729: return message.getSourceNode();
            case 16826: return message.getIfdParentOrderId();
            case 17261: return message.getRequestId();
            case 19053: return message.getStopDirection();
            case 22782: return message.isTakeProfit();
            case 25258: return message.getPriceClientInitial();
            case 29772: return message.getOrderGroupId();
            case 32505: return message.getState();
            // This null cannot be told apart from a registered field whose value is null.
            default: return null;
        }
    }

    /**
     * Compressed form is not used: any id yields null, and setCompressedFieldValue has an empty
     * body.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
        // The value is cast to its field's class before the setter runs. For example, id 25258
        // with a BigDecimal calls setPriceClientInitial, while a String for the same id throws
        // ClassCastException.
        switch (fieldId) {
            case -31160: message.setUserId((String) value); break;
            case -30914: message.setPriceStop((java.math.BigDecimal) value); break;
            case -30111: message.setOco((Boolean) value); break;
            case -29489: message.setSynchRequestId((Long) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            // The id registered as mit goes to setMit.
            case -25622: message.setMit((Boolean) value); break;
            case -23568: message.setCounter((Long) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            // Like the other flags, limit arrives as a Boolean here, and any other type throws
            // ClassCastException.
            case -19980: message.setLimit((Boolean) value); break;
            case -19655: message.setPlaceOffer((Boolean) value); break;
            case -19551: message.setDirection((com.dalralix.dds3.transport.msg.types.OrderDirection) value); break;
            case -12183: message.setOrderId((String) value); break;
            case -11013: message.setSignalId((String) value); break;
            case -8548: message.setExternalSysId((String) value); break;
            case -7924: message.setSide((com.dalralix.dds3.transport.msg.types.OrderSide) value); break;
            case -5158: message.setAmount((java.math.BigDecimal) value); break;
            case -3668: message.setPriceTrailingLimit((java.math.BigDecimal) value); break;
            case 6267: message.setTag((String) value); break;
            case 8993: message.setPriceLimit((java.math.BigDecimal) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 12424: message.setInstrument((String) value); break;
            case 13654: message.setStopLoss((Boolean) value); break;
            case 14767: message.setPriceClient((java.math.BigDecimal) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case 16826: message.setIfdParentOrderId((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 19053: message.setStopDirection((com.dalralix.dds3.transport.msg.types.StopDirection) value); break;
            case 22782: message.setTakeProfit((Boolean) value); break;
            case 25258: message.setPriceClientInitial((java.math.BigDecimal) value); break;
            case 29772: message.setOrderGroupId((String) value); break;
            case 32505: message.setState((com.dalralix.dds3.transport.msg.types.OrderState) value); break;
            // An id with no case is ignored, and the message stays unchanged.
            default: break;
        }
    }

    /**
     * The body is empty, so compressed bytes are never applied to the message.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
    }

    /**
     * Returns a new OrderMessageExt on each call, so every message filled through setFieldValue is
     * its own object.
     */
    @Override
    public com.dalralix.dds3.transport.msg.ord.OrderMessageExt createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ord.OrderMessageExt();
    }

    /**
     * Lazy decoding is not applied: these bytes are dropped, and getLazyDecodingFieldValue returns
     * null for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.OrderMessageExt message) {
        return null;
    }
}
