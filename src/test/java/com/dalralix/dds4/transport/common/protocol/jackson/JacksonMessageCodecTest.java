/*
 * Checks that JacksonMessageCodec with the dds4 PojoToJsonMessageRegistry writes JSON and reads it
 * back. The type property names the message class, CurrencyMarket uses the short type name "CM"
 * and short keys, and unknown incoming fields are skipped. Each test parses the output with the
 * codec's own ObjectMapper to inspect the tree, then decodes it back to an equal message.
 */
package com.dalralix.dds4.transport.common.protocol.jackson;

import com.dalralix.dds4.transport.common.protocol.json.PojoToJsonMessageRegistry;
import com.dalralix.dds4.transport.msg.monitoring.ServiceStatusMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Messages to JSON and back through JacksonMessageCodec and the dds4 type registry.
 */
public class JacksonMessageCodecTest {

    /**
     * One codec both writes and reads, so each test covers both directions.
     */
    private final JacksonMessageCodec codec = new JacksonMessageCodec(new PojoToJsonMessageRegistry());

    @Test
    public void messageRoundTripsWithTypeName() throws Exception {
        ServiceStatusMessage message = new ServiceStatusMessage();
        message.setMessage("running");
        message.setProperties(Collections.singletonMap("host", "node-1"));
        message.setStatus(ServiceStatus.DOWN);
        message.setTimeStamp(new Date(1700000000000L));
        message.setExceptionCount(2);
        message.setSynchRequestId(9L);

        String json = codec.toJsonString(message);
        JsonNode node = codec.getObjectMapper().readTree(json);
        // The type property carries the simple class name.
        assertEquals("ServiceStatusMessage", node.get("type").asText());
        // The static serialVersionUID must not appear in the output as a property.
        assertFalse(node.has("serialVersionUID"));
        assertEquals(message, codec.toProtocolMessage(json));
    }

    @Test
    public void currencyMarketUsesShortKeysAndReadsBack() throws Exception {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(1700000000123L);
        market.setIndicative(true);
        CurrencyOffer ask = new CurrencyOffer();
        ask.setPrice(new BigDecimal("1.10250"));
        ask.setAmount(new BigDecimal("1000000"));
        market.setAsks(Arrays.asList(ask));
        // An empty bid list next to a filled ask list, so both kinds must survive the trip.
        market.setBids(Collections.emptyList());
        market.setTotalLiquidityAsk(new BigDecimal("1000000"));

        // The bytes are read back through the byte-array overload of toProtocolMessage.
        byte[] json = codec.toJsonBytes(market);
        JsonNode node = codec.getObjectMapper().readTree(json);
        assertEquals("CM", node.get("type").asText());
        assertTrue(node.has("ap") && node.has("aa") && node.has("ta"));

        ProtocolMessage decoded = codec.toProtocolMessage(json);
        assertEquals(market, decoded);
    }

    @Test
    public void currencyMarketSkipsUnknownNestedField() throws Exception {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(1700000000123L);
        market.setTotalLiquidityBid(new BigDecimal("2000000"));

        String json = codec.toJsonString(market);
        // lastIndexOf finds the outer closing brace. An unknown object field and an unknown array
        // field are spliced in at top level just before it.
        json = json.substring(0, json.lastIndexOf('}')) + ",\"ext\":{\"levels\":[1,2]},\"ext2\":[3]}";

        // Both unknown fields are skipped, including their nested contents, and the rest still
        // matches.
        assertEquals(market, codec.toProtocolMessage(json));
    }
}
