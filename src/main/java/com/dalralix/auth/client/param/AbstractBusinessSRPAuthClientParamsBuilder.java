/*
 * Collects the settings of one SRP login into a parameters object through chained setters. A
 * self-typed generic makes each setter return the concrete builder, so subclass setters stay
 * chainable. A subclass creates the parameters object and hands it to the constructor; every
 * setter writes straight into that one object without checks, and build returns it. Because build
 * hands out the same instance rather than a copy, setters called after build still change what was
 * built. Readers get the values through the getters of the nested parameters class, whose unset
 * fields keep Java defaults apart from the account type.
 */
package com.dalralix.auth.client.param;

import com.dalralix.auth.client.common.AccountType;
import com.dalralix.auth.client.transport.IAuthTransport;

import java.net.HttpCookie;
import java.util.List;

import org.slf4j.Logger;

/**
 * Builder of the parameters every SRP client protocol reads. The protocol checks them when it is
 * constructed (account type set, PIN and captcha id together, positive timeout).
 *
 * @param <P> the parameters built
 * @param <B> the concrete builder, returned by every setter
 */
public abstract class AbstractBusinessSRPAuthClientParamsBuilder<
        P extends AbstractBusinessSRPAuthClientParamsBuilder.AbstractBusinessSRPAuthClientParams,
        B extends AbstractBusinessSRPAuthClientParamsBuilder<P, B>> {

    /**
     * Never reassigned; each setter fills one or two of its fields.
     */
    protected final P params;


    /**
     * Takes the subclass's fresh parameters object; a null here only fails at the first setter,
     * with a NullPointerException.
     */
    protected AbstractBusinessSRPAuthClientParamsBuilder(P params) {
        this.params = params;
    }

    /**
     * The unchecked cast holds only when a subclass passes its own type as B.
     */
    @SuppressWarnings("unchecked")
    protected B self() {
        return (B) this;
    }

    public B setAuthTransport(IAuthTransport authTransport) {
        params.authTransport = authTransport;
        return self();
    }

    /**
     * The URL all three SRP steps are posted to.
     */
    public B setHttpBase(String httpBase) {
        params.httpBase = httpBase;
        return self();
    }

    public B setSessionId(String sessionId) {
        params.sessionId = sessionId;
        return self();
    }

    /**
     * When true the login is sent hashed like the password; otherwise as given.
     */
    public B setSendLoginHash(boolean sendLoginHash) {
        // Only stored here; nothing in this class hashes the login.
        params.sendLoginHash = sendLoginHash;
        return self();
    }

    public B setLogin(String login) {
        params.login = login;
        return self();
    }

    /**
     * The plain password; the protocol hashes it.
     */
    public B setPassword(String password) {
        params.password = password;
        return self();
    }

    public B setAccountType(AccountType accountType) {
        params.accountType = accountType;
        return self();
    }

    public B setPlatform(String platform) {
        params.platform = platform;
        return self();
    }

    public B setPlatformVersion(String platformVersion) {
        params.platformVersion = platformVersion;
        return self();
    }

    public B setWillPing(boolean willPing) {
        params.willPing = willPing;
        return self();
    }

    /**
     * The captcha id and the hashed PIN: both or neither.
     */
    public B setCaptcha(String captchaId, String pinHash) {
        // Both fields are overwritten on each call, so passing two nulls clears a captcha set
        // earlier.
        params.captchaId = captchaId;
        params.pin = pinHash;
        return self();
    }

    public B setTradeServerType(String tradeServerType) {
        params.tradeServerType = tradeServerType;
        return self();
    }

    /**
     * Asks step 3 to return the platform properties with the ticket.
     */
    public B setNeedSettings(boolean needSettings) {
        params.needSettings = needSettings;
        return self();
    }

    public B setZipSettings(boolean zipSettings) {
        params.zipSettings = zipSettings;
        return self();
    }

    /**
     * Null leaves the version unset, as it is by default.
     */
    public B setSettingsVersion(Long settingsVersion) {
        params.settingsVersion = settingsVersion;
        return self();
    }

    public B setSettingsHash(String settingsHash) {
        params.settingsHash = settingsHash;
        return self();
    }

    public B setUserAgent(String userAgent) {
        params.userAgent = userAgent;
        return self();
    }

    /**
     * Timeout of each request in ms.
     */
    public B setServerResponseTimeout(int serverResponseTimeout) {
        // Stored as given; zero and negative values are not rejected here.
        params.serverResponseTimeout = serverResponseTimeout;
        return self();
    }

    public B setLogger(Logger logger) {
        params.logger = logger;
        return self();
    }

    public B setService(String service) {
        params.service = service;
        return self();
    }

    public B setRequestCookies(List<HttpCookie> requestCookies) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show in the
        // parameters.
        params.requestCookies = requestCookies;
        return self();
    }

    /**
     * Null keeps the value unset, its default.
     */
    public B setInactiveSessionTtl(Long inactiveSessionTtl) {
        params.inactiveSessionTtl = inactiveSessionTtl;
        return self();
    }

    public P build() {
        // Returns the same object on every call; the builder can still change it afterwards.
        return params;
    }

    /**
     * Parameters of one SRP login. The account type defaults to {@link AccountType#TRADER}.
     */
    public static class AbstractBusinessSRPAuthClientParams {

        /**
         * The fields are package-private: code in this package writes them, and other code reads
         * them only through the getters below.
         */
        IAuthTransport authTransport;
        String httpBase;
        String sessionId;
        boolean sendLoginHash;
        String login;
        String password;
        /**
         * The only field with an initial value; the others start as null, false or 0.
         */
        AccountType accountType = AccountType.TRADER;
        String platform;
        String platformVersion;
        boolean willPing;
        String captchaId;
        String pin;
        String tradeServerType;
        boolean needSettings;
        boolean zipSettings;
        Long settingsVersion;
        String settingsHash;
        String userAgent;
        /**
         * Stays 0 when setServerResponseTimeout is never called.
         */
        int serverResponseTimeout;
        Logger logger;
        String service;
        List<HttpCookie> requestCookies;
        Long inactiveSessionTtl;

        public IAuthTransport getAuthTransport() {
            return authTransport;
        }

        public String getHttpBase() {
            return httpBase;
        }

        public String getSessionId() {
            return sessionId;
        }

        /**
         * False unless setSendLoginHash(true) was called.
         */
        public boolean isSendLoginHash() {
            return sendLoginHash;
        }

        public String getLogin() {
            return login;
        }

        /**
         * The password in plain text, exactly as passed to setPassword.
         */
        public String getPassword() {
            return password;
        }

        public AccountType getAccountType() {
            return accountType;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPlatformVersion() {
            return platformVersion;
        }

        public boolean isWillPing() {
            return willPing;
        }

        /**
         * Set only together with the PIN, by setCaptcha.
         */
        public String getCaptchaId() {
            return captchaId;
        }

        /**
         * The PIN hash.
         */
        public String getPin() {
            return pin;
        }

        public String getTradeServerType() {
            return tradeServerType;
        }

        public boolean isNeedSettings() {
            return needSettings;
        }

        public boolean isZipSettings() {
            return zipSettings;
        }

        /**
         * Null when setSettingsVersion was never called or was given null.
         */
        public Long getSettingsVersion() {
            return settingsVersion;
        }

        public String getSettingsHash() {
            return settingsHash;
        }

        public String getUserAgent() {
            return userAgent;
        }

        public int getServerResponseTimeout() {
            return serverResponseTimeout;
        }

        public Logger getLogger() {
            return logger;
        }

        public String getService() {
            return service;
        }

        public List<HttpCookie> getRequestCookies() {
            // The very list passed to setRequestCookies, or null when none was set.
            return requestCookies;
        }

        /**
         * Null unless set.
         */
        public Long getInactiveSessionTtl() {
            return inactiveSessionTtl;
        }
    }
}
