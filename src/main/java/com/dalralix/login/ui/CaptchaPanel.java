/*
 * Builds a Swing panel that shows a captcha image, takes a numeric code and hands the submit,
 * reload, help and forgotten-code actions to the LoginDialogController passed in. The constructor
 * lays out the labels, image, code field, messages, progress bar and the back/submit row, then
 * wires listeners to those components, so build must run before addListeners. The controller is
 * expected to call captchaObtainingStarted before fetching an image, setCaptcha to store its id
 * and picture, and then captchaObtainingFinished or captchaObtainingFailed. setLoginDialogState
 * switches the submit button between a green submit action and a red cancel action. Each edit of
 * the code field enables or disables submit depending on whether the field holds any characters.
 */
package com.dalralix.login.ui;

import com.dalralix.login.controller.ForgottenCredentialsBean;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.IOpenWikiDialogListener;
import com.dalralix.login.controller.IPlatformAuthorizationController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogComponents;
import com.dalralix.login.controller.LoginDialogController;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.textfield.CommonPasswordField;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the id from the last setCaptcha call, while the code the user types is read back through
 * getSecureCode.
 */
public class CaptchaPanel extends CommonPanel {

    private final static Logger LOGGER = LoggerFactory.getLogger(CaptchaPanel.class);

    /**
     * Supplies every action listener, message sink and dialog operation this panel uses, and its
     * in-progress flag decides which cursor updateLoginPanelCursor sets.
     */
    private LoginDialogController loginDialogController;

    private CaptchaImagePanel captchaImagePanel;

    private ProgressBarPanel progressBarPanel;

    private NewMessagesPanel messagesPanel;

    private CommonButton submitButton;
    
    private CommonButton backButton;

    private CommonPasswordField pinTextField;

    /**
     * Stays null until setCaptcha runs, so getCaptchaId returns null before the first image
     * arrives.
     */
    private String captchaId = null;

    private JLocalizableLinkLabel needHelpLabel;

    private JLocalizableLinkLabel forgotPinLabel;

    private JLocalizableLinkLabel reloadCaptchaLabel;
    
    private JLocalizableLabel secureCodeLabel;
    
    private JLocalizableLabel pinLabel;

    /**
     * Translation keys handed to the localizable labels and buttons; setLoginDialogState also puts
     * SUBMIT and CANCEL_TRANSLATION_KEY back onto the submit button as its text.
     */
    private final String CANCEL_TRANSLATION_KEY = "button.cancel";

    private final String SECURE_CODE = "label.secure.code";

    private final String PIN_AUTH_IS_REQUIRED = "login.dialog.pin.auth.required";

    private final String FORGOT_PIN = "login.dialog.pin.forgot";

    private final String NEED_HELP = "login.dialog.needhelp";

    private final String BACK = "login.dialog.pin.back";

    private final String BACK_TOOLTIP = "login.dialog.pin.back.tooltip";

    private final String LABEL_RELOAD_CAPTCHA = "label.reload.captcha";

    private final String SUBMIT = "button.submit";

    /**
     * Constructor
     *
     * @param loginDialogController The login dialog main controller
     */
    public CaptchaPanel(LoginDialogController loginDialogController) {
        // Stored before build because build passes the controller on to the image, messages and
        // progress panels.
        this.loginDialogController = loginDialogController;

        build();

        // Must follow build, since every listener is attached to a component field that build and
        // getButtonsPanel create.
        addListeners();

        // Registers this panel with the shared theme manager so it is told about appearance theme
        // changes.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    private void build() {
        // Post-incremented after each row, so every component below gets the next row index unless
        // the increment is left out on purpose.
        int rowIndex = 0;
        GridBagConstraints gbc =  new GridBagConstraints();
        setLayout(new GridBagLayout());

        pinLabel = new JLocalizableLabel(PIN_AUTH_IS_REQUIRED);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        
        GridBagLayoutHelper.add(0, rowIndex++, 1D, 0D, 2, 1, 25, 15, 0, 0, gbc, this, pinLabel);

        captchaImagePanel = new CaptchaImagePanel(loginDialogController);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        GridBagLayoutHelper.add(0, rowIndex++, 0D, 0D, 2, 1, 0, 20, 0, 0, gbc, this, captchaImagePanel);

        captchaImagePanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        reloadCaptchaLabel = new JLocalizableLinkLabel(LABEL_RELOAD_CAPTCHA);
        reloadCaptchaLabel.setLafPropertyForeground(null); // this must be before 'applyNewTheme' method.
        reloadCaptchaLabel.applyNewTheme();
        // To set correctly the focus on this component.
        reloadCaptchaLabel.setFocusable(true);
        reloadCaptchaLabel.setBorderOnFocusMode(true);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(1, rowIndex++, 0D, 0D, 1, 1, 0, 5, 18, 0, gbc, this, reloadCaptchaLabel);

        secureCodeLabel = new JLocalizableLabel(SECURE_CODE);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        // rowIndex is not advanced here, so the pin field added next shares this row and sits
        // beside its label.
        GridBagLayoutHelper.add(0, rowIndex, 0D, 0D, 1, 1, 25, 7, 15, 0, gbc, this, secureCodeLabel);

        pinTextField = new CommonPasswordField();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(1, rowIndex++, 1D, 0D, 1, 1, 0, 7, 18, 0, gbc, this, pinTextField);

        forgotPinLabel = new JLocalizableLinkLabel(FORGOT_PIN);
        forgotPinLabel.setLafPropertyForeground(null); // this must be before 'applyNewTheme' method.
        forgotPinLabel.applyNewTheme();
        forgotPinLabel.setFocusable(true);
        forgotPinLabel.setBorderOnFocusMode(true);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(1, rowIndex++, 0D, 0D, 1, 1, 0, 5, 18, 0, gbc, this, forgotPinLabel);

        messagesPanel = new NewMessagesPanel(loginDialogController);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, rowIndex++, 1D, 0D, 2, 1, 0, 8, 18, 0, gbc, this, messagesPanel);

        progressBarPanel = new ProgressBarPanel(loginDialogController);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, rowIndex++, 1D, 0D, 2, 1, 25, 7, 18, 0, gbc, this, progressBarPanel);

        // The bar stays hidden until a captcha fetch or the cancel-enabled state makes it
        // indeterminate.
        progressBarPanel.getProgressBar().setProgressBarVisible(false);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        // getButtonsPanel also assigns the backButton and submitButton fields, which addListeners
        // and the state methods rely on.
        GridBagLayoutHelper.add(0, rowIndex++, 1D, 0D, 2, 1, 25, 10, 18, 0, gbc, this, getButtonsPanel());

        needHelpLabel = new JLocalizableLinkLabel(NEED_HELP);
        needHelpLabel.setLafPropertyForeground(null); // this must be before 'applyNewTheme' method.
        needHelpLabel.applyNewTheme();
        needHelpLabel.setFocusable(true);
        needHelpLabel.setBorderOnFocusMode(true);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_END;
        GridBagLayoutHelper.add(1, rowIndex++, 0D, 0D, 1, 1, 0, 7, 18, 0, gbc, this, needHelpLabel);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        // An empty panel as the last row; it is the only child here given 1D for both double
        // arguments.
        GridBagLayoutHelper.add(0, rowIndex++, 1D, 1D, 2, 1, 0, 0, 0, 0, gbc, this, new CommonPanel());
    }

    /**
     * Builds the back/submit row in its own GridBagLayout; the two double arguments 0.37 and 0.63
     * sum to 1, splitting the row between the buttons in roughly that proportion.
     */
    private CommonPanel getButtonsPanel(){
        GridBagConstraints gbc = new GridBagConstraints();

        final CommonPanel buttonsPanel = new CommonPanel();
        buttonsPanel.setLayout(new GridBagLayout());

        backButton = new CommonButton(BACK);
        backButton.setToolTipText(BACK_TOOLTIP);
        backButton.setButtonType(CommonButton.ButtonType.BLUE);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 0, 0.37, 0D, 1, 1, 3, 0, 0, 0, gbc, buttonsPanel, backButton);

        submitButton = new CommonButton(SUBMIT);
        submitButton.setButtonType(CommonButton.ButtonType.GREEN);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(1, 0, 0.63, 0D, 1, 1, 5, 0, 0, 0, gbc, buttonsPanel, submitButton);
        return buttonsPanel;
    }

    /**
     * Sets captcha image
     *
     * @param captcha Map with captcha image and id
     */
    public void setCaptcha(Map<String, BufferedImage> captcha) {
        // Only the first entry the map's iterator yields is used: an empty map throws
        // NoSuchElementException, and with several entries the choice follows the map's iteration
        // order.
        Set<Map.Entry<String, BufferedImage>> entrySet = captcha.entrySet();
        Map.Entry<String, BufferedImage> entry = entrySet.iterator().next();
        captchaId = entry.getKey();
        BufferedImage buffImage = entry.getValue();
        ImageIcon pinImage = new ImageIcon(buffImage);
        captchaImagePanel.setImage(pinImage);
    }

    private void addListeners() {
        // Captured once while wiring, so the Enter handler below keeps using this listener even if
        // the controller later returns a different one.
        final ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();
        backButton.addActionListener(new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Going back hides the captcha view and moves focus to the login field.
                loginDialogController.hideCaptcha();
                loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD, true);
            }
        });

        // Captcha pin addKeyListener
        pinTextField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Enter submits only when the field holds at least one character, calling the same
                // authorization listener that the ready state attaches to submit, with a null
                // event.
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    char[] pin = pinTextField.getPassword();
                    if (pin != null && pin.length > 0) {
                        platformAuthorizationActionListener.actionPerformed(null);
                    }
                }
            }
            @Override
            public void keyTyped(KeyEvent e) {
                // Consuming the typed event keeps non-digit characters out of the field;
                // Character.isDigit also accepts digits from other scripts, such as Arabic-Indic
                // ones.
                char ch = e.getKeyChar();
                if (!Character.isDigit(ch)) {
                    e.consume();
                }
            }
        });

        Document document = pinTextField.getDocument();
        // All three callbacks recompute the button, so typing, deleting and setText("") each
        // update submit; for example, typing 4 enables it and deleting that 4 disables it again.
        document.addDocumentListener(new DocumentListener() {
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }
            
            @Override
            public void insertUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e) {
                enableOrDisableValidateButton();
            }
        });

        // The needHelpLabel mouseListener
        needHelpLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Fires on mouse press rather than on a full click; the key listener below gives
                // the same action to keyboard users.
                showPinHelp();
            }
        });
        // The needHelpLabel addKeyListener.
        needHelpLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    showPinHelp();
                }
            }
        });

        // The forgotPinLabel mouseListener
        forgotPinLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Builds a request marked as a forgotten PIN; the Enter handler below repeats the
                // same two steps.
                ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PIN);
                loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
            }
        });
        // the forgotPinLabel addKeyListener
        forgotPinLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    ForgottenCredentialsBean forgottenCredentialsBean = new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PIN);
                    loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
                }
            }
        });

        // The reloadCaptchaLabel mouseListener
        reloadCaptchaLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                loginDialogController.obtainCaptcha();
            }
        });
        
        // The reloadCaptchaLabel addKeyListener
        reloadCaptchaLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    loginDialogController.obtainCaptcha();
                }
            }
        });
    }

    /**
     * This method is called before capture an image.
     */
    public void captchaObtainingStarted() {
        // Clearing the field fires the document listener, which already disables submit before the
        // explicit call on the next lines.
        pinTextField.setText("");
        pinTextField.setEnabled(false);
        submitButton.setEnabled(false);
        backButton.setEnabled(false);

        IProgressComponent progressBar = getProgressBar();
        progressBar.setIndeterminate(true);
        progressBar.setProgressBarVisible(true);
        // The wait cursor appears only if the controller already reports the fetch as in progress
        // when this runs.
        updateLoginPanelCursor();

        // Links are also made unfocusable so focus traversal skips them while the fetch runs.
        forgotPinLabel.setEnabled(false);
        forgotPinLabel.setFocusable(false);
        needHelpLabel.setEnabled(false);
        needHelpLabel.setFocusable(false);
        reloadCaptchaLabel.setEnabled(false);
        reloadCaptchaLabel.setFocusable(false);
        secureCodeLabel.setEnabled(false);
        pinLabel.setEnabled(false);
    }

    /**
     * This method is called if the process of getting the captcha was failed.
     */
    public void captchaObtainingFailed() {
        // Restores the controls first; that posts an empty info message, and the error message is
        // added after it.
        captchaObtainingAfter();
        loginDialogController.addErrorMessage("platform.captcha.cannot.be.received.");
    }

    /**
     * This method is called if the process of getting the captcha was finished successfully.
     */
    public void captchaObtainingFinished() {
        captchaObtainingAfter();
    }

    private void captchaObtainingAfter() {
        // Posting an empty info message replaces any earlier status text.
        loginDialogController.addInfoMessage("");
        pinTextField.setEnabled(true);
        submitButton.setEnabled(true);
        backButton.setEnabled(true);
        IProgressComponent progressBar = getProgressBar();
        progressBar.setIndeterminate(false);
        progressBar.setProgressBarVisible(false);
        // Focus returns to the code field so the user can type straight away.
        pinTextField.requestFocus();
        updateLoginPanelCursor();

        forgotPinLabel.setEnabled(true);
        forgotPinLabel.setFocusable(true);
        needHelpLabel.setEnabled(true);
        needHelpLabel.setFocusable(true);
        reloadCaptchaLabel.setEnabled(true);
        reloadCaptchaLabel.setFocusable(true);
        secureCodeLabel.setEnabled(true);
        pinLabel.setEnabled(true);
        
        // Run last to override the unconditional enable above: the field was cleared when the
        // fetch started, so submit ends up disabled until a digit is typed.
        enableOrDisableValidateButton();
    }

    /**
     * Clear Pin field.
     */
    public void clearPinTextField() {
        // Also disables submit through the document listener, since the field becomes empty.
        pinTextField.setText("");
    }

    /**
     * @return The progressBar component.
     */
    public IProgressComponent getProgressBar() {
        return progressBarPanel.getProgressBar();
    }

    /**
     * @return The messagesPanel component.
     */
    public NewMessagesPanel getMessagesPanel() {
        return messagesPanel;
    }

    /**
     * @return The captcha id.
     */
    public String getCaptchaId() {
        return captchaId;
    }

    /**
     * Removes both controller listeners from submit; removing a listener that is not registered
     * leaves the button unchanged, so this can run in any state.
     */
    private void deleteListenersFromValidateButton() {
        ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();
        ActionListener platformAuthorizationCancelListener = loginDialogController.getPlatformAuthorizationCancelListener();

        if (platformAuthorizationActionListener != null) {
            submitButton.removeActionListener(platformAuthorizationActionListener);
        }
        if (platformAuthorizationCancelListener != null) {
            submitButton.removeActionListener(platformAuthorizationCancelListener);
        }
    }

    public void setLoginDialogState(ILoginDialogController.LoginDialogState loginDialogState) {
        // Removing first keeps listeners from piling up, so two AUTHORIZATION_READY calls in a row
        // still leave exactly one authorization listener on submit; if a listener is null, its
        // case below only logs, and submit is left with no listener.
        deleteListenersFromValidateButton();
        IProgressComponent progressBar = progressBarPanel.getProgressBar();
        ActionListener platformAuthorizationActionListener = loginDialogController.getPlatformAuthorizationActionListener();
        ActionListener platformAuthorizationCancelListener = loginDialogController.getPlatformAuthorizationCancelListener();

        switch (loginDialogState) {
        case AUTHORIZATION_READY:
            if (platformAuthorizationActionListener != null) {
                submitButton.setText(SUBMIT);
                submitButton.setButtonType(CommonButton.ButtonType.GREEN);
                submitButton.addActionListener(platformAuthorizationActionListener);
                progressBar.setIndeterminate(false);
                progressBar.setProgressBarVisible(false);
                // Entering the ready state stops the captcha expiration timer and clears all
                // messages before the controls are enabled again.
                loginDialogController.stopCaptchaExpirationTimer();
                loginDialogController.addMessage(""); // clear all message.
                backButton.setEnabled(true);
                pinTextField.setEnabled(true);
                submitButton.setEnabled(true);
                pinTextField.setText("");
                pinTextField.requestFocus();
                forgotPinLabel.setEnabled(true);
                forgotPinLabel.setFocusable(true);
                needHelpLabel.setEnabled(true);
                needHelpLabel.setFocusable(true);
                reloadCaptchaLabel.setEnabled(true);
                reloadCaptchaLabel.setFocusable(true);
                secureCodeLabel.setEnabled(true);
                pinLabel.setEnabled(true);
                // Because the field was just cleared, this disables submit again until the user
                // types.
                enableOrDisableValidateButton();
            } else {
                LOGGER.error("The AuthorizationActionListener is null");
            }
            break;

        // Turns submit into a red cancel button that stays enabled, while the field, back button
        // and links are disabled.
        case AUTHORIZATION_CANCEL_ENABLE:
            if (platformAuthorizationCancelListener != null) {
                submitButton.setButtonType(CommonButton.ButtonType.RED);
                submitButton.addActionListener(platformAuthorizationCancelListener);
                submitButton.setText(CANCEL_TRANSLATION_KEY);
                submitButton.requestFocus();
                backButton.setEnabled(false);
                pinTextField.setEnabled(false);
                // Only the indeterminate mode is set here; visibility keeps whatever the previous
                // state left.
                progressBar.setIndeterminate(true);
                forgotPinLabel.setEnabled(false);
                forgotPinLabel.setFocusable(false);
                needHelpLabel.setEnabled(false);
                needHelpLabel.setFocusable(false);
                reloadCaptchaLabel.setEnabled(false);
                reloadCaptchaLabel.setFocusable(false);
                secureCodeLabel.setEnabled(false);
                pinLabel.setEnabled(false);
            } else {
                LOGGER.error("The platformAuthorizationCancelListener is null");
            }
            break;
        case AUTHORIZATION_CANCEL_DISABLE:
            // Only disables the button; no listener is added back after the removal above.
            submitButton.setEnabled(false);
            break;

        default:
            break;
        }
    }

    public String getSecureCode() {
        // Returns null for an empty field, otherwise the field content as a String with leading
        // and trailing whitespace trimmed.
        char[] password = pinTextField.getPassword();
        if(password == null || password.length == 0){
            return null;
        }
        String secureCode = String.valueOf(password);
        if(secureCode != null) {
            secureCode = secureCode.trim();
        }
        return secureCode;
    }

    /**
     * This method must be called after a change the cursor state. This method changes the cursor in the all top components.
     */
    public void updateLoginPanelCursor() {
        // The flag comes from the controller, so callers must update it there before calling this.
        boolean isCaptchaReceivingInProgress = loginDialogController.isCaptchaReceivingInProgress();
        if (isCaptchaReceivingInProgress) {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Guards against calls made before build has created the image panel.
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            }
        } else {
            setCursor(Cursor.getDefaultCursor());
            if (captchaImagePanel != null) {
                captchaImagePanel.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    private void enableOrDisableValidateButton() {
        // Submit is enabled exactly when the field holds at least one character.
        char[] password = pinTextField.getPassword();
        if(password == null || password.length == 0){
            submitButton.setEnabled(false);
        } else{
            submitButton.setEnabled(true);
        }
    }

    /**
     * Show the pin help dialog.
     */
    private void showPinHelp() {
        // The no-argument form pins a fixed base location and help page path and passes them to
        // the overload below.
        final String baseUrl = "https://www.broker-wiki.example/wiki/api/format/json";
        String partOfUrl = "getting-started/login/pin-code";
        showPinHelp(baseUrl, partOfUrl);
    }

    private void showPinHelp(String baseUrl, String partOfUrl) {
        try {
            Window loginWindow = loginDialogController.getWindow();
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
            // Only STAND_ALONE mode takes the separate-thread path below.
            boolean isStandAlone = LoginDialogMode.STAND_ALONE == loginDialogMode;
            Language platformLanguage = loginDialogBean.getPlatformLanguage();
            Locale locale = platformLanguage.getLocale();
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            IAppearanceThemeManager.ZoomMode currentZoomMode = appearanceThemeManager.getCurrentZoomMode();
            // The current zoom ratio goes with the request so the help dialog can be scaled to
            // match.
            float ratio = currentZoomMode.getRatio();
            final WikiParametersBean wikiParametersBean = new WikiParametersBean();
            // The dialog is requested as modal and attached to the login window, in the platform
            // language's locale.
            wikiParametersBean.withModal(true)
            .withBaseUrl(baseUrl)
            .withPartOfUrl(partOfUrl)
            .withLanguage(locale)
            .withComponent(loginWindow)
            .withRatio(ratio);

            // In stand-alone mode the work runs on a new thread, because beforeOpen must report
            // platform initialization before the dialog can be shown.
            if (isStandAlone) {
                Runnable showWikiTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IOpenWikiDialogListener openWikiDialogListener = loginDialogController.getOpenWikiDialogListener();
                            boolean platformInitialized = openWikiDialogListener.beforeOpen();
                            // If beforeOpen returns false, only an error is logged and no dialog
                            // opens.
                            if (platformInitialized) {
                                IPlatformAuthorizationController platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                                openWikiDialog(platformAuthorizationController, wikiParametersBean);
                            } else {
                                LOGGER.error("Cannot open WIKI dialog, platform initialization failed.");
                            }
                        } catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }
                }; 
                new Thread(showWikiTask).start();
            } else {
                // In other modes the dialog is opened directly on the calling thread, which is the
                // event thread when triggered from the help label.
                IPlatformAuthorizationController platformAuthorizationController = loginDialogController.getPlatformAuthorizationController();
                openWikiDialog(platformAuthorizationController, wikiParametersBean);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void openWikiDialog(IPlatformAuthorizationController platformAuthorizationController, WikiParametersBean wikiParametersBean) {
        // Set to true only if the direct call returns without throwing.
        boolean dialogdisplayed = false;
        try {
            platformAuthorizationController.showWiki(wikiParametersBean);
            dialogdisplayed = true;
        } catch (Throwable e) {
        }
        // Fall back to a reflective call when the direct call fails.
        if(!dialogdisplayed) {
            try {
                // The lookup searches the controller's public methods by name and by the single
                // WikiParametersBean parameter type.
                Method showWikiMethod = platformAuthorizationController.getClass().getMethod("showWiki", new Class[]{WikiParametersBean.class});
                Object[] param = new Object[] {wikiParametersBean};
                // Any exception thrown inside showWiki reaches the catch below wrapped by
                // reflection and is logged there.
                showWikiMethod.invoke(platformAuthorizationController, param);
            } catch (Throwable e) {
                LOGGER.error("The <showWiki> method is absent.");
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Shows the forgot pin link only for the partner ids that support it in the current environment.
     */
    public void processForgotPinLabel() {
        try {
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
            Integer wlPartnerId = loginDialogBean.getWlPartnerId();
            // A null partner id throws on unboxing before the link is hidden, so the exception is
            // logged and the link keeps its earlier visibility.
            int wlPartnerIdValue = wlPartnerId;

            // Hidden first so only the matching cases below make it visible; any other environment
            // leaves it hidden.
            forgotPinLabel.setVisible(false);
            switch (platformEnvironment) {
            // the 'demo' environment
            case DEMO:
            case DEMO_3:
                // In the demo environments the link shows only for partner id 1 or 37.
                if (wlPartnerIdValue == 1 || wlPartnerIdValue == 37) {
                    forgotPinLabel.setVisible(true);
                }
                break;
                // live environment
            case LIVE:
            case LIVE_3:
                // In the live environments the link shows only for partner id 1 or 16.
                if (wlPartnerIdValue == 1 || wlPartnerIdValue == 16) {
                    forgotPinLabel.setVisible(true);
                }
                break;
            default: 
                break;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

}
