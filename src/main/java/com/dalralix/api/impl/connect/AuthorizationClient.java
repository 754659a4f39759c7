package com.dalralix.api.impl.connect;

import com.dalralix.auth.client.AuthServerResponse;
import com.dalralix.auth.client.ISRPClientProtocol;
import com.dalralix.auth.client.SRPAuthClient;
import com.dalralix.auth.client.common.AccountType;
import com.dalralix.auth.client.common.AuthParameterDefinition;
import com.dalralix.auth.client.param.AbstractBusinessSRPAuthClientParamsBuilder;
import com.dalralix.auth.client.param.ApiClientParamsBuilder;
import com.dalralix.auth.client.param.RememberMeClientParamsBuilder;
import com.dalralix.auth.client.param.RequestParamsCreator;
import com.dalralix.auth.client.protocol.ApiClientProtocol;
import com.dalralix.auth.client.protocol.RememberMeClientProtocol;
import com.dalralix.auth.client.response.ServerResponseObject;
import com.dalralix.auth.client.response.Step3ServerResponse;
import com.dalralix.auth.client.transport.AuthHttpException;
import com.dalralix.auth.client.transport.HttpAuthTransport;
import com.dalralix.auth.client.transport.IAuthTransport;
import com.dalralix.auth.client.util.AuthClientUtils;
import com.nimbusds.srp6.SRP6Exception;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's client of the auth server: signs in with SRP-6a (password, PIN bound to a captcha,
 * or a remember-me token), checks whether a login needs a PIN, fetches captchas, the platform
 * properties and STS tokens, and builds the web links that carry an STS token.
 *
 * <p>The auth server URLs come from the system property {@value #LOGIN_URL_PROPERTY} (several
 * separated by commas, tried in order while one cannot be reached). The SRP steps are posted to
 * the URL itself; the other requests to {@code URL/pin}, {@code URL/captcha},
 * {@code URL/properties} and {@code URL/sts}.
 */
public class AuthorizationClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(AuthorizationClient.class);

    public static final String LOGIN_URL_PROPERTY = "jnlp.login.url";

    public static final String DEFAULT_LOGIN_URL = "https://login.platform.example/auth";

    /**
     * Timeout of each request to the auth server, in ms.
     */
    private static final int SERVER_RESPONSE_TIMEOUT = 30000;

    private static final AccountType ACCOUNT_TYPE = AccountType.TRADER;

    /**
     * Response codes of the auth server; the HTTP status where the server sent one, negative for
     * failures on this side.
     */
    public enum AuthorizationServerResponseCode {
        SUCCESS_OK(200, "OK"),
        BAD_REQUEST(400, "Bad request"),
        AUTHENTICATION_AUTHORIZATION_ERROR(401, "Invalid user name or password"),
        WRONG_PIN_OR_CAPTCHA(403, "Invalid PIN or the secure code has expired"),
        INTERNAL_SERVER_ERROR(500, "Authorization server error"),
        SERVICE_UNAVAILABLE(503, "Authorization server is not available"),
        INTERRUPTED(-1, "Authorization canceled"),
        WRONG_SERVER_RESPONSE(-2, "Wrong response from the authorization server"),
        ERROR_IO(-3, "Cannot connect to the authorization server");

        private final int code;
        private final String message;

        private AuthorizationServerResponseCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }

        /**
         * The constant of an HTTP status; other 4xx statuses are bad requests, other 5xx server
         * errors.
         */
        public static AuthorizationServerResponseCode fromHttpCode(int httpCode) {
            for (AuthorizationServerResponseCode value : values()) {
                if (value.code == httpCode) {
                    return value;
                }
            }
            return httpCode >= 500 ? INTERNAL_SERVER_ERROR : BAD_REQUEST;
        }
    }

    private final String platform;

    private final String platformVersion;

    private final IAuthTransport authTransport = new HttpAuthTransport();

    private volatile ISRPClientProtocol runningProtocol;


    /**
     * @param platform the platform name sent in step 3
     * @param platformVersion the platform version sent in step 3
     */
    public AuthorizationClient(String platform, String platformVersion) {
        this.platform = platform;
        this.platformVersion = platformVersion;
    }

    /**
     * Signs in with user name and password. When the login needs a PIN, the captcha id and the
     * secure code typed for that captcha come too (both or neither). With remember-me the answer
     * carries a token for this device.
     *
     * @param rememberMe null to leave remember-me out; otherwise the device id must be set
     */
    public AuthorizationServerResponse authenticate(String login, String password, String captchaId, String secureCode,
            String sessionId, Boolean rememberMe, String deviceId) {

        return signIn(url -> {
            ApiClientParamsBuilder builder = new ApiClientParamsBuilder()
                    .setRememberMe(rememberMe, deviceId)
                    .setDevice(getDeviceName(), System.getProperty("os.name"));
            fill(builder, url, login, password, sessionId);
            // The PIN travels hashed like the password.
            builder.setCaptcha(captchaId, AuthClientUtils.encodeString(secureCode));
            return new ApiClientProtocol(builder.build());
        });
    }

    /**
     * Signs in with the remember-me token this device got at an earlier sign-in, no password.
     */
    public AuthorizationServerResponse authenticateWithToken(String login, String rememberMeToken, String deviceId,
            String sessionId) {

        return signIn(url -> {
            RememberMeClientParamsBuilder builder = new RememberMeClientParamsBuilder()
                    .setDevice(deviceId, getDeviceName(), System.getProperty("os.name"));
            fill(builder, url, login, rememberMeToken, sessionId);
            return new RememberMeClientProtocol(builder.build());
        });
    }

    /**
     * Cancels a sign-in running on another thread; it then answers
     * {@link AuthorizationServerResponseCode#INTERRUPTED}.
     */
    public void cancelAuthentication() {
        ISRPClientProtocol protocol = runningProtocol;
        if (protocol != null) {
            protocol.setCanceled(true);
        }
    }

    /**
     * Asks whether the login must add a PIN. Never null; a failure gives a response that is not
     * OK and carries the reason.
     */
    public AuthorizationServerPinRequiredResponse checkIfPinRequired(String login) {
        try {
            JSONObject json = request("/pin", AuthParameterDefinition.LOGIN, login);
            Integer wlPartnerId = json.has("wlPartnerId") ? json.getInt("wlPartnerId") : null;
            return new AuthorizationServerPinRequiredResponse(AuthorizationServerResponseCode.SUCCESS_OK,
                    json.getBoolean("checkPin"), wlPartnerId);
        } catch (Exception e) {
            LOGGER.error("PIN check failed", e);
            return new AuthorizationServerPinRequiredResponse(toResponse(e).getResponseCode(), null, null);
        }
    }

    /**
     * Fetches a new captcha: one entry, captcha id to image. The secure code typed for it is the
     * user's PIN followed by the digits the image shows.
     */
    public Map<String, BufferedImage> getImageCaptcha() throws Exception {
        JSONObject json = request("/captcha");
        byte[] png = Base64.getDecoder().decode(json.getString("image"));
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        if (image == null) {
            throw new IOException("The captcha is not an image");
        }
        return Collections.singletonMap(json.getString("captchaId"), image);
    }

    /**
     * The platform properties of the signed-in user.
     *
     * @throws Exception when the server refuses the ticket or cannot be reached
     */
    public Properties getAllProperties(String login, String ticket, String sessionId) throws Exception {
        JSONObject json = request("/properties", AuthParameterDefinition.LOGIN, login,
                AuthParameterDefinition.TICKET, ticket, AuthParameterDefinition.SESSION_ID, sessionId);
        return toProperties(json);
    }

    public AuthorizationServerStsTokenResponse getReportSTSToken(String login, String sessionId, String ticket) {
        return getSTSToken("report", login, sessionId, ticket);
    }

    public AuthorizationServerStsTokenResponse getChatSTSToken(String login, String sessionId, String ticket) {
        return getSTSToken("chat", login, sessionId, ticket);
    }

    /**
     * The link of a report page; empty when no base URL is known.
     */
    public String getReportURL(String reportKey, String baseURL, String stsToken) {
        return link(baseURL, "/reports/", "report", reportKey, "sts_token", stsToken);
    }

    /**
     * The link of a report in the new reports page; empty when no base URL is known.
     */
    public String getNewReportURL(String reportKey, String baseURL, String stsToken) {
        return link(baseURL, "/reports/new/", "report", reportKey, "sts_token", stsToken);
    }

    /**
     * The link to the cloud page. The parameters come already URL-encoded.
     */
    public String getJCloudLinkageUrl(String parameters, String baseUrl, String stsToken, String theme,
            String language) {
        String url = link(baseUrl, "/jcloud/", "sts_token", stsToken, "theme", theme, "lang", language);
        return url.isEmpty() || parameters == null ? url : url + "&params=" + parameters;
    }

    /**
     * The chat link. The base may end with a channel anchor ({@code #...}); the query goes before it.
     */
    public String getChatURL(String baseChatUrl, String stsToken, String mode) {
        int anchor = baseChatUrl.indexOf('#');
        String base = anchor < 0 ? baseChatUrl : baseChatUrl.substring(0, anchor);
        String url = link(base, "", "sts_token", stsToken, "mode", mode);
        return anchor < 0 ? url : url + baseChatUrl.substring(anchor);
    }

    private interface ProtocolFactory {
        ISRPClientProtocol create(String url) throws Exception;
    }

    /**
     * Runs the SRP exchange against each auth server URL in turn until one answers.
     */
    private AuthorizationServerResponse signIn(ProtocolFactory factory) {
        AuthorizationServerResponse response = null;
        for (String url : getLoginUrls()) {
            try {
                ISRPClientProtocol protocol = factory.create(url);
                runningProtocol = protocol;
                ServerResponseObject<Step3ServerResponse> result = new SRPAuthClient(protocol, LOGGER).authenticate();
                if (result == null) {
                    return new AuthorizationServerResponse(AuthorizationServerResponseCode.INTERRUPTED);
                }
                return fromStep3(result.getPasswordServerResponse().getServerResponse());
            } catch (Exception e) {
                LOGGER.error("Sign-in at [" + url + "] failed: " + e);
                response = toResponse(e);
                if (response.getResponseCode() != AuthorizationServerResponseCode.ERROR_IO) {
                    return response;
                }
            } finally {
                runningProtocol = null;
            }
        }
        return response;
    }

    private void fill(AbstractBusinessSRPAuthClientParamsBuilder<?, ?> builder,
            String url, String login, String password, String sessionId) {
        builder.setAuthTransport(authTransport)
                .setHttpBase(url)
                .setLogin(login)
                .setPassword(password)
                .setSessionId(sessionId)
                .setAccountType(ACCOUNT_TYPE)
                .setPlatform(platform)
                .setPlatformVersion(platformVersion)
                .setNeedSettings(true)
                .setServerResponseTimeout(SERVER_RESPONSE_TIMEOUT)
                .setLogger(LOGGER);
    }

    /**
     * Reads the step 3 body: the ticket, the trading server, the remember-me token and the
     * properties, under the wire names of the account type.
     */
    private static AuthorizationServerResponse fromStep3(String body) {
        JSONObject json = new JSONObject(body);
        String ticket = AuthClientUtils.getString(json, AuthParameterDefinition.TICKET.getName(ACCOUNT_TYPE));
        String apiServer = AuthClientUtils.getString(json, AuthParameterDefinition.API_SERVER.getName(ACCOUNT_TYPE));
        if (ticket == null || apiServer == null) {
            return new AuthorizationServerResponse(AuthorizationServerResponseCode.WRONG_SERVER_RESPONSE);
        }
        AuthorizationServerResponse response = new AuthorizationServerResponse(AuthorizationServerResponseCode.SUCCESS_OK);
        response.setTicket(ticket);
        response.setApiServer(apiServer);
        response.setRememberMeToken(AuthClientUtils.getString(json, AuthParameterDefinition.TOKEN.getName(ACCOUNT_TYPE)));
        JSONObject settings = json.optJSONObject(AuthParameterDefinition.SETTINGS.getName(ACCOUNT_TYPE));
        if (settings != null) {
            response.setPlatformProperties(toProperties(settings));
        }
        return response;
    }

    /**
     * The response for a failure: the server's status and message, a timeout, a server that is not
     * there, or a server whose evidence did not match.
     */
    private static AuthorizationServerResponse toResponse(Exception e) {
        if (e instanceof AuthHttpException) {
            AuthHttpException httpException = (AuthHttpException) e;
            String message = null;
            try {
                message = AuthClientUtils.getString(new JSONObject(httpException.getBody()), "message");
            } catch (JSONException notJson) {
                // no message from the server: the code's own text is shown
            }
            return new AuthorizationServerResponse(
                    AuthorizationServerResponseCode.fromHttpCode(httpException.getHttpCode()), message);
        }
        if (e instanceof SRP6Exception) {
            return ((SRP6Exception) e).getCauseType() == SRP6Exception.CauseType.TIMEOUT
                    ? new AuthorizationServerResponse(AuthorizationServerResponseCode.SERVICE_UNAVAILABLE)
                    : new AuthorizationServerResponse(AuthorizationServerResponseCode.WRONG_SERVER_RESPONSE);
        }
        if (e instanceof IOException) {
            return new AuthorizationServerResponse(AuthorizationServerResponseCode.ERROR_IO);
        }
        if (e instanceof IllegalArgumentException || e instanceof NullPointerException) {
            // refused before anything was sent: no login or password, a PIN without a captcha id
            return new AuthorizationServerResponse(AuthorizationServerResponseCode.BAD_REQUEST, e.getMessage());
        }
        return new AuthorizationServerResponse(AuthorizationServerResponseCode.WRONG_SERVER_RESPONSE);
    }

    private AuthorizationServerStsTokenResponse getSTSToken(String service, String login, String sessionId,
            String ticket) {
        try {
            JSONObject json = request("/sts", AuthParameterDefinition.SERVICE, service, AuthParameterDefinition.LOGIN,
                    login, AuthParameterDefinition.TICKET, ticket, AuthParameterDefinition.SESSION_ID, sessionId);
            return new AuthorizationServerStsTokenResponse(AuthorizationServerResponseCode.SUCCESS_OK, null,
                    AuthClientUtils.getString(json, "stsToken"));
        } catch (Exception e) {
            LOGGER.error("STS token request failed", e);
            AuthorizationServerResponse failure = toResponse(e);
            return new AuthorizationServerStsTokenResponse(failure.getResponseCode(), failure.getMessage(), null);
        }
    }

    /**
     * Posts the named parameters (definition, value, definition, value, ...) to the path under the
     * first auth server URL that can be reached, and reads a JSON object.
     */
    private JSONObject request(String path, Object... params) throws Exception {
        RequestParamsCreator builder = new RequestParamsCreator();
        for (int i = 0; i < params.length; i += 2) {
            builder.addParam(((AuthParameterDefinition) params[i]).getName(ACCOUNT_TYPE), (String) params[i + 1]);
        }
        IOException unreachable = null;
        for (String url : getLoginUrls()) {
            try {
                AuthServerResponse response = authTransport.makeServerRequest(url + path, LOGGER,
                        SERVER_RESPONSE_TIMEOUT, null, null, builder);
                return new JSONObject(response.getResponse());
            } catch (AuthHttpException e) {
                throw e;
            } catch (IOException e) {
                unreachable = e;
            }
        }
        throw unreachable;
    }

    private static List<String> getLoginUrls() {
        List<String> urls = new ArrayList<>();
        for (String url : System.getProperty(LOGIN_URL_PROPERTY, DEFAULT_LOGIN_URL).split(",")) {
            url = url.trim();
            if (!url.isEmpty()) {
                urls.add(url.endsWith("/") ? url.substring(0, url.length() - 1) : url);
            }
        }
        return urls;
    }

    private static Properties toProperties(JSONObject json) {
        Properties properties = new Properties();
        for (String key : json.keySet()) {
            properties.setProperty(key, String.valueOf(json.get(key)));
        }
        return properties;
    }

    /**
     * base + path + "?" + name=value pairs (URL-encoded, nulls left out); empty without a base.
     */
    private static String link(String base, String path, String... pairs) {
        if (base == null || base.isEmpty()) {
            return "";
        }
        StringBuilder url = new StringBuilder(base.endsWith("/") && path.startsWith("/")
                ? base.substring(0, base.length() - 1) : base).append(path);
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                url.append(separator).append(pairs[i]).append('=')
                        .append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
                separator = '&';
            }
        }
        return url.toString();
    }

    private static String getDeviceName() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return null;
        }
    }
}
