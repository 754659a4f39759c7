package com.dalralix.dds4.transport.common.protocol.binary.codec;

/**
 * Chooses the codec for a value type and protocol version.
 */
public interface ICodecFactoryAndCache {

    /**
     * @throws IllegalStateException for a type no codec supports
     */
    <O> IFieldCodec<O> getValueCodec(int protocolVersion, Class<? extends O> typeClass);

    /**
     * @return a codec writing the whole body of a message class, or null when its fields are
     *         written one by one
     */
    <O> IFieldCodec<O> getCustomClassCodec(int protocolVersion, Class<? extends O> typeClass);

    int getMaxMessageSize();
}
