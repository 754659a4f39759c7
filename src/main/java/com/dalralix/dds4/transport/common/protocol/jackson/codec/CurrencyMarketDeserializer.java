/*
 * Reads a compact JSON object into a CurrencyMarket, matching short keys to setters in whatever
 * order the fields arrive. Scalar keys (t, i, s, p, apa, apb, ta, tb) are applied to the market at
 * once. The numeric arrays are held in local lists and zipped by index into CurrencyOffer lists
 * only after the closing brace: ap with aa for asks, bp with ba for bids. deserializeArray walks
 * one array and leaves the parser on its closing token, which the main loop relies on.
 */
package com.dalralix.dds4.transport.common.protocol.jackson.codec;

import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static com.fasterxml.jackson.core.JsonToken.START_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.VALUE_NULL;
import static com.fasterxml.jackson.core.JsonToken.VALUE_STRING;
import static com.fasterxml.jackson.core.JsonToken.VALUE_TRUE;

public class CurrencyMarketDeserializer extends StdDeserializer<CurrencyMarket> {

    /**
     * Registers CurrencyMarket.class with StdDeserializer as the type this deserializer produces.
     */
    public CurrencyMarketDeserializer() {
        super(CurrencyMarket.class);
    }

    @Override
    public CurrencyMarket deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        // Starts from a new market, so keys absent from the JSON keep CurrencyMarket's defaults,
        // then hands all parsing to the three-argument form.
        CurrencyMarket currencyMarket = new CurrencyMarket();
        return deserialize(jp, ctxt, currencyMarket);
    }

    /**
     * Fills the given market in place. The parser must already sit on a field name or END_OBJECT,
     * because the loop reads the name before the value; it returns with the parser on this
     * object's closing brace.
     */
    @Override
    public CurrencyMarket deserialize(JsonParser jp, DeserializationContext ctxt, CurrencyMarket currencyMarket) throws IOException, JsonProcessingException {
        // Arrays stay local until the whole object is read, so offers can be built whether prices
        // or amounts arrive first.
        List<BigDecimal> ap = null;//offers price
        List<BigDecimal> aa = null;//offers amount
        List<BigDecimal> af = null;
        List<BigDecimal> bp = null;//offers price
        List<BigDecimal> ba = null;//offers amount
        List<BigDecimal> bf = null;
        while (jp.getCurrentToken() != JsonToken.END_OBJECT) {
            String propName = jp.getCurrentName();
            jp.nextToken();
            JsonToken t = jp.getCurrentToken();
            if (propName.equals("t")) {
                if (t != VALUE_NULL) {
                    long creationTimestamp = _parseLongPrimitive(jp, ctxt);
                    currencyMarket.setCreationTimestamp(creationTimestamp);
                }
            } else if (propName.equals("i")) {
                if (t != VALUE_NULL) {
                    // Only a literal true changes the flag; false leaves the market's existing
                    // value in place.
                    if (t == VALUE_TRUE) {
                        currencyMarket.setIndicative(true);
                    }
                }
            } else if (propName.equals("s")) {
                if (t != VALUE_NULL) {
                    if (t == VALUE_STRING) {
                        String instrumentSecondary = _parseString(jp, ctxt);
                        if (instrumentSecondary != null) {
                            currencyMarket.setInstrumentSecondary(instrumentSecondary);
                        }
                    }
                }
            } else if (propName.equals("p")) {
                if (t != VALUE_NULL) {
                    if (t == VALUE_STRING) {
                        String instrumentPrimary = _parseString(jp, ctxt);
                        if (instrumentPrimary != null) {
                            currencyMarket.setInstrumentPrimary(instrumentPrimary);
                        }
                    }
                }
            } else if (propName.equals("ap")) {
                // A null or non-array value leaves the list null, so that side's offers are not
                // built below.
                if (t == START_ARRAY) {
                    ap = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("aa")) {
                if (t == START_ARRAY) {
                    aa = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("af")) {
                if (t == START_ARRAY) {
                    af = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("bp")) {
                if (t == START_ARRAY) {
                    bp = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("ba")) {
                if (t == START_ARRAY) {
                    ba = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("bf")) {
                if (t == START_ARRAY) {
                    bf = deserializeArray(jp, ctxt);
                }
            } else if (propName.equals("apa")) {
                if (t != VALUE_NULL) {
                    // getDecimalValue returns the numeric token as a BigDecimal without passing it
                    // through double.
                    BigDecimal apa = jp.getDecimalValue();
                    currencyMarket.setAveragePriceAsk(apa);
                }
            } else if (propName.equals("apb")) {
                if (t != VALUE_NULL) {
                    BigDecimal apb = jp.getDecimalValue();
                    currencyMarket.setAveragePriceBid(apb);
                }
            } else if (propName.equals("ta")) {
                if (t != VALUE_NULL) {
                    BigDecimal tla = jp.getDecimalValue();
                    currencyMarket.setTotalLiquidityAsk(tla);
                }
            } else if (propName.equals("tb")) {
                if (t != VALUE_NULL) {
                    BigDecimal tlb = jp.getDecimalValue();
                    currencyMarket.setTotalLiquidityBid(tlb);
                }
            } else {
                // For an unknown key, skipChildren jumps over a nested object or array to its
                // closing token and does nothing for a scalar, so the advance below reaches the
                // next field name.
                jp.skipChildren();
            }
            // Steps past the value, or past the closing token left by deserializeArray or
            // skipChildren, onto the next field name or END_OBJECT.
            jp.nextToken();
        }

        // Offers are paired by index and counted by the price list. For example, ap [1.10, 1.20]
        // with aa [5, 7] gives offers (1.10, 5) and (1.20, 7). Extra amounts are dropped, and
        // fewer amounts than prices make aa.get throw IndexOutOfBoundsException.
        if (ap != null && aa != null) {
            List<CurrencyOffer> asks = new ArrayList<>(ap.size());
            for (int i = 0; i < ap.size(); i++) {
                CurrencyOffer offer = new CurrencyOffer();
                offer.setPrice(ap.get(i));
                offer.setAmount(aa.get(i));
                asks.add(offer);
            }
            currencyMarket.setAsks(asks);
        }

        // Bids use the same index pairing as asks, driven by the size of bp.
        if (bp != null && ba != null) {
            List<CurrencyOffer> bids = new ArrayList<>(bp.size());
            for (int i = 0; i < bp.size(); i++) {
                CurrencyOffer offer = new CurrencyOffer();
                offer.setPrice(bp.get(i));
                offer.setAmount(ba.get(i));
                bids.add(offer);
            }
            currencyMarket.setBids(bids);
        }

        return currencyMarket;
    }

    /**
     * Called with the parser on START_ARRAY; it reads each element as a BigDecimal and returns
     * with the parser on END_ARRAY. An empty array [] yields an empty, non-null list, so the
     * caller still sets an empty offer list.
     */
    private List<BigDecimal> deserializeArray(JsonParser jp, DeserializationContext ctxt) throws IOException {
        List<BigDecimal> result = new ArrayList<>();
        while (jp.getCurrentToken() != JsonToken.END_ARRAY) {
            JsonToken t = jp.getCurrentToken();
            // the opening token of the array carries no value
            if (t != START_ARRAY) {
                result.add(jp.getDecimalValue());
            }
            jp.nextToken();
        }
        return result;
    }

}
