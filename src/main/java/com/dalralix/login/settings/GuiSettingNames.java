/*
 * Defines the fixed string keys that name the GUI's settings: language, environment, PIN, mode,
 * proxy, heap size, theme, zoom and auto-login; the class holds only constants and has no
 * behavior.
 */
package com.dalralix.login.settings;

public class GuiSettingNames {

    public final static String LANGUAGE             = "LANGUAGE";
    public final static String ENVIRONMENT          = "ENVIRONMENT";
    public final static String PIN_ACTIVE           = "PIN_ACTIVE";
    public final static String MODE                 = "MODE";

    /**
     * The key text is "PROXY_ADDRESS_NAME", not the field name, so lookups should go through this
     * constant rather than a literal copied from the field name.
     */
    public final static String PROXY_HOST_NAME      = "PROXY_ADDRESS_NAME";
    public final static String PROXY_PORT           = "PROXY_PORT";
    public final static String SYSTEM_PROXY_DETECTING = "SYSTEM_PROXY_DETECTING";
    /**
     * These two keys end in "_SETTING", a suffix the field names lack.
     */
    public final static String PROXY_USER_NAME      = "PROXY_USER_NAME_SETTING";
    public final static String PROXY_PASSWORD       = "PROXY_PASSWORD_SETTING";
    public final static String PROXY_USER_CREDENTIALS_USED = "PROXY_USER_CREDENTIALS_USED";

    public final static String MAX_HEAP_SIZE        = "MAX_HEAP_SIZE";
    public final static String SHOW_JAVA_HEAP_SIZE  = "SHOW_JAVA_HEAP_SIZE";
    public final static String USE_SYSTEM_MAX_HEAP_SIZE  = "USE_SYSTEM_MAX_HEAP_SIZE";

    public final static String PLATFORM_THEME        = "PLATFORM_THEME";
    public final static String PLATFORM_ZOOM         = "PLATFORM_ZOOM";

    public final static String AUTO_LOGIN         = "AUTO_LOGIN";
    public final static String AUTO_LOGIN_IGNORE  = "AUTO_LOGIN_IGNORE";
    public final static String FORCE_AUTO_LOGIN   = "FORCE_AUTO_LOGIN";


}
