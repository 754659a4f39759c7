/*
 * Gives the Nimbus SRP-6 routines the hex hashed x from salt, login and password.
 */
package com.dalralix.auth.client.hex;

import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.XRoutine;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * x = H(hex(s) + hexString(H(I + ":" + P))), see {@link HexHashedRoutines}.
 */
public class HexHashedXRoutine implements XRoutine {

    @Override
    public BigInteger computeX(MessageDigest digest, byte[] salt, byte[] username, byte[] password) {
        String identity = new String(username, HexHashedRoutines.utf8) + ":"
                + new String(password, HexHashedRoutines.utf8);
        digest.reset();
        // The inner hash keeps two hex characters per byte, so a byte 0x0a gives "0a", whereas the
        // salt below loses leading zeros: salt bytes 0x0a 0xbc give "abc".
        String identityHash = HexHashedRoutines.toHexString(digest.digest(identity.getBytes(HexHashedRoutines.utf8)));
        String saltHex = BigIntegerUtils.toHex(BigIntegerUtils.bigIntegerFromBytes(salt));
        return HexHashedRoutines.hash(digest, saltHex + identityHash);
    }
}
