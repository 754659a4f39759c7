/*
 * Maps a Java type and a protocol version to one of a fixed set of field codecs. The constructor
 * builds every codec once, and each lookup returns those same shared instances. Codecs for
 * variable-length data (strings, decimals, collections, maps, arrays, messages, serializable
 * objects and currency markets) receive the maximum message size. getValueCodec runs an ordered
 * chain of type tests and returns the first match, so the order decides the winner when a class
 * passes several tests. getCustomClassCodec answers only for CurrencyMarket.
 */
package com.dalralix.dds4.transport.common.protocol.binary.codec;

import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.EnumDecodable;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CodecFactoryAndCache implements ICodecFactoryAndCache {

    private final NullCodec<?> nullCodec;
    private final IntegerCodec integerCodec;
    private final ShortCodec shortCodec;
    private final LongCodec longCodec;
    private final BooleanCodec booleanCodec;
    private final FloatCodec floatCodec;
    private final DoubleCodec doubleCodec;
    private final CharacterCodec characterCodec;
    private final ByteCodec byteCodec;
    private final StringCodec stringCodec;
    private final BigDecimalCodec bigDecimalCodec;
    private final DateCodec dateCodec;
    private final TimestampCodec timestampCodec;
    private final CollectionCodec collectionCodec;
    private final MapCodec mapCodec;
    private final ArrayCodec arrayCodec;
    private final CurrencyCodec currencyCodec;
    private final EnumCodec enumCodec;
    private final ProtocolMessageCodec protocolMessageCodec;
    private final SerializableCodec serializableCodec;
    private final CurrencyMarketCodec currencyMarketCodec;
    /**
     * Kept only so getMaxMessageSize can report it; the size-limited codecs get their own copy at
     * construction.
     */
    private final int maxMessageSize;

    @SuppressWarnings("unchecked")
    public CodecFactoryAndCache(final String transportName, final int maxMessageSize) {
        this.maxMessageSize = maxMessageSize;
        // Created with an Object type argument so this single instance can be cast to whatever
        // element type a caller requests.
        nullCodec = new NullCodec<Object>();
        integerCodec = new IntegerCodec();
        shortCodec = new ShortCodec();
        longCodec = new LongCodec();
        booleanCodec = new BooleanCodec();
        floatCodec = new FloatCodec();
        doubleCodec = new DoubleCodec();
        characterCodec = new CharacterCodec();
        byteCodec = new ByteCodec();
        stringCodec = new StringCodec(maxMessageSize);
        bigDecimalCodec = new BigDecimalCodec(maxMessageSize);
        dateCodec = new DateCodec();
        timestampCodec = new TimestampCodec();
        collectionCodec = new CollectionCodec<Object>(maxMessageSize);
        mapCodec = new MapCodec<Object, Object>(maxMessageSize);
        arrayCodec = new ArrayCodec(maxMessageSize);
        currencyCodec = new CurrencyCodec();
        enumCodec = new EnumCodec();
        protocolMessageCodec = new ProtocolMessageCodec(maxMessageSize);
        serializableCodec = new SerializableCodec(maxMessageSize);
        currencyMarketCodec = new CurrencyMarketCodec(maxMessageSize);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <O> IFieldCodec<O> getValueCodec(int protocolVersion, Class<? extends O> typeClass){
        IFieldCodec<?> result = null;
        // A null class is tested first, so it gets the null codec and never reaches the type
        // checks or the exception below.
        if(typeClass == null){
            result = nullCodec;
        } else if(typeClass == Integer.TYPE || typeClass == Integer.class){
            result = integerCodec;
        } else if(typeClass == Short.TYPE || typeClass == Short.class){
            result = shortCodec;
        } else if(typeClass == Long.TYPE || typeClass == Long.class){
            result = longCodec;
        } else if(typeClass == Boolean.TYPE || typeClass == Boolean.class){
            result = booleanCodec;
        } else if(typeClass == Float.TYPE || typeClass == Float.class){
            result = floatCodec;
        } else if(typeClass == Double.TYPE || typeClass == Double.class){
            result = doubleCodec;
        } else if(typeClass == Character.TYPE || typeClass == Character.class){
            result = characterCodec;
        } else if(typeClass == Byte.TYPE || typeClass == Byte.class){
            result = byteCodec;
        } else if(typeClass == String.class){
            result = stringCodec;
        } else if(typeClass == BigDecimal.class){
            result = bigDecimalCodec;
        } else if(typeClass == Date.class){
            result = dateCodec;
        } else if(typeClass == Timestamp.class){
            result = timestampCodec;
        } else if(List.class == typeClass) {
            result = collectionCodec;
        } else if(List.class.isAssignableFrom(typeClass) && protocolVersion >= 6) {
            result = collectionCodec;
        } else if(Set.class == typeClass) {
            result = collectionCodec;
        } else if(Set.class.isAssignableFrom(typeClass) && protocolVersion >= 6) {
            result = collectionCodec;
        } else if(Map.class == typeClass) {
            result = mapCodec;
        } else if(Map.class.isAssignableFrom(typeClass) && protocolVersion >= 6) {
            result = mapCodec;
        } else if(typeClass.isArray()) {
            result = arrayCodec;
        } else if(Currency.class == typeClass) {
            result = currencyCodec;
        } else if(EnumDecodable.class.isAssignableFrom(typeClass)) {
            result = enumCodec;
        } else if(CurrencyMarket.class.equals(typeClass) && protocolVersion >= 2) {
            result = currencyMarketCodec;
        } else if(BinaryProtocolMessage.class.isAssignableFrom(typeClass)) {
            result = protocolMessageCodec;
        } else if(Serializable.class.isAssignableFrom(typeClass)) {
            result = serializableCodec;
        } else {
            // Reached by classes that pass none of the tests above, such as a plain class that
            // does not implement Serializable.
            throw new IllegalStateException("Unsupported data type: " + typeClass.getCanonicalName());
        }

        // Unchecked cast: the chain above is the only thing tying the returned codec to the type
        // the caller asked for.
        return (IFieldCodec<O>) result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <O> IFieldCodec<O> getCustomClassCodec(int protocolVersion, Class<? extends O> typeClass) {
        // Uses the same version rule as getValueCodec. A null or any other class returns null, so
        // callers must handle a missing custom codec.
        if (CurrencyMarket.class.equals(typeClass) && protocolVersion >= 2) {
            return (IFieldCodec<O>)currencyMarketCodec;
        } else {
            return null;
        }
    }

    @Override
    public int getMaxMessageSize() {
        return maxMessageSize;
    }
}
