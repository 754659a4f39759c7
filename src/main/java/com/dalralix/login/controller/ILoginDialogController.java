/*
 * Declares everything the platform can do to the login dialog: show messages and modal popups,
 * drive the progress bar and captcha, enable and focus components, switch views and states, read
 * and write the form's LoginDialogBean, and persist settings, proxy data and login flags.
 * Behaviour from outside comes in through setters for the OK, cancel and exit action listeners,
 * the captcha life-cycle listener and the IPlatformAuthorizationController. Per-environment data
 * such as versions and JNLP objects arrives as maps keyed by PlatformEnvironment.
 */
package com.dalralix.login.controller;

import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.utils.JNLPObject;

import java.awt.Cursor;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;

/**
 * What the platform may ask of the login dialog: messages, progress, focus, states of the shared
 * OK button, the PIN view, the stored settings and the remembered accounts.
 */
public interface ILoginDialogController {

    /** States of the dialog; each one decides what the OK button does. */
    enum LoginDialogState {
        AUTHORIZATION_READY,
        RETRY_UPDATE_READY,
        AUTHORIZATION_CANCEL_ENABLE,
        AUTHORIZATION_CANCEL_DISABLE,
        PLATFORM_UPDATE_CANCEL_ENABLE,
        PLATFORM_UPDATE_CANCEL_DISABLE
    }

    /** The two content panes of the window. */
    enum LoginDialogView {
        /**
         * Passed to setView; kept apart from AuthorizationPhase, which getAuthorizationPhase
         * reports, so the shown pane and the sign-in step are set and read separately.
         */
        USER_PASSWORD_VIEW,
        PIN_VIEW
    }

    /** The step of the sign-in the dialog is in. */
    enum AuthorizationPhase {
        USER_NAME_PASSWORD,
        PIN
    }

    /** Buttons of a modal popup message. */
    enum ModalMessageMode {
        /**
         * Chosen per call of showModalPopupMessage, which returns a PopupMessageResponse for the
         * caller to branch on.
         */
        OK_BUTTON,
        OK_CANCEL_BUTTON
    }

    void setResourcesProvider(IResourcesProvider resourcesProvider);
    IResourcesProvider getResourcesProvider();
    boolean captchaHaveReloadAndCancelButtons();
    void setCaptchaHaveReloadAndCancelButtons(boolean captchaHaveReloadAndCancelButtons);
    void setVisible(boolean b);
    void addMessage(String message);
    void addInfoMessage(String message);
    void clearMessages();
    void showAdvancedSettinsDialog();
    void addErrorMessage(String message);
    void addInfoMessage(String message, Object[] messageParameters);
    void addErrorMessage(String message, Object[] messageParameters);
    /**
     * Returns the stored settings as a LoginDialogBean, the same type that
     * saveSettings(LoginDialogBean), getLoginDialogBean and setLoginDialogBean exchange, so one
     * bean can move between the store and the form.
     */
    LoginDialogBean loadAndGetSettings();
    void saveSettings();
    void saveSettings(LoginDialogBean loginDialogBean);
    /**
     * proxyPort is boxed, so a caller can pass null; deleteProxySettings and isProxySettingsExist
     * work on the same stored proxy settings.
     */
    void saveProxySettings(Integer proxyPort, String proxyHost, boolean systemProxyDetecting);
    void deleteProxySettings();
    void setPlatformVersion(String platformVersion);
    void setLoginDialogMode(LoginDialogMode loginDialogMode);
    boolean isProxySettingsExist();
    LoginDialogMode getLoginDialogMode();
    boolean isStandAloneDialogMode();
    void setPlatformVersions(Map<PlatformEnvironment, String> platformVersions);
    void setPlatformMode(PlatformMode platformMode);
    void restoreCaptchaProgressBar();
    void hideCaptcha();
    void captchaObtainingBefore();
    void obtainCaptcha();
    /**
     * The given listener's captchaObtainingAfter(boolean failed) is told once this request ends,
     * letting a caller react to this one fetch apart from the dialog-wide
     * ICaptchaLifeCycleListener.
     */
    void obtainCaptcha(ICaptchaListener captchaListener);
    /**
     * Takes the same map type IPlatformAuthorizationController.getCaptcha returns, captcha id to
     * image, so a fetched result can be passed straight in.
     */
    void setCaptcha(Map<String, BufferedImage> captcha);
    void captchaObtainingAfter();
    void captchaObtainingFailed();
    void setProgressBarCaption(String caption);
    /**
     * The value and the maximum each have a getter, so a caller can advance the bar relative to
     * its current state.
     */
    void setProgressBarValue(int position);
    void setProgressBarMaximumValue(int maximumValue);
    int getProgressBarMaximumValue();
    int getProgressBarValue();
    void setProgressBarIndeterminate(boolean indeterminate);
    boolean isProgressBarStringPainted();
    void setProgressBarStringPainted(boolean b);
    void setProgressBarVisible(boolean visible);
    /**
     * Varargs: one call enables or disables any number of LoginDialogComponents together.
     */
    void setEnabled(boolean enabled, LoginDialogComponents... loginDialogComponents);
    void setOkButtonCaption(String caption);
    void setCancelButtonCaption(String caption);
    void setExitButtonCaption(String caption);
    void setOkButtonActionListener(ActionListener okButtonActionListener);
    void setCancelButtonActionListener(ActionListener cancelButtonActionListener);
    void setExitButtonActionListener(ActionListener exitButtonActionListener);
    void setCaptchaLifeCycleListener(ICaptchaLifeCycleListener captchaLifeCycleListener);
    void setOpenWikiDialogListener(IOpenWikiDialogListener openWikiDialogListener);
    IOpenWikiDialogListener getOpenWikiDialogListener();
    void setPlatformUpdateActionListener(ActionListener actionListener);
    void setPlatformAuthorizationActionListener(ActionListener actionListener);
    void setPlatformUpdateCancelActionListener(ActionListener actionListener);
    void setPlatformAuthorizationCancelListener(ActionListener actionListener);
    void setDialogWindowListener(WindowAdapter windowAdapter);
    void setFocus(LoginDialogComponents loginDialogComponent);
    /**
     * The boolean overload can also select the field's text, while setFocusOnFirstEmptyField picks
     * the target field itself.
     */
    void setFocus(LoginDialogComponents loginDialogComponent, boolean selectText);
    void setFocusOnFirstEmptyField(boolean includeSecureField);
    LoginDialogBean getLoginDialogBean();
    LoginDialogBean getLoginDialogBean(boolean collectData);
    void setLoginDialogBean(LoginDialogBean loginDialogBean, boolean applay);
    void setLoginDialogBean(LoginDialogBean loginDialogBean);
    void setPlatformEnvironments(List<PlatformEnvironment> platformEnvironments);
    void setPlatformEnvironment(PlatformEnvironment platformEnvironment, PlatformEnvironmentParametersBean platformEnvironmentParametersBean);
    void setPlatformEnvironment(PlatformEnvironment platformEnvironment);
    void setPlatformLanguages(List<Language> platformLanguages);
    List<Language> getPlatformLanguages();
    void setPlatformLanguage(Language language);
    void setPlatformAuthorizationController(IPlatformAuthorizationController platformAuthorizationController);
    IPlatformAuthorizationController getPlatformAuthorizationController();
    /**
     * Environment listeners get both the newly selected and the deselected environment, so they
     * can drop state kept for the old one.
     */
    void addPlatformEnvironmentListener(IPlatformEnvironmentListener platformEnvironmentListener);
    void addPlatformLanguageListener(IPlatformLanguageListener platformLanguageListener);
    void removePlatformEnvironmentListener(IPlatformEnvironmentListener platformEnvironmentListener);
    void firePlatformLanguageSelected(Language language);
    void setCursor(Cursor cursor);
    void setDefaultCursor();
    boolean isPinSelected();
    void setEnabledAdvancedSettings(boolean enabled);
    void setPinCheckBoxSelected(boolean selected);
    void setLoginName(String loginName);
    void setPassword(String password);
    void setRememberMe(boolean rememberMe);
    PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode modalMessageMode);
    PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode modalMessageMode, Insets textIsets);
    void setCancelMode(boolean cancelMode);
    void setLoginDialogState(LoginDialogState loginDialogState);
    void setPlatformExecuteCommandBean(PlatformExecuteCommandBean platformExecuteCommandBean);
    PlatformExecuteCommandBean getPlatformExecuteCommandBean();
    void closeLoginDialog();
    Window getWindow();
    boolean isFirstPlatformUpdateOccured();
    void setFirstPlatformUpdateOccured(boolean firstUpdateOccured);
    boolean isSystemProxyDetecting();
    void activateSystemProxyDetecting(boolean systemProxyDetecting);
    void setTitle(String title);
    void setVisibleRememberMeRelatedComponents(boolean b);
    boolean isRememberMeSupported(String environment);
    /**
     * isRememberMeSupported takes the environment as a String, unlike the
     * PlatformEnvironment-typed lookups, so callers must convert before asking.
     */
    IAccountService getAccountService();
    void setPlatformName(String platformName);
    String getPlatformName();
    /**
     * Unlike the no-argument form paired with setPlatformName, this overload and getProperty look
     * values up per PlatformEnvironment.
     */
    String getPlatformName(PlatformEnvironment platformEnvironment);
    String getProperty(PlatformEnvironment platformEnvironment, String propertyName);
    void setJnlpObjects(Map<PlatformEnvironment, JNLPObject> jnlpObjects);
    void saveAutologinIgnoreFlag(boolean autoLoginIgnore);
    void saveForceAutologinFlag(boolean forceAutologin);
    String getStandAloneVersion();
    void setStandAloneVersion(String version);
    void setLocalLogDirectory(String localLogDirectory);
    String getlocalLogDirectory();
    boolean isFictivePasswordInPasswordField();
    void showJF2WarningDialog();
    void handlePlatformBetaVersionChangedEvent();
    void setView(LoginDialogView loginDialogView);
    AuthorizationPhase getAuthorizationPhase();
    void openForgottenPinPasswordPage(ForgottenCredentialsBean forgottenCredentialsBean);
}
