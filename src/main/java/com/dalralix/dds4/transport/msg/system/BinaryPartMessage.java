/*
 * Carries one chunk of a byte stream: the bytes, the id that groups the chunks of one stream, and
 * a flag set on the final chunk. The copy constructor lets ProtocolMessage copy its part and keeps
 * the same byte array, so a copy and its source share the array's contents. Equality and hashing
 * go through Arrays.equals and Arrays.hashCode, so two parts with equal bytes in separate arrays
 * match. toString(int) prints the fields within a character limit.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerBinaryPartMessage;

import java.util.Arrays;
import java.util.Objects;

/**
 * One part of a binary stream sent in pieces: the bytes, the id of the stream they belong to and
 * whether this is the last part.
 */
@DirectHandler(DirectInvocationHandlerBinaryPartMessage.class)
public class BinaryPartMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1103411168207L;

    private byte[] data;
    private String streamId;
    /**
     * A primitive that defaults to false, so a part counts as not the last one unless setEof(true)
     * is called.
     */
    private boolean eof;

    public BinaryPartMessage() {
    }

    public BinaryPartMessage(BinaryPartMessage message) {
        super(message);
        // The array is shared: writing into either message's getData() changes both.
        this.data = message.data;
        this.streamId = message.streamId;
        this.eof = message.eof;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public boolean isEof() {
        return eof;
    }

    public void setEof(boolean eof) {
        this.eof = eof;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BinaryPartMessage)) return false;
        if (!super.equals(o)) return false;
        BinaryPartMessage that = (BinaryPartMessage) o;
        // Arrays.equals compares element by element. Two null arrays are equal; a null array and
        // an empty one are not.
        return Arrays.equals(data, that.data)
                && Objects.equals(streamId, that.streamId)
                && eof == that.eof;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Arrays.hashCode is content based, matching Arrays.equals above; an array's own hashCode
        // is identity based and would not match it.
        result = 31 * result + Arrays.hashCode(data);
        result = 31 * result + Objects.hashCode(streamId);
        // Objects.hashCode boxes the flag, so true and false each add one of Boolean's two fixed
        // hash values.
        result = 31 * result + Objects.hashCode(eof);
        return result;
    }

    @Override
    public String toString() {
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<BinaryPartMessage(");
        if (data != null) appendField(sb, "data", data, length);
        if (streamId != null) appendField(sb, "streamId", streamId, length);
        // Always added, because a boolean cannot be null.
        appendField(sb, "eof", eof, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 22 and nothing else set: the 19-character prefix plus "eof=" makes
        // 23. After ")>" the builder is cut to 19 characters plus "...", giving
        // "<BinaryPartMessage(...". The eof name is lost entirely in this case.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the limit is reached, no more fields are added. A comma is placed between fields,
        // except after '('.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value's limit is what remains after the name, never below 0.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
