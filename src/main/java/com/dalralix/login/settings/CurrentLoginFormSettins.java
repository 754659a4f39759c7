/*
 * Holds the saved form values in one Properties object that loadProperties fills from the file and
 * saveProperties writes back. getLoginDialogBean reads only that object, so loadProperties must
 * run first or the bean gets only defaults and nulls. Enum values are written by constant name and
 * parsed back with Enum.valueOf, and a value that does not parse is logged and leaves the default
 * in place. Read and write errors are logged rather than thrown.
 */
package com.dalralix.login.settings;

import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PlatformMode;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.service.account.storage.impl.UsersStorageUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The login form settings saved between starts, in {@value #FILE_NAME} of the login storage
 * directory, under the {@link GuiSettingNames} keys plus the user name and remember-me state.
 * Missing or unreadable values fall back to {@link DefaultLoginFormSettins}. Memory and proxy
 * settings exist only for the stand-alone launcher and are saved only in that mode.
 */
public class CurrentLoginFormSettins {

    private static final Logger LOGGER = LoggerFactory.getLogger(CurrentLoginFormSettins.class);

    public static final String FILE_NAME = "login.properties";
    private static final String LOGIN_NAME = "LOGIN_NAME";
    private static final String REMEMBER_ME = "REMEMBER_ME";

    private final Properties properties = new Properties();

    private static File getFile() {
        return new File(UsersStorageUtils.getStorageDirectory(), FILE_NAME);
    }

    public void loadProperties() {
        // Clearing first means keys removed from the file since the last load do not linger.
        properties.clear();
        File file = getFile();
        // No file yet leaves the properties empty, so every value comes from the defaults.
        if (!file.isFile()) {
            return;
        }
        try (InputStream in = Files.newInputStream(file.toPath())) {
            properties.load(in);
        } catch (Exception e) {
            LOGGER.error("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * @return a new bean with the loaded values over the defaults
     */
    public LoginDialogBean getLoginDialogBean() {
        LoginDialogBean bean = new DefaultLoginFormSettins().getLoginDialogBean();
        // An absent login name sets null over the default; an absent or non-true REMEMBER_ME or
        // PIN_ACTIVE gives false.
        bean.setLoginName(properties.getProperty(LOGIN_NAME));
        bean.setRememberMe(Boolean.parseBoolean(properties.getProperty(REMEMBER_ME)));
        bean.setPinSelected(Boolean.parseBoolean(properties.getProperty(GuiSettingNames.PIN_ACTIVE)));
        PlatformEnvironment environment = get(PlatformEnvironment.class, GuiSettingNames.ENVIRONMENT);
        // Example: a stored DEMO_3 shows as DEMO with the beta choice selected, and LIVE_3
        // likewise as LIVE.
        if (environment == PlatformEnvironment.DEMO_3 || environment == PlatformEnvironment.LIVE_3) {
            // A beta environment is shown as its release environment with the beta choice set.
            bean.setBetaPlatformVersionSelected(true);
            environment = environment == PlatformEnvironment.DEMO_3 ? PlatformEnvironment.DEMO : PlatformEnvironment.LIVE;
        }
        // Null here means absent or unparsable, and the default DEMO from DefaultLoginFormSettins
        // stays.
        if (environment != null) {
            bean.setPlatformEnvironment(environment);
        }
        PlatformMode mode = get(PlatformMode.class, GuiSettingNames.MODE);
        if (mode != null) {
            bean.setPlatformMode(mode);
        }
        Language language = get(Language.class, GuiSettingNames.LANGUAGE);
        if (language != null) {
            bean.setPlatformLanguage(language);
        }
        PlatformThemeValue theme = get(PlatformThemeValue.class, GuiSettingNames.PLATFORM_THEME);
        if (theme != null) {
            bean.setPlatformThemeValue(theme);
        }
        PlatformZoomValue zoom = get(PlatformZoomValue.class, GuiSettingNames.PLATFORM_ZOOM);
        if (zoom != null) {
            bean.setPlatformZoomValue(zoom);
        }
        // The host is copied even when absent, replacing any default with null.
        bean.setProxyHost(properties.getProperty(GuiSettingNames.PROXY_HOST_NAME));
        String port = properties.getProperty(GuiSettingNames.PROXY_PORT);
        if (port != null) {
            try {
                // Surrounding spaces are trimmed; a non-numeric port is logged and the bean's port
                // is left as it was.
                bean.setProxyPort(Integer.valueOf(port.trim()));
            } catch (NumberFormatException e) {
                LOGGER.error("Bad proxy port: " + port);
            }
        }
        bean.setSystemProxyDetecting(getBoolean(GuiSettingNames.SYSTEM_PROXY_DETECTING, bean.isSystemProxyDetecting()));
        // Heap size is copied only when present, so the default 1024m survives.
        if (properties.getProperty(GuiSettingNames.MAX_HEAP_SIZE) != null) {
            bean.setMaxHeapSize(properties.getProperty(GuiSettingNames.MAX_HEAP_SIZE));
        }
        bean.setShowJavaHeapSize(getBoolean(GuiSettingNames.SHOW_JAVA_HEAP_SIZE, bean.isShowJavaHeapSize()));
        bean.setUseSystemMaxHeapSize(getBoolean(GuiSettingNames.USE_SYSTEM_MAX_HEAP_SIZE, bean.isUseSystemMaxHeapSize()));
        // The three auto-login flags default to false here rather than to a bean default.
        bean.setAutologin(getBoolean(GuiSettingNames.AUTO_LOGIN, false));
        bean.setAutoLoginIgnore(getBoolean(GuiSettingNames.AUTO_LOGIN_IGNORE, false));
        bean.setForceAutologin(getBoolean(GuiSettingNames.FORCE_AUTO_LOGIN, false));
        return bean;
    }

    /**
     * Writes the bean's settings, replacing the file. The password is never written.
     */
    public void saveProperties(LoginDialogBean bean, LoginDialogMode loginDialogMode) {
        // Reloading first keeps keys this method does not set as they are in the file instead of
        // dropping them when the file is rewritten.
        loadProperties();
        set(LOGIN_NAME, bean.getLoginName() == null ? null : bean.getLoginName().trim());
        set(REMEMBER_ME, String.valueOf(bean.isRememberMe()));
        set(GuiSettingNames.PIN_ACTIVE, String.valueOf(bean.isPinSelected()));
        set(GuiSettingNames.ENVIRONMENT, bean.getPlatformEnvironment());
        set(GuiSettingNames.MODE, bean.getPlatformMode());
        set(GuiSettingNames.LANGUAGE, bean.getPlatformLanguage());
        set(GuiSettingNames.PLATFORM_THEME, bean.getPlatformThemeValue());
        set(GuiSettingNames.PLATFORM_ZOOM, bean.getPlatformZoomValue());
        set(GuiSettingNames.AUTO_LOGIN, String.valueOf(bean.isAutologin()));
        set(GuiSettingNames.AUTO_LOGIN_IGNORE, String.valueOf(bean.isAutoLoginIgnore()));
        set(GuiSettingNames.FORCE_AUTO_LOGIN, String.valueOf(bean.isForceAutologin()));
        // Outside stand-alone mode the memory and proxy keys keep whatever the reload read, so
        // another mode never overwrites them.
        if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
            set(GuiSettingNames.PROXY_HOST_NAME, bean.getProxyHost());
            set(GuiSettingNames.PROXY_PORT, bean.getProxyPort());
            set(GuiSettingNames.SYSTEM_PROXY_DETECTING, String.valueOf(bean.isSystemProxyDetecting()));
            set(GuiSettingNames.MAX_HEAP_SIZE, bean.getMaxHeapSize());
            set(GuiSettingNames.SHOW_JAVA_HEAP_SIZE, String.valueOf(bean.isShowJavaHeapSize()));
            set(GuiSettingNames.USE_SYSTEM_MAX_HEAP_SIZE, String.valueOf(bean.isUseSystemMaxHeapSize()));
        }
        File file = getFile();
        try {
            // Creates the storage directory on first save; the parent is never null because
            // getFile always builds the file inside that directory.
            Files.createDirectories(file.getParentFile().toPath());
            try (OutputStream out = Files.newOutputStream(file.toPath())) {
                // Properties.store writes the comment line and a date line, then each key escaped
                // as the properties format needs.
                properties.store(out, "Login form settings");
            }
        } catch (Exception e) {
            LOGGER.error("Cannot write " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * A null value removes the key, so a later load sees it as absent and the default applies;
     * enums are stored by name() so get can parse them back.
     */
    private void set(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.setProperty(key, value instanceof Enum ? ((Enum<?>) value).name() : value.toString());
        }
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        String value = properties.getProperty(key);
        // Trims before parsing, so " true " counts as true; any other present text is false, not
        // the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
    }

    private <E extends Enum<E>> E get(Class<E> type, String key) {
        String value = properties.getProperty(key);
        if (value == null) {
            return null;
        }
        try {
            // Enum.valueOf matches the constant name exactly, case included.
            return Enum.valueOf(type, value.trim());
        } catch (IllegalArgumentException e) {
            LOGGER.error("Bad " + key + " value: " + value);
            return null;
        }
    }
}
