/*
 * Checks that the dds3 message classes work with the dds4 transport. The tests look them up in the
 * static session dictionary and the JSON registry, pass them through the binary session encoder
 * and decoder at two protocol versions, and through the Jackson codec as a string and as bytes.
 * Round trips are judged by equals against the original, so every field set in the builders must
 * survive.
 */
package com.dalralix.dds3.transport.common.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.dalralix.dds3.transport.common.protocol.binary.StaticSessionDictionary;
import com.dalralix.dds3.transport.common.protocol.json.PojoToJsonMessageRegistry;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;
import com.dalralix.dds4.transport.common.protocol.binary.codec.CodecFactoryAndCache;
import com.dalralix.dds4.transport.common.protocol.jackson.JacksonMessageCodec;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;

/**
 * The dds3 message vocabulary through the dds4 session protocol and the JSON codec.
 */
public class Dds3MessagesTest {

    /**
     * Shared static instances, so the dictionary and registry the tests inspect are the same ones
     * used to encode.
     */
    private static final StaticSessionDictionary DICTIONARY = new StaticSessionDictionary();
    private static final PojoToJsonMessageRegistry REGISTRY = new PojoToJsonMessageRegistry();
    private static final JacksonMessageCodec JSON = new JacksonMessageCodec(REGISTRY);

    /**
     * Encodes into a byte buffer and decodes it again with the same dictionary, a codec cache
     * shared by both, and the same version; a fresh cache is built for each call.
     */
    private static BinaryProtocolMessage binaryRoundTrip(BinaryProtocolMessage message, int version) throws Exception {
        CodecFactoryAndCache codecs = new CodecFactoryAndCache("test", 1 << 20);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new SessionProtocolEncoder("test", DICTIONARY, codecs).encodeMessage(version, new DataOutputStream(bytes), message);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return new SessionProtocolDecoder("test", DICTIONARY, codecs).decodeMessageUnsafe(version, in);
    }

    /**
     * Fills strings, enums, BigDecimals, booleans, a long timestamp and a nested order list, so
     * one round trip covers each of these field kinds.
     */
    private static OrderGroupMessage orderGroup() {
        OrderMessageExt order = new OrderMessageExt();
        order.setOrderId("1001");
        order.setInstrument("EUR/USD");
        order.setSide(OrderSide.BUY);
        order.setState(OrderState.FILLED);
        order.setDirection(OrderDirection.OPEN);
        order.setAmount(new BigDecimal("0.25"));
        order.setPriceClient(new BigDecimal("1.08325"));
        order.setOco(true);
        order.setTag("tag-1");

        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId("77");
        group.setInstrument("EUR/USD");
        group.setSide(PositionSide.LONG);
        group.setStatus(PositionStatus.OPEN);
        group.setAmount(new BigDecimal("0.25"));
        group.setOcoMerge(true);
        group.setOrders(Arrays.asList(order));
        group.setUserId("u1");
        group.setTimestamp(1700000000000L);
        return group;
    }

    /**
     * The builder is declared as AccountInfoMessage but builds the Init subclass, which the JSON
     * registry check below names; it adds a map field and a negative hash.
     */
    private static AccountInfoMessage accountInfo() {
        Map<String, BigDecimal> quotes = new HashMap<>();
        quotes.put("EUR/USD", new BigDecimal("1.0832"));
        AccountInfoMessageInit account = new AccountInfoMessageInit();
        account.setCurrency("USD");
        account.setState(AccountState.OK);
        account.setEquity(new BigDecimal("50000.00"));
        account.setInstrQuote(quotes);
        account.setGlobal(true);
        account.setAccountHash(-42);
        account.setBaseCcyRnd(2);
        account.setAccountLoginId("acc");
        return account;
    }

    @Test
    public void registriesKnowTheDds3Messages() {
        assertNotNull(DICTIONARY.getClassInfo(OrderGroupMessage.class, null));
        // The JSON type name of AccountInfoMessageInit is its simple class name.
        assertEquals("AccountInfoMessageInit", REGISTRY._getJsonTypes().get(AccountInfoMessageInit.class));
        assertNotNull(REGISTRY.getDirectInvocationHandler(OrderMessageExt.class));
    }

    @Test
    public void orderGroupAndAccountRoundTripThroughSessionProtocol() throws Exception {
        OrderGroupMessage group = orderGroup();
        assertEquals(group, binaryRoundTrip(group, SessionProtocolEncoder.LATEST_VERSION));
        AccountInfoMessage account = accountInfo();
        assertEquals(account, binaryRoundTrip(account, SessionProtocolEncoder.LATEST_VERSION));
    }

    @Test
    public void oldProtocolVersionUsesNameHashIds() throws Exception {
        OrderGroupMessage group = orderGroup();
        // The same group also has to round-trip at VERSION_2, not just at the latest version.
        assertEquals(group, binaryRoundTrip(group, SessionProtocolEncoder.VERSION_2));
    }

    @Test
    public void orderGroupAndAccountRoundTripThroughJson() throws Exception {
        OrderGroupMessage group = orderGroup();
        // The string and byte forms are both tried, so both toProtocolMessage inputs are covered.
        assertEquals(group, JSON.toProtocolMessage(JSON.toJsonString(group)));
        AccountInfoMessage account = accountInfo();
        assertEquals(account, JSON.toProtocolMessage(JSON.toJsonBytes(account)));
    }

    @Test
    public void enumCodesAreNameHashes() {
        // An enum's code is the hashCode of its name, and fromValue maps that code back to the
        // constant.
        assertEquals("BUY".hashCode(), OrderSide.BUY.getValue());
        assertEquals(OrderSide.SELL, OrderSide.fromValue("SELL".hashCode()));
        // An unknown name gives null from fromString, while an unknown code makes fromValue throw,
        // as the next test expects.
        assertNull(OrderSide.fromString("HOLD"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownEnumCodeIsRejected() {
        OrderState.fromValue(12345);
    }
}
