package com.dalralix.dds4.transport.client.netty;

import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.IMessageDictionary;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolDecoder;
import com.dalralix.dds4.transport.common.protocol.binary.SessionProtocolEncoder;
import com.dalralix.dds4.transport.common.protocol.binary.codec.CodecFactoryAndCache;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.handler.codec.MessageToMessageCodec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

/**
 * The wire format of a transport session, for both ends: each message travels as one frame, a
 * 4-byte big-endian length followed by the message as the session protocol encoder writes it (the
 * class id of the static dictionary, then its fields) at {@link #PROTOCOL_VERSION}. The decoder
 * reads fields until the frame ends, so the framing is what delimits messages.
 */
public class SessionProtocolCodec extends MessageToMessageCodec<ByteBuf, BinaryProtocolMessage> {

    /** Both ends speak the latest version of the session protocol. */
    public static final int PROTOCOL_VERSION = SessionProtocolEncoder.LATEST_VERSION;

    private final SessionProtocolEncoder encoder;
    private final SessionProtocolDecoder decoder;

    public SessionProtocolCodec(String transportName, IMessageDictionary dictionary, int maxMessageSize) {
        CodecFactoryAndCache codecs = new CodecFactoryAndCache(transportName, maxMessageSize);
        encoder = new SessionProtocolEncoder(transportName, dictionary, codecs);
        decoder = new SessionProtocolDecoder(transportName, dictionary, codecs);
    }

    /**
     * Adds the framing and this codec to a channel's pipeline; frames longer than maxMessageSize
     * are refused.
     */
    public static void install(ChannelPipeline pipeline, String transportName, IMessageDictionary dictionary, int maxMessageSize) {
        pipeline.addLast("frameDecoder", new LengthFieldBasedFrameDecoder(maxMessageSize, 0, 4, 0, 4));
        pipeline.addLast("frameEncoder", new LengthFieldPrepender(4));
        pipeline.addLast("sessionProtocol", new SessionProtocolCodec(transportName, dictionary, maxMessageSize));
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, BinaryProtocolMessage message, List<Object> out) throws Exception {
        ByteBuf buffer = ctx.alloc().buffer();
        try (DataOutputStream dos = new DataOutputStream(new ByteBufOutputStream(buffer))) {
            encoder.encodeMessage(PROTOCOL_VERSION, dos, message);
        } catch (Exception e) {
            buffer.release();
            ExceptionsStatisticService.registerError(e);
            throw e;
        }
        out.add(buffer);
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf frame, List<Object> out) throws Exception {
        out.add(decoder.decodeMessageUnsafe(PROTOCOL_VERSION, new DataInputStream(new ByteBufInputStream(frame))));
    }
}
