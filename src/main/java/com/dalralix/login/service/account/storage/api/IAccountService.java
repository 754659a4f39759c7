/*
 * Declares the account operations the login dialog uses: loading and saving the whole Users
 * content, looking up the last or a named user per environment, recording a sign-in with its
 * remember-me token and password length, and deleting users or their tokens. Several operations
 * come in pairs that take the environment either as a PlatformEnvironment or as its string form.
 */
package com.dalralix.login.service.account.storage.api;

import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.DeviceIDBean;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;

/**
 * The accounts remembered on this machine: the last user per environment, remember-me tokens and
 * the device id sent with remember-me sign-ins.
 */
public interface IAccountService {

    void saveUsers(Users users) throws Exception;
    Users loadUsers();
    UserBean getLastLoggedInUserAsRememberMe(PlatformEnvironment platformEnvironment);
    UserBean getLastLoggedInUser(PlatformEnvironment platformEnvironment);
    boolean isRememberMeAuthorizationPossible(String loginName, String platformEnvironmentAsString);
    boolean isRememberMeAuthorizationPossible(String userName, PlatformEnvironment platformEnvironment);
    UserBean getUserBean(String loginName, String platformEnvironmentAsString);
    UserBean getUserBean(String loginName, PlatformEnvironment platformEnvironment);
    boolean saveAuthorizedUser(String platformEnvironmentAsString, String userName);
    boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName);
    boolean saveAuthorizedUser(String platformEnvironmentAsString, String userName, boolean rememberMe, String rememberMeToken, int passwordLength);
    boolean saveAuthorizedUser(PlatformEnvironment platformEnvironment, String userName, boolean rememberMe, String rememberMeToken, int passwordLength);
    boolean deleteUser(String platformEnvironmentAsString, String userName);
    boolean deleteUser(PlatformEnvironment platformEnvironment, String userName);
    boolean deleteRememberMeToken(String platformEnvironmentAsString, String userName);
    boolean deleteRememberMeToken(PlatformEnvironment platformEnvironment, String userName);
    DeviceIDBean getDeviceIDBean();
    /**
     * AccountFactory hands this method to XMLAccountStorage as its mask source, so tokens written
     * under one id read back only while the same id is returned.
     */
    String getId();
    boolean isRememberMeSupported();
    boolean encodeUserNames();
}
