/*
 * Maps each short field id of a SettlementInfo to its getter and setter through plain switch
 * statements. init registers every field's name, id and value class with addField. getFieldValue
 * and setFieldValue must use those same ids: an id registered in init but missing from a switch
 * reads as null and is dropped on write. The header fields, from synchRequestId through counter,
 * use the same ids and classes as the other handlers in this package. createNewInstance supplies
 * the empty object that setFieldValue fills, and the compressed and lazy-decoding hooks have no
 * cases.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;
import java.util.Date;

public class DirectInvocationHandlerSettlementInfo extends DirectInvocationHandler<SettlementInfo> {

    /**
     * Java serialization version id for this class; changing it makes instances serialized with
     * the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 221999999486102104L;

    /**
     * Registers all 21 fields as name, short id and value class; each id here must also appear as
     * a case label in getFieldValue and setFieldValue.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init() {
        // Each (short) cast leaves its constant unchanged because every id lies within
        // -32768..32767; an out-of-range id such as (short) 40000 would silently become -25536
        // here, while the same literal as a case label fails to compile.
        FieldInfo fieldInfo = new FieldInfo("instrument", (short) 12424, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("minTradeAmount", (short) -23174, BigDecimal.class);
        addField(fieldInfo);
        // exDate travels as java.util.Date; this handler does no conversion of it in either
        // direction.
        fieldInfo = new FieldInfo("exDate", (short) -27148, Date.class);
        addField(fieldInfo);
        // forbidShortPositions is registered as BigDecimal, and setFieldValue casts it to the same
        // class; the two must stay in step or writes throw ClassCastException.
        fieldInfo = new FieldInfo("forbidShortPositions", (short) 1439, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("bid", (short) 31252, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("ask", (short) -31678, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("price", (short) 4726, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("minCommission", (short) -21054, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("flatCommission", (short) -18540, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("pricePerShare", (short) 32239, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("commissionMultiplier", (short) 7486, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("tradeAmountIncrement", (short) 28638, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("flatFeeGroupId", (short) -5901, Integer.class);
        addField(fieldInfo);
        // The remaining fields form the common header, with ids identical to those registered by
        // the other handlers here, for example -29489 for synchRequestId.
        fieldInfo = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * Returns the field for fieldId by calling its getter; case order differs from init, which has
     * no effect since only the ids must match. An unknown id and a field whose getter returns null
     * both give null, so a caller cannot tell the two apart from the result.
     */
    @Override
    public Object getFieldValue(short fieldId, SettlementInfo msg) {

        switch (fieldId) {
            case 31252:
                return msg.getBid();
            case -31678:
                return msg.getAsk();
            case 4726:
                return msg.getPrice();
            case 9208:
                return msg.getAccountLoginId();
            case -31160:
                return msg.getUserId();
            case -29489:
                return msg.getSynchRequestId();
            case 17261:
                return msg.getRequestId();
            case 28638:
                return msg.getTradeAmountIncrement();
            case -21054:
                return msg.getMinCommission();
            case -18540:
                return msg.getFlatCommission();
            case 32239:
                return msg.getPricePerShare();
            case -5901:
                return msg.getFlatFeeGroupId();
            case 1439:
                return msg.getForbidShortPositions();
            case -23174:
                return msg.getMinTradeAmount();
            case 7486:
                return msg.getCommissionMultiplier();
            case 12424:
                return msg.getInstrument();
            case -23568:
                return msg.getCounter();
            case 15729:
                return msg.getSourceNode();
            case -23478:
                return msg.getSourceServiceType();
            case -27148:
                return msg.getExDate();
            case -28332:
                return msg.getTimestamp();
        }

        return null;
    }

    /**
     * No field of this type is stored compressed: every id falls through the empty switch, so null
     * is returned.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, SettlementInfo msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Casts value to the class registered in init and passes it to the setter. A value of another
     * class throws ClassCastException, null passes every cast unchanged, and an unknown id is
     * ignored without error.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, SettlementInfo msg) {

        switch (fieldId) {
            case 31252:
                msg.setBid((java.math.BigDecimal) value);
                break;
            case -31678:
                msg.setAsk((java.math.BigDecimal) value);
                break;
            case 4726:
                msg.setPrice((java.math.BigDecimal) value);
                break;
            case 9208:
                msg.setAccountLoginId((java.lang.String) value);
                break;
            case -31160:
                msg.setUserId((java.lang.String) value);
                break;
            case -29489:
                msg.setSynchRequestId((java.lang.Long) value);
                break;
            case 17261:
                msg.setRequestId((java.lang.String) value);
                break;
            case 28638:
                msg.setTradeAmountIncrement((java.math.BigDecimal) value);
                break;
            case -21054:
                msg.setMinCommission((java.math.BigDecimal) value);
                break;
            case -18540:
                msg.setFlatCommission((java.math.BigDecimal) value);
                break;
            case 32239:
                msg.setPricePerShare((java.math.BigDecimal) value);
                break;
            case -5901:
                // flatFeeGroupId is the only Integer field; a Long or Short value fails this cast,
                // since casts never convert between boxed number types.
                msg.setFlatFeeGroupId((java.lang.Integer) value);
                break;
            case 1439:
                msg.setForbidShortPositions((java.math.BigDecimal) value);
                break;
            case -23174:
                msg.setMinTradeAmount((java.math.BigDecimal) value);
                break;
            case 7486:
                msg.setCommissionMultiplier((java.math.BigDecimal) value);
                break;
            case 12424:
                msg.setInstrument((java.lang.String) value);
                break;
            case -23568:
                msg.setCounter((java.lang.Long) value);
                break;
            case 15729:
                msg.setSourceNode((java.lang.String) value);
                break;
            case -23478:
                msg.setSourceServiceType((java.lang.String) value);
                break;
            case -27148:
                msg.setExDate((java.util.Date) value);
                break;
            case -28332:
                msg.setTimestamp((java.lang.Long) value);
                break;
        }
    }

    /**
     * The empty switch discards compressed bytes for every id, matching getCompressedFieldValue,
     * which never produces any.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, SettlementInfo msg) {

        switch (fieldId) {
        }
    }

    /**
     * Supplies the fresh SettlementInfo that setFieldValue then fills one field at a time.
     */
    @Override
    public SettlementInfo createNewInstance() {
        return new SettlementInfo();
    }

    /**
     * No field is decoded lazily, so the bytes are ignored whatever the id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SettlementInfo msg) {

        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id, like the compressed getter.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SettlementInfo msg) {

        switch (fieldId) {
        }
        return null;
    }
}
