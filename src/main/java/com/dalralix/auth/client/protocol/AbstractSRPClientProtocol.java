/*
 * Runs the client side of a three-step SRP login over an auth transport. Each performStepN creates
 * a fresh RequestParamsCreator and lets the matching addParametersForTheStepN fill it, each of
 * which first calls prepare for the parameters every step shares. The request goes to httpBase
 * through authTransport, and the body is parsed as JSON into a ServerResponseObject with a
 * password part and, when a pin is in play, a pin part. All configuration is copied from the
 * parameter object in the constructor; subclasses add fields by overriding the
 * addParametersForTheStep methods and calling super first. The only mutable state is the canceled
 * flag.
 */
package com.dalralix.auth.client.protocol;

import com.dalralix.auth.client.AuthServerResponse;
import com.dalralix.auth.client.ISRPClientProtocol;
import com.dalralix.auth.client.common.AccountType;
import com.dalralix.auth.client.common.AuthParameterDefinition;
import com.dalralix.auth.client.param.AbstractBusinessSRPAuthClientParamsBuilder;
import com.dalralix.auth.client.param.IRequestParamsCreator;
import com.dalralix.auth.client.param.RequestParamsCreator;
import com.dalralix.auth.client.response.ServerResponseObject;
import com.dalralix.auth.client.response.Step1ServerResponse;
import com.dalralix.auth.client.response.Step2ServerResponse;
import com.dalralix.auth.client.response.Step3ServerResponse;
import com.dalralix.auth.client.transport.IAuthTransport;
import com.dalralix.auth.client.util.AuthClientUtils;
import com.nimbusds.srp6.BigIntegerUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpCookie;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.helpers.NOPLogger;

public abstract class AbstractSRPClientProtocol<K extends AbstractBusinessSRPAuthClientParamsBuilder.AbstractBusinessSRPAuthClientParams>
        implements ISRPClientProtocol {


    // SRP

    protected static final String G = "G";
    /**
     * Together with G, these are the JSON keys of the password exchange's step-1 values:
     * generator, hash algorithm, prime, salt and server public value B.
     */
    protected static final String H = "H";
    protected static final String N = "N";
    protected static final String S = "S";
    protected static final String B = "B";

    /**
     * The same five values for the pin exchange, read from the same step-1 response only when a
     * captcha id is set.
     */
    protected static final String G_C = "G_C";
    protected static final String H_C = "H_C";
    protected static final String N_C = "N_C";
    protected static final String S_C = "S_C";
    protected static final String B_C = "B_C";

    /**
     * Keys of the server evidence message in the step-2 response, for the password and the pin
     * exchange.
     */
    protected static final String M2 = "M2";
    protected static final String M2_C = "M2_C";


    // Params values

    protected static final String SRP_VERSION = "1";

    /**
     * Never null: the constructor substitutes the no-op logger when params supply none, so it can
     * be handed to the transport without a null check.
     */
    protected final Logger logger;

    protected final IAuthTransport authTransport;

    protected final String httpBase;

    /**
     * Holds either the encoded login or the raw login, chosen by isSendLoginHash; step 1 sends
     * whatever performStep1 is given under LOGIN, which need not be this field.
     */
    protected final String loginHash;
    /**
     * Always encoded through AuthClientUtils.encodeString, unlike loginHash.
     */
    protected final String passwordHash;

    /**
     * captchaId and pin are both null or both non-null; the constructor rejects any other mix.
     */
    protected final String captchaId;

    protected final String pin;

    protected final AccountType accountType;

    protected final String sessionId;
    protected final String platform;
    protected final String platformVersion;

    protected final boolean willPing;

    protected final String tradeServerType;

    /**
     * needSettings gates the whole settings group in step 3: zipSettings, settingsVersion and
     * settingsHash are sent only when it is true.
     */
    protected final boolean needSettings;

    protected final boolean zipSettings;

    protected final Long settingsVersion;


    protected final String userAgent;

    protected final List<HttpCookie> requestCookies;

    protected final Long inactiveSessionTtl;
    protected final String settingsHash;
    /**
     * The only non-final field; it is written by setCanceled and returned by isCanceled.
     */
    protected boolean canceled;

    protected final int serverResponseTimeout;

    protected final String service;

    /**
     * Kept whole so subclasses can read values not copied into fields, such as the device name and
     * OS.
     */
    protected final K params;


    /**
     * Copies every value first and validates afterwards, so the login and password are encoded
     * even for arguments that are then rejected with IllegalArgumentException.
     */
    public AbstractSRPClientProtocol( K params ) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        authTransport = params.getAuthTransport();
        httpBase = params.getHttpBase();

        sessionId = params.getSessionId();

        // For example, with isSendLoginHash false the login is kept verbatim; with it true the
        // encoded form is stored.
        loginHash = params.isSendLoginHash() ? AuthClientUtils.encodeString( params.getLogin() ) : params.getLogin();
        passwordHash = AuthClientUtils.encodeString( params.getPassword() );
        accountType = params.getAccountType();
        platform = params.getPlatform();
        platformVersion = params.getPlatformVersion();
        willPing = params.isWillPing();

        captchaId = params.getCaptchaId();
        pin = params.getPin();

        tradeServerType = params.getTradeServerType();


        needSettings = params.isNeedSettings();
        zipSettings = params.isZipSettings();
        settingsVersion = params.getSettingsVersion();

        userAgent = params.getUserAgent();
        serverResponseTimeout = params.getServerResponseTimeout();

        logger = (params.getLogger() == null ? NOPLogger.NOP_LOGGER : params.getLogger());

        service = params.getService();

        this.params = params;

        requestCookies = params.getRequestCookies();

        inactiveSessionTtl = params.getInactiveSessionTtl();
        settingsHash = params.getSettingsHash();

        // Check input params

        if( accountType == null ) {
            throw new IllegalArgumentException( "accountType is null" );
        }

        // An exclusive-or on presence: a pin with a null captchaId throws, as does a captchaId
        // with a null pin; both null or both set pass.
        if( (pin != null && captchaId == null) || (pin == null && captchaId != null) ) {
            throw new IllegalArgumentException( "Pin hash and captcha id must be both present or not" );
        }

        // A timeout of 0 or less is rejected, so every transport call gets a positive value.
        if( serverResponseTimeout <= 0 ) {
            throw new IllegalArgumentException( "serverResponseTimeout must be positive [" + serverResponseTimeout + "]" );
        }
    }


    @Override
    public int getServerResponseTimeout() {

        return serverResponseTimeout;
    }


    @Override
    public String getLoginHash() {

        return loginHash;
    }


    @Override
    public String getPasswordHash() {

        return passwordHash;
    }


    @Override
    public void setCanceled( boolean canceled ) {

        this.canceled = canceled;
    }


    @Override
    public boolean isCanceled() {

        return canceled;
    }


    public String getSessionId() {

        return sessionId;
    }


    @Override
    public String getCaptchaId() {

        return captchaId;
    }


    @Override
    public String getPin() {

        return pin;
    }


    /**
     * Step 1 sends the login and an optional captcha id, and the parsed response carries the SRP
     * group, the salt and the server value B. The body must be JSON text, otherwise the JSONObject
     * constructor throws.
     */
    @Override
    public ServerResponseObject<Step1ServerResponse> performStep1( String loginHash, String captchaId,
                                                                   String requestId ) throws Exception {

        IRequestParamsCreator builder = new RequestParamsCreator();
        // A new builder per call keeps one step's parameters out of the next request.
        addParametersForTheStep1( builder, loginHash, captchaId, requestId );

        AuthServerResponse serverResponse = authTransport.makeServerRequest( httpBase, logger, serverResponseTimeout,
                userAgent, requestCookies, builder );

        JSONObject json = new JSONObject( serverResponse.getResponse() );

        return get1StepServerResponse( json );
    }


    /**
     * Step 2 sends the client public value A and the evidence M1 in hex; the pin pair is sent, and
     * the pin part of the result read, only when pinClientPublicValueA is non-null.
     */
    @Override
    public ServerResponseObject<Step2ServerResponse> performStep2( BigInteger passwordClientPublicValueA,
                                                                   BigInteger passwordEvidenceMessageM1,
                                                                   BigInteger pinClientPublicValueA,
                                                                   BigInteger pinEvidenceMessageM1,
                                                                   String requestId ) throws Exception {

        IRequestParamsCreator builder = new RequestParamsCreator();
        addParametersForTheStep2( builder, passwordClientPublicValueA, passwordEvidenceMessageM1, pinClientPublicValueA,
                pinEvidenceMessageM1, requestId );

        AuthServerResponse serverResponse = authTransport.makeServerRequest( httpBase, logger, serverResponseTimeout,
                userAgent, requestCookies, builder );

        JSONObject json = new JSONObject( serverResponse.getResponse() );

        return get2StepServerResponse( json, pinClientPublicValueA );
    }


    /**
     * Step 3 sends the closing parameters; its result keeps the raw response text and the response
     * header fields, which the other steps drop.
     */
    @Override
    public ServerResponseObject<Step3ServerResponse> performStep3( String passwordSessionKey,
                                                                   String pinSessionKey, String requestId ) throws Exception {

        IRequestParamsCreator builder = new RequestParamsCreator();
        addParametersForTheStep3( builder, passwordSessionKey, pinSessionKey, requestId );

        AuthServerResponse serverResponse = authTransport.makeServerRequest( httpBase, logger, serverResponseTimeout,
                userAgent, requestCookies, builder );

        JSONObject json = new JSONObject( serverResponse.getResponse() );

        // The raw body is passed alongside the parsed JSON because get3StepServerResponse stores
        // the text itself.
        ServerResponseObject<Step3ServerResponse> result = get3StepServerResponse( json, serverResponse.getResponse(), pinSessionKey );

        result.setResponseHeaderFields( serverResponse.getHeaderFields() );

        return result;
    }


    /**
     * Reads the password values unconditionally; the pin part depends on the captchaId field fixed
     * at construction, not on the captchaId argument given to performStep1.
     */
    protected ServerResponseObject<Step1ServerResponse> get1StepServerResponse( JSONObject json ) {

        ServerResponseObject<Step1ServerResponse> result = new ServerResponseObject<>();
        Step1ServerResponse passwordStep1ServerResponse = new Step1ServerResponse();

        // all responses should have passwordHash server response
        passwordStep1ServerResponse.setCorrespondingGeneratorG( AuthClientUtils.getString( json, G ) );
        passwordStep1ServerResponse.setHashAlgorithmH( AuthClientUtils.getString( json, H ) );
        passwordStep1ServerResponse.setSafePrimeN( AuthClientUtils.getString( json, N ) );
        passwordStep1ServerResponse.setSaltS( AuthClientUtils.getString( json, S ) );
        passwordStep1ServerResponse.setServerPublicValueB( AuthClientUtils.getString( json, B ) );
        // Both parts read the same SRP version key, so the pin part gets the same version as the
        // password part.
        passwordStep1ServerResponse.setSrpProtocolVersion( AuthClientUtils.getString( json, AuthParameterDefinition.SRP_VERSION
                .getName( accountType ) ) );

        result.setPasswordServerResponse( passwordStep1ServerResponse );

        if( captchaId != null ) {
            Step1ServerResponse pinStep1ServerResponse = new Step1ServerResponse();
            pinStep1ServerResponse.setCorrespondingGeneratorG( AuthClientUtils.getString( json, G_C ) );
            pinStep1ServerResponse.setHashAlgorithmH( AuthClientUtils.getString( json, H_C ) );
            pinStep1ServerResponse.setSafePrimeN( AuthClientUtils.getString( json, N_C ) );
            pinStep1ServerResponse.setSaltS( AuthClientUtils.getString( json, S_C ) );
            pinStep1ServerResponse.setServerPublicValueB( AuthClientUtils.getString( json, B_C ) );
            pinStep1ServerResponse.setSrpProtocolVersion( AuthClientUtils.getString( json, AuthParameterDefinition.SRP_VERSION
                    .getName( accountType ) ) );

            result.setPinServerResponse( pinStep1ServerResponse );
        }
        return result;
    }


    /**
     * Here the pin part follows the pinClientPublicValueA argument rather than a field, matching
     * what addParametersForTheStep2 sent.
     */
    protected ServerResponseObject<Step2ServerResponse> get2StepServerResponse( JSONObject json,
                                                                                BigInteger pinClientPublicValueA ) {

        ServerResponseObject<Step2ServerResponse> result = new ServerResponseObject<>();

        Step2ServerResponse passwordStep2ServerResponse = new Step2ServerResponse();
        passwordStep2ServerResponse.setServerEvidenceMessageM2( AuthClientUtils.getString( json, M2 ) );
        passwordStep2ServerResponse.setSrpProtocolVersion( AuthClientUtils.getString( json, AuthParameterDefinition.SRP_VERSION
                .getName( accountType ) ) );

        result.setPasswordServerResponse( passwordStep2ServerResponse );

        if( pinClientPublicValueA != null ) {
            Step2ServerResponse pinStep2ServerResponse = new Step2ServerResponse();
            pinStep2ServerResponse.setServerEvidenceMessageM2( AuthClientUtils.getString( json, M2_C ) );
            pinStep2ServerResponse.setSrpProtocolVersion( AuthClientUtils.getString( json, AuthParameterDefinition.SRP_VERSION
                    .getName( accountType ) ) );

            result.setPinServerResponse( pinStep2ServerResponse );
        }

        return result;
    }


    /**
     * Only the raw text is stored; the pin part is an empty Step3ServerResponse, present only when
     * pinSessionKey is non-null.
     */
    protected ServerResponseObject<Step3ServerResponse> get3StepServerResponse( JSONObject json,
                                                                                String serverResponse, String pinSessionKey ) {

        ServerResponseObject<Step3ServerResponse> result = new ServerResponseObject<>();

        Step3ServerResponse passwordStep3ServerResponse = new Step3ServerResponse();
        passwordStep3ServerResponse.setServerResponse( serverResponse );

        result.setPasswordServerResponse( passwordStep3ServerResponse );

        if( pinSessionKey != null ) {
            Step3ServerResponse pinStep3ServerResponse = new Step3ServerResponse();
            result.setPinServerResponse( pinStep3ServerResponse );
        }

        return result;
    }


    /**
     * Adds the five parameters every step starts with. The account-type key is always looked up
     * for TRADER because ACCOUNT_TYPE has no BINARY name, so one key is used for every account
     * type, while the value is that type's code. For example, a call with step 2 adds the step
     * parameter as "2" and the SRP version as "1".
     */
    private void prepare( IRequestParamsCreator builder, int step ) {

        builder.addParam( AuthParameterDefinition.ACCOUNT_TYPE.getName( AccountType.TRADER ),
                String.valueOf( accountType.getCode() ) );

        builder.addParam( AuthParameterDefinition.SERVICE.getName( accountType ), service );

        builder.addParam( AuthParameterDefinition.SESSION_ID.getName( accountType ), sessionId );

        builder.addParam( AuthParameterDefinition.SRP_STEP.getName( accountType ), String.valueOf( step ) );
        builder.addParam( AuthParameterDefinition.SRP_VERSION.getName( accountType ), SRP_VERSION );
    }


    /**
     * Callers pass loginHash and captchaId explicitly, so these may differ from the fields; the
     * captcha and request id are added only when non-null.
     */
    protected void addParametersForTheStep1(
                                             IRequestParamsCreator builder,
                                             String loginHash,
                                             String captchaId,
                                             String requestId ) {

        prepare( builder, 1 );

        builder.addParam( AuthParameterDefinition.LOGIN.getName( accountType ), loginHash );
        if( captchaId != null ) {
            builder.addParam( AuthParameterDefinition.CAPCHA.getName( accountType ), captchaId );
        }
        if( requestId != null ) {
            builder.addParam( AuthParameterDefinition.REQUEST_ID.getName( accountType ), requestId );
        }
    }


    protected void addParametersForTheStep2(
                                             IRequestParamsCreator builder,
                                             BigInteger passwordClientPublicValueA,
                                             BigInteger passwordEvidenceMessageM1,
                                             BigInteger pinClientPublicValueA,
                                             BigInteger pinEvidenceMessageM1,
                                             String requestId ) {

        prepare( builder, 2 );

        // BigIntegerUtils.toHex renders each BigInteger as hex text; for example, 255 becomes
        // "ff".
        builder.addParam( AuthParameterDefinition.PUBLIC_VALUE.getName( accountType ),
                BigIntegerUtils.toHex( passwordClientPublicValueA ) );
        builder.addParam( AuthParameterDefinition.EVIDENCE_MESSAGE.getName( accountType ),
                BigIntegerUtils.toHex( passwordEvidenceMessageM1 ) );

        // pinEvidenceMessageM1 is hex-encoded whenever pinClientPublicValueA is set, so the two
        // are expected together.
        if( pinClientPublicValueA != null ) {

            builder.addParam( AuthParameterDefinition.PIN_PUBLIC_VALUE.getName( accountType ),
                    BigIntegerUtils.toHex( pinClientPublicValueA ) );
            builder.addParam( AuthParameterDefinition.PIN_EVIDENCE_MESSAGE.getName( accountType ),
                    BigIntegerUtils.toHex( pinEvidenceMessageM1 ) );
        }
        if( requestId != null ) {
            builder.addParam( AuthParameterDefinition.REQUEST_ID.getName( accountType ), requestId );
        }
    }


    /**
     * Sends the platform and version always and everything else only when set: tradeServerType and
     * inactiveSessionTtl when non-null, willPing when true, and the settings group when
     * needSettings is true.
     */
    protected void addParametersForTheStep3( IRequestParamsCreator builder,
                                             String passwordSessionKey,
                                             String pinSessionKey,
                                             String requestId ) {

        prepare( builder, 3 );

        builder.addParam( AuthParameterDefinition.PLATFORM.getName( accountType ), platform );
        builder.addParam( AuthParameterDefinition.VERSION.getName( accountType ), platformVersion );
        if( tradeServerType != null ) {
            builder.addParam( AuthParameterDefinition.TRADE_SERVER_TYPE.getName( accountType ), tradeServerType );
        }
        if( willPing ) {
            // Only true is ever sent, as the text "true"; false leaves the parameter out.
            builder.addParam( AuthParameterDefinition.WILL_PING.getName( accountType ), String.valueOf( willPing ) );
        }

        // For example, needSettings false with zipSettings true sends neither settings nor zipped;
        // with needSettings true both are sent as "true".
        if( needSettings ) {
            builder.addParam( AuthParameterDefinition.SETTINGS.getName( accountType ), String.valueOf( needSettings ) );

            if( zipSettings ) {
                builder.addParam( AuthParameterDefinition.ZIPPED.getName( accountType ), String.valueOf( zipSettings ) );
            }
            if( settingsVersion != null ) {
                builder.addParam( AuthParameterDefinition.SETTINGS_CONTENT_VERSION.getName( accountType ),
                        String.valueOf( settingsVersion ) );
            }
            if( settingsHash != null ) {
                builder.addParam( AuthParameterDefinition.SETTINGS_HASH.getName( accountType ), settingsHash );
            }
        }

        if( inactiveSessionTtl != null ) {

            // Sent as the Long's decimal text; for example, 600 becomes "600".
            builder.addParam( AuthParameterDefinition.IDLE_SESSION_TTL.getName( accountType ),
                    inactiveSessionTtl.toString() );
        }

        if( requestId != null ) {
            builder.addParam( AuthParameterDefinition.REQUEST_ID.getName( accountType ), requestId );
        }

    }


    /**
     * Both hooks only forward to the transport method of the same name.
     */
    @Override
    public void beforeAuthentication() throws Exception {

        authTransport.beforeAuthentication();
    }


    @Override
    public void afterAuthentication() throws Exception {

        authTransport.afterAuthentication();
    }

}
