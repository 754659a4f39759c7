/*
 * Sits between the login logic and the Swing panels of the login dialog. Almost every method wraps
 * its work in an AWTThreadExecutor: execute() for updates that return nothing, and
 * executeAndWait() when a value must come back through a Container or atomic holder. A shared
 * LoginDialogBean holds the form state. getLoginDialogBean copies panel contents into it, and
 * setLoginDialogBean pushes it back into the panels. setView swaps the frame's content pane
 * between the login panel and the captcha panel and sets authorizationPhase, which then steers
 * setCaptcha, setLoginDialogState and getLoginDialogBean. setLoginDialogState rewires the single
 * OK button for each state, while the captcha methods drive a restartable expiration Timer whose
 * ticks go to a TimerEventHandler.
 */
package com.dalralix.login.controller;

import com.dalralix.login.handlers.TimerEventHandler;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.login.resources.IResourcesProvider;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.Users;
import com.dalralix.login.service.account.factory.AccountFactory;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.login.settings.CurrentLoginFormSettins;
import com.dalralix.login.ui.AdvancedSettingsLinkPanel;
import com.dalralix.login.ui.ButtonsPanel;
import com.dalralix.login.ui.CaptchaImagePanel;
import com.dalralix.login.ui.CaptchaPanel;
import com.dalralix.login.ui.FooterPanel;
import com.dalralix.login.ui.HeaderImagePanel;
import com.dalralix.login.ui.ILoginDialogMessage;
import com.dalralix.login.ui.IProgressComponent;
import com.dalralix.login.ui.LoginPanel;
import com.dalralix.login.ui.NewFooterPanel;
import com.dalralix.login.ui.NewMessagesPanel;
import com.dalralix.login.ui.PopupMessage;
import com.dalralix.login.ui.ProgressBarPanel;
import com.dalralix.login.ui.UserInputPanel;
import com.dalralix.login.ui.advancedsettings.AdvancedSettingsDialogNew;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.util.AWTThreadExecutor;
import com.dalralix.login.ui.helper.CaptchaObtainer;
import com.dalralix.login.util.RegisterDemoUrlProvider;
import com.dalralix.login.util.RememberMeMigrationHelper;
import com.dalralix.dds2.greed.util.DesktopApi;
import com.dalralix.login.utils.JNLPObject;

import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoginDialogController extends LoginDialogControllerAdapter {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginDialogController.class);
    public static final String SNAPSHOT_VERSION = "99.99.99";


    // Resources provider.
    private volatile IResourcesProvider                            resourcesProvider;
    // Swing components.
    private com.dalralix.login.ui.ILoginDialogMessage loginDialogMessage;
    /**
     * Source of the login name, password, selected environment and remember-me flag read by
     * getLoginDialogBean, and the target that setLoginDialogBean fills. Most methods dereference
     * it without a null check, so it has to be set before they run.
     */
    private UserInputPanel                                         userInputPanel;
    // New components.
    private ProgressBarPanel                                       progressBarPanel;
    /**
     * Messages target of the user/password view. setView makes it the active loginDialogMessage,
     * while the PIN view switches to the captcha panel's own messages panel.
     */
    private NewMessagesPanel                                       messagesPanel;
    private HeaderImagePanel                                       headerImagePanel;
    /**
     * Supplies the platform mode read by getLoginDialogBean and the JForex and classic mode
     * controls used by setEnabled and setFocus.
     */
    private FooterPanel                                            footerPanel;
    /**
     * Holds the one OK button whose colour, text and listeners setLoginDialogState changes for
     * each state; the same button acts as login, retry-update and cancel.
     */
    private ButtonsPanel                                           buttonsPanel;
    /**
     * Optional: the cursor methods null-check it before use, unlike loginPanel in
     * updateLoginPanelCursor.
     */
    private CaptchaImagePanel                                      captchaImagePanel;
    /**
     * Content pane of the user/password view, set by setView, and the main target of the wait and
     * default cursors.
     */
    private LoginPanel                                             loginPanel;
    /**
     * Either this or newFooterPanel must be set for setEnabledAdvancedSettings to do anything at
     * all, including enabling the buttons panel.
     */
    private AdvancedSettingsLinkPanel                              advancedSettingsLinkPanel;
    private NewFooterPanel                                         newFooterPanel;
    // CAPTCHA
    private CaptchaPanel                                           captchaPanel;
    // Current LoginDialog view.
    private ILoginDialogController.LoginDialogView                 loginDialogView;
    // Authorization phase.
    private ILoginDialogController.AuthorizationPhase               authorizationPhase             = ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD;
    // Login dialog window.
    private Window                                                 window;
    // Translation cancel button key.
    private final String                                           cancelButtonTranslationKey     = "button.cancel";
    // Translation login button key.
    private final String                                           loginButtonTranslationKey      = "button.login";
    // Translation retry update button key.
    private final String                                           retryUpdateButtonTranslationKey = "login.dialog.retry.update";
    // CAPTCHA expiration timer
    private Timer pinTimer;
    // Captcha is obtaining in the progress flag.
    private volatile boolean                                       captchaReceivingInProgress     = false;
    // Platform authorization controller.
    private volatile IPlatformAuthorizationController platformAuthorizationController;
    // Action listeners.
    private volatile ActionListener                                platformUpdateActionListener;
    /**
     * The raw authorization action. authActionListener calls it after saving settings, and the
     * AUTHORIZATION_READY state attaches it to the OK button directly.
     */
    private volatile ActionListener                                platformAuthorizationActionListener;
    /**
     * Attached to the OK button only in the PLATFORM_UPDATE_CANCEL_ENABLE state; deleteListeners
     * detaches it on every other state change.
     */
    private volatile ActionListener                                platformUpdateCancelActionListener;
    private volatile ActionListener                                platformAuthorizationCancelListener;
    /**
     * Built once in the constructor and attached to the OK button in AUTHORIZATION_READY next to
     * the authorization listener.
     */
    private volatile ActionListener                                saveSettingsActionListener;
    /**
     * Composite listener handed out by getPlatformAuthorizationActionListener. It is not in
     * deleteListeners, because setLoginDialogState never attaches it to the OK button.
     */
    private volatile ActionListener                                authActionListener;
    // Main dialog window listener.
    private volatile WindowAdapter                                 windowListener;
    // Captcha life cycle listener.
    private volatile ICaptchaLifeCycleListener                     captchaLifeCycleListener;
    // Open wiki dialog listener.
    private volatile IOpenWikiDialogListener                       openWikiDialogListener;
    /**
     * Only stored and returned here; nothing in this class reads its contents.
     */
    private volatile PlatformExecuteCommandBean                    platformExecuteCommandBean;
    /**
     * Receives every tick of pinTimer and keeps the elapsed captcha time that
     * restoreCaptchaProgressBar copies into the captcha progress bar.
     */
    private TimerEventHandler timerEventHandler;
    // Platform environment listener.
    private List<IPlatformEnvironmentListener>                     platformEnvironmentListeners   = new ArrayList<IPlatformEnvironmentListener>();
    // Platform language listeners.
    private final List<WeakReference<IPlatformLanguageListener>>   platformLanguageListeners     = new LinkedList<WeakReference<IPlatformLanguageListener>>();
    /**
     * Defaults to STAND_ALONE until setLoginDialogMode runs. It controls the beta environment
     * mapping in getLoginDialogBean, the mode passed when settings are saved, and the flag given
     * to DesktopApi.browse.
     */
    private LoginDialogMode                                        loginDialogMode                = LoginDialogMode.STAND_ALONE;
    // Login dialog bean.
    private LoginDialogBean                                        loginDialogBean                = new LoginDialogBean();
    /**
     * Guard for showAdvancedSettinsDialog. It is true only while a shown dialog's setVisible(true)
     * call has not yet returned.
     */
    private boolean                                                advancedSettingsDialogIsVisible = false;
    /**
     * Plain flag with no logic attached here; read and written through the executor by
     * isFirstPlatformUpdateOccured and setFirstPlatformUpdateOccured.
     */
    private boolean                                                firstUpdateOccured             = false;
    /**
     * Last state passed to setLoginDialogState. The switch there reads it back from this field
     * rather than from the parameter.
     */
    private ILoginDialogController.LoginDialogState                loginDialogState;
    /**
     * Combined with platformVersion by updateTitle. Both start empty and are reset to empty if
     * they become null.
     */
    private String                                                 title                          = "";
    private String                                                 platformVersion                = "";
    /**
     * Stored and returned as the same list reference; no copy is made in either direction.
     */
    private volatile List<Language>                                platformLanguages;
    private volatile String                                        localLogDirectory              = null;
    /**
     * Plain flag exposed through its getter and setter; the captcha methods here do not read it.
     */
    private volatile boolean                                       captchaHaveReloadAndCancelButtons = false;
    /**
     * Stays null if the factory call in the constructor throws. isRememberMeSupported then reports
     * false through its catch, and checkAndRresetFictivePassword logs the resulting error.
     */
    private IAccountService                                        accountService;
    private String                                                 platformName;
    /**
     * One JNLPObject per environment. getPlatformName(PlatformEnvironment) and getProperty look
     * entries up here and treat a null map as "no value".
     */
    private Map<PlatformEnvironment, JNLPObject>                   jnlpObjects;
    /**
     * Returned as "unknown" until setStandAloneVersion replaces it; no other method here changes
     * it.
     */
    private String                                                 standAloneVersion              = "unknown";
    
    
    /**
     * Prepares the captcha timer and the two composite OK-button listeners, then creates the
     * account service. A failure in that last step is only logged, so the object is still usable
     * without remember-me support.
     */
    public LoginDialogController() {
        timerEventHandler = new TimerEventHandler(this);
        // Swing Timer firing every 15000 ms into timerEventHandler. start() is overridden so the
        // progress bar caption is refreshed at once, instead of waiting for the first 15-second
        // tick.
        pinTimer = new Timer(15000, timerEventHandler) {
            private static final long serialVersionUID = 1L;
            @Override
            public void start() {
                super.start();
                timerEventHandler.updateProgressBarCaption();
            }
        };
        // Collects the current form into the bean through getLoginDialogBean and persists it.
        // Exceptions are logged rather than rethrown, so authActionListener still reaches the
        // authorization step after a failed save.
        saveSettingsActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    saveSettings(getLoginDialogBean());
                } catch (Exception ex) {
                    LOGGER.error(ex.getMessage(), ex);
                }
            }
        };
        authActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Saving comes first, so the stored settings match what is submitted. The
                // authorization field is read at click time, so a listener set later is picked up,
                // and a still-null field makes this call throw NullPointerException.
                saveSettingsActionListener.actionPerformed(e);
                platformAuthorizationActionListener.actionPerformed(e);
            }
        };
        
        try {
            // Account storage backed by local XML, created with this controller. Its remember-me
            // support is consulted by isRememberMeSupported and its users by
            // checkAndRresetFictivePassword.
            accountService = AccountFactory.createAccountServiceBasedOnLocalXMLStorage(this);
        } catch (Exception e) {
        	LOGGER.error(e.getMessage(), e);
        }
    }
    

    /**
     * The resources provider setter.
     * 
     * @param resourcesProvider
     */
    @Override
    public void setResourcesProvider(IResourcesProvider resourcesProvider) {  
        this.resourcesProvider = resourcesProvider;
    }
    
    /**
     * The resources provider getter.
     * 
     * @return The current implementation of the resources provider. 
     */
    @Override
    public IResourcesProvider getResourcesProvider() {
        return resourcesProvider;
    }

    /**
     * The login dialog messages setter.
     * 
     * @param loginDialogMessage messages panel, it is set or replaced.
     */
    public void setLoginDialogMessagesImpl(ILoginDialogMessage loginDialogMessage) {
        // Reference comparison only. The message methods below dereference this field without a
        // null check, so passing null makes later message calls fail.
        if (this.loginDialogMessage != loginDialogMessage) {
            this.loginDialogMessage = loginDialogMessage;
        }
    }
    
    /**
     * The dialog window setter.
     * 
     * @param window The dialog window
     */
    public void setWindow(Window window) {
        // Used by setVisible, updateTitle, setView, closeLoginDialog and setDialogWindowListener.
        // setView casts it to JFrame and updateTitle needs a Frame to show a title.
        this.window = window;
    }
    
    /**
     * The user input panel setter.
     * 
     * @param userInputPanel The user input panel.
     */
    public void setUserInputPanel(UserInputPanel userInputPanel) {
        this.userInputPanel = userInputPanel;
    }  

    /**
     * The panel setters and getters below assign and read directly on the calling thread, without
     * the executor that most other methods use.
     */
    public void setProgressBarPanel(ProgressBarPanel progressBarPanel) {
        this.progressBarPanel = progressBarPanel;  
    }
    
    public void setMessagesPanel(NewMessagesPanel messagesPanel) {
        this.messagesPanel = messagesPanel;
    }
    
    public void setFooterPanel(FooterPanel footerPanel) {
        this.footerPanel = footerPanel;
    }
    
    public void setHeaderImagePanel(HeaderImagePanel headerImagePanel) {
        this.headerImagePanel = headerImagePanel;
    }
    
    public void setButtonsPanel(ButtonsPanel buttonsPanel) {
        this.buttonsPanel = buttonsPanel;
    }
    
    public void setLoginPanel(LoginPanel loginPanel) {
        this.loginPanel = loginPanel;
    }
    
    public void setAdvancedSettingsLinkPanel(AdvancedSettingsLinkPanel advancedSettingsLinkPanel) {
        this.advancedSettingsLinkPanel = advancedSettingsLinkPanel;
    }
    
    public void setNewFooterPanel(NewFooterPanel newFooterPanel) {
        this.newFooterPanel = newFooterPanel;
    }
    
    public void setCaptchaImagePanel(CaptchaImagePanel captchaImagePanel) {
        this.captchaImagePanel = captchaImagePanel;
    }
    
    public void setCaptchaPanel(CaptchaPanel captchaPanel) {
        this.captchaPanel = captchaPanel;
    }
    
    public CaptchaPanel getCaptchaPanel() {
        return captchaPanel;
    }

    @Override
    public boolean captchaHaveReloadAndCancelButtons() {
        return captchaHaveReloadAndCancelButtons;
    }

    @Override
    public void setCaptchaHaveReloadAndCancelButtons(boolean captchaHaveReloadAndCancelButtons) {
        this.captchaHaveReloadAndCancelButtons = captchaHaveReloadAndCancelButtons;
    }
    
    /**
     * Besides changing visibility it revalidates, repaints and finally packs, so each show or hide
     * also resizes the window to the preferred size of its current content pane.
     */
    @Override
    public void setVisible(final boolean b) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
              window.setVisible(b);
              window.revalidate();
              window.repaint();
              window.pack();
            }
        }.execute();
    }
    
    /**
     * Same behaviour as addInfoMessage(String): the text goes to whichever messages panel setView
     * made active, the login one or the captcha one.
     */
    @Override
    public void addMessage(final String message) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addInfoMessage(message);
            }
        }.execute();
    }
    
    @Override
    public void addInfoMessage(final String message) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addInfoMessage(message);
            }
        }.execute();
    }
    
    /**
     * Clears only the currently active messages implementation; the panel of the other view keeps
     * its messages.
     */
    @Override
    public void clearMessages() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.clear();
            }
        }.execute();
    }
    
    /**
     * Builds a new dialog on every call and lays it out for the current language's locale.
     * ComponentOrientation mirrors it for right-to-left locales. It is then centred over the main
     * window.
     */
    @Override
    public void showAdvancedSettinsDialog() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                AdvancedSettingsDialogNew advancedSettingsDialog = new AdvancedSettingsDialogNew(LoginDialogController.this);
                
                Language currentLanguage = LocalizationManager.getCurrentLanguage();
                Locale locale = currentLanguage.getLocale();
                ComponentOrientation orientation = ComponentOrientation.getOrientation(locale);
                advancedSettingsDialog.applyComponentOrientation(orientation);

                advancedSettingsDialog.setLocationRelativeTo(window);
                // The flag is set before setVisible(true) and cleared after it returns. If the
                // dialog is modal that call blocks, and a second request made meanwhile builds a
                // dialog but skips showing it.
                if (!advancedSettingsDialogIsVisible) {
                    advancedSettingsDialogIsVisible = true;
                    advancedSettingsDialog.setVisible(true);
                    advancedSettingsDialogIsVisible = false;
                }
            }
        }.execute();
    } 
    
    @Override
    public void addErrorMessage(final  String message) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addErrorMessage(message);
            }
        }.execute();

    }
    
    @Override
    public void addInfoMessage(final String message,final  Object[] messageParameters) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                loginDialogMessage.addInfoMessage(message, messageParameters);
            }
        }.execute();

    }
    
    @Override
    public void addErrorMessage(final  String message,final  Object[] messageParameters) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
               loginDialogMessage.addErrorMessage(message, messageParameters);
            }
        }.execute();
    }
    
    
    /**
     * Reads persisted settings into a new bean and returns it without touching the controller's
     * own bean. On any Throwable the error is logged and null is returned, because the container
     * stays empty.
     */
    @Override
    public LoginDialogBean loadAndGetSettings() {
        final Container<LoginDialogBean> container = new Container<LoginDialogBean>();      
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    CurrentLoginFormSettins currentLoginFormSettins = new CurrentLoginFormSettins();
                    currentLoginFormSettins.loadProperties();
                    LoginDialogBean loginDialogBean = currentLoginFormSettins.getLoginDialogBean();
                    container.set(loginDialogBean);
                }catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return container.get();
    }
    
    @Override
    public void saveSettings() {
     // Collects the form through getLoginDialogBean and writes it with the current mode.
     // getLoginDialogBean and getLoginDialogMode each run their own executeAndWait nested inside
     // this invoke.
     new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogBean loginDialogBean = getLoginDialogBean();
                CurrentLoginFormSettins loginFormSettins = new CurrentLoginFormSettins();
                loginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            }
        }.executeAndWait();
    }
    
    @Override
    public void saveSettings(final LoginDialogBean loginDialogBean) {
        // Persists the given bean as passed. The controller's own bean and the panels are not
        // updated, so the saved and the in-memory state can differ afterwards.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                CurrentLoginFormSettins loginFormSettins = new CurrentLoginFormSettins();
                loginFormSettins.saveProperties(loginDialogBean, getLoginDialogMode());
            }
        }.executeAndWait();
    }
    
    /**
     * Changes the controller's bean in place, then calls saveSettings(). That call re-reads the
     * form panels into the same bean before writing, so the proxy values and the current field
     * contents are saved together.
     */
    @Override
    public void saveProxySettings(final Integer proxyPort, final String proxyHost, 
            final boolean systemProxyDetecting) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    loginDialogBean.setProxyHost(proxyHost);
                    loginDialogBean.setProxyPort(proxyPort);
                    loginDialogBean.setSystemProxyDetecting(systemProxyDetecting);
                    saveSettings();
                } catch(Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
    }
    
    @Override
    public void deleteProxySettings() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // Host and port are cleared but systemProxyDetecting is left as it was.
                    // isProxySettingsExist returns false afterwards.
                    loginDialogBean.setProxyHost(null);
                    loginDialogBean.setProxyPort(null);
                    saveSettings();
                } catch(Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
    }    
    
    @Override
    public void setPlatformVersion(final String platformVersion) {
        // Writes the version both to the field used for the title and to the bean, then rebuilds
        // the title. Done asynchronously with execute().
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.platformVersion = platformVersion;
                loginDialogBean.setPlatformVersion(platformVersion);
                updateTitle();
            }
        }.execute();
    }
    
    @Override
    public void setLoginDialogMode(final LoginDialogMode loginDialogMode) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.loginDialogMode = loginDialogMode;
            }
        }.execute();
    }
    
    /**
     * True only when the trimmed host is non-empty and a port is set. For example, host "  " with
     * port 8080 trims to empty and gives false. When the bean is null the holder keeps its initial
     * false and an error is logged.
     */
    @Override
    public boolean isProxySettingsExist() {
        final AtomicBoolean value = new AtomicBoolean();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (loginDialogBean != null) {
                    String proxyAddress = loginDialogBean.getProxyHost();
                    Integer proxyPort = loginDialogBean.getProxyPort();
                    if (proxyAddress != null) {
                        proxyAddress = proxyAddress.trim();
                    }
                    if (proxyAddress == null || proxyAddress.isEmpty() || proxyPort == null) {
                        value.set(false);
                    } else {
                        value.set(true);
                    }
                } else {
                    LOGGER.error("The loginDialogBean is null.");
                }
            }
        }.executeAndWait();
        return value.get();
    }      
    
    @Override
    public LoginDialogMode getLoginDialogMode() {
        // Even reading the mode field goes through executeAndWait. The Container carries the value
        // back to the caller once invoke has run.
        final Container<LoginDialogMode> container = new Container<LoginDialogMode>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(loginDialogMode);
                }catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return container.get();
    }
    
    @Override
    public boolean isStandAloneDialogMode() {
        // Calls getLoginDialogMode from inside its own executor body. If an exception is caught,
        // the container stays empty, and unboxing the null Boolean on return throws
        // NullPointerException.
        final Container<Boolean> container = new Container<Boolean>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    boolean standAlone = false;
                    LoginDialogMode loginDialogMode = getLoginDialogMode();
                    if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
                        standAlone = true;
                    }
                    container.set(standAlone);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return container.get();
    }    
    
    @Override
    public void setPlatformVersions(final Map<PlatformEnvironment, String> platformVersions) {
        // First pushes each version into its PlatformEnvironment object. Then it re-applies the
        // version of the environment the bean currently holds, so the title follows the change.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    Set<Map.Entry<PlatformEnvironment, String>> entrySet = platformVersions.entrySet();
                    for (Map.Entry<PlatformEnvironment, String> entry : entrySet) {
                        PlatformEnvironment platformEnvironment = entry.getKey();
                        String platformVersion = entry.getValue();
                        platformEnvironment.setPlatformVersion(platformVersion);
                        // This runs once per map entry, and each getLoginDialogBean call
                        // re-collects every form field. With three entries the current version is
                        // applied three times.
                        LoginDialogBean loginDialogBean = getLoginDialogBean();
                        PlatformEnvironment currentPlatformEnvironment = loginDialogBean.getPlatformEnvironment();
                        if (currentPlatformEnvironment != null) {
                            setPlatformVersion(currentPlatformEnvironment.getVersion());
                        } else {
                            LOGGER.error("Cannot set the current platform version.");
                        }
                    }
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.execute();
    }
    
    @Override
    public void setPlatformMode(final PlatformMode platformMode) {
        // footerPanel is not null-checked, so calling this before setFooterPanel fails inside the
        // executor.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                footerPanel.setPlatformMode(platformMode);
            }
        }.execute();
    }    
    
    @Override
    public void restoreCaptchaProgressBar() {
        // Copies the elapsed captcha time kept by timerEventHandler into the captcha panel's bar.
        // setCaptcha has set that bar's maximum to TimerEventHandler.CAPTCHA_LIFETIME, so the
        // value is read against that range. Outside the PIN phase it only logs.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    int currentCaptchaTime = timerEventHandler.getCurrentCaptchaTime();
                    IProgressComponent progressBar = captchaPanel.getProgressBar();
                    progressBar.setValue(currentCaptchaTime);
                } else {
                    LOGGER.error("Cannot show the captcha progress bar, the PIN is not selected.");
                }
            }
        }.execute();
    }

    /**
     * The "hide captcha" method.
     */
    @Override
    public void hideCaptcha() {
        // The in-progress flag is checked on the calling thread before anything is scheduled.
        // While a captcha is being fetched, the PIN view stays; otherwise the return to the
        // user/password view happens only in the PIN phase.
        if (isCaptchaReceivingInProgress()) {
            return;
        }
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    setView(ILoginDialogController.LoginDialogView.USER_PASSWORD_VIEW);
                }
            }
        }.execute();
    }
    
    @Override
    public void captchaObtainingBefore() {
        // Marks the request as active and starts an indeterminate progress bar. In the
        // user/password phase the login panel's cursor changes and the input panel is told; in the
        // PIN phase only the captcha panel is told. captchaObtainingAfter or
        // captchaObtainingFailed clears the flag again.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                captchaReceivingInProgress = true;
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD) {
                    updateLoginPanelCursor();
                    userInputPanel.captchaObtainingStarted();
                } else if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingStarted();
                }
                setProgressBarIndeterminate(true);
            }
        }.execute();
    }
    
    @Override
    public void obtainCaptcha() {
        // Returns at once while a request is running. Otherwise a CaptchaObtainer gets the
        // authorization controller, this controller, the current lifecycle listener and no extra
        // listener.
        if (isCaptchaReceivingInProgress()) {
            return;
        }
        CaptchaObtainer captchaObtainer = new CaptchaObtainer(platformAuthorizationController, LoginDialogController.this, captchaLifeCycleListener, null);
        captchaObtainer.obtain();
    }
    
    @Override
    public void obtainCaptcha(ICaptchaListener captchaListener) {
        if (isCaptchaReceivingInProgress()) {
            return;
        }
        // Same as obtainCaptcha() but passes the caller's listener through to the obtainer; the
        // in-progress check is identical.
        CaptchaObtainer captchaObtainer = new CaptchaObtainer(platformAuthorizationController, LoginDialogController.this, captchaLifeCycleListener, captchaListener);
        captchaObtainer.obtain();
    }
    
    @Override
    public void setCaptcha(final Map<String, BufferedImage> captcha) {
        new AWTThreadExecutor() {
            
            @Override
            public void invoke() {
                
                // If cancel was pressed while the captcha was being fetched in the user/password
                // phase, the images are dropped. The cancel flag is reset, the dialog returns to
                // AUTHORIZATION_READY and an empty info message is added. There is no view switch
                // and no timer start.
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD && platformAuthorizationController.isCanceling()) {
                    platformAuthorizationController.setCanceling(false);
                    setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                    addMessage("");
                    return;
                }
                // From the user/password phase the images are set and the view moves to PIN_VIEW.
                // In the PIN phase, as after a reload, only the images are replaced and the view
                // stays.
                switch (authorizationPhase) {
                case USER_NAME_PASSWORD:
                    captchaPanel.setCaptcha(captcha);
                    setView(ILoginDialogController.LoginDialogView.PIN_VIEW);
                    break;
                case PIN:
                    captchaPanel.setCaptcha(captcha);
                    break;
                default:
                    break;
                }
                // The bar's maximum is the captcha lifetime, so the elapsed time that
                // restoreCaptchaProgressBar writes fills the bar as the captcha ages.
                IProgressComponent progressBar = captchaPanel.getProgressBar();
                progressBar.setMaximum(TimerEventHandler.CAPTCHA_LIFETIME);
                
                // The timer is restarted from zero elapsed time for every captcha received,
                // whether it is the first one or a reload.
                stopCaptchaExpirationTimer();
                startCaptchaExpirationTimer();
            }
        }.execute();
    }
    
    @Override
    public void captchaObtainingAfter() {
        // Clears the in-progress flag, restores the cursors and a determinate progress bar. Only
        // the captcha panel gets a finished notice; in the user/password phase the input panel
        // gets none.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                captchaReceivingInProgress = false;
                updateLoginPanelCursor();
                setProgressBarIndeterminate(false);
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingFinished();
                }
            }
        }.execute();
    }
    
    @Override
    public void captchaObtainingFailed() {
        // The in-progress flag is cleared in both phases. In the PIN phase the panel shows the
        // failure and its bar goes back to the elapsed time of the captcha still displayed, with
        // the cursor left as is. In the user/password phase the cursor and bar are reset and the
        // error key is shown.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                captchaReceivingInProgress = false;
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    captchaPanel.captchaObtainingFailed();
                    restoreCaptchaProgressBar();
                } else {
                    updateLoginPanelCursor();
                    setProgressBarIndeterminate(false);
                    userInputPanel.captchaObtainingFailed();
                    addErrorMessage("platform.captcha.cannot.be.received."); 
                }
            }
        }.execute();
    }

    /**
     * Each progress bar method goes through progressBarPanel.getProgressBar(). Setters use
     * execute(), while getters use executeAndWait() with an atomic holder, so the value read
     * inside invoke can be returned.
     */
    @Override
    public void setProgressBarCaption(final String caption) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setString(caption);
            }
        }.execute();
    }
    
    @Override
    public void setProgressBarValue(final int position) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setValue(position);
            }
        }.execute();
    }

    @Override
    public void setProgressBarMaximumValue(final int maximumValue) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setMaximum(maximumValue);
            }
        }.execute();
    }

    @Override
    public int getProgressBarMaximumValue() {
        // The holder starts at 0; that is returned only if invoke did not set it.
        final AtomicInteger value = new AtomicInteger();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().getMaximum());
            }
        }.executeAndWait();
        return value.get();
    }
    
    @Override
    public int getProgressBarValue() {
        final AtomicInteger value = new AtomicInteger();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().getValue());
            }
        }.executeAndWait();
        return value.get();
    } 
    
    @Override
    public void setProgressBarIndeterminate(final boolean indeterminate) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setIndeterminate(indeterminate);
            }
        }.execute();
    }
    
    @Override
    public boolean isProgressBarStringPainted() {
        // The holder starts at false; that is returned only if invoke did not set it.
        final AtomicBoolean value = new AtomicBoolean();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(progressBarPanel.getProgressBar().isStringPainted());
           }
        }.executeAndWait();
        return value.get();
    }
    
    @Override
    public void setProgressBarStringPainted(final boolean b) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                progressBarPanel.getProgressBar().setStringPainted(b);
           }
        }.execute();
    }
    
    @Override
    public void setProgressBarVisible(final boolean visible) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Uses the bar's own setProgressBarVisible rather than a component visibility call
                // on the panel.
                progressBarPanel.getProgressBar().setProgressBarVisible(visible);
            }
        }.execute();
    } 
    
    @Override
    public void setEnabled(final boolean enabled, final LoginDialogComponents... loginDialogComponents) {
        // Disabling exactly one component that is the cancel button is turned into the
        // AUTHORIZATION_CANCEL_DISABLE state, which disables the OK button that serves as cancel.
        // A longer list containing CANCEL_BUTTON falls through to the loop, where that constant
        // has no case.
        if (!enabled && loginDialogComponents.length == 1) {
            if (loginDialogComponents[0] == LoginDialogComponents.CANCEL_BUTTON) {
                setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_CANCEL_DISABLE);
                return;
            }
        }

        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // ALL_COMPONENTS anywhere in the list expands to every enum constant and also sets
                // the focusability of the remember-me and forgotten labels. Constants without a
                // case below, such as PIN, CANCEL_BUTTON and ALL_COMPONENTS itself, are skipped.
                boolean all = false;
                LoginDialogComponents[] components = null;
                for (LoginDialogComponents component : loginDialogComponents) {
                    if (LoginDialogComponents.ALL_COMPONENTS == component) {
                        all = true;
                        break;
                    }
                }
                if (all) {
                    components = LoginDialogComponents.values();
                    userInputPanel.setFocusableRememberMeLabel(enabled);
                    userInputPanel.setFocusableForgottenLabel(enabled);
                } else {
                    components = loginDialogComponents;
                }
                for (LoginDialogComponents component : components) {
                    switch (component) {
                        case ENVIRONMENT:

                            userInputPanel.getPlatformEnvironmentsComponent().setPlatformEnvironmentsEnabled(enabled);
                            break;
                        case LOGIN_FIELD:
                            userInputPanel.getLoginField().setEnabled(enabled);
                            break;
                        case PASSWORD_FIELD:
                            userInputPanel.getPasswordField().setEnabled(enabled);
                            break;
                        case OK_BUTTON:
                            buttonsPanel.getOkButton().setEnabled(enabled);
                            break;
                        case JFOREX_MODE:
                            footerPanel.getJforexMode().setEnabled(enabled);
                            break;
                        case STANDARD_MODE:
                            footerPanel.getClassicMode().setEnabled(enabled);
                            break;
                        case ADVANCED_SETTINGS_COMPONENT:
                            // Goes through setEnabledAdvancedSettings, which also toggles the
                            // buttons panel's components. It does nothing when neither the link
                            // panel nor the new footer panel is set.
                            setEnabledAdvancedSettings(enabled);
                            break;
                        case REMEMBER_ME_FIELD:
                            userInputPanel.setRememberMeEnabled(enabled);
                            break;
                    }
                }
            }
        }.execute();
    }
    
    
    @Override
    public void setOkButtonCaption(String caption) {
    }

    @Override
    public void setCancelButtonCaption(String caption) {
    }

    @Override
    public void setExitButtonCaption(String caption) {
    }

    @Override
    public void setOkButtonActionListener(ActionListener okButtonActionListener) {
    }

    @Override
    public void setCancelButtonActionListener(ActionListener cancelButtonActionListener) {
    }

    @Override
    public void setExitButtonActionListener(ActionListener exitButtonActionListener) {
    }
    
    /**
     * The listener is passed by value to each CaptchaObtainer built later. An obtainer created
     * before the change keeps the old one.
     */
    @Override
    public void setCaptchaLifeCycleListener(final ICaptchaLifeCycleListener captchaLifeCycleListenerParam) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                captchaLifeCycleListener = captchaLifeCycleListenerParam;
            }
        }.execute();
    }
    
    @Override
    public void setOpenWikiDialogListener(final IOpenWikiDialogListener openWikiDialogListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.openWikiDialogListener = openWikiDialogListener;
            }
        }.execute();
    }
    
    @Override
    public IOpenWikiDialogListener getOpenWikiDialogListener() {
        final Container<IOpenWikiDialogListener> container = new Container<IOpenWikiDialogListener>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                container.set(openWikiDialogListener);
            }
        }.executeAndWait();
        return container.get();
    }

    /**
     * Storing a listener does not attach it to the OK button. setLoginDialogState attaches the one
     * matching the next state, so a listener set after the last state change takes effect only on
     * the following one.
     */
    @Override
    public void setPlatformUpdateActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformUpdateActionListener = actionListener;
            }
        }.execute();
    }

    @Override
    public void setPlatformAuthorizationActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformAuthorizationActionListener = actionListener;
            }
        }.execute();
    }

    @Override
    public void setPlatformUpdateCancelActionListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformUpdateCancelActionListener = actionListener;
            }
        }.execute();
    }

    @Override
    public void setPlatformAuthorizationCancelListener(final ActionListener actionListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformAuthorizationCancelListener = actionListener;
            }
        }.execute();
    }
    
    @Override
    public void setDialogWindowListener(final WindowAdapter windowAdapter) {
        // Replaces rather than adds: the previous adapter is detached first, and passing null only
        // removes it.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if (windowListener != null) {
                    window.removeWindowListener(windowListener);
                }
                windowListener = windowAdapter;
                if (windowListener != null) {
                    window.addWindowListener(windowListener);
                }
            }
        }.execute();
    }
    
    @Override
    public void setFocus(final LoginDialogComponents loginDialogComponent) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // requestFocusInWindow only asks for focus within the window. Components without a
                // case, such as ENVIRONMENT or REMEMBER_ME_FIELD, are ignored.
                switch (loginDialogComponent) {
                case LOGIN_FIELD:
                    userInputPanel.getLoginField().requestFocusInWindow();
                    break;
                case PASSWORD_FIELD:
                    userInputPanel.getPasswordField().requestFocusInWindow();
                    break;
                case OK_BUTTON:
                    buttonsPanel.getOkButton().requestFocusInWindow();
                    break;
                case JFOREX_MODE:
                    footerPanel.getJforexMode().requestFocusInWindow();
                    break;
                case STANDARD_MODE:
                    footerPanel.getClassicMode().requestFocusInWindow();
                    break;
                }
            }
        }.execute();
    }
    
    @Override
    public void setFocus(final LoginDialogComponents loginDialogComponent, final boolean selectText) {
        // Focus goes through setFocus, then the whole text of the login or password field is
        // selected so typing replaces it. Text "user" gives select(0, 4). Any other component logs
        // an error, even when selectText is false.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                setFocus(loginDialogComponent);
                JTextField field = null;
                switch (loginDialogComponent) {
                case LOGIN_FIELD:
                    field = userInputPanel.getLoginField();
                    break;
                case PASSWORD_FIELD:
                    field = userInputPanel.getPasswordField();
                    break;
                }
                if (field != null) {
                    String text = field.getText();
                    if (selectText && text != null && text.length() > 0) {
                        field.select(0, text.length());
                    }
                } else {
                    LOGGER.error("Cannot select the text in the " + loginDialogComponent);
                }
            }
        }.execute();
    }

    @Override
    public void setFocusOnFirstEmptyField(final boolean includeSecureField) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setFocusOnFirstEmptyField(includeSecureField);
            }
        }.execute();
    }
    
    /**
     * Refreshes and returns the controller's own bean instance, not a copy, so every caller shares
     * it and later refreshes change it. In the PIN phase only the secure code and captcha id are
     * read from the captcha panel. Otherwise the captcha fields are cleared and the user input is
     * copied in.
     */
    @Override
    public LoginDialogBean getLoginDialogBean() {
        final AtomicBoolean isPinAuthorizationPhase = new AtomicBoolean(false);
        
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                        isPinAuthorizationPhase.set(true);
                        final String secureCode = captchaPanel.getSecureCode();
                        final String captchaId = captchaPanel.getCaptchaId();
                        loginDialogBean.setSecureCode(secureCode);
                        loginDialogBean.setCaptchaId(captchaId);
                    }
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        // The phase is sampled once, inside the first block. In the PIN phase the bean is returned
        // with its other fields as last collected.
        if (isPinAuthorizationPhase.get()) {
            return loginDialogBean;
        }
        
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    
                    loginDialogBean.setSecureCode(null);
                    loginDialogBean.setCaptchaId(null);
                    String loginName = userInputPanel.getLoginName();
                    String password = userInputPanel.getPassword();
                    String fictivePassword = userInputPanel.getFictivePassword();
                    boolean isFictivePassword = userInputPanel.isFictivePassword();
                    PlatformMode platformMode = footerPanel.getPlatformMode();
                    PlatformEnvironment platformEnvironment = userInputPanel.getSelectedEnvironment();
                    boolean rememberMe = userInputPanel.isRememberMe();
                    loginDialogBean.setLoginName(loginName);
                    // When the password field holds the placeholder password, only the fictive
                    // value is stored. The bean's real password is then left as it was.
                    if (isFictivePassword) {
                        loginDialogBean.setFictivePassword(fictivePassword);
                    } else {
                        loginDialogBean.setPassword(password);
                    }
                    loginDialogBean.setPlatformMode(platformMode);
                    loginDialogBean.setRememberMe(rememberMe);
                    
                    // Check for beta platform version.
                    if (LoginDialogMode.STAND_ALONE == loginDialogMode && loginDialogMode.isDemoAndDemoBeta()) {
                        // Beta mapping applies only in stand-alone mode when the mode allows it.
                        // For example, DEMO with the bean's beta flag set is stored as DEMO_3, and
                        // LIVE becomes LIVE_3 the same way below. The beta flag itself comes from
                        // the bean, not from a panel.
                        boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
                        if (platformEnvironment == PlatformEnvironment.DEMO && betaPlatformVersionSelected) {
                            platformEnvironment = PlatformEnvironment.DEMO_3;
                        }
                    }
                    if (LoginDialogMode.STAND_ALONE == loginDialogMode && loginDialogMode.isLiveAndLiveBeta()) {
                        boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
                        if (platformEnvironment == PlatformEnvironment.LIVE && betaPlatformVersionSelected) {
                            platformEnvironment = PlatformEnvironment.LIVE_3;
                        }
                    }
                    // With no environment selected in the panel, the environment already stored in
                    // the bean is kept.
                    if (platformEnvironment != null) {
                        loginDialogBean.setPlatformEnvironment(platformEnvironment);
                    }
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return loginDialogBean;
    }

    @Override
    public LoginDialogBean getLoginDialogBean(boolean collectData) {
        // Without collection, the bean is returned as last stored, without reading any panel.
        if (collectData) {
            return getLoginDialogBean();
        }
        final Container<LoginDialogBean> container = new Container<LoginDialogBean>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(loginDialogBean);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return container.get();
    }

    @Override
    public void setLoginDialogBean(final LoginDialogBean loginDialogBean, final boolean applay) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // With applay the panels are filled from the bean. Otherwise only the reference
                // changes and the panels keep their old values, which the next getLoginDialogBean
                // writes over the new bean's fields.
                if (applay) {
                    setLoginDialogBean(loginDialogBean);
                } else {
                    LoginDialogController.this.loginDialogBean = loginDialogBean;
                }
            }
        }.executeAndWait();
    }
    
    @Override
    public void setLoginDialogBean(final LoginDialogBean loginDialogBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // The reference is swapped first, so setPlatformVersion below writes the
                    // version into the new bean. An exception part way through leaves the panels
                    // partly updated while the new bean is already in place.
                    LoginDialogController.this.loginDialogBean = loginDialogBean;
                    userInputPanel.setLoginName(loginDialogBean.getLoginName());
                    if (loginDialogBean.isFictivePassword()) {
                        userInputPanel.setFictivePassword(loginDialogBean.getFictivePassword());
                    } else {
                        userInputPanel.setPassword(loginDialogBean.getPassword());
                    }
                    userInputPanel.setRememberMe(loginDialogBean.isRememberMe());
                    PlatformMode platformMode = loginDialogBean.getPlatformMode();
                    if (platformMode != null) {
                        setPlatformMode(platformMode);
                    }
                    PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
                    // The environment is applied with a parameters bean built from false. The
                    // language goes through setPlatformLanguage, so language listeners are
                    // notified too.
                    PlatformEnvironmentParametersBean platformEnvironmentParametersBean = new PlatformEnvironmentParametersBean(false);
                    userInputPanel.setPlatformEnvironment(platformEnvironment, platformEnvironmentParametersBean);
                    String platformVersion = loginDialogBean.getPlatformVersion();
                    setPlatformVersion(platformVersion);
                    Language platformLanguage = loginDialogBean.getPlatformLanguage();
                    setPlatformLanguage(platformLanguage);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
    }
    
    @Override
    public void setPlatformEnvironments(final List<PlatformEnvironment> platformEnvironments) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Works on a copy, so the caller's list is not changed. DEMO_3 and LIVE_3 are
                // removed by name, ignoring case; getLoginDialogBean maps DEMO and LIVE to them
                // when beta is selected.
                List<PlatformEnvironment> tempPlatformEnvironments = new ArrayList<PlatformEnvironment>(platformEnvironments);
                Iterator<PlatformEnvironment> iterator = tempPlatformEnvironments.iterator();
                while (iterator.hasNext()) {
                    PlatformEnvironment platformEnvironment = iterator.next();
                    // The two checks are separate ifs. Calling remove twice for one element would
                    // throw IllegalStateException, but a name cannot match both strings.
                    if ("DEMO_3".equalsIgnoreCase(platformEnvironment.name())) {
                        iterator.remove();
                    }
                    if ("LIVE_3".equalsIgnoreCase(platformEnvironment.name())) {
                        iterator.remove();
                    }
                }
                userInputPanel.setPlatformEnvironments(tempPlatformEnvironments);
            }
        }.execute();
    }
    
    @Override
    public void setPlatformEnvironment(final PlatformEnvironment platformEnvironment, final PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setPlatformEnvironment(platformEnvironment, platformEnvironmentParametersBean);
            }
        }.execute();
    }
    
    @Override
    public void setPlatformEnvironment(final PlatformEnvironment platformEnvironment) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Delegates with a null parameters bean, so the input panel receives no parameters
                // for this selection.
                setPlatformEnvironment(platformEnvironment, null);
            }
        }.execute();
    }

    @Override
    public void setPlatformLanguages(final List<Language> platformLanguages) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.platformLanguages = platformLanguages;
            }
        }.execute();
    }

    @Override
    public List<Language> getPlatformLanguages() {
        final Container<List<Language>> container = new Container<List<Language>>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                container.set(platformLanguages);
            }
        }.executeAndWait();
        return container.get();
    }

    @Override
    public void setPlatformLanguage(final Language language) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The global localization is changed first, then the registered language listeners
                // are notified, waiting until all have run.
                LocalizationManager.changeLanguage(language);
                firePlatformLanguageSelected(language);
            }
        }.execute();
    }

    @Override
    public void setPlatformAuthorizationController(final IPlatformAuthorizationController platformAuthorizationController) {
        // Assigned directly on the calling thread; the field is volatile, so CaptchaObtainer and
        // setCaptcha see the latest controller.
        this.platformAuthorizationController = platformAuthorizationController;
    }

    @Override
    public IPlatformAuthorizationController getPlatformAuthorizationController() {
        return platformAuthorizationController;
    }
    
    @Override
    public void addPlatformEnvironmentListener(final IPlatformEnvironmentListener platformEnvironmentListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Environment listeners are held strongly, unlike language listeners, and stay
                // registered until removePlatformEnvironmentListener runs.
                platformEnvironmentListeners.add(platformEnvironmentListener);
            }
        }.execute();
    }

    @Override
    public void addPlatformLanguageListener(final IPlatformLanguageListener platformLanguageListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Held only through a WeakReference. A listener with no other strong reference can
                // be collected and is then dropped from the list during the next notification, so
                // callers must keep their own reference.
                platformLanguageListeners.add(new WeakReference<IPlatformLanguageListener>(platformLanguageListener));
            }
        }.execute();
    }
    
    @Override
    public void removePlatformEnvironmentListener(final IPlatformEnvironmentListener platformEnvironmentListener) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                platformEnvironmentListeners.remove(platformEnvironmentListener);
            }
        }.execute();
    }
    
    public boolean isCaptchaReceivingInProgress() {
        return captchaReceivingInProgress;
    }

    public CaptchaImagePanel getCaptchaImagePanel() {
        return captchaImagePanel;
    }
    
    public ProgressBarPanel getProgressBarPanel() {
        return progressBarPanel;
    }
    
    public ActionListener getPlatformAuthorizationActionListener() {
        // Returns the composite authActionListener, not the stored authorization listener, so a
        // button wired with it saves settings before authorizing.
        return authActionListener;
    }
    
    public ActionListener getPlatformUpdateCancelActionListener() {
        return platformUpdateCancelActionListener;
    }
    
    public ActionListener getPlatformAuthorizationCancelListener() {
        return platformAuthorizationCancelListener;
    }
    
    public void firePlatformEnvironmentSelected(PlatformEnvironment platformEnvironmentSelected, 
            PlatformEnvironment platformEnvironmentDeselected) {
        // Runs on the caller's thread, not through the executor, and walks the list directly. A
        // listener that throws is logged and the rest are still notified. The list must not change
        // while the loop runs.
        for (IPlatformEnvironmentListener platformEnvironmentListener : platformEnvironmentListeners) {
            try {
                platformEnvironmentListener.newEnvironmentSelected(platformEnvironmentSelected, 
                        platformEnvironmentDeselected);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    @Override
    public void firePlatformLanguageSelected(final Language language) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Cleared weak references are pruned through Iterator.remove during the same walk
                // that notifies the live listeners. A throwing listener does not stop the others.
                Iterator<WeakReference<IPlatformLanguageListener>> it = platformLanguageListeners.iterator();
                while(it.hasNext()) {
                    WeakReference<IPlatformLanguageListener> r = it.next();
                    IPlatformLanguageListener listener = r.get();
                    if(listener == null){
                        it.remove();
                        continue;
                    }
                    try {
                        listener.languageSelected(language);
                    } catch (Exception e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        }.executeAndWait();
    }
    
    /**
     * Called from executor bodies here. It picks the wait or default cursor from the in-progress
     * flag. loginPanel is dereferenced without the null check that setCursor has.
     */
    public void updateLoginPanelCursor(){
        if(captchaReceivingInProgress){
            loginPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        }else{
            loginPanel.setCursor(Cursor.getDefaultCursor());
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    @Override
    public void setCursor(final Cursor cursor) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                if(loginPanel != null){
                    loginPanel.setCursor(cursor);
                }
                if (captchaImagePanel != null) {
                    captchaImagePanel.setCursor(cursor);
                }
            }
        }.execute();
    }

    @Override
    public void setDefaultCursor() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Schedules setCursor, which schedules its own body in turn, so the default cursor
                // is applied through two executor steps.
                setCursor(Cursor.getDefaultCursor());
            }
        }.execute();
    }
    
    @Override
    public boolean isPinSelected() {
        // Reads the bean directly on the calling thread, without the executor, and throws if the
        // bean has been replaced with null.
        return loginDialogBean.isPinSelected();
    }
    
    /**
     * Detaches every known state listener from the OK button before setLoginDialogState attaches
     * the one for the new state, so listeners of the previous state are not left behind. Removing
     * a listener that is not attached has no effect.
     */
    private void deleteListeners() {
        if(platformUpdateActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformUpdateActionListener);
        }
        if(platformAuthorizationActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformAuthorizationActionListener);
        }
        if(saveSettingsActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(saveSettingsActionListener);
        }
        if(platformUpdateCancelActionListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformUpdateCancelActionListener);
        }
        if(platformAuthorizationCancelListener != null) {
            buttonsPanel.getOkButton().removeActionListener(platformAuthorizationCancelListener);
        }
    }
    
    @Override
    public void setEnabledAdvancedSettings(final boolean enabled) {
        // Skips everything when neither panel is set; the buttons panel is then left as it was,
        // despite its own null check inside.
        if (advancedSettingsLinkPanel != null || newFooterPanel != null) {
            new AWTThreadExecutor() {
                @Override
                public void invoke() {
                    if (advancedSettingsLinkPanel != null) {
                        advancedSettingsLinkPanel.setEnabledAdvancedSettings(enabled);
                    }
                    if (newFooterPanel != null) {
                        newFooterPanel.setComponentsEnabled(enabled);
                    }
                    if (buttonsPanel != null) {
                        buttonsPanel.setComponentsEnabled(enabled);
                    }
                }
            }.execute();
        }
    }
    
    /**
     * Restarts rather than resumes: a running timer is stopped first, and the elapsed captcha time
     * is reset before the start.
     */
    private void startCaptchaExpirationTimer() {
        if (pinTimer.isRunning()) {
            pinTimer.stop();
        }
        // Reset comes before start, so the caption that the overridden start() refreshes is based
        // on zero elapsed time.
        timerEventHandler.resetCurrentCaptchaTime();
        pinTimer.start();
    }
    
    /**
     * Stops without resetting the elapsed time; only startCaptchaExpirationTimer resets it.
     * setView calls this when returning to the user/password view.
     */
    public void stopCaptchaExpirationTimer() {
        if (pinTimer.isRunning()) {
            pinTimer.stop();
        }
    }

    @Override
    public void setPinCheckBoxSelected(final boolean selected) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
            }
        }.execute();
    }
    
    @Override
    public void setLoginName(final String loginName) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Fills the field and blanks the bean's login name. The bean receives the field's
                // value again on the next getLoginDialogBean.
                userInputPanel.setLoginName(loginName);
                loginDialogBean.setLoginName("");
            }
        }.execute();
    }
    
    @Override
    public void setPassword(final String password) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Same pattern as setLoginName. checkAndRresetFictivePassword uses it with "" to
                // clear a placeholder password from the field.
                userInputPanel.setPassword(password);
                loginDialogBean.setPassword("");
            }
        }.execute();
    }  
    
    @Override
    public void setRememberMe(final boolean rememberMe) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Unlike the name and password setters, the bean gets the same value as the field.
                userInputPanel.setRememberMe(rememberMe);
                loginDialogBean.setRememberMe(rememberMe);
            }
        }.execute();
    }    
    
    @Override
    public PopupMessageResponse showModalPopupMessage(String message, ModalMessageMode modalMessageMode) {
        // Passes null insets, so the popup uses whatever it does for missing insets.
        return showModalPopupMessage(message, modalMessageMode, null);
    }
    
    @Override
    public PopupMessageResponse showModalPopupMessage(final String message
            , final ModalMessageMode modalMessageMode
            , final Insets textIsets) {
        // Waits for the popup to close, so the response is in the container when it is read.
        final Container<PopupMessageResponse> container = new Container<PopupMessageResponse>();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                PopupMessageResponse popupMessageResponse = PopupMessage.showModalMessage(message, modalMessageMode, 
                        LoginDialogController.this, textIsets);
                container.set(popupMessageResponse);
            }
        }.executeAndWait();
        return container.get();
    }
    
    @Override
    public void setCancelMode(final boolean cancelMode) {
        // Only false has an effect, returning to AUTHORIZATION_READY; true does nothing.
        if (!cancelMode) {
            setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
        }
    }
    
    @Override
    public void setLoginDialogState(final ILoginDialogController.LoginDialogState loginDialogState) {
        // Waits until the new state is applied. In the PIN phase the state is only forwarded to
        // the captcha panel. Otherwise the old listeners are removed and the button's colour, text
        // key, listener and enabled components are set for the state, then the window is
        // revalidated and repainted.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.loginDialogState = loginDialogState;
                if (authorizationPhase == ILoginDialogController.AuthorizationPhase.PIN) {
                    captchaPanel.setLoginDialogState(loginDialogState);
                    return;
                }
                deleteListeners();
                CommonButton button = buttonsPanel.getOkButton();
                // The remember-me and forgotten labels take part in keyboard focus only in
                // AUTHORIZATION_READY; every other state removes them from the tab order.
                if (LoginDialogController.this.loginDialogState == ILoginDialogController.LoginDialogState.AUTHORIZATION_READY) {
                    userInputPanel.setFocusableRememberMeLabel(true);
                    userInputPanel.setFocusableForgottenLabel(true);
                } else {
                    userInputPanel.setFocusableRememberMeLabel(false);
                    userInputPanel.setFocusableForgottenLabel(false);
                }
                switch (LoginDialogController.this.loginDialogState) {
                    case AUTHORIZATION_READY:
                        // Nothing changes unless the authorization listener was set. The two
                        // listeners are attached separately here, rather than as the composite
                        // authActionListener.
                        if (platformAuthorizationActionListener != null) {
                            addInfoMessage("");
                            button.setButtonType(CommonButton.ButtonType.GREEN);
                            button.setText(loginButtonTranslationKey);
                            button.addActionListener(platformAuthorizationActionListener);
                            button.addActionListener(saveSettingsActionListener);
                            setProgressBarValue(0);
                            setProgressBarIndeterminate(false);
                            setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                            // Runs after all components are enabled. It reads the form again
                            // through getLoginDialogBean and may clear a placeholder password.
                            checkAndRresetFictivePassword();
                            
                        } else {
                            LOGGER.error("The okButtonActionListener is null");
                        }
                    break;
                    // All components are enabled, then the credential fields, PIN and remember-me
                    // are disabled again; PIN has no case in setEnabled, so that call changes
                    // nothing.
                    case RETRY_UPDATE_READY:
                        if (platformUpdateActionListener != null) {
                            button.setButtonType(CommonButton.ButtonType.BLUE);
                            button.setText(retryUpdateButtonTranslationKey);
                            button.addActionListener(platformUpdateActionListener);
                            setEnabled(true, LoginDialogComponents.ALL_COMPONENTS);
                            setEnabled(false, LoginDialogComponents.LOGIN_FIELD);
                            setEnabled(false, LoginDialogComponents.PASSWORD_FIELD);
                            setEnabled(false, LoginDialogComponents.PIN);
                            setEnabled(false, LoginDialogComponents.REMEMBER_ME_FIELD);
                            
                            LoginDialogBean ldb = getLoginDialogBean();
                            PlatformEnvironment platformEnvironment = ldb.getPlatformEnvironment();
                            // A failed update takes precedence over a failed version check; at
                            // most one error key is added. The environment is not null-checked.
                            if(platformEnvironment.isPlatformUpdateFailed()){
                                addErrorMessage("platform.update.failed");
                            }else if(platformEnvironment.isPlatformVersionVerifyFailed()) {
                                addErrorMessage("version.cannot.be.verified");
                            }
                        } else {
                            LOGGER.error("The platformUpdateActionListener is null");
                        }
                    break;
                    // Turns the OK button into a red cancel button. Everything else is disabled,
                    // then the button alone is re-enabled and focused while the progress bar runs
                    // indeterminate.
                    case AUTHORIZATION_CANCEL_ENABLE: 
                        if (platformAuthorizationCancelListener != null) {
                            button.setButtonType(CommonButton.ButtonType.RED);
                            button.addActionListener(platformAuthorizationCancelListener);
                            setProgressBarIndeterminate(true);
                            button.setText(cancelButtonTranslationKey);
                            setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
                            setEnabled(true, LoginDialogComponents.OK_BUTTON);
                            setFocus(LoginDialogComponents.OK_BUTTON);
                        } else {
                            LOGGER.error("The platformAuthorizationCancelListener is null");
                        }
                        
                    break;
                    // Unlike the authorization cancel state, the other components are not disabled
                    // and the progress bar is left as it is.
                    case PLATFORM_UPDATE_CANCEL_ENABLE:
                        if (platformUpdateCancelActionListener != null) {
                            button.setButtonType(CommonButton.ButtonType.RED);
                            button.addActionListener(platformUpdateCancelActionListener);
                            button.setText(cancelButtonTranslationKey);
                            setEnabled(true, LoginDialogComponents.OK_BUTTON);
                            setFocus(LoginDialogComponents.OK_BUTTON);
                        } else {
                            LOGGER.error("The platformUpdateCancelActionListener is null");
                        }
                    break;
                    // Only disables the button. deleteListeners has already detached every state
                    // listener, so the button also carries none of them.
                    case AUTHORIZATION_CANCEL_DISABLE: 
                        setEnabled(false, LoginDialogComponents.OK_BUTTON);
                    break;
                    case PLATFORM_UPDATE_CANCEL_DISABLE: 
                        setEnabled(false, LoginDialogComponents.OK_BUTTON);
                    break;
                    default:
                        LOGGER.error("Unsupported login dialog state:" + loginDialogState.toString());
                    break;
                    
                }
                if (window != null) {
                    window.revalidate();
                    window.repaint();
                }
            }
        }.executeAndWait();
    }
    
    @Override
    public void setPlatformExecuteCommandBean(PlatformExecuteCommandBean platformExecuteCommandBean) {
        this.platformExecuteCommandBean = platformExecuteCommandBean;
        
    }
    
    @Override
    public PlatformExecuteCommandBean getPlatformExecuteCommandBean() {
        return platformExecuteCommandBean;
    }
    
    @Override
    public void closeLoginDialog() {
        // Dispatches WINDOW_CLOSING rather than disposing the window. The window's default close
        // operation and any adapter set through setDialogWindowListener decide what happens.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
    
    @Override
    public Window getWindow() {
        return window;
    }  
    
    @Override
    public boolean isFirstPlatformUpdateOccured() {
        final AtomicBoolean value = new AtomicBoolean();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(firstUpdateOccured);
            }
        }.executeAndWait();
        return value.get();
    }

    @Override
    public void setFirstPlatformUpdateOccured(final boolean firstUpdateOccured) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.firstUpdateOccured = firstUpdateOccured;
            }
        }.execute();
    }
    
    @Override
    public boolean isSystemProxyDetecting() {
        final AtomicBoolean value = new AtomicBoolean();
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                value.set(loginDialogBean.isSystemProxyDetecting());
            }
        }.executeAndWait();
        return value.get();
    }
    
    @Override
    public void activateSystemProxyDetecting(final boolean systemProxyDetecting) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Changes only the in-memory bean; nothing is saved until saveSettings or
                // saveProxySettings runs.
                loginDialogBean.setSystemProxyDetecting(systemProxyDetecting);
            }
        }.execute();
    }

    @Override
    public void setTitle(final String title) {
        new AWTThreadExecutor() {
            // The title field is written inside the executor so updateTitle sees it together with
            // the version.
            @Override
            public void invoke() {
                LoginDialogController.this.title = title;
                updateTitle();
            }
        }.execute();
    }

    @Override
    public void setVisibleRememberMeRelatedComponents(final boolean b) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                userInputPanel.setVisibleRememberMeUI(b);
            }
        }.execute();
    }

    /**
     * Both the account service and RememberMeMigrationHelper must agree for the given environment.
     * Any Throwable, including a missing account service, gives false.
     */
    @Override
    public boolean isRememberMeSupported(String environment) {
        boolean rememberMeSupported = false;
        try {
            rememberMeSupported = accountService.isRememberMeSupported();
            if (rememberMeSupported) {
                rememberMeSupported = RememberMeMigrationHelper.isRememberMeSupported(environment);
            }
        } catch (Throwable e) {
            rememberMeSupported = false;
            LOGGER.error(e.getMessage(), e);
        }
        return rememberMeSupported;
    }

    @Override
    public IAccountService getAccountService() {
        return accountService;
    }    

    @Override
    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    @Override
    public String getPlatformName() {
        // A null name is replaced with "" and kept, so later calls also return "".
        if(platformName == null){
            platformName = "";
        }
        return platformName;
    }

    /**
     * Returns the trimmed name resource of that environment's JNLP object. It returns "" when
     * there is no map or no entry for the environment, but null when the entry has no such
     * resource.
     */
    @Override
    public String getPlatformName(PlatformEnvironment platformEnvironment) {
        String platformName = "";
        try{
            if(jnlpObjects != null){
                JNLPObject jnlpObject = jnlpObjects.get(platformEnvironment);
                if(jnlpObject != null){
                    platformName = jnlpObject.getResource("jnlp.platform.name");
                    if(platformName != null){
                        platformName = platformName.trim();
                    }
                }
            }
        }catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return platformName;
    }

    /**
     * Same lookup as getPlatformName(PlatformEnvironment), but every missing case, and any error,
     * yields null.
     */
    @Override
    public String getProperty(PlatformEnvironment platformEnvironment, String propertyName) {
        String propertyValue = null;
        try{
            if(jnlpObjects != null){
                JNLPObject jnlpObject = jnlpObjects.get(platformEnvironment);
                if(jnlpObject != null){
                    propertyValue = jnlpObject.getResource(propertyName);
                    if(propertyValue != null){
                        propertyValue = propertyValue.trim();
                    }
                }
            }
        }catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return propertyValue;
    }

    /**
     * Title and version are joined by three spaces; title T and version V give "T   V". Nulls
     * become empty strings first. Only a Frame can show a title; other windows only log an error.
     */
    private void updateTitle() {
        if(title == null){
            title = "";
        }
        if(platformVersion == null){
            platformVersion = "";
        }
        
        String dialogTitle = title + "   " + platformVersion;
        if (Frame.class.isAssignableFrom(window.getClass())) {
            ((Frame) window).setTitle(dialogTitle);
        } else {
            LOGGER.error("Cannot set title, window is not frames.");
        }
    }
    
    /**
     * Clears a placeholder password the saved account cannot use. With remember-me supported and a
     * login name present, the placeholder is cleared only if the stored user exists and does not
     * allow remember-me auto login. Without support or without an environment, any placeholder is
     * cleared. Errors are only logged.
     */
    private void checkAndRresetFictivePassword() {
        try {            
            LoginDialogBean tempLoginDialogBean = getLoginDialogBean();
            PlatformEnvironment platformEnvironment = tempLoginDialogBean.getPlatformEnvironment();
            if (platformEnvironment != null && isRememberMeSupported(platformEnvironment.getEnvironment())) {
                String loginName = tempLoginDialogBean.getLoginName();
                if (loginName != null && !loginName.isEmpty() && platformEnvironment != null) {
                    // The user store is loaded on every call, so the decision follows the latest
                    // stored users.
                    Users users = accountService.loadUsers();
                    UserBean userBean = users.getUser(platformEnvironment, loginName);
                    if (userBean != null && !userBean.isAutoLoginAsRememberMePossible() && tempLoginDialogBean.isFictivePassword()) {
                        setPassword("");
                    }
                }
            } else {
                if (tempLoginDialogBean.isFictivePassword()) {
                    setPassword("");
                }
            }

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }    
    
    
    
    @Override
    public void setJnlpObjects(Map<PlatformEnvironment, JNLPObject> jnlpObjects){
        this.jnlpObjects = jnlpObjects;
    }

    @Override
    public void saveAutologinIgnoreFlag(final boolean autoLoginIgnore) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // The flag goes into the in-memory bean and into freshly loaded stored settings.
                // Those are saved back, so the other stored values stay as they were stored rather
                // than taking the unsaved form contents.
                loginDialogBean.setAutoLoginIgnore(autoLoginIgnore);
                CurrentLoginFormSettins currentLoginFormSettins = new com.dalralix.login.settings.CurrentLoginFormSettins();
                currentLoginFormSettins.loadProperties();
                LoginDialogBean ldb = currentLoginFormSettins.getLoginDialogBean();
                ldb.setAutoLoginIgnore(autoLoginIgnore);
                currentLoginFormSettins.saveProperties(ldb, getLoginDialogMode());
            }
        }.execute();
    }

    @Override
    public void saveForceAutologinFlag(final boolean forceAutologin) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                // Same load, change and save pattern as saveAutologinIgnoreFlag, for the
                // force-autologin flag.
                loginDialogBean.setForceAutologin(forceAutologin);
                CurrentLoginFormSettins currentLoginFormSettins = new com.dalralix.login.settings.CurrentLoginFormSettins();
                currentLoginFormSettins.loadProperties();
                LoginDialogBean ldb = currentLoginFormSettins.getLoginDialogBean();
                ldb.setForceAutologin(forceAutologin);
                currentLoginFormSettins.saveProperties(ldb, getLoginDialogMode());
            }
        }.execute();
    }

    @Override
    public String getStandAloneVersion() {
        return standAloneVersion;
    }

    @Override
    public void setStandAloneVersion(String version){
        this.standAloneVersion = version;
    }

    @Override
    public void setLocalLogDirectory(String localLogDirectory) {
        this.localLogDirectory = localLogDirectory;
    }

    @Override
    public String getlocalLogDirectory(){
        return localLogDirectory;
    }

    @Override
    public boolean isFictivePasswordInPasswordField(){
        // Reads the panel directly on the calling thread, without the executor.
        return userInputPanel.isFictivePassword();
    }

    @Override
    public void showJF2WarningDialog() {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                com.dalralix.login.ui.advancedsettings.LoginPanel.showJF2WarningDialog(LoginDialogController.this, null, null, false);
            }
        }.execute();
    }

    @Override
    public void handlePlatformBetaVersionChangedEvent() {
        // Recomputes the environment after the beta option changes. DEMO and DEMO_3 swap with each
        // other, and so do LIVE and LIVE_3, with the beta flag choosing the _3 variant. For
        // example, DEMO with beta gives selected DEMO_3 and deselected DEMO. Any other environment
        // leaves both null, and the first use throws, which the catch logs.
        try{
            boolean clearMessages = true;
            // In stand-alone mode getLoginDialogBean may already have mapped DEMO to DEMO_3, so
            // each branch accepts both names.
            LoginDialogBean loginDialogBean = getLoginDialogBean();
            PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
            boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();
            PlatformEnvironment platformEnvironmentSelected = null;
            PlatformEnvironment platformEnvironmentDeselected = null;
            if(platformEnvironment == PlatformEnvironment.DEMO || platformEnvironment == PlatformEnvironment.DEMO_3){
                if(betaPlatformVersionSelected){
                    platformEnvironmentSelected = PlatformEnvironment.DEMO_3;
                    platformEnvironmentDeselected = PlatformEnvironment.DEMO;
                }else{
                    platformEnvironmentSelected = PlatformEnvironment.DEMO;
                    platformEnvironmentDeselected = PlatformEnvironment.DEMO_3;
                }
            }else if(platformEnvironment == PlatformEnvironment.LIVE || platformEnvironment == PlatformEnvironment.LIVE_3){
                if(betaPlatformVersionSelected){
                    platformEnvironmentSelected = PlatformEnvironment.LIVE_3;
                    platformEnvironmentDeselected = PlatformEnvironment.LIVE;
                }else{
                    platformEnvironmentSelected = PlatformEnvironment.LIVE;
                    platformEnvironmentDeselected = PlatformEnvironment.LIVE_3;
                }
            }
            
            setPlatformVersion(platformEnvironmentSelected.getVersion());
            boolean platformMustBeUpdated = false;
            LoginDialogMode loginDialogMode = getLoginDialogMode();
            // Only stand-alone mode chooses between the retry-update and ready states. In other
            // modes the current state and OK button stay as they were.
            if(loginDialogMode == LoginDialogMode.STAND_ALONE){
                platformMustBeUpdated = platformEnvironmentSelected.platformMustBeUpdated();
                if(platformMustBeUpdated){
                    setLoginDialogState(ILoginDialogController.LoginDialogState.RETRY_UPDATE_READY);
                }else{
                    setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                }
            }
            
            firePlatformEnvironmentSelected(platformEnvironmentSelected, platformEnvironmentDeselected);
            
            if(isPinSelected() && platformMustBeUpdated){
                setPinCheckBoxSelected(false);
            }
            
            // With PIN selected and no request running, a new captcha is requested with a listener
            // that does nothing. Otherwise a failed update or failed version check of an existing
            // platform is shown as an error and keeps the messages from being cleared.
            if(isPinSelected() && !isCaptchaReceivingInProgress()){
                obtainCaptcha(new ICaptchaListener() {
                    @Override
                    public void captchaObtainingAfter(boolean failed) {
                    };
                });
            }else{
                if(platformEnvironmentSelected.isPlatformExists()){
                    if(platformEnvironmentSelected.isPlatformUpdateFailed()){
                        clearMessages = false;
                        addErrorMessage("platform.update.failed");
                    }else if(platformEnvironmentSelected.isPlatformVersionVerifyFailed()) {
                        clearMessages = false;
                        addErrorMessage("version.cannot.be.verified");
                    }
                }
            }
            // The messages are cleared only when no error was just added on this path.
            if (clearMessages) {
                clearMessages();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    @Override
    public void setView(final LoginDialogView loginDialogView) {
        // Switches the frame's content pane, the active messages target and authorizationPhase
        // together, then resets the OK button through AUTHORIZATION_READY and packs. The window is
        // cast to JFrame without a check.
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                LoginDialogController.this.loginDialogView = loginDialogView;
                JFrame frame = (JFrame) window;
                // The PIN field is cleared on every switch, in both directions, so an old code is
                // not kept for the next captcha.
                captchaPanel.clearPinTextField();
                switch (LoginDialogController.this.loginDialogView) {
                    case USER_PASSWORD_VIEW:
                        authorizationPhase = ILoginDialogController.AuthorizationPhase.USER_NAME_PASSWORD;
                        setLoginDialogMessagesImpl(messagesPanel);
                        addInfoMessage("");
                        frame.setContentPane(loginPanel);
                        // Leaving the PIN view stops the captcha timer. Entering it does not start
                        // the timer; setCaptcha does.
                        stopCaptchaExpirationTimer();                  
                    break;
                    case PIN_VIEW:
                        authorizationPhase = ILoginDialogController.AuthorizationPhase.PIN;
                        frame.setContentPane(captchaPanel);
                        NewMessagesPanel captchaMessagesPanel = captchaPanel.getMessagesPanel();
                        setLoginDialogMessagesImpl(captchaMessagesPanel);
                        captchaPanel.processForgotPinLabel();
                        // Fires a language change for the current language, so the captcha panel
                        // that has just been shown refreshes its texts.
                        LocalizationManager.fireLanguageChanged();
                    break;
                }
                // The state is set after the phase changes. In PIN_VIEW it is then only forwarded
                // to the captcha panel; in USER_PASSWORD_VIEW it rewires the OK button.
                setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                ((JFrame)window).pack();
            }
        }.execute();
    }

    @Override
    public ILoginDialogController.AuthorizationPhase getAuthorizationPhase() {
        // The phase is read inside the executor and returned through the container; it is null
        // only if the read failed.
        final Container<ILoginDialogController.AuthorizationPhase> container = new Container<ILoginDialogController.AuthorizationPhase>();      
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    container.set(authorizationPhase);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
        return container.get();
    }

    @Override
    public void openForgottenPinPasswordPage(final ForgottenCredentialsBean forgottenCredentialsBean) {
        new AWTThreadExecutor() {
            @Override
            public void invoke() {
                try {
                    // The URL is built from the credentials bean and opened only when it is
                    // non-empty. Whether the mode is stand-alone is passed on to
                    // DesktopApi.browse, and errors are logged.
                    RegisterDemoUrlProvider urlsProvider = new RegisterDemoUrlProvider(LoginDialogController.this);
                    String forgottenUrl = urlsProvider.getForgottenUrl(forgottenCredentialsBean);
                    if (forgottenUrl != null && !forgottenUrl.isEmpty()) {
                            DesktopApi.browse(forgottenUrl, loginDialogMode == LoginDialogMode.STAND_ALONE);
                    }
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }.executeAndWait();
    }


    
    /**
     * Mutable holder that carries a value out of an executor body. The field is volatile, so a
     * value written inside invoke is visible to the caller reading it after executeAndWait.
     */
    private static class Container<T> {
        private volatile T t;
        public Container() {
        }
        
        public Container(T t) {
            this.t = t;
        }
        
        public T get() {
            return t;
        }
        
        public void set(T t) {
            this.t = t;
        }
    }

}
