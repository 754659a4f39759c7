package com.dalralix.dds2.greed;

import com.dalralix.transport.common.msg.PlatformWeekendMode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Session values shared by the platform (account name, session id, ticket, addresses, the last
 * pressed control) kept under typed keys, and the platform version.
 */
public final class CommonContext {

    /**
     * A typed session value key; its name is also used as a system property or platform property name.
     */
    public static final class ConfigKey<T> {
        private final String name;

        private ConfigKey(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public static final ConfigKey<String> ACCOUNT_NAME = new ConfigKey<String>("ACCOUNT_NAME");
    public static final ConfigKey<String> SESSION_ID = new ConfigKey<String>("SESSION_ID");
    public static final ConfigKey<String> TICKET = new ConfigKey<String>("TICKET");
    public static final ConfigKey<String> PLATFORM_INSTANCE_ID = new ConfigKey<String>("PLATFORM_INSTANCE_ID");
    public static final ConfigKey<String> EXTERNAL_IP_ADDRESS = new ConfigKey<String>("EXTERNAL_IP_ADDRESS");
    public static final ConfigKey<String> LOCAL_IP_ADDRESS = new ConfigKey<String>("LOCAL_IP_ADDRESS");
    /** Whether the lot amount defaults from the back end were applied (see UpdateGuiDefaultsAction). */
    public static final ConfigKey<Boolean> BACKEND_SETTINGS_UPDATED = new ConfigKey<Boolean>("BACKEND_SETTINGS_UPDATED");
    /** When the user opened the control named by {@link #CONTROL}, for decision time logging. */
    public static final ConfigKey<Long> TIME_IN = new ConfigKey<Long>("TIME_IN");
    public static final ConfigKey<String> CONTROL = new ConfigKey<String>("CONTROL");
    /** System property carrying the API URL of a platform started from the web. */
    public static final ConfigKey<String> CLIENT_API_URL = new ConfigKey<String>("CLIENT_API_URL");
    /** Platform property carrying the parameters of the JCloud menu item. */
    public static final ConfigKey<String> MENU_ITEM_JCLOUD = new ConfigKey<String>("menu.item.jcloud");

    /**
     * The platform version: the jar's Implementation-Version, else the system property
     * {@code platform.version}, else the development version "99.99.99".
     */
    public static final String CLIENT_VERSION = readVersion();

    private static final Map<ConfigKey<?>, Object> CONFIG = new ConcurrentHashMap<ConfigKey<?>, Object>();

    private static volatile PlatformWeekendMode platformWeekendMode;

    static {
        CONFIG.put(BACKEND_SETTINGS_UPDATED, Boolean.FALSE);
    }

    private CommonContext() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfig(ConfigKey<T> key) {
        return (T) CONFIG.get(key);
    }

    /** Stores the value; null removes it. */
    public static <T> void setConfig(ConfigKey<T> key, T value) {
        if (value == null) {
            CONFIG.remove(key);
        } else {
            CONFIG.put(key, value);
        }
    }

    /** Same as {@link GreedContext#get(GreedContext.Key)}. */
    public static <T> T get(GreedContext.Key<? extends T> key) {
        return GreedContext.get(key);
    }

    public static PlatformWeekendMode getPlatformWeekendMode() {
        return platformWeekendMode;
    }

    public static void setPlatformWeekendMode(PlatformWeekendMode weekendMode) {
        platformWeekendMode = weekendMode;
    }

    private static String readVersion() {
        String version = CommonContext.class.getPackage() == null ? null : CommonContext.class.getPackage().getImplementationVersion();
        if (version == null || version.isEmpty()) {
            version = System.getProperty("platform.version", "99.99.99");
        }
        return version;
    }
}
