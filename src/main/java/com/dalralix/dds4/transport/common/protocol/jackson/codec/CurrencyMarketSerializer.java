package com.dalralix.dds4.transport.common.protocol.jackson.codec;

import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.WritableTypeId;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.jsontype.TypeSerializer;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.function.Function;

/**
 * Writes a CurrencyMarket in the short-keyed form {@link CurrencyMarketDeserializer} reads: t, i
 * (only when true), p, s, the offer sides as parallel arrays ap/aa/af and bp/ba/bf, apa, apb, ta
 * and tb. Null values are left out.
 */
public class CurrencyMarketSerializer extends StdSerializer<CurrencyMarket> {

    private static final long serialVersionUID = 4200000000000001L;

    public CurrencyMarketSerializer() {
        super(CurrencyMarket.class);
    }

    @Override
    public void serialize(CurrencyMarket market, JsonGenerator gen, SerializerProvider provider) throws IOException {
        gen.writeStartObject();
        writeFields(market, gen);
        gen.writeEndObject();
    }

    /**
     * As a ProtocolMessage the market carries its type name ("CM") like every other message.
     */
    @Override
    public void serializeWithType(CurrencyMarket market, JsonGenerator gen, SerializerProvider provider, TypeSerializer typeSer) throws IOException {
        WritableTypeId typeId = typeSer.writeTypePrefix(gen, typeSer.typeId(market, JsonToken.START_OBJECT));
        writeFields(market, gen);
        typeSer.writeTypeSuffix(gen, typeId);
    }

    private void writeFields(CurrencyMarket market, JsonGenerator gen) throws IOException {
        gen.writeNumberField("t", market.getCreationTimestamp());
        if (market.isIndicative()) {
            gen.writeBooleanField("i", true);
        }
        if (market.getInstrumentPrimary() != null) {
            gen.writeStringField("p", market.getInstrumentPrimary());
        }
        if (market.getInstrumentSecondary() != null) {
            gen.writeStringField("s", market.getInstrumentSecondary());
        }
        writeSide(gen, "a", market.getAsks());
        writeSide(gen, "b", market.getBids());
        writeDecimal(gen, "apa", market.getAveragePriceAsk());
        writeDecimal(gen, "apb", market.getAveragePriceBid());
        writeDecimal(gen, "ta", market.getTotalLiquidityAsk());
        writeDecimal(gen, "tb", market.getTotalLiquidityBid());
    }

    private static void writeSide(JsonGenerator gen, String side, List<CurrencyOffer> offers) throws IOException {
        if (offers == null) {
            return;
        }
        writeArray(gen, side + "p", offers, CurrencyOffer::getPrice);
        writeArray(gen, side + "a", offers, CurrencyOffer::getAmount);
        // the reader takes numbers only, so fill-or-kill amounts go out when every offer has one
        boolean allFok = !offers.isEmpty();
        for (CurrencyOffer offer : offers) {
            allFok &= offer.getFokAmount() != null;
        }
        if (allFok) {
            writeArray(gen, side + "f", offers, CurrencyOffer::getFokAmount);
        }
    }

    private static void writeArray(JsonGenerator gen, String name, List<CurrencyOffer> offers, Function<CurrencyOffer, BigDecimal> value) throws IOException {
        gen.writeArrayFieldStart(name);
        for (CurrencyOffer offer : offers) {
            // an offer always has a price and an amount
            gen.writeNumber(value.apply(offer));
        }
        gen.writeEndArray();
    }

    private static void writeDecimal(JsonGenerator gen, String name, BigDecimal value) throws IOException {
        if (value != null) {
            gen.writeNumberField(name, value);
        }
    }
}
