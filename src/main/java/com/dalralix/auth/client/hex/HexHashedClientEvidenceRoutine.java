/*
 * Supplies the Nimbus SRP-6 client with the hex hashed M1 proof.
 */
package com.dalralix.auth.client.hex;

import com.nimbusds.srp6.ClientEvidenceRoutine;
import com.nimbusds.srp6.SRP6ClientEvidenceContext;
import com.nimbusds.srp6.SRP6CryptoParams;

import java.math.BigInteger;

/**
 * M1 = H(hex(A) + hex(B) + hex(S)), see {@link HexHashedRoutines}.
 */
public class HexHashedClientEvidenceRoutine implements ClientEvidenceRoutine {

    @Override
    public BigInteger computeClientEvidence(SRP6CryptoParams cryptoParams, SRP6ClientEvidenceContext ctx) {
        // The order A, B, S is part of the hashed text; swapping any two gives another M1.
        return HexHashedRoutines.hashOfHex(cryptoParams.getMessageDigestInstance(), ctx.A, ctx.B, ctx.S);
    }
}
