/*
 * Holds string constants used as dotted keys for localized login-dialog text: preferences, menus,
 * captcha and PIN steps, updates and the remember-me disclaimer. MessagesPanel, for one, passes
 * HEADER_MESSAGES to a border's setTextKey before calling performLocalization. One constant is a
 * format pattern rather than a key. A lookup sees the value, not the constant name, so a constant
 * can be renamed freely, while editing a value points it at a different text.
 */
package com.dalralix.login.ui;

/**
 * Only static final String fields and no methods, so instances would carry no state.
 */
public class LocalizationKeys {

    /**
     * Memory preference keys all share the preferences.memory prefix; a new memory option should
     * follow the same pattern to stay grouped with them.
     */
    public static final String PLATFORM_RESTART_MEMORY_SETTINGS_CHANGED = "preferences.memory.platform.restart.memory.settings.changed";
    public static final String USE_SYSTEM_MAX_HEAP_SIZE = "preferences.memory.use.system.max.heap.size";
    public static final String USE_CUSTOM_MAX_HEAP_SIZE = "preferences.memory.use.custom.max.heap.size";
    public static final String MAX_JAVA_HEAP = "preferences.memory.max.java.heap";
    public static final String SHOW_JAVA_HEAP_SIZE = "preferences.memory.show.java.heap.size";

    /**
     * Proxy keys use the preferences.proxy prefix. The last three have an extra PREFERENCES_PROXY
     * name prefix and use underscores inside their values, so copy values exactly rather than
     * deriving them from the names.
     */
    public static final String USE_SYSTEM_PROXY = "preferences.proxy.use.system.proxy";
    public static final String USE_PROXY_SERVER = "preferences.proxy.use.proxy.server";
    public static final String PROXY_HOST = "preferences.proxy.host";
    public static final String PROXY_PORT = "preferences.proxy.port";
    public static final String PREFERENCES_PROXY_USER_NAME = "preferences.proxy.user_name";
    public static final String PREFERENCES_PROXY_PASSWORD = "preferences.proxy.password";
    public static final String PREFERENCES_PROXY_PROXY_AUTHENTICATION = "preferences.proxy.proxy_authentication";

    /**
     * Caption keys for settings sections. LOGIN_DIALOG_ADVANCED_SETTINGS starts its value with
     * preferences. rather than login.dialog., while LOGIN_DIALOG_RETRY_UPDATE does use
     * login.dialog.
     */
    public static final String MEMORY_SETTINGS_CAPTION = "preferences.memory.settings";
    public static final String NETWORK_SETTINGS_CAPTION = "preferences.network.settings";
    public static final String VISUAL_SETTINGS_CAPTION = "preferences.visual.settings";
    public static final String LOGIN_SETTINGS_CAPTION = "preferences.login.settings";
    public static final String LOGIN_DIALOG_RETRY_UPDATE = "login.dialog.retry.update";
    public static final String LOGIN_DIALOG_ADVANCED_SETTINGS = "preferences.advancedsettings.settings";

    /**
     * Theme menu keys; the default entry's value is menu.item.default, with no theme segment,
     * unlike its constant name.
     */
    public static final String MENU_ITEM_THEMES = "menu.item.themes";
    public static final String MENU_ITEM_DEFAULT_THEME = "menu.item.default";

    public static final String MENU_ITEM_DARK_THEME = "menu.item.dark";
    public static final String MENU_ITEM_DARK_BLUE_THEME = "menu.item.dark.blue";
    public static final String MENU_ITEM_ZOOM = "menu.item.zoom";

    /**
     * Captcha and PIN keys mix prefixes. The first two start with platform., CAPTCHA_HAS_EXPIRED
     * has no prefix, and the rest use login.dialog.; CAPTCHA_CANNOT_BE_RECEIVED keeps a trailing
     * dot as part of its value.
     */
    public static final String WAITING_FOR_CAPTCHA = "platform.waiting.for.captcha";
    public static final String CAPTCHA_CANNOT_BE_RECEIVED = "platform.captcha.cannot.be.received.";
    public static final String CAPTCHA_HAS_EXPIRED = "captcha.has.expired";
    public static final String LOGIN_DIALOG_PIN_AUTH_REQUIRED = "login.dialog.pin.auth.required";
    public static final String LOGIN_DIALOG_PIN_FORGOT = "login.dialog.pin.forgot";
    public static final String LOGIN_DIALOG_NEEDHELP = "login.dialog.needhelp";
    public static final String LOGIN_DIALOG_PIN_BACK = "login.dialog.pin.back";
    public static final String LOGIN_DIALOG_PIN_BACK_TOOLTIP = "login.dialog.pin.back.tooltip";

    /**
     * Full language names for the language menu. There are 22 entries, in an order that the short.
     * set below repeats one for one.
     */
    public static final String ITEM_LANG_BULGARIAN = "menu.item.lang.bulgarian";
    public static final String ITEM_LANG_ENG = "menu.item.lang.english";
    public static final String ITEM_LANG_GERMAN = "menu.item.lang.german";
    public static final String ITEM_LANG_HUNGARIAN = "menu.item.lang.hungarian";
    public static final String ITEM_LANG_FRENCH = "menu.item.lang.french";
    public static final String ITEM_LANG_RUSSIAN = "menu.item.lang.russian";
    public static final String ITEM_LANG_CHINA = "menu.item.lang.china";
    public static final String ITEM_LANG_SPAINISH = "menu.item.lang.spanish";
    public static final String ITEM_LANG_ITALIAN = "menu.item.lang.italian";
    public static final String ITEM_LANG_JAPANESE = "menu.item.lang.japanese";
    public static final String ITEM_LANG_ARABIC = "menu.item.lang.arabic";
    public static final String ITEM_LANG_PORTUGUESE = "menu.item.lang.portuguese";
    public static final String ITEM_LANG_POLISH = "menu.item.lang.polish";
    public static final String ITEM_LANG_CZECH = "menu.item.lang.czech";
    public static final String ITEM_LANG_TURKISH = "menu.item.lang.turkish";
    public static final String ITEM_LANG_GEORGIAN = "menu.item.lang.georgian";
    public static final String ITEM_LANG_AZERBAIJAN = "menu.item.lang.azerbaijan";
    public static final String ITEM_LANG_ROMANIAN = "menu.item.lang.romanian";
    public static final String ITEM_LANG_FARSI = "menu.item.lang.farsi";
    public static final String ITEM_LANG_UKRAINIAN = "menu.item.lang.ukrainian";
    public static final String ITEM_LANG_KOREAN = "menu.item.lang.korean";
    public static final String ITEM_LANG_MONGOLIAN = "menu.item.lang.mongolian";

    /**
     * The same 22 languages, each value being the full-name key with short. in front; for example,
     * menu.item.lang.german becomes short.menu.item.lang.german. A new language needs an entry in
     * both sets to keep them paired.
     */
    public static final String ITEM_SHORT_LANG_BULGARIAN = "short.menu.item.lang.bulgarian";
    public static final String ITEM_SHORT_LANG_ENG = "short.menu.item.lang.english";
    public static final String ITEM_SHORT_LANG_GERMAN = "short.menu.item.lang.german";
    public static final String ITEM_SHORT_LANG_HUNGARIAN = "short.menu.item.lang.hungarian";
    public static final String ITEM_SHORT_LANG_FRENCH = "short.menu.item.lang.french";
    public static final String ITEM_SHORT_LANG_RUSSIAN = "short.menu.item.lang.russian";
    public static final String ITEM_SHORT_LANG_CHINA = "short.menu.item.lang.china";
    public static final String ITEM_SHORT_LANG_SPAINISH = "short.menu.item.lang.spanish";
    public static final String ITEM_SHORT_LANG_ITALIAN = "short.menu.item.lang.italian";
    public static final String ITEM_SHORT_LANG_JAPANESE = "short.menu.item.lang.japanese";
    public static final String ITEM_SHORT_LANG_ARABIC = "short.menu.item.lang.arabic";
    public static final String ITEM_SHORT_LANG_PORTUGUESE = "short.menu.item.lang.portuguese";
    public static final String ITEM_SHORT_LANG_POLISH = "short.menu.item.lang.polish";
    public static final String ITEM_SHORT_LANG_CZECH = "short.menu.item.lang.czech";
    public static final String ITEM_SHORT_LANG_TURKISH = "short.menu.item.lang.turkish";
    public static final String ITEM_SHORT_LANG_GEORGIAN = "short.menu.item.lang.georgian";
    public static final String ITEM_SHORT_LANG_AZERBAIJAN = "short.menu.item.lang.azerbaijan";
    public static final String ITEM_SHORT_LANG_ROMANIAN = "short.menu.item.lang.romanian";
    public static final String ITEM_SHORT_LANG_FARSI = "short.menu.item.lang.farsi";
    public static final String ITEM_SHORT_LANG_UKRAINIAN = "short.menu.item.lang.ukrainian";
    public static final String ITEM_SHORT_LANG_KOREAN = "short.menu.item.lang.korean";
    public static final String ITEM_SHORT_LANG_MONGOLIAN = "short.menu.item.lang.mongolian";

    /**
     * Keys for a PIN information frame: its title, the text above and below, and a video tutorial
     * entry.
     */
    public static final String PIN_ABOUT_FRAME_TITLE = "pin.about.frame.title";
    public static final String PIN_ABOUT_FRAME_TOP_TEXT = "pin.about.frame.top.text";
    public static final String PIN_ABOUT_FRAME_BOTTOM_TEXT = "pin.about.frame.bottom.text";
    public static final String PIN_ABOUT_FRAME_VIDEO_TUTORIAL = "pin.about.frame.video.tutorial";

    /**
     * Follows the short.menu.item prefix of the short language set, though it is declared apart
     * from it.
     */
    public static final String ITEM_SHORT_LANGUAGES = "short.menu.item.languages";


    public static final String LABEL_USERNAME = "label.username";
    public static final String LABEL_PASSWORD = "label.password";
    public static final String LABEL_USE_SECURE_CODE = "label.use.secure.code";
    public static final String LABEL_SECURE_CODE = "label.secure.code";
    public static final String LABEL_RELOAD_CAPTCHA = "label.reload.captcha";
    public static final String LABEL_VERSION = "label.version";

    /**
     * Button keys share the button. prefix; SUBMIT at the end of the class uses it too.
     */
    public static final String BUTTON_LOGIN = "button.login";
    public static final String BUTTON_CANCEL = "button.cancel";
    public static final String BUTTON_RESET = "button.reset";
    public static final String BUTTON_OK = "button.ok";

    public static final String HEADER_MESSAGES = "header.messages";

    /**
     * These keys have one- or two-segment values with no shared prefix. The tooltip variants put
     * tooltip. in front of the matching open key, for example tooltip.open.demo for open.demo.
     */
    public static final String JFOREX_RADIO = "jforex.radio";
    public static final String CLASSIC_RADIO = "classic.radio";
    public static final String REMEMBER_ME = "remember.me";
    public static final String OPEN_DEMO = "open.demo";
    public static final String OPEN_LIVE = "open.live";
    public static final String OPEN_DEMO_TOOLTIP = "tooltip.open.demo";
    public static final String OPEN_LIVE_TOOLTIP = "tooltip.open.live";

    public static final String FORGOTTEN = "forgotten";
    public static final String AUTOLOGIN = "autologin";

    /**
     * A format pattern rather than a key: String.format(MODULE_STATE, "a", "b") yields "a: b".
     */
    public static final String MODULE_STATE = "%s: %s";

    /**
     * Keys for update progress and its failure states all start with platform., which sets them
     * apart from the version-check key further down.
     */
    public static final String CHECK_UPDATES = "platform.checking.for.updates";
    public static final String DOWNLOAD_UPDATES = "platform.downloading.updates";
    public static final String DOWNLOAD_UPDATES_FAILED = "platform.download.has.failed";
    public static final String START_UPDATE = "platform.updating.started";
    public static final String UPDATE_CANCELLED = "platform.updating.cancelled";
    public static final String UPDATE_FAILED = "platform.update.failed";
    public static final String PLATFORM_IS_NOT_COMPATIBLE = "platform.is.not.compatible";
    public static final String CANNOT_INITIALIZE_PLATFORM = "platform.cannot.be.initialized";

    public static final String PROCEED = "proceed";
    public static final String SINGLE_INSTANCE_MESSAGE = "platform.update.failed.due.other.instance";

    public static final String REGISTER_NEW_DEMO = "register.new.demo";
    public static final String AUTHORIZATION_CANCEL_PROGRESS = "authorization.cancel.progress";

    public static final String VERSION_CANNOT_BE_VERIFIED = "version.cannot.be.verified";

    /**
     * Its value uses underscores and no dots, unlike the dotted keys around it.
     */
    public static final String SECURE_CODE_IS_NOT_NEEDED = "secure_code_is_not_needed";



    /**
     * DISCLAIMER_DIALOG_HEADER's value sits under disclaimer.remember.me like
     * DISCLAIMER_REMEMBER_ME, while the buttons use disclaimer.button.
     */
    public static final String DISCLAIMER_REMEMBER_ME = "disclaimer.remember.me";
    public static final String DISCLAIMER_DIALOG_HEADER = "disclaimer.remember.me.window.title";
    public static final String DISCLAIMER_BUTTON_AGREE = "disclaimer.button.agree";
    public static final String DISCLAIMER_BUTTON_NOT_AGREE = "disclaimer.button.not.agree";
    public static final String DISCLAIMER_BUTTON_CLOSE = "disclaimer.button.close";
    public static final String DISCLAIMER_MESSAGE_HEADER = "disclaimer.message.header";
    
    public static final String JF2_WARNING_MESSAGE = "jf2.warning.message";

    /**
     * Declared last, but by value it belongs to the button. family with BUTTON_OK and the others.
     */
    public static final String SUBMIT = "button.submit";
}
