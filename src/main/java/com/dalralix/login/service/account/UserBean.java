package com.dalralix.login.service.account;

import com.dalralix.login.controller.PlatformEnvironment;

import java.util.Arrays;

/**
 * A user remembered for one environment, with the remember-me token the sign-in server gave.
 */
public class UserBean {

    /** Length of the stand-in password when the real length is unknown. */
    private static final int DEFAULT_FICTIVE_PASSWORD_LENGTH = 8;

    private final PlatformEnvironment platformEnvironment;
    private final String userName;
    private boolean rememberMe;
    private String rememberMeToken;
    private int passwordLength;
    private Boolean tokenSuccessfullyDecoded;

    public UserBean(PlatformEnvironment platformEnvironment, String userName) {
        this(platformEnvironment, userName, false, null);
    }

    public UserBean(PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken) {
        this.platformEnvironment = platformEnvironment;
        this.userName = userName;
        this.rememberMe = rememberMe;
        this.rememberMeToken = rememberMeToken;
    }

    public PlatformEnvironment getPlatformEnvironment() {
        return platformEnvironment;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isRememberMe() {
        return rememberMe;
    }

    public void setRememberMe(boolean rememberMe) {
        this.rememberMe = rememberMe;
    }

    public String getRememberMeToken() {
        return rememberMeToken;
    }

    public void setRememberMeToken(String rememberMeToken) {
        this.rememberMeToken = rememberMeToken;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public void setPasswordLength(int passwordLength) {
        this.passwordLength = passwordLength;
    }

    /**
     * @return null when no token was stored, otherwise whether the stored token could be read
     *         back with this machine's id
     */
    public Boolean isTokenSuccessfullyDecoded() {
        return tokenSuccessfullyDecoded;
    }

    public void setTokenSuccessfullyDecoded(Boolean tokenSuccessfullyDecoded) {
        this.tokenSuccessfullyDecoded = tokenSuccessfullyDecoded;
    }

    /**
     * @return true when the user asked to be remembered and a token is there to sign in with
     */
    public boolean isAutoLoginAsRememberMePossible() {
        return rememberMe && rememberMeToken != null && !rememberMeToken.isEmpty();
    }

    /**
     * @return the stand-in shown in the password field: as many characters as the real password
     */
    public String getFictivePassword() {
        char[] chars = new char[passwordLength > 0 ? passwordLength : DEFAULT_FICTIVE_PASSWORD_LENGTH];
        Arrays.fill(chars, '*');
        return new String(chars);
    }
}
