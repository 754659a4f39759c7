/*
 * Tests the binary session protocol one message at a time. roundTrip encodes with one
 * SessionProtocolEncoder and decodes with a separate SessionProtocolDecoder that shares only the
 * static dictionary. The unknown-enum test writes its bytes by hand, using fieldId for the field
 * ids. The dynamic-dictionary test must first send a ClassMappingMessage through the same encoder
 * before the decoder can read the body.
 */
package com.dalralix.dds4.transport.common.protocol.binary;

import com.dalralix.dds4.transport.common.protocol.binary.codec.CodecFactoryAndCache;
import com.dalralix.dds4.transport.msg.monitoring.ServiceStatusMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.dds4.transport.msg.system.InvocationRequest;
import com.dalralix.dds4.transport.msg.system.LoginRequestMessage;
import com.dalralix.dds4.transport.msg.system.LoginResponseMessage;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Messages through the static dictionary, SessionProtocolEncoder and SessionProtocolDecoder.
 */
public class SessionProtocolCodecTest {

    private static final int MAX = 1 << 20;

    private final StaticSessionDictionary dictionary = new StaticSessionDictionary();

    /**
     * decoderMax goes only to the decoder's codec cache, while the encoder always uses MAX.
     */
    private BinaryProtocolMessage roundTrip(int version, BinaryProtocolMessage message, int decoderMax) throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        new SessionProtocolEncoder("test", dictionary, new CodecFactoryAndCache("test", MAX))
                .encodeMessage(version, new DataOutputStream(baos), message);
        SessionProtocolDecoder decoder = new SessionProtocolDecoder("test", dictionary, new CodecFactoryAndCache("test", decoderMax));
        return decoder.decodeMessage(version, new DataInputStream(new ByteArrayInputStream(baos.toByteArray())));
    }

    /**
     * The bid amount 2.5E+6 has unscaled value 25 and scale -5, and the ask price 1.10250 has
     * scale 5. The market therefore carries both a negative scale and a trailing-zero scale.
     */
    private static CurrencyMarket market() {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(1700000000123L);
        CurrencyOffer ask = new CurrencyOffer();
        ask.setPrice(new BigDecimal("1.10250"));
        ask.setAmount(new BigDecimal("1000000"));
        ask.setFokAmount(new BigDecimal("500000"));
        CurrencyOffer bid = new CurrencyOffer();
        bid.setPrice(new BigDecimal("1.10240"));
        bid.setAmount(new BigDecimal("2.5E+6"));
        market.setAsks(Arrays.asList(ask));
        market.setBids(Arrays.asList(bid));
        market.setTotalLiquidityAsk(new BigDecimal("1000000"));
        market.setAveragePriceBid(new BigDecimal("1.1024"));
        return market;
    }

    private static ServiceStatusMessage status() {
        ServiceStatusMessage message = new ServiceStatusMessage();
        message.setMessage("running");
        Map<String, String> properties = new LinkedHashMap<>();
        properties.put("host", "node-1");
        // A non-ASCII key tests characters beyond a single byte, and LinkedHashMap keeps the entry
        // order fixed.
        properties.put("öffnungszeit", "24/7");
        message.setProperties(properties);
        message.setStatus(ServiceStatus.UP);
        message.setStarted(42L);
        message.setExceptionCount(3);
        message.setTimeStamp(new Date(1700000000000L));
        message.setServiceUid("uid-1");
        message.setUserId("user");
        message.setSynchRequestId(7L);
        return message;
    }

    @Test
    public void dictionaryIdsAreCanonicalNameHashes() {
        ClassInfo<?> info = dictionary.getClassInfo(LoginRequestMessage.class, null);
        // The id is the String hashCode of the canonical class name, so both peers can work it out
        // without exchanging it.
        assertEquals(LoginRequestMessage.class.getCanonicalName().hashCode(), info.id);
        assertNotNull(info.directHandler);
    }

    @Test
    public void messageWithStringMapEnumDateRoundTrips() throws Exception {
        ServiceStatusMessage message = status();
        assertEquals(message, roundTrip(SessionProtocolEncoder.LATEST_VERSION, message, MAX));
    }

    @Test
    public void currencyMarketBodyUsesItsCustomCodec() throws Exception {
        CurrencyMarket decoded = (CurrencyMarket) roundTrip(SessionProtocolEncoder.LATEST_VERSION, market(), MAX);
        assertEquals(market(), decoded);
        // 1.10250 must come back with scale 5. If the trailing zero had been stripped, the scale
        // would be 4.
        assertEquals(5, decoded.getAsks().get(0).getPrice().scale());
    }

    @Test
    public void arraysOfValuesRoundTrip() throws Exception {
        InvocationRequest request = new InvocationRequest();
        request.setInterfaceClass("com.example.Service");
        request.setMethodName("call");
        // Mixed element types plus a null slot. assertArrayEquals compares them element by
        // element.
        request.setParams(new Object[] {"a", 5L, new BigDecimal("1.5"), null});
        InvocationRequest decoded = (InvocationRequest) roundTrip(SessionProtocolEncoder.LATEST_VERSION, request, MAX);
        assertArrayEquals(request.getParams(), decoded.getParams());
        assertEquals(request, decoded);
    }

    @Test
    public void unknownEnumCodeDropsOnlyThatField() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The class id is the canonical name hash, as in dictionaryIdsAreCanonicalNameHashes.
        dos.writeInt(ServiceStatusMessage.class.getCanonicalName().hashCode());
        // Each field is a short id, an int byte length, then that many bytes. Here the 4 bytes
        // hold the hash of an enum name that ServiceStatus does not have.
        dos.writeShort(fieldId("status", ServiceStatus.class));
        dos.writeInt(4);
        dos.writeInt("NO_SUCH_STATUS".hashCode());
        // The string's 6 bytes are a 4-byte length of 2 followed by the two bytes of "ok".
        // writeBytes writes the low byte of each char.
        dos.writeShort(fieldId("message", String.class));
        dos.writeInt(6);
        dos.writeInt(2);
        dos.writeBytes("ok");
        SessionProtocolDecoder decoder = new SessionProtocolDecoder("test", dictionary, new CodecFactoryAndCache("test", MAX));
        ServiceStatusMessage decoded = (ServiceStatusMessage) decoder.decodeMessage(SessionProtocolEncoder.LATEST_VERSION,
                new DataInputStream(new ByteArrayInputStream(baos.toByteArray())));
        // The unknown enum code leaves status null, and the length prefix lets the decoder skip
        // past it to read message.
        assertNull(decoded.getStatus());
        assertEquals("ok", decoded.getMessage());
    }

    @Test
    @SuppressWarnings({"deprecation", "rawtypes"})
    public void dynamicDictionaryPeerDecodesAfterClassMapping() throws Exception {
        CodecFactoryAndCache codecs = new CodecFactoryAndCache("test", MAX);
        // Two separate dynamic dictionaries, so the decoder knows none of the encoder's classes
        // until the mapping arrives. Only the codec cache is shared.
        SessionProtocolEncoder encoder = new SessionProtocolEncoder("a", new DynamicSessionDictionary(), codecs);
        SessionProtocolDecoder decoder = new SessionProtocolDecoder("b", new DynamicSessionDictionary(), codecs);
        LoginResponseMessage message = new LoginResponseMessage();
        message.setAuthorized(true);
        message.setReason("welcome");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // The returned context lists the class ids and direct handlers that this encoding
        // introduced.
        EncodingContext context = encoder.encodeMessage(SessionProtocolEncoder.LATEST_VERSION, new DataOutputStream(body), message);

        // the new class ids and field layouts go to the peer first, as a ClassMappingMessage
        ClassMappingMessage mapping = new ClassMappingMessage();
        Map<Short, String> names = new HashMap<>();
        // Maps each class id to its class name.
        context.getClassesForMapping().forEach((id, c) -> names.put(id, c.getName()));
        mapping.setClassMapping(names);
        List<CompatibilityTranslator> translators = new ArrayList<>();
        // Adds one CompatibilityTranslator for each class that has a direct invocation handler.
        context.getDirectInvocationHandlers().forEach((c, h) -> translators.add(new CompatibilityTranslator(h, c)));
        mapping.setMessageTranslations(translators);
        ByteArrayOutputStream mappingBytes = new ByteArrayOutputStream();
        encoder.encodeMessage(SessionProtocolEncoder.LATEST_VERSION, new DataOutputStream(mappingBytes), mapping);
        // The mapping message decodes without any prior mapping and is then registered. This must
        // happen before the body is decoded.
        decoder.classMappingReceived(SessionProtocolEncoder.LATEST_VERSION, (ClassMappingMessage) decoder.decodeMessageUnsafe(
                SessionProtocolEncoder.LATEST_VERSION, new DataInputStream(new ByteArrayInputStream(mappingBytes.toByteArray()))));

        assertEquals(message, decoder.decodeMessageUnsafe(SessionProtocolEncoder.LATEST_VERSION,
                new DataInputStream(new ByteArrayInputStream(body.toByteArray()))));
    }

    /**
     * Computes a field id from the String hashCode of the name plus the simple type name. The high
     * 16 bits are XORed into the low 16, then the value is cut to a short.
     */
    private static short fieldId(String name, Class<?> type) {
        int h = (name + type.getSimpleName()).hashCode();
        return (short) (h ^ (h >>> 16));
    }
}
