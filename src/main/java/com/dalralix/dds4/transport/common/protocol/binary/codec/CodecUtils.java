package com.dalralix.dds4.transport.common.protocol.binary.codec;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Shared pieces of the value codecs: element counts and byte lengths, written as a 4-byte int in
 * every protocol version.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    public static void encodeLength(int protocolVersion, DataOutputStream dos, int length) throws IOException {
        dos.writeInt(length);
    }

    /**
     * @throws IllegalArgumentException for a negative length
     */
    public static int decodeLength(int protocolVersion, DataInputStream dis) throws IOException {
        int length = dis.readInt();
        if (length < 0) {
            throw new IllegalArgumentException("Negative length " + length);
        }
        return length;
    }

    /**
     * Throws when length is more than max; keeps an oversized length from allocating memory.
     */
    public static void checkSize(int length, int max, String what) {
        if (length > max) {
            throw new IllegalArgumentException(what + " size is " + length + " which is more than maximum " + max);
        }
    }
}
