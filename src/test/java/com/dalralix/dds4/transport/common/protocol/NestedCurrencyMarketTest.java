/*
 * Round-trips one InstrumentSubscriptionResult, whose last tick is a full CurrencyMarket. It goes
 * through the binary session encoder and decoder at VERSION_1 and LATEST_VERSION, then through the
 * JSON codec with the dds3 registry. result() builds a new, equal object on every call, so each
 * check compares the decoded value with a fresh instance, not with the object that was encoded.
 */
package com.dalralix.dds4.transport.common.protocol;

import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds3.transport.common.protocol.json.PojoToJsonMessageRegistry;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;
import com.dalralix.dds4.transport.common.protocol.binary.codec.CodecFactoryAndCache;
import com.dalralix.dds4.transport.common.protocol.jackson.JacksonMessageCodec;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * A platform message holding a price book (the last tick of a subscription) through the combined
 * dds3 dictionary and the dds3 JSON registry.
 */
public class NestedCurrencyMarketTest {

    /**
     * Covers a nested market with one ask and one bid, an enum subscribe result, a map of first
     * times and a session id.
     */
    private static InstrumentSubscriptionResult result() {
        CurrencyMarket tick = new CurrencyMarket();
        tick.setInstrumentPrimary("EUR");
        tick.setInstrumentSecondary("USD");
        tick.setCreationTimestamp(1700000000123L);
        CurrencyOffer ask = new CurrencyOffer();
        ask.setPrice(new BigDecimal("1.10250"));
        ask.setAmount(new BigDecimal("1000000"));
        CurrencyOffer bid = new CurrencyOffer();
        bid.setPrice(new BigDecimal("1.10240"));
        bid.setAmount(new BigDecimal("500000"));
        tick.setAsks(Arrays.asList(ask));
        tick.setBids(Arrays.asList(bid));
        tick.setAveragePriceAsk(new BigDecimal("1.10250"));

        InstrumentSubscriptionResult result = new InstrumentSubscriptionResult();
        result.setSubscribeToTicksResult(SubscribeResult.SUBSCRIBED);
        result.setLastTick(tick);
        result.setFirstTimes(Collections.singletonMap("EUR/USD", 1600000000000L));
        result.setSessionId("session-1");
        return result;
    }

    @Test
    public void nestedMarketRoundTripsInBinaryAndJson() throws Exception {
        StaticSessionDictionary dictionary = new StaticSessionDictionary();
        // One codec cache is shared by the encoder and decoder of both versions.
        CodecFactoryAndCache codecs = new CodecFactoryAndCache("test", 1 << 20);
        // version 1 nests the market as a message, version 7 through its compact codec
        for (int version : new int[] {SessionProtocolEncoder.VERSION_1, SessionProtocolEncoder.LATEST_VERSION}) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Encoder and decoder use the same static dictionary, so no class mapping is exchanged
            // before decoding.
            new SessionProtocolEncoder("test", dictionary, codecs).encodeMessage(version, new DataOutputStream(bytes), result());
            Object decoded = new SessionProtocolDecoder("test", dictionary, codecs)
                    .decodeMessageUnsafe(version, new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            // The assertion message names the version, so a failure shows which version broke.
            assertEquals("version " + version, result(), decoded);
        }

        JacksonMessageCodec json = new JacksonMessageCodec(new PojoToJsonMessageRegistry());
        // The dds3 JSON registry must turn the written text back into a result equal to a freshly
        // built one.
        assertEquals(result(), json.toProtocolMessage(json.toJsonString(result())));
    }
}
