/*
 * Runs a three-round SRP-6a login through an ISRPClientProtocol. It always uses a password
 * session, and adds a second PIN session when the protocol supplies a PIN hash. step1 builds the
 * sessions and sends the login hash, and step2 turns the server's N, g, H, salt and B into A and
 * M1 for each session. step3 then checks each M2, derives hashed session keys and attaches them to
 * the final response. Between rounds authenticate returns null if canceled, and each round throws
 * a TIMEOUT SRP6Exception when the server call took longer than the timeout.
 */
package com.dalralix.auth.client;

import com.dalralix.auth.client.response.ServerResponseObject;
import com.dalralix.auth.client.response.Step1ServerResponse;
import com.dalralix.auth.client.response.Step2ServerResponse;
import com.dalralix.auth.client.response.Step3ServerResponse;
import com.nimbusds.srp6.BigIntegerUtils;
import com.nimbusds.srp6.SRP6ClientCredentials;
import com.nimbusds.srp6.SRP6CryptoParams;
import com.nimbusds.srp6.SRP6Exception;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

/**
 * Duka SRP-6a client implementation.
 */
public final class SRPAuthClient {

	private final ISRPClientProtocol authProtocol;
	
	private final Logger logger;
	
	/**
	 * Recreated by every step1 call, so one client can run authenticate again. Steps 2 and 3 use
	 * the session built earlier in the same run.
	 */
	private DukaSRP6ClientSession passwordClientSession;
	
	/**
	 * Null when no PIN hash was supplied. withPin reads this field, so it decides whether PIN
	 * parts are sent and required.
	 */
	private DukaSRP6ClientSession pinClientSession;
	
	
	public SRPAuthClient(ISRPClientProtocol authProtocol) {
		this(authProtocol, null);
	}
	
	public SRPAuthClient(ISRPClientProtocol authProtocol, Logger logger) {
		this.authProtocol = authProtocol;
		this.logger = logger == null? NOPLogger.NOP_LOGGER : logger;
	}
	
	/**
	 * Returns null on cancellation and throws when a round returns null or lacks a required
	 * password or PIN part. Otherwise it returns the step-3 response carrying the session keys.
	 */
	public final ServerResponseObject<Step3ServerResponse> authenticate() throws Exception {
		
		final int serverResponseTimeout = authProtocol.getServerResponseTimeout();
		final String loginHash = authProtocol.getLoginHash();
		final String passwordHash = authProtocol.getPasswordHash();
		final String captchaId = authProtocol.getCaptchaId();
		final String pinHash = authProtocol.getPin();	
		// The same id is passed to all three rounds of this run.
		final String requestId = UUID.randomUUID().toString();
		
		// Validation runs before beforeAuthentication, so bad arguments throw without
		// afterAuthentication being called.
		validateParams(serverResponseTimeout, loginHash, passwordHash);
		
		if (authProtocol.isCanceled()) return null;
			
		try {
			authProtocol.beforeAuthentication();
			
			if (authProtocol.isCanceled()) return null;
				
			final ServerResponseObject<Step1ServerResponse> step1ServerResponse =  
					step1(serverResponseTimeout, loginHash, passwordHash, 
							captchaId, pinHash, requestId);
			
			// withPin is meaningful here because step1 has just set or cleared pinClientSession.
			if (step1ServerResponse == null || 
					step1ServerResponse.getPasswordServerResponse() == null ||
					(withPin() && step1ServerResponse.getPinServerResponse() == null)) {
				
				throw new Exception("Server response on step 1 is null");
			}
		
			if (authProtocol.isCanceled()) return null;
				
			final ServerResponseObject<Step2ServerResponse> step2ServerResponse = 
					step2(step1ServerResponse, serverResponseTimeout, requestId);
			
			if (step2ServerResponse == null || 
					step2ServerResponse.getPasswordServerResponse() == null ||
					(withPin() && step2ServerResponse.getPinServerResponse() == null)) {
				
				throw new Exception("Server response on step 2 is null");
			}
			
			if (authProtocol.isCanceled()) return null;
				
			final ServerResponseObject<Step3ServerResponse> step3ServerResponse = 
					step3(step2ServerResponse, serverResponseTimeout, requestId);
			
			if (step3ServerResponse == null) {
				
				throw new Exception("Server response on step 3 is null");
			}
			
			return step3ServerResponse;

		} finally {
			// Runs whenever the try was entered, including when beforeAuthentication itself
			// throws, on a cancellation return and when a round fails.
			authProtocol.afterAuthentication();
		}
	}

	private ServerResponseObject<Step3ServerResponse> step3(
			final ServerResponseObject<Step2ServerResponse> step2ServerResponse, 
			int serverResponseTimeout, String requestId) throws Exception {
		
		// Client step 3 - verifies the session
		passwordClientSession.step3(step2ServerResponse.getPasswordServerResponse()
				.getServerEvidenceMessageM2());
		// The key is hashed, so the server receives H(hex S) rather than S. The library's step3
		// above rejects a mismatching M2 with an SRP6Exception before this point.
		final String passwordSessionKey = passwordClientSession.getSessionKey(true);

		String pinSessionKey= null;
		if (withPin()) {
			pinClientSession.step3(step2ServerResponse.getPinServerResponse()
					.getServerEvidenceMessageM2());
			pinSessionKey = pinClientSession.getSessionKey(true);
		}
		
		logger.info("Auth step 3 request");
		
		long before = System.currentTimeMillis();
		
		final ServerResponseObject<Step3ServerResponse> step3ServerResponse = 
				authProtocol.performStep3(passwordSessionKey, pinSessionKey, requestId);
		
		// Elapsed time is measured only after performStep3 returns, so a slow call is rejected
		// afterward, not interrupted. Example: with timeout 5000 and a reply after 6200 ms, this
		// throws TIMEOUT. A timeout of 0 disables the check.
		if (serverResponseTimeout > 0 &&
				Math.abs(System.currentTimeMillis() - before) > serverResponseTimeout) {
			
			throw new SRP6Exception(
					"Server response timeout " + serverResponseTimeout, 
					SRP6Exception.CauseType.TIMEOUT);
		}
		
		logger.info("Auth step 3 response [{}]", step3ServerResponse);

		if (step3ServerResponse == null) return null;
		
		// Requires a non-null password part, and a PIN part when withPin is true, since both are
		// dereferenced without checks.
		step3ServerResponse.getPasswordServerResponse().setSessionKey(passwordSessionKey);
		
		if (withPin()) {
			step3ServerResponse.getPinServerResponse().setSessionKey(pinSessionKey);
		}
		
		return step3ServerResponse;
	}

	private ServerResponseObject<Step2ServerResponse> step2(			
			final ServerResponseObject<Step1ServerResponse> step1ServerResponse, 
			int serverResponseTimeout, String requestId) throws Exception {
		
		final Step1ServerResponse passwordStep1ServerResponse = 
				step1ServerResponse.getPasswordServerResponse();

		final Step1ServerResponse pinStep1ServerResponse = 
				step1ServerResponse.getPinServerResponse();

		// N and g arrive as hex and H as an algorithm name. The password and PIN sessions each get
		// their own parameters from their own step-1 part.
		final SRP6CryptoParams passwordConfig = new SRP6CryptoParams(
				BigIntegerUtils.fromHex(passwordStep1ServerResponse.getSafePrimeN()),
				BigIntegerUtils.fromHex(passwordStep1ServerResponse.getCorrespondingGeneratorG()),
				passwordStep1ServerResponse.getHashAlgorithmH());

		final SRP6ClientCredentials passwordClientCredentials = passwordClientSession.step2(
				passwordConfig,
				passwordStep1ServerResponse.getSaltS(),
				passwordStep1ServerResponse.getServerPublicValueB());	
		
		SRP6ClientCredentials pinClientCredentials = null;
		if (withPin()) {
			final SRP6CryptoParams pinConfig = new SRP6CryptoParams(
					BigIntegerUtils.fromHex(pinStep1ServerResponse.getSafePrimeN()),
					BigIntegerUtils.fromHex(pinStep1ServerResponse.getCorrespondingGeneratorG()),
					pinStep1ServerResponse.getHashAlgorithmH());
			
			pinClientCredentials = pinClientSession.step2(
					pinConfig,
					pinStep1ServerResponse.getSaltS(),
					pinStep1ServerResponse.getServerPublicValueB());	
			logger.info("Auth step 2 request pwd A [{}], pwd M1 [{}], pin A [{}], pin M1 [{}]", 
					passwordClientCredentials.A, passwordClientCredentials.M1, 
					pinClientCredentials.A, pinClientCredentials.M1);
		} else {
			
			logger.info("Auth step 2 request A [{}], M1 [{}]", passwordClientCredentials.A, 
					passwordClientCredentials.M1);
		}
		
		long before = System.currentTimeMillis();
			
		// PIN A and M1 are sent as null when there is no PIN session.
		final ServerResponseObject<Step2ServerResponse> step2ServerResponse = 
				authProtocol.performStep2(
					passwordClientCredentials.A, passwordClientCredentials.M1,
					pinClientCredentials != null ? pinClientCredentials.A : null, 
					pinClientCredentials != null ? pinClientCredentials.M1 : null, 
					requestId);
		
		if (serverResponseTimeout > 0 &&
				Math.abs(System.currentTimeMillis() - before) > serverResponseTimeout) {
			
			throw new SRP6Exception(
					"Server response timeout " + serverResponseTimeout, 
					SRP6Exception.CauseType.TIMEOUT);
		}
		
		logger.info("Auth step 2 response [{}]", step2ServerResponse);
		
		return step2ServerResponse;
	}

	private ServerResponseObject<Step1ServerResponse> step1(int serverResponseTimeout,
			final String loginHash, final String passwordHash, final String captchaId, 
			final String pinHash, String requestId) throws Exception {
		
		passwordClientSession = new DukaSRP6ClientSession(serverResponseTimeout);		
		passwordClientSession.step1(loginHash, passwordHash);
		
		// Cleared before the check so that a PIN session from an earlier run never carries over
		// into this one.
		pinClientSession = null;
		if (pinHash != null) {
			pinClientSession = new DukaSRP6ClientSession(serverResponseTimeout);
			// The PIN session uses captchaId as its SRP identity instead of the login hash.
			pinClientSession.step1(captchaId, pinHash);
		}
		
		logger.info("Auth step 1 request [{}]", loginHash);
		
		long before = System.currentTimeMillis();
		
		final ServerResponseObject<Step1ServerResponse> step1ServerResponse =
				authProtocol.performStep1(loginHash, captchaId, requestId);
		
		if (serverResponseTimeout > 0 &&
				Math.abs(System.currentTimeMillis() - before) > serverResponseTimeout) {
			
			throw new SRP6Exception(
					"Server response timeout " + serverResponseTimeout, 
					SRP6Exception.CauseType.TIMEOUT);
		}
		
		logger.info("Auth step 1 response [{}]", step1ServerResponse);

		if (step1ServerResponse == null) return null;
				
		return step1ServerResponse;
	}

	/**
	 * A timeout of 0 passes and turns off the timing checks. The captcha id and PIN hash may be
	 * null.
	 */
	private final void validateParams(
			int serverResponseTimeout, final String loginHash, final String passwordHash) {
		
		if (serverResponseTimeout < 0) {
			throw new IllegalArgumentException("serverResponseTimout < 0");
		}

		if (loginHash == null) {
			throw new NullPointerException("login hash is null");
		}

		if (passwordHash == null) {
			throw new NullPointerException("password hash is null");
		}
	}
	
	private boolean withPin() {
		return pinClientSession != null;
	}
}
