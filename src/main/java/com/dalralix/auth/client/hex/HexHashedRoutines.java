package com.dalralix.auth.client.hex;

import com.nimbusds.srp6.BigIntegerUtils;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Shared pieces of the hex hashed SRP-6a routines. Every SRP value enters a hash as its lower-case
 * hex text ({@link BigIntegerUtils#toHex}, no leading zeros), the texts are concatenated and
 * hashed as UTF-8, and the digest is read as an unsigned number:
 * <ul>
 * <li>x = H(hex(s) + hexString(H(I + ":" + P)))
 * <li>u = H(hex(A) + hex(B))
 * <li>M1 = H(hex(A) + hex(B) + hex(S))
 * <li>M2 = H(hex(A) + hex(M1) + hex(S))
 * <li>K = hexString(H(hex(S)))
 * </ul>
 * The auth server computes the same values.
 */
public final class HexHashedRoutines {

    public static final Charset utf8 = StandardCharsets.UTF_8;

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();


    private HexHashedRoutines() {
    }

    /**
     * Lower-case hex of the bytes, two characters per byte.
     */
    public static String toHexString(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }
        return new String(chars);
    }

    /**
     * H(hex(values[0]) + hex(values[1]) + ...) as an unsigned number.
     */
    static BigInteger hashOfHex(MessageDigest digest, BigInteger... values) {
        StringBuilder text = new StringBuilder();
        for (BigInteger value : values) {
            text.append(BigIntegerUtils.toHex(value));
        }
        return hash(digest, text.toString());
    }

    static BigInteger hash(MessageDigest digest, String text) {
        digest.reset();
        return new BigInteger(1, digest.digest(text.getBytes(utf8)));
    }
}
