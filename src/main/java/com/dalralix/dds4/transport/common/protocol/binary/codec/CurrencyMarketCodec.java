/*
 * Writes a price book as one fixed sequence of primitives instead of field-by-field encoding, and
 * rebuilds a fresh CurrencyMarket in the same order. Strings and decimals go through private
 * helpers that prefix a presence flag. Offer lists use a count, where -1 marks null. The counter
 * uses its own flag. encode and decode must list the fields in the same order, since nothing on
 * the wire names them. skip has no length to jump over, so it decodes and discards the whole body.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.EncodingContext;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Compact body of a price book (protocol version 2 and later), written in place of its fields: a
 * presence flag before every nullable value, the instruments, creation time, indicative flag, the
 * ask and bid offers (count, then price, amount and fill-or-kill amount each), liquidity and
 * average prices, and the counter. The layout is self-delimiting, so it needs no length.
 */
@SuppressWarnings("rawtypes")
public class CurrencyMarketCodec implements IFieldCodec<CurrencyMarket> {
    private static final long serialVersionUID = 4100000000000110L;

    /**
     * Upper bound for a decimal's byte count and, divided by three, for an offer count.
     */
    private final int maxMessageSize;

    public CurrencyMarketCodec(int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
    }

    @Override
    public CurrencyMarket decode(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // Each read below must mirror the matching write in encode, position for position.
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary(readString(dis));
        market.setInstrumentSecondary(readString(dis));
        // The timestamp and the indicative flag have no presence flag, so they are always present
        // on the wire.
        market.setCreationTimestamp(dis.readLong());
        market.setIndicative(dis.readBoolean());
        market.setAsks(readOffers(dis));
        market.setBids(readOffers(dis));
        market.setTotalLiquidityAsk(readDecimal(dis));
        market.setTotalLiquidityBid(readDecimal(dis));
        market.setAveragePriceAsk(readDecimal(dis));
        market.setAveragePriceBid(readDecimal(dis));
        // The flag is read first; the long follows only when the flag is true.
        market.setCounter(dis.readBoolean() ? dis.readLong() : null);
        return market;
    }

    @Override
    public void encode(int protocolVersion, DataOutputStream dos, CurrencyMarket market, SessionProtocolEncoder encoder, Class fieldClass, EncodingContext context) throws Exception {
        writeString(dos, market.getInstrumentPrimary());
        writeString(dos, market.getInstrumentSecondary());
        dos.writeLong(market.getCreationTimestamp());
        dos.writeBoolean(market.isIndicative());
        writeOffers(dos, market.getAsks());
        writeOffers(dos, market.getBids());
        writeDecimal(dos, market.getTotalLiquidityAsk());
        writeDecimal(dos, market.getTotalLiquidityBid());
        writeDecimal(dos, market.getAveragePriceAsk());
        writeDecimal(dos, market.getAveragePriceBid());
        // A null counter writes only the false flag, with no long after it.
        dos.writeBoolean(market.getCounter() != null);
        if (market.getCounter() != null) {
            dos.writeLong(market.getCounter());
        }
    }

    @Override
    public void skip(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class fieldClass) throws Exception {
        // Decoding the whole body consumes exactly the bytes encode wrote.
        decode(protocolVersion, dis, decoder, fieldClass);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<CurrencyMarket> decodeFieldType(int protocolVersion, DataInputStream dis, SessionProtocolDecoder decoder, Class<CurrencyMarket> fieldClass) {
        // No type is written, so the declared class is returned unchanged.
        return fieldClass;
    }

    /**
     * A null string becomes a single false byte; otherwise true, then the modified UTF-8 string
     * with its 2-byte length.
     */
    private static void writeString(DataOutputStream dos, String value) throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            dos.writeUTF(value);
        }
    }

    private static String readString(DataInputStream dis) throws IOException {
        return dis.readBoolean() ? dis.readUTF() : null;
    }

    /**
     * Same scale, length and two's-complement bytes as BigDecimalCodec, but preceded by a presence
     * flag, with the length written directly as a 4-byte int.
     */
    private static void writeDecimal(DataOutputStream dos, BigDecimal value) throws IOException {
        dos.writeBoolean(value != null);
        if (value != null) {
            byte[] unscaled = value.unscaledValue().toByteArray();
            dos.writeInt(value.scale());
            dos.writeInt(unscaled.length);
            dos.write(unscaled);
        }
    }

    /**
     * Returns null when the flag is false. Otherwise it reads the scale, length and digit bytes
     * that writeDecimal wrote.
     */
    private BigDecimal readDecimal(DataInputStream dis) throws IOException {
        if (!dis.readBoolean()) {
            return null;
        }
        int scale = dis.readInt();
        int len = dis.readInt();
        CodecUtils.checkSize(len, maxMessageSize, "BigDecimal");
        // A negative length passes checkSize, because it is below the maximum, so it is caught
        // here. Example: len -5 clears the cap, then fails this test.
        if (len <= 0) {
            throw new IllegalArgumentException("BigDecimal without digits");
        }
        byte[] unscaled = new byte[len];
        dis.readFully(unscaled);
        return new BigDecimal(new BigInteger(unscaled), scale);
    }

    /**
     * Writes a null list as -1, which keeps it apart from an empty list written as 0.
     */
    private static void writeOffers(DataOutputStream dos, List<CurrencyOffer> offers) throws IOException {
        if (offers == null) {
            dos.writeInt(-1);
            return;
        }
        dos.writeInt(offers.size());
        // Each offer is written as three decimals in a fixed order: price, amount, then
        // fill-or-kill amount.
        for (CurrencyOffer offer : offers) {
            writeDecimal(dos, offer.getPrice());
            writeDecimal(dos, offer.getAmount());
            writeDecimal(dos, offer.getFokAmount());
        }
    }

    /**
     * Any negative count decodes as a null list, not only the -1 that writeOffers uses.
     */
    private List<CurrencyOffer> readOffers(DataInputStream dis) throws IOException {
        int size = dis.readInt();
        if (size < 0) {
            return null;
        }
        // an offer takes at least three presence flags
        CodecUtils.checkSize(size, maxMessageSize / 3, "Offer list");
        // Example: maxMessageSize 900 allows at most 300 offers. The list is presized only after
        // that check.
        List<CurrencyOffer> offers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            CurrencyOffer offer = new CurrencyOffer();
            offer.setPrice(readDecimal(dis));
            offer.setAmount(readDecimal(dis));
            offer.setFokAmount(readDecimal(dis));
            offers.add(offer);
        }
        return offers;
    }
}
