/*
 * Keeps the saved login accounts: each operation reads the whole Users aggregate through the
 * injected reader (or loadUsers), changes it, and writes it back through the writer. Environment
 * arguments first go through correctAndGetPlatformEnvironment, which can move DEMO or LIVE to its
 * _3 variant based on the login dialog's current selection. init must run before getId,
 * getDeviceIDBean and isRememberMeSupported give useful answers, since it is what sets id and
 * deviceIDBean. Most methods log failures and return null or false instead of throwing; the String
 * overloads only convert the environment and delegate.
 */
package com.dalralix.login.service.account;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.service.account.storage.api.IAccountReader;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.service.account.storage.api.IAccountWriter;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;
import com.dalralix.login.utils.NetworkUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link IAccountService} implementation.
 */
public class AccountService implements IAccountService {

    /** The app logger. */
    private static Logger LOGGER = LoggerFactory.getLogger(AccountService.class);

    /**
     * Public name constants; the shown methods never read them and do their file checks through
     * UsersStorageUtils and NetworkUtil.
     */
    public static final String TIMESTUMP_FILE_NAME   = "timestamp";
    public static final String USERS_FILE_NAME       = "users.xml";

    /**
     * The user bean storage.
     */
    private final IAccountReader                    accountReader;
    /**
     * Persists the Users aggregate; every mutating method ends by passing the changed aggregate
     * here through saveUsers.
     */
    private final IAccountWriter                    accountWriter;
    /**
     * Read on every environment correction to learn which environment the login dialog currently
     * shows.
     */
    private final ILoginDialogController    loginDialogController;

    /** The DEVICE_ID data bean. */
    private DeviceIDBean        deviceIDBean;

    /** Device id data. */
    private String              id;

    /**
     * Creates the service on top of the given storage reader, writer and login dialog controller.
     */
    public AccountService(
            final IAccountReader accountReader,
            final IAccountWriter accountWriter,
            final ILoginDialogController loginDialogController
    ) {
        super();
        this.accountReader          = accountReader;
        this.accountWriter          = accountWriter;
        this.loginDialogController  = loginDialogController;
    }

    /**
     * Must run once before the id and device-id getters are used; until then both fields stay null
     * and isRememberMeSupported returns false.
     */
    public void init() {
        boolean recreateEncodedData = false;
        // The re-save branch runs only when a users file exists but no timestamp file does; on a
        // fresh install (no users file) only a new id is taken.
        try {
            //we should not encode data in case if it is first app launch
            if (UsersStorageUtils.isUsersFileExists() && !NetworkUtil.isTimeStampFileExists()){
                recreateEncodedData = true;
            }

            if (recreateEncodedData) {
                // The order is kept as written: the stored users are read while id holds the getId
                // value, and written back only after id has been switched to the getNewId value.
                id = NetworkUtil.getId();
                Users users = loadUsers();
                id = NetworkUtil.getNewId();
                saveUsers(users);
            } else {
                id = NetworkUtil.getNewId();
            }
        } catch (Exception e) {
            // A failure here is only logged, so id may stay null, but the device-id step below
            // still runs because it has its own try.
            LOGGER.error(e.getMessage(), e);
        }
        // Makes sure the stored aggregate carries a device id: an existing one is reused,
        // otherwise one is produced by NetworkUtil and saved straight away so later launches find
        // it.
        try {
            Users users = loadUsers();
            if (!users.isDeviceIdExists()) {
                this.deviceIDBean = NetworkUtil.getDeviceIDBean();
                users.setDeviceIDBean(this.deviceIDBean);
                saveUsers(users);
            } else {
                this.deviceIDBean = users.getDeviceIDBean();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void saveUsers(final Users users) throws Exception {
        // Exceptions from the writer are not caught here; every caller wraps this call in its own
        // try.
        accountWriter.write(users);
    }

    @Override
    public Users loadUsers() {
        // Any read failure is logged and rethrown as IllegalStateException, so callers see one
        // exception type; a null result becomes an empty Users, so callers never get null.
        Users users = null;
        try {
            users = accountReader.read();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (users == null) {
            users = new Users();
        }
        return users;
    }

    @Override
    public UserBean getLastLoggedInUserAsRememberMe(final PlatformEnvironment platformEnvironmentParameter) {
        // Yields a user only when that user can log in automatically; every other outcome,
        // including any exception, yields null.
        UserBean autologinUserBean = null;
        try {
            PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
            // Reads through the reader directly rather than loadUsers, so a read failure is logged
            // by the catch below and the method returns null.
            Users users = accountReader.read();
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean == null) {
                return null;
            }
            final String userName = lastLoginBean.getUserName(platformEnvironment);
            if ((userName == null) || (userName.isEmpty())) {
                return autologinUserBean;
            } else {
                UserBean userBean = users.getUser(platformEnvironment, userName);
                if (userBean == null) {
                    return null;
                }
                if (userBean.isAutoLoginAsRememberMePossible()) {
                    autologinUserBean = userBean;
                } else {
                    Boolean tokenSuccessfullyDecoded = userBean.isTokenSuccessfullyDecoded();
                    // A null decode flag means "not known" and leaves the token alone; only an
                    // explicit false triggers the deletion. Checking for null first keeps the
                    // unboxing in the comparison from throwing.
                    if ((tokenSuccessfullyDecoded != null) && (tokenSuccessfullyDecoded == false)) {
                        // This deletion loads and saves its own copy of the users, separate from
                        // the one read above.
                        deleteRememberMeToken(platformEnvironment, userName);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return autologinUserBean;
    }

    @Override
    public UserBean getLastLoggedInUser(final PlatformEnvironment platformEnvironmentParameter) {
        UserBean lastLoggedInUserBean = null;
        try {
            PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
            Users users = accountReader.read();
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean == null) {
                return null;
            }
            final String userName = lastLoginBean.getUserName(platformEnvironment);
            // A last login entry with a name but no stored user record still yields a bean: a new
            // UserBean is built from the environment and name, so the caller at least gets the
            // name back.
            if ((userName != null) && (!userName.isEmpty())) {
                UserBean userBean = users.getUser(platformEnvironment, userName);
                if (userBean == null) {
                    userBean = new UserBean(platformEnvironment, userName);
                }
                lastLoggedInUserBean = userBean;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return lastLoggedInUserBean;
    }

    @Override
    public boolean isRememberMeAuthorizationPossible(final String loginName, final String platformEnvironmentAsString) {
        // Conversion happens outside any try, so whatever fromValue throws reaches the caller; the
        // same holds for every String overload in this class.
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return isRememberMeAuthorizationPossible(loginName, platformEnvironment);
    }

    @Override
    public boolean isRememberMeAuthorizationPossible(String userName, final PlatformEnvironment platformEnvironmentParameter) {
        boolean rememberMeAuthorizationPossible = false;
        final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
        try {
            // The name is trimmed before lookup, so " bob " and "bob" match the same stored user.
            if (userName != null) {
                userName = userName.trim();
            }
            Users users = accountReader.read();
            if ((userName == null) || userName.isEmpty()) {
                return rememberMeAuthorizationPossible;
            } else {
                UserBean userBean = users.getUser(platformEnvironment, userName);
                if (userBean == null) {
                    return false;
                }
                try {
                    // An explicit false decode flag clears the token on every user with a
                    // compatible environment and saves, before the answer is computed. The inner
                    // try means a failed save is only logged and the answer is still returned.
                    Boolean tokenSuccessfullyDecoded = userBean.isTokenSuccessfullyDecoded();
                    if ((tokenSuccessfullyDecoded != null) && (tokenSuccessfullyDecoded == false)) {
                        List<UserBean> userBeans = users.getUsersWithCompatibleEnvironments(platformEnvironment, userName);
                        for (UserBean ub : userBeans) {
                            ub.setRememberMeToken(null);
                        }
                        saveUsers(users);
                    }
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
                // Read after any token clearing above, so it reflects the updated bean state.
                rememberMeAuthorizationPossible = userBean.isAutoLoginAsRememberMePossible();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return rememberMeAuthorizationPossible;
    }

    @Override
    public UserBean getUserBean(final String loginName, final String platformEnvironmentAsString) {
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return getUserBean(loginName, platformEnvironment);
    }

    @Override
    public UserBean getUserBean(String loginName, final PlatformEnvironment platformEnvironmentParameter) {
        // Returns null when the user is not found or when reading fails; no lookup is attempted
        // for an empty name, since getUser is called with whatever remains after trimming.
        UserBean userBean = null;
        final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
        try {
            if (loginName != null) {
                loginName = loginName.trim();
            }
            Users users = accountReader.read();
            userBean = users.getUser(platformEnvironment, loginName);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return userBean;
    }

    @Override
    public boolean saveAuthorizedUser(final String platformEnvironmentAsString, final String userName) {
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return saveAuthorizedUser(platformEnvironment, userName);
    }

    @Override
    public boolean saveAuthorizedUser(final PlatformEnvironment platformEnvironmentParameter, String userName) {
        // Records only the last login for the corrected environment; no user record is created or
        // changed here, unlike the overload that takes remember-me data.
        boolean success = false;
        try {
            final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
            if (userName != null) {
                userName = userName.trim();
            }
            // A null or blank name is rejected with an exception that the catch below turns into a
            // false result.
            if ((userName == null) || userName.isEmpty()) {
                throw new IllegalArgumentException("The user name is empty");
            }
            Users users = loadUsers();
            LastLoginBean lastLoginBean = users.getLastLoginBean();
            // The first successful login creates the LastLoginBean; later ones add the environment
            // and name to the existing one.
            if (lastLoginBean == null) {
                lastLoginBean = new LastLoginBean(platformEnvironment, userName);
                users.setLastLoginBean(lastLoginBean);
            } else {
                lastLoginBean.add(platformEnvironment, userName);
            }
            saveUsers(users);
            success = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return success;
    }

    @Override
    public boolean saveAuthorizedUser(
            final String platformEnvironmentAsString,
            final String userName,
            final boolean rememberMe,
            final String rememberMeToken,
            final int passwordLength
    ) {
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return saveAuthorizedUser(platformEnvironment, userName, rememberMe, rememberMeToken, passwordLength);
    }

    @Override
    public boolean saveAuthorizedUser(
            final PlatformEnvironment platformEnvironmentParameter,
            String userName,
            final boolean rememberMe, final String rememberMeToken,
            final int passwordLength
    ) {
        boolean success = false;
        // The correction runs outside the try, but it catches its own errors, so it cannot stop
        // the method.
        final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
        try {
            if (userName != null) {
                userName = userName.trim();
            }
            if ((userName == null) || userName.isEmpty()) {
                throw new IllegalArgumentException("The user name is empty");
            }
            Users users = loadUsers();

            // The user record is always stored under the base environment. For example, DEMO with
            // DEMO_3 selected in the dialog becomes DEMO_3, the user is updated under DEMO, and
            // the last login below is recorded under DEMO_3.
            if ((platformEnvironment == PlatformEnvironment.DEMO) || (platformEnvironment == PlatformEnvironment.DEMO_3)) {
                updateSavingUser(users, PlatformEnvironment.DEMO, userName, rememberMe, rememberMeToken, passwordLength);
            } else if ((platformEnvironment == PlatformEnvironment.LIVE) || (platformEnvironment == PlatformEnvironment.LIVE_3)) {
                updateSavingUser(users, PlatformEnvironment.LIVE, userName, rememberMe, rememberMeToken, passwordLength);
            } else {
                updateSavingUser(users, platformEnvironment, userName, rememberMe, rememberMeToken, passwordLength);
            }

            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean == null) {
                lastLoginBean = new LastLoginBean(platformEnvironment, userName);
                users.setLastLoginBean(lastLoginBean);
            }
            else {
                lastLoginBean.add(platformEnvironment, userName);
            }
            saveUsers(users);
            success = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return success;
    }

    /**
     * Applies a login result to one stored user. A new user takes all given values, while an
     * existing one is only updated according to rememberMe. A password length of zero or less is
     * never stored, so an earlier length survives.
     */
    private void updateSavingUser(
            final Users users,
            final PlatformEnvironment platformEnvironment,
            final String userName,
            final boolean rememberMe, final String rememberMeToken,
            final int passwordLength
    ) {
            UserBean userBean = users.getUser(platformEnvironment, userName);
            if (userBean == null) {
                userBean = new UserBean(platformEnvironment, userName, rememberMe, rememberMeToken);
                if (passwordLength > 0) {
                    userBean.setPasswordLength(passwordLength);
                }
                users.addUser(userBean);
            } else {
                if (rememberMe) {
                    userBean.setRememberMe(true);
                    userBean.setRememberMeToken(rememberMeToken);
                    if (passwordLength > 0) {
                        userBean.setPasswordLength(passwordLength);
                    }
                } else {
                    // Turning remember-me off clears both the flag and the token but leaves any
                    // stored password length in place.
                    userBean.setRememberMe(false);
                    userBean.setRememberMeToken(null);
                }
            }
    }

    @Override
    public boolean deleteUser(final String platformEnvironmentAsString, final String userName) {
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return deleteUser(platformEnvironment, userName);
    }

    @Override
    public boolean deleteUser(final PlatformEnvironment platformEnvironmentParameter, final String userName) {
        boolean success = false;
        final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
        try {
            Users users = loadUsers();

            UserBean user = users.getUser(platformEnvironment, userName);
            if (user != null) {
                user.setRememberMeToken(null);
                user.setRememberMe(false);
            }

            LastLoginBean lastLoginBean = users.getLastLoginBean();
            if (lastLoginBean != null) {
                lastLoginBean.deleteAuthorizedUser(platformEnvironment);
            }

            saveUsers(users);
            success = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return success;
    }

    @Override
    public boolean deleteRememberMeToken(final String platformEnvironmentAsString, final String userName) {
        final PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentAsString);
        return deleteRememberMeToken(platformEnvironment, userName);
    }

    @Override
    public boolean deleteRememberMeToken(final PlatformEnvironment platformEnvironmentParameter, final String userName) {
        boolean success = false;
        final PlatformEnvironment platformEnvironment = correctAndGetPlatformEnvironment(platformEnvironmentParameter);
        try {
            // The non-short-circuit |= ensures both paired environments are processed even when
            // the first already found a user.
            boolean updated = false;
            Users users = loadUsers();
            // DEMO and DEMO_3 (or LIVE and LIVE_3) share remember-me state, so the token is
            // cleared under both names. Any other environment clears only itself.
            if ((platformEnvironment == PlatformEnvironment.DEMO) || (platformEnvironment == PlatformEnvironment.DEMO_3)) {
                updated |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.DEMO, userName);
                updated |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.DEMO_3, userName);
            } else if ((platformEnvironment == PlatformEnvironment.LIVE) || (platformEnvironment == PlatformEnvironment.LIVE_3)) {
                updated |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.LIVE, userName);
                updated |= deleteRememberMeTokenFromUser(users, PlatformEnvironment.LIVE_3, userName);
            } else {
                updated |= deleteRememberMeTokenFromUser(users, platformEnvironment, userName);
            }
            // The write is skipped when no matching user was found, yet the method still reports
            // success.
            if (updated) {
                saveUsers(users);
            }
            success = true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return success;
    }

    /**
     * Reports true whenever the user exists, even if the token was already null, which is enough
     * to trigger a save in the caller.
     */
    private boolean deleteRememberMeTokenFromUser(final Users users, final PlatformEnvironment platformEnvironment, final String userName) {
        boolean deleted = false;
        UserBean user = users.getUser(platformEnvironment, userName);
        if (user != null) {
            user.setRememberMeToken(null);
            deleted = true;
        }
        return deleted;
    }

    /**
     * @return the deviceIDBean
     */
    @Override
    public DeviceIDBean getDeviceIDBean() {
        return deviceIDBean;
    }

    /**
     * @return the deviceId
     */
    @Override
    public String getId() {
        return id;
    }

    /**
     * String form of the correction: parses the value, corrects it, and returns the corrected
     * environment's string. If anything fails along the way, the input string comes back
     * unchanged.
     */
    private String correctAndGetPlatformEnvironment(String platformEnvironmentParameter) {
        String platformEnvironmentAsString = platformEnvironmentParameter;
        try {
            PlatformEnvironment platformEnvironment = PlatformEnvironment.fromValue(platformEnvironmentParameter);
            PlatformEnvironment newPlatformEnvironment = correctAndGetPlatformEnvironment(platformEnvironment);
            platformEnvironmentAsString = newPlatformEnvironment.getEnvironment();
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return platformEnvironmentAsString;
    }

    /**
     * Only moves a base environment to its _3 variant when the dialog currently shows that
     * variant. DEMO with DEMO_3 selected gives DEMO_3, while DEMO with LIVE_3 selected stays DEMO.
     * Every other parameter is returned unchanged.
     */
    private PlatformEnvironment correctAndGetPlatformEnvironment(final PlatformEnvironment platformEnvironmentParameter) {
        PlatformEnvironment platformEnvironment = platformEnvironmentParameter;
        try {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment pEnvironment = loginDialogBean.getPlatformEnvironment();
            if (platformEnvironmentParameter == PlatformEnvironment.DEMO) {
                if (pEnvironment == PlatformEnvironment.DEMO_3) {
                    platformEnvironment = pEnvironment;
                }
            } else if (platformEnvironmentParameter == PlatformEnvironment.LIVE) {
                if (pEnvironment == PlatformEnvironment.LIVE_3) {
                    platformEnvironment = pEnvironment;
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return platformEnvironment;
    }

    @Override
    public boolean isRememberMeSupported() {
        // Each missing value is logged separately before the combined result, so both problems can
        // show in the log at once.
        if ((deviceIDBean == null) || (deviceIDBean.isEmpty())) {
            LOGGER.error("The RememberMe functionality cannot be used, cannot generate the DEVICE_ID");
        }
        if ((id == null) || (id.isEmpty())) {
            LOGGER.error("The RememberMe functionality cannot be used, cannot generate the device_id");
        }
        // True only when both the device-id bean and the id string are present and non-empty,
        // which requires init to have set both.
        return ((deviceIDBean != null) && (!deviceIDBean.isEmpty())) && ((id != null) && (!id.isEmpty()));
    }

    @Override
    public boolean encodeUserNames() {
        // Always true, whatever the stored data holds.
        return true;
    }

}
