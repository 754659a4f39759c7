/*
 * Supplies the Nimbus SRP-6 client with the hex hashed M2 it expects back from the server.
 */
package com.dalralix.auth.client.hex;

import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6ServerEvidenceContext;
import com.nimbusds.srp6.ServerEvidenceRoutine;

import java.math.BigInteger;

/**
 * M2 = H(hex(A) + hex(M1) + hex(S)), see {@link HexHashedRoutines}.
 */
public class HexHashedServerEvidenceRoutine implements ServerEvidenceRoutine {

    @Override
    public BigInteger computeServerEvidence(SRP6CryptoParams cryptoParams, SRP6ServerEvidenceContext ctx) {
        // M1 sits between A and S; any other order gives a different M2.
        return HexHashedRoutines.hashOfHex(cryptoParams.getMessageDigestInstance(), ctx.A, ctx.M1, ctx.S);
    }
}
