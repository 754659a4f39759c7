package com.dalralix.auth.client;

import com.dalralix.auth.client.response.ServerResponseObject;
import com.dalralix.auth.client.response.Step1ServerResponse;
import com.dalralix.auth.client.response.Step2ServerResponse;
import com.dalralix.auth.client.response.Step3ServerResponse;

import java.math.BigInteger;

/**
 * SRP client protocol definition.
 * 
 */
public interface ISRPClientProtocol {
	
	/**
	 * Returns the used login hash (I).
	 */
	public String getLoginHash();
	
	/**
	 * Returns the used password hash (p). 
	 */
	public String getPasswordHash();
	
	/**
	 * Returns captcha id.
	 */
	public String getCaptchaId();
	
	/**
	 * Returns the used PIN hash (p). 
	 */
	public String getPin();

	/**
	 * Returns the server response timeout in ms.
	 */
	public int getServerResponseTimeout();
		
	/**
	 * Client step 1 routine.
	 * @param loginHash login hash
	 * @param captchaId captcha id
	 * @param requestId auth request id
	 * @return server step 1 response object
	 * @throws Exception
	 */
	ServerResponseObject<Step1ServerResponse> performStep1(
			final String loginHash, final String captchaId, final String requestId) throws Exception;
	
	/**
	 * Client step 2 routine.
	 * @param passwordA password path A
	 * @param passwordM1 password path M1
	 * @param pinA PIN session A
	 * @param pinM1 PIN session M1
	 * @param requestId auth request id
	 * @return server step 2 response object
	 * @throws Exception
	 */
	ServerResponseObject<Step2ServerResponse> performStep2(final BigInteger passwordA,
			final BigInteger passwordM1, final BigInteger pinA, final BigInteger pinM1,
			String requestId) throws Exception;
			
	/**
	 * Client step 3 routine.
	 * @param passwordKeyK password session key 
	 * @param pinKeyK PIN key session
	 * @param requestId auth request id
	 * @return server step 3 response object
	 * @throws Exception
	 */
	ServerResponseObject<Step3ServerResponse> performStep3(final String passwordKeyK, 
			String pinKeyK, String requestId) throws Exception;
	
	/**
	 * Cancels the auth process.
	 * @param isCanceled {@code true} to cancel or {@code false} to reset
	 */
	void setCanceled(boolean isCanceled);
	
	/**
	 * Returns {@code true} if the auth process is canceled.
	 */
	boolean isCanceled();
	
	/**
	 * Activated before auth begins.
	 * @throws Exception
	 */
	void beforeAuthentication() throws Exception;
	
	/**
	 * Activated after auth ends.
	 * @throws Exception
	 */
	void afterAuthentication() throws Exception;
}
