/*
 * Wraps a Nimbus SRP6ClientSession whose u, x, M1 and M2 routines are replaced by hex-hashed
 * versions, and converts between hex strings and BigInteger at its edges. Calls must follow SRP
 * order: step1 with identity and secret, step2 with server parameters, salt and B, step3 with the
 * server evidence M2, and then getSessionKey.
 */
package com.dalralix.auth.client;

import com.dalralix.auth.client.hex.HexHashedClientEvidenceRoutine;
import com.dalralix.auth.client.hex.HexHashedRoutines;
import com.dalralix.auth.client.hex.HexHashedServerEvidenceRoutine;
import com.dalralix.auth.client.hex.HexHashedURoutine;
import com.dalralix.auth.client.hex.HexHashedXRoutine;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6ClientSession;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;

/**
 * Duka SRP-6a client session.
 * 
 * <p>Hashing overrides applied:
 * 
 * <ul>
 * <li>Hex hashed {@link HexHashedURoutine u}.
 * <li>Hex hashed {@link HexHashedXRoutine x}.
 * <li>Hex hashed {@link HexHashedClientEvidenceRoutine M1}.
 * <li>Hex hashed {@link HexHashedServerEvidenceRoutine M2}.
 * </ul>
 */
public class DukaSRP6ClientSession {
	
	private final SRP6ClientSession srp6ClientSession;
	
	/**
	 * Set by step2 and read by getSessionKey(true) for its digest, so requesting a hashed key
	 * before step2 has run fails on a null config.
	 */
	private SRP6CryptoParams config;
	
	
	public DukaSRP6ClientSession(final int timeout) {
		
		// Example: 1500 ms becomes (1500 + 999) / 1000 = 2 s, 1000 ms stays 1 s, and 0 stays 0.
		srp6ClientSession = new SRP6ClientSession((int) ((timeout + 999L) / 1000)); // ms -> s, rounded up
		
		// Override default client routines
		srp6ClientSession.setHashedKeysRoutine(new HexHashedURoutine());		
		srp6ClientSession.setClientEvidenceRoutine(new HexHashedClientEvidenceRoutine());
		srp6ClientSession.setServerEvidenceRoutine(new HexHashedServerEvidenceRoutine());
		srp6ClientSession.setXRoutine(new HexHashedXRoutine());
	}
	
	public void step3(String serverEvidenceMessageM2)
			throws SRP6Exception {

		srp6ClientSession.step3(BigIntegerUtils.fromHex(serverEvidenceMessageM2));
	}

	public SRP6ClientCredentials step2(SRP6CryptoParams config, String saltS, String serverPublicValueB)
			throws SRP6Exception {

		this.config = config;

		return srp6ClientSession.step2(config, BigIntegerUtils.fromHex(saltS),
				BigIntegerUtils.fromHex(serverPublicValueB));
	}

	public void step1(String loginHash, String passwordHash) {

		srp6ClientSession.step1(loginHash, passwordHash);
	}

	/**
	 * With doHash false this returns S as hex. With doHash true it returns the hex of H applied to
	 * the UTF-8 bytes of that hex string, where H is the digest from the step2 parameters.
	 */
	public String getSessionKey(boolean doHash) {

		String S = BigIntegerUtils.toHex(srp6ClientSession.getSessionKey());

		if (doHash) {
			String K = HexHashedRoutines.toHexString(config.getMessageDigestInstance()
					.digest(S.getBytes(HexHashedRoutines.utf8)));

			return K;
		} else {
			return S;
		}
	}
}
