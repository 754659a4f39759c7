package com.dalralix.auth.client.transport;

import com.dalralix.auth.client.AuthServerResponse;
import com.dalralix.auth.client.param.IRequestParamsCreator;

import java.net.HttpCookie;
import java.util.List;

import org.slf4j.Logger;

/**
 * Carries the requests of an SRP login to the auth server.
 */
public interface IAuthTransport {

    /**
     * Sends the parameters to the server and returns its answer.
     *
     * @param httpBase the URL of the auth server
     * @param logger where the request is logged
     * @param timeoutMs connect and read timeout in ms
     * @param userAgent the User-Agent header, or null for the default
     * @param requestCookies cookies to send, or null
     * @param builder the request parameters
     * @throws Exception when the server cannot be reached or does not answer with success
     */
    AuthServerResponse makeServerRequest(String httpBase, Logger logger, int timeoutMs, String userAgent,
            List<HttpCookie> requestCookies, IRequestParamsCreator builder) throws Exception;

    /**
     * Runs before the first step of a login.
     */
    void beforeAuthentication() throws Exception;

    /**
     * Runs after the last step of a login, whether it succeeded or not.
     */
    void afterAuthentication() throws Exception;
}
