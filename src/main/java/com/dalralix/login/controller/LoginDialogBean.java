/*
 * Mutable holder whose getters and setters only store and return values, with no checks; booleans
 * start false and object fields start null. The two password setters are the exception: each
 * clears the other field, so password and fictivePassword are never both non-null, and
 * isFictivePassword reads its answer from the second. No access is synchronized.
 */
package com.dalralix.login.controller;

import java.util.List;

/**
 * What the login dialog holds: credentials, environment, language and the advanced settings.
 * The controller fills it from the UI and the settings file stores it.
 */
public class LoginDialogBean {

    private String loginName;
    /**
     * The typed password; it is null whenever a fictive password has been set, because
     * setFictivePassword clears it.
     */
    private String password;
    /**
     * Non-null exactly when isFictivePassword is true; setPassword clears it, so typing in the
     * field switches the bean back to a real password.
     */
    private String fictivePassword;
    private boolean rememberMe;
    private boolean pinSelected;
    private String secureCode;
    private String captchaId;
    /**
     * Boxed so that null can mean no value, unlike the boolean flags, which default to false.
     */
    private Integer wlPartnerId;
    private PlatformEnvironment platformEnvironment;
    private PlatformMode platformMode;
    private String platformVersion;
    private Language platformLanguage;
    /**
     * Stored and returned by reference: the setter keeps the caller's list and the getter hands
     * the same list back, so later changes to that list show through here.
     */
    private List<Language> platformLanguages;
    private boolean betaPlatformVersionSelected;
    private String proxyHost;
    /**
     * Boxed like wlPartnerId, so a bean with no port set returns null rather than 0.
     */
    private Integer proxyPort;
    private boolean systemProxyDetecting;
    /**
     * The three autologin flags are separate fields, and nothing in this class ties them together
     * or keeps them consistent.
     */
    private boolean autologin;
    private boolean autoLoginIgnore;
    private boolean forceAutologin;
    private PlatformThemeValue platformThemeValue;
    private PlatformZoomValue platformZoomValue;
    /**
     * Kept as text, not a number; this class neither parses nor checks it.
     */
    private String maxHeapSize;
    private boolean showJavaHeapSize;
    private boolean useSystemMaxHeapSize;

    /**
     * @return true while the password field shows a stand-in for a stored remember-me token
     */
    public boolean isFictivePassword() {
        // Looks only at whether the field is set, not at its content: after setFictivePassword
        // with any non-null string, even an empty one, this returns true until setPassword is
        // called.
        return fictivePassword != null;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getPassword() {
        return password;
    }

    /** A typed password ends the fictive state. */
    public void setPassword(String password) {
        this.password = password;
        // Clearing the fictive value here is what turns isFictivePassword false; even
        // setPassword(null) does it, leaving both fields null.
        this.fictivePassword = null;
    }

    public String getFictivePassword() {
        return fictivePassword;
    }

    /** A fictive password replaces the typed one. */
    public void setFictivePassword(String fictivePassword) {
        this.fictivePassword = fictivePassword;
        // Drops any typed password so the real and fictive values cannot coexist; for example,
        // setPassword("abc") followed by setFictivePassword("********") leaves getPassword()
        // returning null.
        this.password = null;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public boolean isPinSelected() {
        return pinSelected;
    }

    public void setPinSelected(boolean pinSelected) {
        this.pinSelected = pinSelected;
    }

    public String getSecureCode() {
        return secureCode;
    }

    public void setSecureCode(String secureCode) {
        this.secureCode = secureCode;
    }

    public String getCaptchaId() {
        return captchaId;
    }

    public void setCaptchaId(String captchaId) {
        this.captchaId = captchaId;
    }

    public Integer getWlPartnerId() {
        return wlPartnerId;
    }

    public void setWlPartnerId(Integer wlPartnerId) {
        this.wlPartnerId = wlPartnerId;
    }

    public PlatformEnvironment getPlatformEnvironment() {
        return platformEnvironment;
    }

    public void setPlatformEnvironment(PlatformEnvironment platformEnvironment) {
        this.platformEnvironment = platformEnvironment;
    }

    public PlatformMode getPlatformMode() {
        return platformMode;
    }

    public void setPlatformMode(PlatformMode platformMode) {
        this.platformMode = platformMode;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public Language getPlatformLanguage() {
        return platformLanguage;
    }

    public void setPlatformLanguage(Language platformLanguage) {
        this.platformLanguage = platformLanguage;
    }

    public List<Language> getPlatformLanguages() {
        return platformLanguages;
    }

    public void setPlatformLanguages(List<Language> platformLanguages) {
        this.platformLanguages = platformLanguages;
    }

    public boolean isBetaPlatformVersionSelected() {
        return betaPlatformVersionSelected;
    }

    public void setBetaPlatformVersionSelected(boolean betaPlatformVersionSelected) {
        this.betaPlatformVersionSelected = betaPlatformVersionSelected;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public boolean isSystemProxyDetecting() {
        return systemProxyDetecting;
    }

    public void setSystemProxyDetecting(boolean systemProxyDetecting) {
        this.systemProxyDetecting = systemProxyDetecting;
    }

    public boolean isAutologin() {
        return autologin;
    }

    public void setAutologin(boolean autologin) {
        this.autologin = autologin;
    }

    public boolean isAutoLoginIgnore() {
        return autoLoginIgnore;
    }

    public void setAutoLoginIgnore(boolean autoLoginIgnore) {
        this.autoLoginIgnore = autoLoginIgnore;
    }

    public boolean isForceAutologin() {
        return forceAutologin;
    }

    public void setForceAutologin(boolean forceAutologin) {
        this.forceAutologin = forceAutologin;
    }

    public PlatformThemeValue getPlatformThemeValue() {
        return platformThemeValue;
    }

    public void setPlatformThemeValue(PlatformThemeValue platformThemeValue) {
        this.platformThemeValue = platformThemeValue;
    }

    public PlatformZoomValue getPlatformZoomValue() {
        return platformZoomValue;
    }

    public void setPlatformZoomValue(PlatformZoomValue platformZoomValue) {
        this.platformZoomValue = platformZoomValue;
    }

    public String getMaxHeapSize() {
        return maxHeapSize;
    }

    public void setMaxHeapSize(String maxHeapSize) {
        this.maxHeapSize = maxHeapSize;
    }

    public boolean isShowJavaHeapSize() {
        return showJavaHeapSize;
    }

    public void setShowJavaHeapSize(boolean showJavaHeapSize) {
        this.showJavaHeapSize = showJavaHeapSize;
    }

    public boolean isUseSystemMaxHeapSize() {
        return useSystemMaxHeapSize;
    }

    public void setUseSystemMaxHeapSize(boolean useSystemMaxHeapSize) {
        this.useSystemMaxHeapSize = useSystemMaxHeapSize;
    }
}
