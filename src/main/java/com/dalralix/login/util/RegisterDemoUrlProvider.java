/*
 * Resolves the registration, live-account and forgotten-credentials links for the login dialog
 * from JVM system properties. The constructors call init once, which reads, trims and normalises
 * the register and live properties into fields. getUrl, getOpenLiveUrl and the two boolean checks
 * then only read those fields, so properties changed after construction do not reach them.
 * getForgottenUrl instead reads its property on every call, from the login dialog controller in
 * stand-alone mode and from system properties otherwise, and appends a reset_type query chosen by
 * the credential kind.
 */
package com.dalralix.login.util;

import com.dalralix.login.controller.ForgottenCredentialsBean;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.utils.ObjectUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RegisterDemoUrlProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(RegisterDemoUrlProvider.class);

    /**
     * System property keys; FORGOTTEN_URL is also the key handed to the controller's getProperty
     * in stand-alone mode.
     */
    public static final String REGISTER_NEW_DEMO_URL = "jnlp.register.new.demo.url";
    public static final String OPEN_LIVE_URL = "jnlp.open.live.url";
    public static final String FORGOTTEN_URL = "jnlp.forgotten.url";

    // optional parameter
    // if absent the register DEMO url is used without language parameter
    public static final String LOCALIZE_REG_FORM_URL = "jnlp.localize.reg.form.url";
    /**
     * Fallback register URL, read only when REGISTER_NEW_DEMO_URL is null or empty after trimming,
     * and stored as given: no trailing slash is added and no lang parameter is ever appended.
     */
    public static final String JAPANESE_REG_FORM_URL = "jnlp.japanese.reg.form.url";

    // accepted parameter to append to query
    private static final String LANG_PARAM_TEMPLATE = "?lang=%s";

    /**
     * Stays null with the no-arg constructor, which makes getForgottenUrl read the system
     * property.
     */
    private ILoginDialogController loginDialogController;

    // initialized parameters
    private boolean showRegisterDemoUrl = false;
    /**
     * Set only on the primary register path; the Japanese fallback leaves it false, so getUrl
     * returns that URL unchanged.
     */
    private boolean addLocalizationParameter = false;
    /**
     * Slash-terminated on the primary path, raw on the Japanese path, null when neither property
     * has text.
     */
    private String registerNewDemoUrl = null;
    private String openLiveUrl = null;

    /**
     * Constructor for use without a login dialog; any Throwable from init is logged and swallowed,
     * leaving the fields at their defaults or only partly set.
     */
    public RegisterDemoUrlProvider() {
        try {
            init();
        }
        catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Reads the urls from system properties:<br>
     * <ul>
     * <li>jnlp.register.new.demo.url = <VALUE></li>
     * <li>jnlp.localize.reg.form.url = true</li>
     * <li>jnlp.japanese.reg.form.url = <VALUE>, used when the register new demo url is absent</li>
     * </ul>
     * The login dialog controller is used to resolve the forgotten credentials url.
     */
    public RegisterDemoUrlProvider(ILoginDialogController loginDialogController) {
        this.loginDialogController = loginDialogController;

        try {
            init();
        }
        catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Runs once per instance, so tests must build a new provider after changing properties.
     */
    private void init() {
        String registerNewDemoUrlParam = System.getProperty(REGISTER_NEW_DEMO_URL);
        if (registerNewDemoUrlParam != null) {
            registerNewDemoUrlParam = registerNewDemoUrlParam.trim();
        }

        // Trimming first means a whitespace-only property counts as absent.
        if (!ObjectUtils.isNullOrEmpty(registerNewDemoUrlParam)) {
            // register new demo url - check if has "/" at the end
            // because we're going to add parameter with "?" without "/"
            // or register redirect method without "/"
            if (!registerNewDemoUrlParam.endsWith("/")) {
                registerNewDemoUrlParam = registerNewDemoUrlParam + "/";
            }
            this.registerNewDemoUrl = registerNewDemoUrlParam;

            // Boolean.getBoolean is true only when the property equals "true" ignoring case;
            // absent or any other value gives false.
            this.addLocalizationParameter = Boolean.getBoolean(LOCALIZE_REG_FORM_URL);

        } else {

            // register new demo url is absent, fall back to the Japanese registration form url
            registerNewDemoUrlParam = System.getProperty(JAPANESE_REG_FORM_URL);
            if (registerNewDemoUrlParam != null) {
                registerNewDemoUrlParam = registerNewDemoUrlParam.trim();
            }
            if(!ObjectUtils.isNullOrEmpty(registerNewDemoUrlParam)){
                this.registerNewDemoUrl = registerNewDemoUrlParam;
            }
        }

        // Tests whichever value was read last, the primary URL or else the trimmed Japanese one,
        // so the flag is true exactly when registerNewDemoUrl was assigned above.
        if (!ObjectUtils.isNullOrEmpty(registerNewDemoUrlParam)) {
            showRegisterDemoUrl = true;
        }

        // Logged at error level when neither register property has text; the live URL is still
        // read below.
        if (!showRegisterDemoUrl) {
            LOGGER.error(
                    "The register new DEMO urls are absent.");
        }

        // open live demo url - check if has "/" at the end
        // because we're going to add parameter with "?" without "/"
        // or register redirect method without "/"
        String openLiveUrlParam = System.getProperty(OPEN_LIVE_URL);
        if (openLiveUrlParam != null) {
            openLiveUrlParam = openLiveUrlParam.trim();
        }
        if (!ObjectUtils.isNullOrEmpty(openLiveUrlParam)) {

            if (!openLiveUrlParam.endsWith("/")) {
                openLiveUrlParam = openLiveUrlParam + "/";
            }
            this.openLiveUrl = openLiveUrlParam;
        }
    }

    /**
     * Returns null for a null language or when no register URL was configured; otherwise the
     * stored URL, with "?lang=<code>" appended only when localisation was enabled, e.g.
     * ".../demo_new/" plus ARABIC gives ".../demo_new/?lang=ar".
     */
    public String getUrl(Language language) {
        if (language == null) {
            return null;
        }

        if (ObjectUtils.isNullOrEmpty(registerNewDemoUrl)) {
            return null;
        }

        String url = registerNewDemoUrl;
        if (addLocalizationParameter) {

            String langParam = String.format(LANG_PARAM_TEMPLATE,
                language.getLocale().getLanguage() );
            url = url + langParam;
        }
        return url;
    }

    /**
     * Builds the localized open live url
     *
     * @return formatted open live url. null is returned if does not exist.
     */
    public String getOpenLiveUrl(Language language) {
        // A null language yields null even when a live URL is configured.
        if (language == null) {
            return null;
        }

        if (ObjectUtils.isNullOrEmpty(openLiveUrl)) {
            return null;
        }

        String url = openLiveUrl;

        // always localized
        String langParam = String.format(LANG_PARAM_TEMPLATE,
            language.getLocale().getLanguage());
        url = url + langParam;

        return url;
    }

    /**
     * Should be displayed button to open OpenLive?
     */
    public boolean isOpenLiveUrlPresent() {
        // Checks the stored normalised field, so a whitespace-only property reads as absent.
        return !ObjectUtils.isNullOrEmpty(openLiveUrl);
    }

    /**
     * Should be displayed button to open register demo url?
     */
    public boolean isShowRegisterDemoUrl() {
        // Fixed by init; no setter changes it later.
        return this.showRegisterDemoUrl;
    }

    /**
     * Returns the configured base URL, slash-terminated, with "?reset_type=password" for PASSWORD,
     * "?reset_type=password_pin" for PIN and nothing added otherwise; returns null when no URL is
     * configured or when any Exception is thrown, such as from a null bean or a null credential.
     */
    public String getForgottenUrl(ForgottenCredentialsBean forgottenCredentialsBean) {

        String forgottenUrl = null;
        try {
            ForgottenCredentialsBean.ForgottenCredential forgottenCredential = forgottenCredentialsBean.getForgottenCredential();

            String forgottenUrlParam = null;

            // has login dialog
            if ( loginDialogController != null ) {
                // Stand-alone mode takes the value from the controller's property lookup for the
                // dialog bean's platform environment instead of system properties.
                if(loginDialogController.isStandAloneDialogMode()){
                    // stand alone

                    // load property from jnlp parameters
                    LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                    PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();

                    forgottenUrlParam = loginDialogController.getProperty(platformEnvironment, FORGOTTEN_URL);
                } else {
                    // web based launch - load from system properties
                    forgottenUrlParam = System.getProperty(FORGOTTEN_URL);
                }

            } else {
                // login dialog not started
                forgottenUrlParam = System.getProperty(FORGOTTEN_URL);
            }

            if (forgottenUrlParam != null) {
                forgottenUrlParam = forgottenUrlParam.trim();
            }
            if (!ObjectUtils.isNullOrEmpty(forgottenUrlParam)) {
                forgottenUrl = forgottenUrlParam;
                if (!forgottenUrl.endsWith("/")) {
                    forgottenUrl = forgottenUrl + "/";
                }
                switch (forgottenCredential) {
                case PASSWORD:
                    forgottenUrl = forgottenUrl + "?reset_type=password";
                    break;
                case PIN:
                    forgottenUrl = forgottenUrl + "?reset_type=password_pin";
                    break;
                default:
                    // login / username
                    break;
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return forgottenUrl;
    }

    // manual checks of the url resolution
    public static void main(String[] args) {
        test();
    }

    /**
     * Each case sets or clears properties and builds a new provider because init reads them only
     * in the constructor; properties carry over between cases and stay set after the method
     * returns, so case order matters, and results go to standard error.
     */
    public static void test() {
        String testResult = "";

        testResult = "Test1 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-login.example/fo/register/demo_new");
        RegisterDemoUrlProvider registerDemoUrlProvider = new RegisterDemoUrlProvider();
        String url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        if("https://demo-login.example/fo/register/demo_new/".equals(url)
                && registerDemoUrlProvider.isShowRegisterDemoUrl()){
            testResult = "Test1 - ok";
        }
        System.err.println(testResult);

        testResult = "Test2 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-login.example/fo/register/demo_new");
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        registerDemoUrlProvider = new RegisterDemoUrlProvider();
        url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        if("https://demo-login.example/fo/register/demo_new/?lang=ar".equals(url) 
           && registerDemoUrlProvider.isShowRegisterDemoUrl()){
            testResult = "Test2 - ok";
        }
        System.err.println(testResult);

        testResult = "Test3 - not ok !!!!!";
        System.setProperty(REGISTER_NEW_DEMO_URL, "https://demo-login.example/fo/register/demo_new");
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        // The primary URL is still set, so the Japanese value is ignored and the localised primary
        // URL is expected.
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-demo.example/fo/register/demo/?lang=jp");
        registerDemoUrlProvider = new RegisterDemoUrlProvider();
        url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        if("https://demo-login.example/fo/register/demo_new/?lang=ar".equals(url) 
           && registerDemoUrlProvider.isShowRegisterDemoUrl()){
            testResult = "Test3 - ok";
        }
        System.err.println(testResult);

        testResult = "Test4 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.setProperty(LOCALIZE_REG_FORM_URL, "true");
        // With the primary cleared, the Japanese URL is expected unchanged even though
        // localisation is on.
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-demo.example/fo/register/demo/?lang=jp");
        registerDemoUrlProvider = new RegisterDemoUrlProvider();
        url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        if("https://jp-demo.example/fo/register/demo/?lang=jp".equals(url) 
           && registerDemoUrlProvider.isShowRegisterDemoUrl()){
            testResult = "Test4 - ok";
        }
        System.err.println(testResult);

        testResult = "Test5 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.clearProperty(LOCALIZE_REG_FORM_URL);
        System.setProperty(JAPANESE_REG_FORM_URL, "https://jp-demo.example/fo/register/demo/?lang=jp");
        registerDemoUrlProvider = new RegisterDemoUrlProvider();
        url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        if("https://jp-demo.example/fo/register/demo/?lang=jp".equals(url) 
           && registerDemoUrlProvider.isShowRegisterDemoUrl()){
            testResult = "Test5 - ok";
        }
        System.err.println(testResult);

        testResult = "Test6 - not ok !!!!!";
        System.clearProperty(REGISTER_NEW_DEMO_URL);
        System.clearProperty(LOCALIZE_REG_FORM_URL);
        System.clearProperty(JAPANESE_REG_FORM_URL);
        registerDemoUrlProvider = new RegisterDemoUrlProvider();
        url = registerDemoUrlProvider.getUrl(Language.ARABIC);

        // Only the flag is checked; getUrl returned null here because no register URL was stored.
        if(!registerDemoUrlProvider.isShowRegisterDemoUrl()){ // url should be null
            testResult = "Test6 - ok";
        }
        System.err.println(testResult);
    }
}
