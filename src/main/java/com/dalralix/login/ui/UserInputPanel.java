/*
 * Builds the login-name and password part of the login dialog and keeps those fields in step with
 * the selected platform environment and with stored remember-me accounts. The constructor lays out
 * four rows in a grid (environment selector, login, password, remember-me panel) and then wires
 * key, focus and change listeners. Those listeners mostly act through the shared
 * LoginDialogController, which supplies dialog mode, state, focus, messages and the account
 * service. Leaving the login field or switching environment can put a stored placeholder password
 * into the field, tracked by the fictivePassword flag. Any edit to that text clears the flag,
 * after which getPassword returns the real text instead of null.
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
import com.dalralix.login.controller.PlatformEnvironmentParametersBean;
import com.dalralix.login.controller.WikiParametersBean;
import com.dalralix.login.handlers.RememberMeCheckboxHandler;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.login.service.account.UserBean;
import com.dalralix.login.service.account.storage.api.IAccountService;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.login.ui.components.label.JLocalizableLinkLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.textfield.CommonPasswordField;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing panel whose public setters and getters are the controller's way to read and drive the
 * login fields; all child components are created once in the constructor and reused.
 */
public class UserInputPanel extends CommonPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(UserInputPanel.class);

    /**
     * Shared with RememberMeCheckboxHandler; dialog mode and state, focus moves, error messages,
     * the window and account lookups all come from it.
     */
    private LoginDialogController loginDialogController;

    private CommonTextField loginField = null;

    private CommonPasswordField passwordField = null;

    private JLocalizableLabel loginLabel = null;

    private JLocalizableLabel passwordLabel = null;

    private JLocalizableLabel rememberMeLabel = null;

    private JLocalizableLabel forgottenLabel = null;

    private CommonCheckBox rememberMeCheckBox = null;

    /**
     * True while the password field shows a stored placeholder rather than typed text;
     * setPassword, setFictivePassword and checkFictivePassword are the only places that change it,
     * always together with fictivePasswordValue.
     */
    private boolean fictivePassword = false;

    /**
     * The placeholder text last put into the field; checkFictivePassword compares the live field
     * text against it to notice edits, and null means no placeholder is in use.
     */
    private String fictivePasswordValue = null;

    private RememberMeCheckboxHandler rememberMeCheckboxHandler;

    private CommonPanel rememberMePanel;

    /**
     * Environment selector shown in the top row; its change listener in addListeners drives dialog
     * state, remember-me visibility, field refills and error messages.
     */
    private IPlatformEnvironmentsComponent platformEnvironmentsComponent;

    public UserInputPanel(LoginDialogController loginDialogController) {
        super();
        this.loginDialogController = loginDialogController;
        // The handler has to exist before build runs, because addListeners, called at the end of
        // build, registers it on the checkbox.
        rememberMeCheckboxHandler = new RememberMeCheckboxHandler(this.loginDialogController);
        build();
    }

    /**
     * One GridBagConstraints object is reused for every add, so anchor and fill are set again
     * before each component; otherwise a value left by the previous add would carry over to the
     * next one.
     */
    private void build() {
        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;

        // Starting at -1 lets each block begin with row++, giving rows 0 to 3 for selector, login,
        // password and remember-me.
        int row = -1;

        row++;
        // The concrete toggle selector is created here and used only through the
        // IPlatformEnvironmentsComponent interface afterwards.
        platformEnvironmentsComponent = new PlatformEnvironmentsToggleComponent();
        Component plEnvComponent = platformEnvironmentsComponent.getComponent();
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(0, row, 1.0, 0.0, 2, 1,
                2, 0, 0, 15, gbc, this, plEnvComponent);

        row++;
        loginLabel = new JLocalizableLabel("label.username");
        loginField = new CommonTextField();
        loginField.setAllSizes(new Dimension(150, 22));
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        GridBagLayoutHelper.add(0, row, 0.0, 0.0, 1, 1,
                2, 0, 0, 0, gbc, this, loginLabel);
        gbc.ipadx = 0;
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, row, 1.0, 0.0, 1, 1,
                15, 0, 0, 0, gbc, this, loginField);

        row++;
        passwordLabel = new JLocalizableLabel("label.password");
        passwordField = new CommonPasswordField();
        passwordField.setAllSizes(new Dimension(150, 22));
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.fill = GridBagConstraints.NONE;
        GridBagLayoutHelper.add(0, row, 0.0, 0.0, 1, 1,
                2, 5, 0, 0, gbc, this, passwordLabel);
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, row, 1.0, 0.0, 1, 1,
                15, 5, 0, 0, gbc, this, passwordField);

        row++;
        // Creating the panel also assigns rememberMeLabel, rememberMeCheckBox and forgottenLabel,
        // which later methods dereference; it also changes the shared gbc, hence fill and anchor
        // are reset right after.
        rememberMePanel = createAndGetRememberMePanel(gbc);
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.LINE_START;
        // An empty label occupies the first column so the remember-me panel sits under the fields
        // in the second column, aligned with them.
        GridBagLayoutHelper.add(0, row, 0.0, 0.0, 1, 1,
                2, 0, 0, 0, gbc, this, new CommonLabel(""));
        gbc.anchor = GridBagConstraints.LINE_END;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        GridBagLayoutHelper.add(1, row, 1.0, 0.0, 1, 1,
                15, 0, 0, 0, gbc, this, rememberMePanel);

        // These three calls need the selector and all fields created above, so they must stay at
        // the end of build.
        initialize();
        setKeysHandlers();
        addListeners();
    }

    /**
     * In stand-alone mode both demo and live choices are marked present but the selector is
     * disabled and drawn with a flat border; other modes leave it untouched here and
     * setPlatformEnvironment configures it later.
     */
    private void initialize() {
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
            platformEnvironmentsComponent.setDemoEnvironmentExists(true);
            platformEnvironmentsComponent.setLiveEnvironmentExists(true);
            platformEnvironmentsComponent.setPlatformEnvironmentsEnabled(false);
            platformEnvironmentsComponent.setDisabledFlatBorder();
        }
    }

    /**
     * Enter in the login field moves focus to the password field only when a non-blank name is
     * typed; Enter in the password field submits only when the password is non-blank, so blank
     * input never starts an authorization.
     */
    private void setKeysHandlers() {
        loginField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {

                if (e.getKeyCode() == KeyEvent.VK_TAB) {
                }

                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String text = loginField.getText();
                    if (text != null && !text.trim().isEmpty()) {
                        loginDialogController.setFocus(LoginDialogComponents.PASSWORD_FIELD);
                        String content = passwordField.getText();
                        if (content != null && !content.trim().isEmpty()) {
                            // Selecting the whole existing password lets the next keystroke
                            // replace it rather than append to it.
                            passwordField.select(0, content.length());
                        }
                    }
                }
            }
        });

        passwordField.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    String text = passwordField.getText();
                    if (text != null && !text.trim().isEmpty()) {
                        // The controller's authorization action listener is invoked directly with
                        // a null event, the same path the Enter key on the remember-me label uses.
                        loginDialogController.getPlatformAuthorizationActionListener().actionPerformed(null);
                    }
                }
            }
        });

        passwordField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(final FocusEvent e) { // NOSONAR
            }

            @Override
            public void focusGained(final FocusEvent e) {
                // Any non-blank content, including a placeholder, is fully selected on focus so it
                // can be overwritten in one go.
                String content = passwordField.getText();
                if (content != null && !content.trim().isEmpty()) {
                    passwordField.select(0, content.length());
                }
            }
        });
    }

    private void addListeners() {
        loginField.addFocusListener(new FocusListener() {
            @Override
            public void focusLost(final FocusEvent e) {
                // Leaving the login field re-runs the account lookup for the typed name in the
                // selected environment, which may fill or clear the placeholder password and the
                // remember-me checkbox.
                processPasswordField(getSelectedEnvironment());
            }

            @Override
            public void focusGained(final FocusEvent e) { // NOSONAR
            }
        });

        // Toggling the checkbox, directly or through doClick from the label, goes to the handler
        // built in the constructor.
        rememberMeCheckBox.addActionListener(rememberMeCheckboxHandler);

        // A second key listener on the password field; this one only watches key releases, after
        // the text has changed.
        passwordField.addKeyListener(new KeyListener() {
            @Override
            public void keyTyped(final KeyEvent e) { // NOSONAR
            }

            @Override
            public void keyReleased(final KeyEvent e) {
                // Checking on every release means the first edit that makes the text differ from
                // the placeholder clears the placeholder flag immediately.
                checkFictivePassword();
            }

            @Override
            public void keyPressed(final KeyEvent e) { // NOSONAR
            }
        });

        // Runs on every selector change and then updates, in this order, the controller's
        // environment and version, dialog state, remember-me visibility, field contents and error
        // messages.
        platformEnvironmentsComponent.addPlatformEnvironmentChangeListener(new IPlatformEnvironmentChangeListener() {

            @Override
            public void changed(PlatformEnvironment platformEnvironmentSelected,
                    PlatformEnvironment platformEnvironmentDeselected, PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {

                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
                LoginDialogMode tempLoginDialogMode = loginDialogController.getLoginDialogMode();

                // In stand-alone mode with the beta version selected, DEMO is swapped for DEMO_3
                // (and LIVE for LIVE_3 below) for both the selected and deselected values; for
                // example choosing DEMO with beta on fires DEMO_3 and sets DEMO_3's version.
                if (LoginDialogMode.STAND_ALONE == tempLoginDialogMode && tempLoginDialogMode.isDemoAndDemoBeta()) {
                    if (platformEnvironmentSelected == PlatformEnvironment.DEMO
                            && loginDialogBean.isBetaPlatformVersionSelected()) {
                        platformEnvironmentSelected = PlatformEnvironment.DEMO_3;
                    }
                    if (platformEnvironmentDeselected == PlatformEnvironment.DEMO
                            && loginDialogBean.isBetaPlatformVersionSelected()) {
                        platformEnvironmentDeselected = PlatformEnvironment.DEMO_3;
                    }
                }

                if (LoginDialogMode.STAND_ALONE == tempLoginDialogMode && tempLoginDialogMode.isLiveAndLiveBeta()) {
                    if (platformEnvironmentSelected == PlatformEnvironment.LIVE
                            && loginDialogBean.isBetaPlatformVersionSelected()) {
                        platformEnvironmentSelected = PlatformEnvironment.LIVE_3;
                    }
                    if (platformEnvironmentDeselected == PlatformEnvironment.LIVE
                            && loginDialogBean.isBetaPlatformVersionSelected()) {
                        platformEnvironmentDeselected = PlatformEnvironment.LIVE_3;
                    }
                }

                // A failure in the selection event is logged, not rethrown, so the version, state
                // and message updates below still run.
                try {
                    loginDialogController.firePlatformEnvironmentSelected(
                            platformEnvironmentSelected, platformEnvironmentDeselected);
                } catch (Exception e) {
                    LOGGER.error("error in the PlatformEnvironmentSelected event");
                    LOGGER.error(e.getMessage(), e);
                }

                // Uses the possibly remapped environment, so the beta version is applied when beta
                // is selected.
                loginDialogController.setPlatformVersion(platformEnvironmentSelected.getVersion());

                LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
                boolean platformMustBeUpdated = false;

                // Only stand-alone mode changes the dialog state here: RETRY_UPDATE_READY when the
                // environment reports it must be updated, otherwise AUTHORIZATION_READY.
                if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
                    platformMustBeUpdated = platformEnvironmentSelected.platformMustBeUpdated();
                    if (platformMustBeUpdated) {
                        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.RETRY_UPDATE_READY);
                    } else {
                        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
                    }
                }

                // Shows or hides the remember-me controls for the chosen environment's back end;
                // any error, including an Error, is logged and the handler carries on.
                try {
                    boolean rememberMeSupported = loginDialogController
                            .isRememberMeSupported(platformEnvironmentSelected.getEnvironment());
                    loginDialogController.setVisibleRememberMeRelatedComponents(rememberMeSupported);
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }

                try {
                    // Fields are refilled from stored accounts only when the change came from the
                    // UI; a null parameter bean or a programmatic change leaves the typed name and
                    // password as they are.
                    if (platformEnvironmentParametersBean != null && platformEnvironmentParametersBean.isChangedByUi()) {
                        fillUserNameAndPasswordField();
                    }
                } catch (Throwable e) {
                    LOGGER.error(e.getMessage(), e);
                }

                // Messages are cleared first so only the new environment's problem remains;
                // nothing is added unless the platform exists, and an update failure is reported
                // instead of a verification failure when both are set.
                loginDialogController.clearMessages();
                if (platformEnvironmentSelected.isPlatformExists()) {
                    if (platformEnvironmentSelected.isPlatformUpdateFailed()) {
                        loginDialogController.addErrorMessage("platform.update.failed");
                    } else if (platformEnvironmentSelected.isPlatformVersionVerifyFailed()) {
                        loginDialogController.addErrorMessage("version.cannot.be.verified");
                    }
                }

            }
        });
    }

    /**
     * Disables every dialog component while a captcha is fetched; on failure the dialog is set
     * back to AUTHORIZATION_READY through the controller.
     */
    public void captchaObtainingStarted() {
        loginDialogController.setEnabled(false, LoginDialogComponents.ALL_COMPONENTS);
    }

    public void captchaObtainingFailed() {
        loginDialogController.setLoginDialogState(ILoginDialogController.LoginDialogState.AUTHORIZATION_READY);
    }

    public IPlatformEnvironmentsComponent getPlatformEnvironmentsComponent() {
        return platformEnvironmentsComponent;
    }

    /**
     * Errors from the selector are logged and not passed on to the caller.
     */
    public void setPlatformEnvironments(final List<PlatformEnvironment> platformEnvironments) {
        try {
            platformEnvironmentsComponent.setPlatformEnvironments(platformEnvironments);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Applies an environment chosen outside the selector. A null environment is ignored, and error
     * messages are added even when the method then returns early because a captcha is being
     * received.
     */
    public void setPlatformEnvironment(final PlatformEnvironment platformEnvironment,
            PlatformEnvironmentParametersBean platformEnvironmentParametersBean) {
        if (platformEnvironment == null) {
            return;
        }
        if (platformEnvironment.isPlatformExists()) {
            if (platformEnvironment.isPlatformUpdateFailed()) {
                loginDialogController.addErrorMessage("platform.update.failed");
            } else if (platformEnvironment.isPlatformVersionVerifyFailed()) {
                loginDialogController.addErrorMessage("version.cannot.be.verified");
            }
        }
        if (loginDialogController.isCaptchaReceivingInProgress()) {
            LOGGER.error("Cannot set the platform environment: " + platformEnvironment
                    + ", the captcha receiving is in progress.");
            return;
        }
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        // In web-start mode the selector is narrowed to one side: TEST, PREDEMO and DEMO show and
        // enable only DEMO, LIVE shows and enables only LIVE, and any other value leaves the
        // selector's setup unchanged.
        if (loginDialogMode == LoginDialogMode.WEB_START) {
            switch (platformEnvironment) {
                case TEST:
                case PREDEMO:
                case DEMO:
                    platformEnvironmentsComponent.setDemoEnvironmentExists(true);
                    platformEnvironmentsComponent.setLiveEnvironmentExists(false);
                    platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.DEMO, true);
                    platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.LIVE, false);
                    break;
                case LIVE:
                    platformEnvironmentsComponent.setLiveEnvironmentExists(true);
                    platformEnvironmentsComponent.setDemoEnvironmentExists(false);
                    platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.LIVE, true);
                    platformEnvironmentsComponent.enablePlatformEnvironment(PlatformEnvironment.DEMO, false);
                    break;
                default:
                    break;
            }
        }

        platformEnvironmentsComponent.setPlatformEnvironment(platformEnvironment, platformEnvironmentParametersBean);

        // Stand-alone mode also fires the selection event here, with no deselected environment;
        // unlike the change listener this call is not wrapped in a try block.
        if (loginDialogMode == LoginDialogMode.STAND_ALONE) {
            loginDialogController.firePlatformEnvironmentSelected(platformEnvironment, null);
        }
    }

    /**
     * Returns early when label and checkbox already both match the requested visibility, so the
     * window is repacked only on a real change; if the two differ, both are rewritten.
     */
    public void setVisibleRememberMeUI(boolean visibleParameter) {
        boolean labelVisible = rememberMeLabel.isVisible();
        boolean checkBoxVisible = rememberMeCheckBox.isVisible();

        if (labelVisible && checkBoxVisible) {
            if (visibleParameter) {
                return;
            }
        }

        if (!labelVisible && !checkBoxVisible) {
            if (!visibleParameter) {
                return;
            }
        }

        rememberMeLabel.setVisible(visibleParameter);
        rememberMeCheckBox.setVisible(visibleParameter);
        rememberMePanel.setVisible(visibleParameter);

        // Revalidate, repaint and pack let the dialog resize to the space the remember-me panel
        // gains or loses.
        Window window = loginDialogController.getWindow();
        window.revalidate();
        window.repaint();
        window.pack();
    }

    public PlatformEnvironment getSelectedEnvironment() {
        return platformEnvironmentsComponent.getPlatformEnvironment();
    }

    public boolean isRememberMe() {
        return rememberMeCheckBox.isSelected();
    }

    public void setRememberMe(boolean rememberMe) {
        rememberMeCheckBox.setSelected(rememberMe);
    }

    /**
     * The null check covers the remember-me components only; the login and password labels and the
     * login field's focusability are updated in every case, while the login field itself stays
     * enabled.
     */
    public void setRememberMeEnabled(boolean enabled) {
        if (rememberMeCheckBox != null) {
            rememberMeCheckBox.setEnabled(enabled);
            rememberMeLabel.setEnabled(enabled);
            rememberMeLabel.setFocusable(enabled);
            forgottenLabel.setEnabled(enabled);
            forgottenLabel.setFocusable(enabled);
        }
        
        loginLabel.setEnabled(enabled);
        passwordLabel.setEnabled(enabled);
        loginField.setFocusable(enabled);
    }

    public String getLoginName() {
        return loginField.getText();
    }

    public String getPassword() {
        // Re-checks first so a field whose text no longer matches the placeholder is not reported
        // as one; while the placeholder is shown this returns null and the stored value is
        // available from getFictivePassword.
        checkFictivePassword();
        if (fictivePassword) {
            return null;
        } else {
            return passwordField.getText();
        }
    }

    public String getFictivePassword() {
        return fictivePasswordValue;
    }

    public boolean isFictivePassword() {
        return fictivePassword;
    }

    public JTextField getLoginField() {
        return loginField;
    }

    public JTextField getPasswordField() {
        return passwordField;
    }

    /**
     * Null becomes an empty string; setting any real password ends placeholder mode.
     */
    public void setPassword(String password) {
        if (password == null) {
            password = "";
        }
        passwordField.setText(password);
        fictivePassword = false;
        fictivePasswordValue = null;
    }

    /**
     * A null value is ignored, leaving both the field text and the flags unchanged; otherwise the
     * field shows the placeholder and the flag stays set until the text is edited.
     */
    public void setFictivePassword(String fictivePassword) {
        if (fictivePassword != null) {
            passwordField.setText(fictivePassword);
            this.fictivePasswordValue = fictivePassword;
            this.fictivePassword = true;
        }
    }

    public void setLoginName(String loginName) {
        // Null becomes an empty string so the field never receives null.
        if (loginName == null) {
            loginName = "";
        }
        loginField.setText(loginName);
    }

    public void setFocusableRememberMeLabel(boolean focusable) {
        rememberMeLabel.setFocusable(focusable);
    }

    public void setFocusableForgottenLabel(boolean focusable) {
        forgottenLabel.setFocusable(focusable);
    }

    /**
     * Clears placeholder mode once the field text differs from the stored value; with placeholder
     * "abc" and field "abcd" the flag becomes false, while an unchanged "abc" keeps it. With no
     * placeholder stored, any text differs and the state simply stays cleared.
     */
    private void checkFictivePassword() {
        String p = passwordField.getText();

        if (p != null && !p.equals(fictivePasswordValue)) {
            fictivePasswordValue = null;
            fictivePassword = false;
        }
    }

    /**
     * Uses the last account remembered for the selected environment when auto-login is possible
     * and its trimmed name is non-blank: the name is set trimmed, the placeholder is shown and
     * remember-me ticked. Otherwise name, password and checkbox are cleared.
     */
    private void fillUserNameAndPasswordField() {
        IPlatformEnvironmentsComponent platformEnvironmentsComponent = getPlatformEnvironmentsComponent();
        PlatformEnvironment platformEnvironment = platformEnvironmentsComponent.getPlatformEnvironment();

        IAccountService accountService = loginDialogController.getAccountService();

        UserBean userBeanAsRememberMe = accountService.getLastLoggedInUserAsRememberMe(platformEnvironment);

        if (userBeanAsRememberMe != null && userBeanAsRememberMe.isAutoLoginAsRememberMePossible()) {
            String userName = userBeanAsRememberMe.getUserName();
            String fictivePassword = userBeanAsRememberMe.getFictivePassword();
            if (userName != null) {
                userName = userName.trim();
            }
            if (userName != null && !userName.isEmpty()) {
                setLoginName(userName);
                // A null stored placeholder is ignored by setFictivePassword, so the previous
                // password text would stay in the field.
                setFictivePassword(fictivePassword);
                setRememberMe(true);
                return;
            }
        }
        setLoginName("");
        setPassword("");
        setRememberMe(false);
    }

    /**
     * Matches the typed login name against stored accounts for the given environment and updates
     * the placeholder password and checkbox; a null controller or environment does nothing.
     */
    public void processPasswordField(PlatformEnvironment platformEnvironment) {
        if (loginDialogController == null || platformEnvironment == null) {
            return;
        }

        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        // Same beta remapping as the change listener, so lookups use DEMO_3 or LIVE_3 when beta is
        // selected and the mode allows it.
        if (LoginDialogMode.STAND_ALONE == loginDialogMode
                && (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta())) {

            // with the beta version selected, DEMO and LIVE map to their beta environments
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
            boolean betaPlatformVersionSelected = loginDialogBean.isBetaPlatformVersionSelected();

            if (platformEnvironment == PlatformEnvironment.DEMO && betaPlatformVersionSelected
                    && loginDialogMode.isDemoAndDemoBeta()) {
                platformEnvironment = PlatformEnvironment.DEMO_3;
            } else if (platformEnvironment == PlatformEnvironment.LIVE && betaPlatformVersionSelected
                    && loginDialogMode.isLiveAndLiveBeta()) {
                platformEnvironment = PlatformEnvironment.LIVE_3;
            }
        }

        try {
            boolean rememberMeSupported = loginDialogController.isRememberMeSupported(platformEnvironment.getEnvironment());
            // Environments without remember-me support leave the fields as they are.
            if (rememberMeSupported) {
                IAccountService accountService = loginDialogController.getAccountService();

                // The name is trimmed before lookup, so "  user " and "user" find the same
                // account; a blank name takes the last branch.
                String loginName = getLoginName();
                if (loginName != null) {
                    loginName = loginName.trim();
                }

                if (loginName != null && !loginName.isEmpty()) {
                    UserBean userBean = accountService.getUserBean(loginName, platformEnvironment.getEnvironment());
                    if (userBean != null) {
                        // A known account with auto-login gets its placeholder and a ticked
                        // checkbox; a known account without it loses any placeholder but keeps a
                        // typed password, and copies its own remember-me flag.
                        if (userBean.isAutoLoginAsRememberMePossible()) {
                            setFictivePassword(userBean.getFictivePassword());
                            setRememberMe(true);
                        } else {
                            if (isFictivePassword()) {
                                setPassword("");
                            }
                            boolean rememberMe = userBean.isRememberMe();
                            setRememberMe(rememberMe);
                        }
                    } else {
                        // Unknown or blank names clear the checkbox and password only when a
                        // placeholder is shown, so a password the user typed survives.
                        if (isFictivePassword()) {
                            setRememberMe(false);
                            setPassword("");
                        }
                    }
                } else {
                    if (isFictivePassword()) {
                        setRememberMe(false);
                        setPassword("");
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Login empty → LOGIN_FIELD; login set but no password characters → PASSWORD_FIELD; both
     * filled → OK_BUTTON. Unlike the Enter handlers, a login of only spaces counts as filled here.
     */
    public void setFocusOnFirstEmptyField(boolean includeSecureField) {
        try {
            String login = loginField.getText();
            if (login == null || login.isEmpty()) {
                loginDialogController.setFocus(LoginDialogComponents.LOGIN_FIELD);
                return;
            }
            char[] p = passwordField.getPassword();
            if (p == null || p.length == 0) {
                loginDialogController.setFocus(LoginDialogComponents.PASSWORD_FIELD);
                return;
            }
            loginDialogController.setFocus(LoginDialogComponents.OK_BUTTON);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Builds a focusable link-styled label that, when pressed, opens the PIN-code page of the wiki
     * help through showPinHelp.
     */
    private JLocalizableLabel createAndGetPinCodeLabel() {
        JLocalizableLabel pinCodeLabel = new JLocalizableLinkLabel("label.use.secure.code");
        // A null foreground property followed by applyNewTheme lets the theme decide the link
        // colour.
        pinCodeLabel.setLafPropertyForeground(null);
        pinCodeLabel.applyNewTheme();
        pinCodeLabel.setFocusable(true);
        pinCodeLabel.setBorderOnFocusMode(true);

        pinCodeLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                String baseUrl = "https://www.platform.example/wiki/api/format/json";
                String partOfUrl = "getting-started/login/pin-code";
                showPinHelp(baseUrl, partOfUrl);
            }
        });

        pinCodeLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER) {
                }
            }
        });

        return pinCodeLabel;
    }

    /**
     * Collects the dialog window, the platform language's locale and the current zoom ratio into a
     * modal WikiParametersBean. In stand-alone mode the wiki listener's beforeOpen must report an
     * initialized platform first, and that work runs on a new thread rather than the calling event
     * thread; otherwise the dialog opens directly.
     */
    private void showPinHelp(String baseUrl, String partOfUrl) {
        try {
            Window loginWindow = loginDialogController.getWindow();
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
            boolean isStandAlone = LoginDialogMode.STAND_ALONE == loginDialogMode;
            Language platformLanguage = loginDialogBean.getPlatformLanguage();
            Locale locale = platformLanguage.getLocale();
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            // Declared final so the anonymous Runnable below can capture it.
            final WikiParametersBean wikiParametersBean = new WikiParametersBean();
            wikiParametersBean.withModal(true).withBaseUrl(baseUrl).withPartOfUrl(partOfUrl).withLanguage(locale)
                    .withComponent(loginWindow).withRatio(appearanceThemeManager.getCurrentZoomMode().getRatio());

            if (isStandAlone) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            IOpenWikiDialogListener openWikiDialogListener =
                                    loginDialogController.getOpenWikiDialogListener();
                            boolean platformInitialized = openWikiDialogListener.beforeOpen();
                            if (platformInitialized) {
                                IPlatformAuthorizationController platformAuthorizationController =
                                        loginDialogController.getPlatformAuthorizationController();
                                openWikiDialog(platformAuthorizationController, wikiParametersBean);
                            } else {
                                // Initialization failure is only logged; no dialog opens and the
                                // user sees no message.
                                LOGGER.error("Cannot open WIKI dialog, platform initialization failed.");
                            }
                        } catch (Exception e) {
                            LOGGER.error(e.getMessage(), e);
                        }
                    }
                };
                new Thread(r).start();
            } else {
                IPlatformAuthorizationController platformAuthorizationController =
                        loginDialogController.getPlatformAuthorizationController();
                openWikiDialog(platformAuthorizationController, wikiParametersBean);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Tries the interface call first; if it throws anything, looks up a public
     * showWiki(WikiParametersBean) on the runtime class and invokes it reflectively. A throw from
     * inside showWiki also leads to the second attempt, and if both fail the error is only logged.
     */
    private void openWikiDialog(IPlatformAuthorizationController platformAuthorizationController,
            WikiParametersBean wikiParametersBean) {
        boolean dialogdisplayed = false;
        try {
            platformAuthorizationController.showWiki(wikiParametersBean);
            dialogdisplayed = true;
        } catch (Throwable e) {
            // falls back to a reflective call below
        }

        if (!dialogdisplayed) {
            try {
                Method showWikiMethod = platformAuthorizationController.getClass().getMethod(
                        "showWiki", WikiParametersBean.class);
                Object[] param = { wikiParametersBean };
                showWikiMethod.invoke(platformAuthorizationController, param);
            } catch (Throwable e) {
                LOGGER.error("The <showWiki> method is absent.");
                LOGGER.error(e.getMessage(), e);
            }
        }
    }

    /**
     * Builds the remember-me panel and, as a side effect, assigns the rememberMeLabel,
     * rememberMeCheckBox and forgottenLabel fields. Row 0 holds the checkbox and its label; row 1
     * holds the forgotten-password link under the label.
     */
    private CommonPanel createAndGetRememberMePanel(GridBagConstraints gbc) {
        CommonPanel rememberMePanel = new CommonPanel();
        rememberMePanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        rememberMePanel.setLayout(new GridBagLayout());

        rememberMeLabel = new JLocalizableLabel("remember.me");
        rememberMeLabel.setBorderOnFocusMode(true);
        rememberMeLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        rememberMeCheckBox = new CommonCheckBox();
        rememberMeCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The checkbox cannot take focus, so keyboard users reach it through the focusable label
        // instead.
        rememberMeCheckBox.setFocusable(false);

        forgottenLabel = new JLocalizableLinkLabel("forgotten");
        forgottenLabel.setBorderOnFocusMode(true);
        forgottenLabel.setLafPropertyForeground(null);
        forgottenLabel.applyNewTheme();
        forgottenLabel.setFocusable(true);
        forgottenLabel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        rememberMeLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // doClick fires the checkbox's action listeners, including
                // rememberMeCheckboxHandler, just like a direct click.
                rememberMeCheckBox.doClick();
            }
        });

        rememberMeLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                // Space toggles the checkbox through the label; Enter submits the login like Enter
                // in the password field.
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    rememberMeCheckBox.doClick();
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    loginDialogController.getPlatformAuthorizationActionListener().actionPerformed(null);
                }
            }
        });

        forgottenLabel.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Mouse press and Enter both open the forgotten-credentials page for the PASSWORD
                // credential.
                ForgottenCredentialsBean forgottenCredentialsBean =
                        new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PASSWORD);
                loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
            }
        });

        forgottenLabel.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(final KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                } else if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    ForgottenCredentialsBean forgottenCredentialsBean =
                            new ForgottenCredentialsBean(ForgottenCredentialsBean.ForgottenCredential.PASSWORD);
                    loginDialogController.openForgottenPinPasswordPage(forgottenCredentialsBean);
                }
            }
        });

        // Sets fill and anchor on the shared gbc; build overrides both again before its next add.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1,
                0, 0, 0, 0, gbc, rememberMePanel, rememberMeCheckBox);
        GridBagLayoutHelper.add(1, 0, 1.0, 0.0, 1, 1,
                7, 0, 0, 0, gbc, rememberMePanel, rememberMeLabel);
        GridBagLayoutHelper.add(1, 1, 1.0, 0.0, 1, 1,
                7, 5, 0, 12, gbc, rememberMePanel, forgottenLabel);

        return rememberMePanel;
    }

}
