/*
 * Provides binary field access for CurrencyOffer, which has three BigDecimal fields: price, amount
 * and fokAmount. Each field is registered under a readable key and under a legacy key.
 * getFieldValue and setFieldValue map both keys to the same accessor. createNewInstance supplies
 * an empty offer, and the compressed and lazy-decoding hooks do nothing.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.math.BigDecimal;

public class DirectInvocationHandlerCurrencyOffer extends DirectInvocationHandler<CurrencyOffer> {

    /**
     * Java serialization uses this as the class's stream identity. Changing it breaks the loading
     * of instances serialized earlier.
     */
    private static final long serialVersionUID = 221999998298628244L;

    /**
     * Unlike the message handlers, this table has no envelope fields such as counter. The legacy
     * keys therefore stop at the third position: -32768, -32767, -32766.
     */
    @Override
    public void init() {
        FieldInfo info;
        // readable fields
        info = new FieldInfo("price", (short) 4726, BigDecimal.class);
        addField(info);
        info = new FieldInfo("amount", (short) -5158, BigDecimal.class);
        addField(info);
        info = new FieldInfo("fokAmount", (short) 16592, BigDecimal.class);
        addField(info);

        // legacy fields
        info = new FieldInfo("price", (short) -32768, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("amount", (short) -32767, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("fokAmount", (short) -32766, BigDecimal.class);
        addLegacyField(info);

    }

    /**
     * Both 4726 and -32768 return getPrice(). Any other key returns null.
     */
    @Override
    public Object getFieldValue(short key, CurrencyOffer object) {
        switch (key) {
            case (short) 4726:
                return object.getPrice();
            case (short) -5158:
                return object.getAmount();
            case (short) 16592:
                return object.getFokAmount();

            case (short) -32768:
                return object.getPrice();
            case (short) -32767:
                return object.getAmount();
            case (short) -32766:
                return object.getFokAmount();

            default:
                return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short key, CurrencyOffer object) {
        switch (key) {
            default:
                return null;
        }
    }

    /**
     * Each value is cast to BigDecimal before calling the setter. A value of another type throws
     * ClassCastException before the offer changes, and unknown keys are ignored.
     */
    @Override
    public void setFieldValue(short key, Object value, CurrencyOffer object) {
        switch (key) {
            case (short) 4726:
                object.setPrice((BigDecimal)value);
                break;
            case (short) -5158:
                object.setAmount((BigDecimal)value);
                break;
            case (short) 16592:
                object.setFokAmount((BigDecimal)value);
                break;

            // These legacy keys must stay in the same order as the addLegacyField calls, or a
            // value lands in the wrong field.
            case (short) -32768:
                object.setPrice((BigDecimal)value);
                break;
            case (short) -32767:
                object.setAmount((BigDecimal)value);
                break;
            case (short) -32766:
                object.setFokAmount((BigDecimal)value);
                break;

            default:
                // do nothing
        }
    }

    /**
     * Every key ends in the empty default case, so the value is discarded.
     */
    @Override
    public void setCompressedFieldValue(short key, byte[] value, CurrencyOffer object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Returns a new offer with no fields set on every call.
     */
    @Override
    public CurrencyOffer createNewInstance() {
        return new CurrencyOffer();
    }

    @Override
    public void setLazyDecodingFieldValue(short key, byte[] value, CurrencyOffer object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Returns null for every key, since nothing is decoded lazily.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short key, CurrencyOffer object) {
        switch (key) {
            default:
                return null;
        }
    }

}
