/*
 * Supplies the Nimbus SRP-6 routines with the hex hashed scrambler u.
 */
package com.dalralix.auth.client.hex;

import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.URoutine;
import com.nimbusds.srp6.URoutineContext;

import java.math.BigInteger;

/**
 * u = H(hex(A) + hex(B)), see {@link HexHashedRoutines}.
 */
public class HexHashedURoutine implements URoutine {

    @Override
    public BigInteger computeU(SRP6CryptoParams cryptoParams, URoutineContext ctx) {
        // A comes before B; if they are reversed, the text and so u differ.
        return HexHashedRoutines.hashOfHex(cryptoParams.getMessageDigestInstance(), ctx.A, ctx.B);
    }
}
