/*
 * Provides binary field access for CurrencyMarket. It covers two instrument strings, a creation
 * timestamp, ask and bid lists, an indicative flag, four BigDecimal aggregates and counter. init
 * records each field under a readable key and a legacy key. getFieldValue and setFieldValue route
 * both keys to the same accessor pair on the CurrencyMarket passed in. createNewInstance returns
 * an empty market to be filled field by field. No field uses the compressed or lazy-decoding
 * hooks.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.math.BigDecimal;
import java.util.List;

public class DirectInvocationHandlerCurrencyMarket extends DirectInvocationHandler<CurrencyMarket> {

    /**
     * Java serialization matches this value to accept a stream. Editing it breaks the reading of
     * handler instances serialized with the old value.
     */
    private static final long serialVersionUID = 221999998735570180L;

    /**
     * Builds the field table. The readable key of counter is the same as in the message handlers.
     * The remaining readable keys appear only in this handler.
     */
    @Override
    public void init() {
        FieldInfo info;
        // readable fields
        info = new FieldInfo("instrumentPrimary", (short) 20064, String.class);
        addField(info);
        // The readable key of instrumentSecondary, -32364, lies near the legacy range but outside
        // it, since the legacy keys stop at -32758. Keys must stay distinct within the handler
        // because both switches would reject a duplicate label at compile time.
        info = new FieldInfo("instrumentSecondary", (short) -32364, String.class);
        addField(info);
        // creationTimestamp is registered as primitive long.class, but setFieldValue casts its
        // value to Long.
        info = new FieldInfo("creationTimestamp", (short) -2949, long.class);
        addField(info);
        // asks and bids are registered as raw List.class, so no element type is recorded or
        // checked here.
        info = new FieldInfo("asks", (short) 21, List.class);
        addField(info);
        info = new FieldInfo("bids", (short) -5270, List.class);
        addField(info);
        info = new FieldInfo("indicative", (short) -27773, boolean.class);
        addField(info);
        info = new FieldInfo("totalLiquidityAsk", (short) 13268, BigDecimal.class);
        addField(info);
        info = new FieldInfo("totalLiquidityBid", (short) 19642, BigDecimal.class);
        addField(info);
        info = new FieldInfo("averagePriceAsk", (short) 29694, BigDecimal.class);
        addField(info);
        info = new FieldInfo("averagePriceBid", (short) 16080, BigDecimal.class);
        addField(info);
        info = new FieldInfo("counter", (short) -23568, Long.class);
        addField(info);

        // legacy fields
        info = new FieldInfo("instrumentPrimary", (short) -32768, String.class);
        // The legacy keys count up from -32768 in call order: instrumentPrimary gets -32768 and
        // counter, the eleventh field, gets -32768 + 10 = -32758.
        addLegacyField(info);
        info = new FieldInfo("instrumentSecondary", (short) -32767, String.class);
        addLegacyField(info);
        info = new FieldInfo("creationTimestamp", (short) -32766, long.class);
        addLegacyField(info);
        info = new FieldInfo("asks", (short) -32765, List.class);
        addLegacyField(info);
        info = new FieldInfo("bids", (short) -32764, List.class);
        addLegacyField(info);
        info = new FieldInfo("indicative", (short) -32763, boolean.class);
        addLegacyField(info);
        info = new FieldInfo("totalLiquidityAsk", (short) -32762, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("totalLiquidityBid", (short) -32761, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("averagePriceAsk", (short) -32760, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("averagePriceBid", (short) -32759, BigDecimal.class);
        addLegacyField(info);
        info = new FieldInfo("counter", (short) -32758, Long.class);
        addLegacyField(info);

    }

    /**
     * Maps each readable or legacy key to a getter. For example, 21 and -32765 both return
     * getAsks(). Unrecognised keys return null, which cannot be told apart from a field whose
     * value is null.
     */
    @Override
    public Object getFieldValue(short key, CurrencyMarket object) {
        switch (key) {
            case (short) 20064:
                return object.getInstrumentPrimary();
            case (short) -32364:
                return object.getInstrumentSecondary();
            case (short) -2949:
                return object.getCreationTimestamp();
            case (short) 21:
                return object.getAsks();
            case (short) -5270:
                return object.getBids();
            case (short) -27773:
                // The result is returned as Object, so a primitive from isIndicative arrives
                // boxed.
                return object.isIndicative();
            case (short) 13268:
                return object.getTotalLiquidityAsk();
            case (short) 19642:
                return object.getTotalLiquidityBid();
            case (short) 29694:
                return object.getAveragePriceAsk();
            case (short) 16080:
                return object.getAveragePriceBid();
            case (short) -23568:
                return object.getCounter();

            // These cases must mirror the addLegacyField order exactly, or a legacy key reads a
            // neighbouring field.
            case (short) -32768:
                return object.getInstrumentPrimary();
            case (short) -32767:
                return object.getInstrumentSecondary();
            case (short) -32766:
                return object.getCreationTimestamp();
            case (short) -32765:
                return object.getAsks();
            case (short) -32764:
                return object.getBids();
            case (short) -32763:
                return object.isIndicative();
            case (short) -32762:
                return object.getTotalLiquidityAsk();
            case (short) -32761:
                return object.getTotalLiquidityBid();
            case (short) -32760:
                return object.getAveragePriceAsk();
            case (short) -32759:
                return object.getAveragePriceBid();
            case (short) -32758:
                return object.getCounter();

            default:
                return null;
        }
    }

    /**
     * CurrencyMarket has no compressed fields, so this is null for every key.
     */
    @Override
    public byte[] getCompressedFieldValue(short key, CurrencyMarket object) {
        switch (key) {
            default:
                return null;
        }
    }

    /**
     * Casts value to each field's registered type before calling the setter. A value of the wrong
     * type throws ClassCastException and nothing is set. An unknown key leaves the market
     * untouched without any error.
     */
    @Override
    public void setFieldValue(short key, Object value, CurrencyMarket object) {
        switch (key) {
            case (short) 20064:
                object.setInstrumentPrimary((String)value);
                break;
            case (short) -32364:
                object.setInstrumentSecondary((String)value);
                break;
            case (short) -2949:
                // The cast to Long needs a boxed value even though creationTimestamp is registered
                // as long.
                object.setCreationTimestamp((Long)value);
                break;
            case (short) 21:
                // The raw List cast checks only that value is a List. Its elements are not checked
                // here.
                object.setAsks((List)value);
                break;
            case (short) -5270:
                object.setBids((List)value);
                break;
            case (short) -27773:
                object.setIndicative((Boolean)value);
                break;
            case (short) 13268:
                object.setTotalLiquidityAsk((BigDecimal)value);
                break;
            case (short) 19642:
                object.setTotalLiquidityBid((BigDecimal)value);
                break;
            case (short) 29694:
                object.setAveragePriceAsk((BigDecimal)value);
                break;
            case (short) 16080:
                object.setAveragePriceBid((BigDecimal)value);
                break;
            case (short) -23568:
                object.setCounter((Long)value);
                break;

            // Legacy keys reach the same setters, so both encodings write into one field.
            case (short) -32768:
                object.setInstrumentPrimary((String)value);
                break;
            case (short) -32767:
                object.setInstrumentSecondary((String)value);
                break;
            case (short) -32766:
                object.setCreationTimestamp((Long)value);
                break;
            case (short) -32765:
                object.setAsks((List)value);
                break;
            case (short) -32764:
                object.setBids((List)value);
                break;
            case (short) -32763:
                object.setIndicative((Boolean)value);
                break;
            case (short) -32762:
                object.setTotalLiquidityAsk((BigDecimal)value);
                break;
            case (short) -32761:
                object.setTotalLiquidityBid((BigDecimal)value);
                break;
            case (short) -32760:
                object.setAveragePriceAsk((BigDecimal)value);
                break;
            case (short) -32759:
                object.setAveragePriceBid((BigDecimal)value);
                break;
            case (short) -32758:
                object.setCounter((Long)value);
                break;

            default:
                // do nothing
        }
    }

    /**
     * Only a default case exists, so every compressed value is discarded.
     */
    @Override
    public void setCompressedFieldValue(short key, byte[] value, CurrencyMarket object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * A fresh, empty market is built on each call.
     */
    @Override
    public CurrencyMarket createNewInstance() {
        return new CurrencyMarket();
    }

    /**
     * No lazily decoded fields exist, so the bytes are ignored.
     */
    @Override
    public void setLazyDecodingFieldValue(short key, byte[] value, CurrencyMarket object) {
        switch (key) {
            default:
                // do nothing
        }
    }

    /**
     * Returns null for every key.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short key, CurrencyMarket object) {
        switch (key) {
            default:
                return null;
        }
    }

}
