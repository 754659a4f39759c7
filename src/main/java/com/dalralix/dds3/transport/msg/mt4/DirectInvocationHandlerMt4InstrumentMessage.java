/*
 * Gives id-based access to the seventeen fields of Mt4InstrumentMessage, five of which are
 * BigDecimal amounts. init registers each field with a name, a short id and its value class.
 * getFieldValue returns the getter result for an id, and setFieldValue casts a value to that class
 * before calling the setter. The last eight registrations repeat the ids and classes the sibling
 * handlers use for the same field names. No field uses the compressed or lazy-decoding paths,
 * whose methods only return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerMt4InstrumentMessage extends DirectInvocationHandler<Mt4InstrumentMessage> {

    /**
     * Java serialization compares this with the value stored in a serialized handler, and a
     * mismatch rejects the data.
     */
    private static final long serialVersionUID = 221999998728007709L;

    @Override
    public void init() {
        // The field named id has its own numeric key, 7254; the name and the key are separate
        // things.
        FieldInfo<?> field = new FieldInfo<Integer>("id", (short)7254, Integer.class);
        addField(field);

        field = new FieldInfo<String>("name", (short)-24304, String.class);
        addField(field);

        // BigDecimal holds decimal amounts such as the one-pip value exactly. setFieldValue
        // requires a BigDecimal here, so a Double throws ClassCastException.
        field = new FieldInfo<BigDecimal>("onePipValue", (short)5544, BigDecimal.class);
        addField(field);

        field = new FieldInfo<BigDecimal>("commissionMultiplier", (short)7486, BigDecimal.class);
        addField(field);

        // instrumentType is a plain String, unlike resultType in the fund correction handlers,
        // which uses its own class.
        field = new FieldInfo<String>("instrumentType", (short)16221, String.class);
        addField(field);

        // sequenceId, counter (-23568) and synchRequestId (-29489) are all Long. Their ids must
        // stay distinct, because duplicate case labels in the switches would not compile.
        field = new FieldInfo<Long>("sequenceId", (short)-19299, Long.class);
        addField(field);

        field = new FieldInfo<BigDecimal>("minTradeAmount", (short)-23174, BigDecimal.class);
        addField(field);

        field = new FieldInfo<BigDecimal>("tradeAmountIncrement", (short)28638, BigDecimal.class);
        addField(field);

        field = new FieldInfo<BigDecimal>("commoditiesPerContract", (short)14265, BigDecimal.class);
        addField(field);

        field = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(field);

        field = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(field);

        field = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(field);

        field = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(field);

        field = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(field);

        field = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(field);

        field = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(field);

        field = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(field);
    }

    /**
     * For example, getFieldValue((short)5544, m) returns m.getOnePipValue(). An id that is not in
     * the switch, such as 0, returns null.
     */
    @Override
    public Object getFieldValue(short field, Mt4InstrumentMessage message) {
        switch(field) {
            case -31160:
                return message.getUserId();
            case 7254:
                return message.getId();
            case -24304:
                return message.getName();
            case 5544:
                return message.getOnePipValue();
            case 7486:
                return message.getCommissionMultiplier();
            case 16221:
                return message.getInstrumentType();
            case -19299:
                return message.getSequenceId();
            case -23174:
                return message.getMinTradeAmount();
            case 28638:
                return message.getTradeAmountIncrement();
            case 14265:
                return message.getCommoditiesPerContract();
            case -29489:
                return message.getSynchRequestId();
            case 17261:
                return message.getRequestId();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case -23478:
                return message.getSourceServiceType();
            case -28332:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            default:
                return null;
        }
    }

    /**
     * No instrument field is compressed, so any id returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short field, Mt4InstrumentMessage message) {
        switch(field) {
            default:
                return null;
        }
    }

    /**
     * For example, setFieldValue((short)-23174, new BigDecimal("0.01"), m) calls
     * m.setMinTradeAmount with that value. Passing an Integer for that id throws
     * ClassCastException and leaves the field as it was.
     */
    @Override
    public void setFieldValue(short field, Object value, Mt4InstrumentMessage message) {
        switch(field) {
            case -31160:
                message.setUserId((String)value);
                break;
            case 7254:
                message.setId((Integer)value);
                break;
            case -24304:
                message.setName((String)value);
                break;
            case 5544:
                message.setOnePipValue((BigDecimal)value);
                break;
            case 7486:
                message.setCommissionMultiplier((BigDecimal)value);
                break;
            case 16221:
                message.setInstrumentType((String)value);
                break;
            case -19299:
                message.setSequenceId((Long)value);
                break;
            case -23174:
                message.setMinTradeAmount((BigDecimal)value);
                break;
            case 28638:
                message.setTradeAmountIncrement((BigDecimal)value);
                break;
            case 14265:
                message.setCommoditiesPerContract((BigDecimal)value);
                break;
            case -29489:
                message.setSynchRequestId((Long)value);
                break;
            case 17261:
                message.setRequestId((String)value);
                break;
            case 9208:
                message.setAccountLoginId((String)value);
                break;
            case 15729:
                message.setSourceNode((String)value);
                break;
            case -23478:
                message.setSourceServiceType((String)value);
                break;
            case -28332:
                message.setTimestamp((Long)value);
                break;
            case -23568:
                message.setCounter((Long)value);
                break;
            // Unmatched ids are ignored without error.
            default:
                // nop
                break;
        }
    }

    /**
     * Ignores the buffer for every id.
     */
    @Override
    public void setCompressedFieldValue(short field, byte[] buffer, Mt4InstrumentMessage message) {
        switch(field) {
            default:
                // nop
                break;
        }
    }

    /**
     * Returns a new instance on each call, which setFieldValue then fills field by field.
     */
    @Override
    public Mt4InstrumentMessage createNewInstance() {
        return new Mt4InstrumentMessage();
    }

    /**
     * Nothing is decoded lazily, so any buffer is dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short field, byte[] buffer, Mt4InstrumentMessage message) {
        switch(field) {
            default:
                // nop
                break;
        }
    }

    /**
     * Null for every id, consistent with setLazyDecodingFieldValue storing nothing.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short field, Mt4InstrumentMessage message) {
        switch(field) {
            default:
                return null;
        }
    }

}
