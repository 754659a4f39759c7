/*
 * Builds a settings panel with a language combo box, an autologin checkbox and, only in
 * stand-alone mode that pairs demo with demo beta or live with live beta, a release/beta version
 * radio pair. The constructor runs build, addListeners and setData in that order, with setData
 * reading the controller's LoginDialogBean to fill labels and selections. Two flags stop listeners
 * from reacting while the code itself changes the combo items or the radio selection. When the
 * user selects release, the static showJF2WarningDialog shows an OK/Cancel popup, and OK moves the
 * choice to beta. reset restores the values captured during setData.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.Language;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.login.controller.PlatformEnvironment;
import com.dalralix.login.controller.PopupMessageResponse;
import com.dalralix.login.localization.LocalizationManager;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.radiobutton.CommonRadioButton;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.utils.ObjectUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements IReset so its owner can return autologin, language and version selection to their
 * starting values.
 */
public class LoginPanel extends CommonPanel implements IReset {
    
    private static final long serialVersionUID = 1L;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(LoginPanel.class);
    
    /**
     * Supplies the login mode, the LoginDialogBean, the main window and the modal popup used by
     * this panel.
     */
    private ILoginDialogController loginDialogController;
    
    private JLocalizableCheckBox autologinCheckBox;
    
    /**
     * Dialog that hosts this panel; it is repacked whenever visible components or the UI language
     * change.
     */
    private JDialog settingsDialog;
    /**
     * While <code>true</code> events of language selection are ignored.
     */
    private boolean ignoreLanguageSelectionEvents = false;
    
    private CommonComboBox<Language> languageField;
    /**
     * Language taken from the bean in setData; reset selects it again.
     */
    private Language defaultLanguage;
 
    /**
     * Whether the beta button was selected right after selectPlatformReleaseOrBetaVersion ran;
     * reset restores that choice.
     */
    private boolean jf3PlatformSelectedInitialValue = false;
    
    /**
     * Cleared only while selectVersion* methods change the radio selection, so the release
     * listener does not open the warning popup for changes made by code.
     */
    private boolean fireRadioButtonSelectionEvent = true;
    
    private CommonRadioButton betaPlatformVersionRadioButton;
    
    private CommonRadioButton releasePlatformVersionRadioButton;
    
    /**
     * Created, along with both radio buttons, only in stand-alone demo/demo beta or live/live beta
     * mode; in other modes all three stay null.
     */
    private CommonLabel versionLabel = null;
    
    /**
     * The order matters: build creates the checkbox and combo that addListeners and setData use,
     * and setData selects items only after they exist.
     */
    public LoginPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
        this.loginDialogController = loginDialogController;
        this.settingsDialog = settingsDialog;
        build();
        addListeners();
        setData();
    }
    
    /**
     * Lays out one column from the top-left corner. Any Throwable thrown while building is logged,
     * not passed out of the constructor.
     */
    private void build() {
        try {
            // Each add takes row++, so the order of the add calls is the top-to-bottom order:
            // label, combo, optional version label and buttons, checkbox, filler.
            int row = 0;
            
            createComponents();
            
            setLayout(new GridBagLayout());
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;
            
            languageField = createAndGetLanguageField();
            JLocalizableLabel languageLabel = createAndGetLanguageLabel();
            GridBagLayoutHelper.add(0, row++, 
                    0.0, 0.0, 1, 1, 
                    15, 12, 
                    0, 0, gbc, this, languageLabel);
            GridBagLayoutHelper.add(0, row++, 
                    0.0, 0.0, 1, 1, 
                    15, 6, 
                    0, 0, gbc, this, languageField);
            
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
            // The version controls appear only when the mode is STAND_ALONE and it combines demo
            // with demo beta or live with live beta. The same test guards every later use of the
            // radio buttons.
            if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
                if(loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
                    versionLabel = new JLocalizableLabel("label.version");
                    gbc.fill = GridBagConstraints.NONE;
                    gbc.anchor = GridBagConstraints.LINE_START;
                    GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1,
                            15, 15, 0, 0, gbc, this, 
                            versionLabel);
                    
                    // setPlatformVersionInRadioButtons replaces this text during setData.
                    betaPlatformVersionRadioButton = new CommonRadioButton(" -");
                    betaPlatformVersionRadioButton.setMargin(new Insets(0,0,0,0));
                    betaPlatformVersionRadioButton.setBorder(BorderFactory.createEmptyBorder());
                    GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1,
                            30, 8, 
                            0, 0, gbc, this, betaPlatformVersionRadioButton);
                    
                    releasePlatformVersionRadioButton = new CommonRadioButton(" -");
                    releasePlatformVersionRadioButton.setMargin(new Insets(0,0,0,0));
                    releasePlatformVersionRadioButton.setBorder(BorderFactory.createEmptyBorder());
                    GridBagLayoutHelper.add(0, row++, 0.0, 0.0, 1, 1,
                            30, 6, 
                            0, 0, gbc, this, releasePlatformVersionRadioButton);
                    
                    // The group keeps at most one button selected. Selecting one deselects the
                    // other, and each change fires an item event on both buttons.
                    ButtonGroup versionButtonGroup = new ButtonGroup();
                    versionButtonGroup.add(releasePlatformVersionRadioButton);                
                    versionButtonGroup.add(betaPlatformVersionRadioButton);
                    
                    releasePlatformVersionRadioButton.setFocusable(true);
                    betaPlatformVersionRadioButton.setFocusable(true);
                    releasePlatformVersionRadioButton.setBorderOnFocusMode(true);
                    betaPlatformVersionRadioButton.setBorderOnFocusMode(true);
                    
                    // Item events fire on deselection too. showJF2WarningDialog returns early
                    // unless release is now selected, so the popup opens only when release becomes
                    // selected while the flag is set.
                    releasePlatformVersionRadioButton.addItemListener(new ItemListener() {

                        @Override
                        public void itemStateChanged(ItemEvent e) {
                            if (fireRadioButtonSelectionEvent) {
                                showJF2WarningDialog(loginDialogController, betaPlatformVersionRadioButton, releasePlatformVersionRadioButton, true);
                            }
                        }
                    });
                    
                    betaPlatformVersionRadioButton.addItemListener(new ItemListener() {

                        @Override
                        public void itemStateChanged(ItemEvent e) {
                        }
                    });
                    
                }
            }            
            
            GridBagLayoutHelper.add(0, row++, 
                    0.0, 0.0, 1, 1, 
                    15, 20, 
                    0, 0, gbc, this, autologinCheckBox);
            
            // This filler has weight 1.0 on both axes and takes all the spare space, which keeps
            // the real components packed at the top-left.
            gbc.fill = GridBagConstraints.BOTH;
            GridBagLayoutHelper.add(0, row++,
                    1.0, 1.0, 1, 1,
                    0, 0, 
                    0, 0, gbc, this, new TransparentPanel());
            
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * The finally block restores the flag even if setSelected throws, so later clicks by the user
     * still reach the warning popup.
     */
    private void selectVersionReleaseRadioButton(boolean select) {
        try {
            fireRadioButtonSelectionEvent = false;
            releasePlatformVersionRadioButton.setSelected(select);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            fireRadioButtonSelectionEvent = true;
        }
    }
    
    private void selectVersionBetaRadioButton(boolean select) {
        try {
            fireRadioButtonSelectionEvent = false;
            betaPlatformVersionRadioButton.setSelected(select);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        } finally {
            fireRadioButtonSelectionEvent = true;
        }        
    }
    
    /**
     * Reads the beta button directly; the group lets at most one of the pair be selected.
     */
    public boolean isBetaPlatformVersionSelected() {
        return betaPlatformVersionRadioButton.isSelected();
    }
    
    /**
     * Maps the bean's environment to a button: DEMO_3 or LIVE_3 selects beta, and DEMO or LIVE
     * selects release, each in its matching mode. Any other environment changes nothing. For
     * example, live mode with LIVE_3 selects beta, and the initial value becomes true.
     */
    private void selectPlatformReleaseOrBetaVersion() {
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            if (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
                
                if (loginDialogMode.isDemoAndDemoBeta() 
                        && (PlatformEnvironment.DEMO_3 == platformEnvironment)) {
                    selectVersionBetaRadioButton(true);
                } else if (loginDialogMode.isDemoAndDemoBeta() 
                        && (PlatformEnvironment.DEMO == platformEnvironment)) {
                    selectVersionReleaseRadioButton(true);
                } else if (loginDialogMode.isLiveAndLiveBeta() 
                        && (PlatformEnvironment.LIVE_3 == platformEnvironment)) {
                    selectVersionBetaRadioButton(true);
                } else if (loginDialogMode.isLiveAndLiveBeta() 
                        && (PlatformEnvironment.LIVE == platformEnvironment)) {
                    selectVersionReleaseRadioButton(true);
                }
               
                // Recorded after the selection so that reset can return to this state.
                this.jf3PlatformSelectedInitialValue = betaPlatformVersionRadioButton.isSelected();
            }
        }
    }
    
    /**
     * Fills the button labels from the environments' platform versions, or from the
     * jnlp.platform.name system property when it is set. For example, with the property set to
     * "Pro", the labels become "Pro" and "Pro 3". Without it, the trimmed versions are used.
     */
    public void setPlatformVersionInRadioButtons(){
        try {     
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
            if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
                if (loginDialogMode.isDemoAndDemoBeta() 
                        || loginDialogMode.isLiveAndLiveBeta()) {
                    LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
                    PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
                    
                    String demoReleaseVer = "";
                    String demoBetaVer = "";
                    
                    // If the environment does not match the mode family, both strings stay empty
                    // and end up as "-".
                    if (loginDialogMode.isDemoAndDemoBeta() 
                            && (platformEnvironment == PlatformEnvironment.DEMO 
                                    || platformEnvironment == PlatformEnvironment.DEMO_3)) {
                        demoReleaseVer = PlatformEnvironment.DEMO.getPlatformVersion();
                        demoBetaVer = PlatformEnvironment.DEMO_3.getPlatformVersion();
                    } else if (loginDialogMode.isLiveAndLiveBeta() 
                            && (platformEnvironment == PlatformEnvironment.LIVE 
                            || platformEnvironment == PlatformEnvironment.LIVE_3)) {
                        demoReleaseVer = PlatformEnvironment.LIVE.getPlatformVersion();
                        demoBetaVer = PlatformEnvironment.LIVE_3.getPlatformVersion();
                    }
                    String platformName = System.getProperty("jnlp.platform.name");
                    if (ObjectUtils.isNullOrEmpty(platformName)) {
                        if (demoReleaseVer != null) {
                            demoReleaseVer = demoReleaseVer.trim();
                        }
                        if (demoBetaVer != null) {
                            demoBetaVer = demoBetaVer.trim();
                        }                    
                    } else {
                        // When the property is set, any non-null version is replaced by the name,
                        // whatever the version text was.
                        if (demoReleaseVer != null) {
                            demoReleaseVer = platformName;
                        }
                        if (demoBetaVer != null) {
                            demoBetaVer = platformName + " 3";
                        }                    
                    }
                   
                    // An empty or null label falls back to "-", so a button never shows blank
                    // text.
                    if (ObjectUtils.isNullOrEmpty(demoReleaseVer)) {
                        demoReleaseVer = "-";
                    }
                    if (ObjectUtils.isNullOrEmpty(demoBetaVer)) {
                        demoBetaVer = "-";
                    }

                    releasePlatformVersionRadioButton.setText(demoReleaseVer);
                    betaPlatformVersionRadioButton.setText(demoBetaVer);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * Changing visibility changes the size the dialog needs. The repack is queued with
     * invokeLater, so it runs on the event thread after the current event has finished.
     */
    public void setVisibleVersionUI(boolean visible){
        releasePlatformVersionRadioButton.setVisible(visible);
        betaPlatformVersionRadioButton.setVisible(visible); 
        versionLabel.setVisible(visible);
        
        
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                settingsDialog.pack();
                settingsDialog.revalidate();
                settingsDialog.repaint();
            }
        });
        
    }
    
    /**
     * Shared by the settings dialog, which passes true and its buttons, and by other callers,
     * which pass false and may pass null buttons and then rely on the bean's beta flag. Failures
     * are logged, not thrown.
     */
    public static void showJF2WarningDialog(ILoginDialogController loginDialogController, 
            CommonRadioButton betaPlatformVersionRadioButton, 
            CommonRadioButton releasePlatformVersionRadioButton, 
            boolean invokedFromSettingsDialog) {
    
        try {
            // This bean supplies the environment and the beta flag. A separate no-argument fetch
            // below supplies the language and receives the beta choice.
            LoginDialogBean tempLoginDialogBean = loginDialogController.getLoginDialogBean(false);
            PlatformEnvironment platformEnvironment = tempLoginDialogBean.getPlatformEnvironment();
    
            boolean messageCanBeDisplayed = false;        
            LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
            if (LoginDialogMode.STAND_ALONE == loginDialogMode) {            
                // When called from the settings dialog, only the release button needs to exist.
                // Otherwise the environment must be the release one (DEMO or LIVE) for the
                // matching mode.
                if (invokedFromSettingsDialog && releasePlatformVersionRadioButton != null) {
                    messageCanBeDisplayed = true;
                } else if (platformEnvironment == PlatformEnvironment.DEMO 
                        && loginDialogMode.isDemoAndDemoBeta()) {
                    messageCanBeDisplayed = true;
                } else if (platformEnvironment == PlatformEnvironment.LIVE 
                        && loginDialogMode.isLiveAndLiveBeta()) {
                    messageCanBeDisplayed = true;
                }
            }
            
            // From the settings dialog the popup needs release to be selected now. From elsewhere
            // it needs the bean to report beta as not selected.
            if (invokedFromSettingsDialog) {
                if (!messageCanBeDisplayed || !releasePlatformVersionRadioButton.isSelected()) {
                    return;
                }
            } else if (!messageCanBeDisplayed || tempLoginDialogBean.isBetaPlatformVersionSelected()) {
                return;
            }

            // The trimmed property value, or a fixed default when it is missing or blank, becomes
            // the argument of the localized warning text.
            String platformName = System.getProperty("jnlp.platform.name");
            if (platformName != null) {
                platformName = platformName.trim();
            }
            if ((platformName == null || platformName.isEmpty())) {
                platformName = "JForex";
            }       
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            Language platformLanguage = loginDialogBean.getPlatformLanguage();
            // A null language is logged, and the message is then built in English.
            if (platformLanguage == null) {
                LOGGER.error("Cannot get the language");
                platformLanguage = Language.ENGLISH;
            }
            String warningMessage = LocalizationManager.getTextForLangWithArgs(platformLanguage, 
                    "jf2.warning.message", platformName);
            Insets insets = new Insets(40, 0, 40, 0);
            PopupMessageResponse response = loginDialogController.showModalPopupMessage(warningMessage, 
                    ILoginDialogController.ModalMessageMode.OK_CANCEL_BUTTON, insets);
            
            // On OK from the settings dialog, beta is selected. The group deselects release, whose
            // listener then returns early because release is no longer selected. On OK from
            // elsewhere, the bean records beta and the controller is notified. Any other response
            // leaves release in place.
            if (response == PopupMessageResponse.OK) {
                if (invokedFromSettingsDialog) {
                    betaPlatformVersionRadioButton.setSelected(true);
                } else {
                    loginDialogBean.setBetaPlatformVersionSelected(true);
                    loginDialogController.handlePlatformBetaVersionChangedEvent();        
                }
            } 
        } catch(Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
    
    /**
     * Called at the start of build so the checkbox exists before layout and listener wiring; the
     * gap between the icon and the text is 8 pixels.
     */
    private void createComponents() {
        autologinCheckBox = new JLocalizableCheckBox("autologin");
        autologinCheckBox.setIconTextGap(8);
    }
    
    /**
     * Writes each click straight to the bean. Swing's setSelected fires no ActionEvent, so setData
     * and reset change the checkbox without writing to the bean.
     */
    private void addListeners() {
        autologinCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
                boolean autologin = autologinCheckBox.isSelected();
                loginDialogBean.setAutologin(autologin);
            }
        });
    }
    
    /**
     * Copies bean values into the controls. Languages are loaded into the combo before one is
     * selected, and the version steps run in order: labels, then selection, then visibility.
     */
    private void setData() {
        LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
        boolean autologin = loginDialogBean.isAutologin();
        autologinCheckBox.setSelected(autologin);
        
        List<Language> platformLanguages = loginDialogBean.getPlatformLanguages();
        // A null or empty list leaves both the controller and the combo as they were.
        if (platformLanguages != null && platformLanguages.size() > 0) {
            loginDialogController.setPlatformLanguages(platformLanguages);
            setPlatformLanguages(platformLanguages);
        }
        Language platformLanguage = loginDialogBean.getPlatformLanguage();
        // The ignore flag is already cleared here, so if this language differs from the combo's
        // current selection, the combo's listener runs and switches the UI language.
        setPlatformLanguage(platformLanguage);
        this.defaultLanguage = platformLanguage;
        
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            if (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
                setPlatformVersionInRadioButtons();              
                selectPlatformReleaseOrBetaVersion();
                showOrHideVersionRadioButtons();
            }
        }
    }
    
    /**
     * Shows the version controls when the environment belongs to the mode's family (DEMO or DEMO_3
     * for demo, LIVE or LIVE_3 for live). Any other environment in those modes hides them, for
     * example DEMO in live mode.
     */
    private void showOrHideVersionRadioButtons(){
        LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        PlatformEnvironment platformEnvironment = loginDialogBean.getPlatformEnvironment();
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            if (loginDialogMode.isDemoAndDemoBeta() && (platformEnvironment == PlatformEnvironment.DEMO 
                    || platformEnvironment == PlatformEnvironment.DEMO_3)) {
                setVisibleVersionUI(true);
            } else if (loginDialogMode.isLiveAndLiveBeta() && (platformEnvironment == PlatformEnvironment.LIVE
                    || platformEnvironment == PlatformEnvironment.LIVE_3)) {
                setVisibleVersionUI(true);
            } else if (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
                setVisibleVersionUI(false);
            }
        }            
    }
    
    public boolean isAutologin() {
        return autologinCheckBox.isSelected();
    }
    
    /**
     * Setting the checkbox here does not update the bean, because no ActionEvent fires. Selecting
     * the language may run the combo listener. The version is restored through selectVersion*, so
     * the warning popup is not shown.
     */
    @Override
    public void reset() {
        autologinCheckBox.setSelected(false);
        setPlatformLanguage(defaultLanguage);
        
        LoginDialogMode loginDialogMode = loginDialogController.getLoginDialogMode();
        if (LoginDialogMode.STAND_ALONE == loginDialogMode) {
            if (loginDialogMode.isDemoAndDemoBeta() || loginDialogMode.isLiveAndLiveBeta()) {
                if (jf3PlatformSelectedInitialValue) {
                    selectVersionBetaRadioButton(true);
                } else {
                    selectVersionReleaseRadioButton(true);
                }
            }
        }
    }
    
    /**
     * The flag stops the item events fired by removing and adding items from changing the
     * language. An empty list removes nothing and adds nothing. The given order and any duplicates
     * are kept as they are.
     */
    public void setPlatformLanguages(List<Language> platformLanguages) {
        ignoreLanguageSelectionEvents = true;
        if (platformLanguages != null) {
            if (platformLanguages.size() > 0) {
                languageField.removeAllItems();
            }
            for (Language language : platformLanguages) {
                languageField.addItem(language);
            }
        }
        ignoreLanguageSelectionEvents = false;
    }
    
    /**
     * A null language leaves the current selection unchanged.
     */
    public void setPlatformLanguage(Language language) {
        if (language != null) {
            languageField.setSelectedItem(language);
        }
    }
    
    private JLocalizableLabel createAndGetLanguageLabel() {
        return new JLocalizableLabel("short.menu.item.languages");
    }
    
    /**
     * @return selected language
     */
    public Language getSelectedLanguage() {
        // The cast holds because only Language values are added to this combo.
        return (Language) languageField.getSelectedItem();
    }
    
    /**
     * Builds the combo with a font chosen per language and a renderer that applies the same fonts
     * to each row. Its item listener switches the UI language and relayouts the dialogs.
     */
    private CommonComboBox<Language> createAndGetLanguageField() {
        final CommonComboBox<Language> languageCombo = new CommonComboBox<Language>() {
            @Override
            public void applyZoomMode() {
                // After the superclass applies the zoom, the font family is switched back to the
                // CJKV name while the zoomed style and size are kept.
                super.applyZoomMode();
                Font font = getFont();
                int style = font.getStyle();
                int size = font.getSize();
                String fontName = UIManager.getString("FontName.CJKV");
                setFont(new Font(fontName, style, size));
            }
        };
        languageCombo.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // This skips the events fired while setPlatformLanguages rebuilds the item list.
                if (ignoreLanguageSelectionEvents) {
                    return;
                }
                
                // Selecting a new item also fires DESELECTED for the old one; only the SELECTED
                // event is handled.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Language selectedLanguage = (Language) languageCombo.getSelectedItem();
                    if (selectedLanguage == null) {
                        return;
                    }
                    // getFont here resolves to the LoginPanel's font, because the listener has no
                    // such method, so style and size come from the panel and not from the combo.
                    Font font = getFont();
                    int style = font.getStyle();
                    int size = font.getSize();
                    String fontName = null;
                    // Korean and Chinese get their own font names from UIManager; every other
                    // language uses the CJKV font.
                    if (Language.KOREAN == selectedLanguage) {
                        fontName = UIManager.getString("FontName.Korean");
                    } else if (Language.CHINESE == selectedLanguage) {
                        fontName = UIManager.getString("FontName.Chinese");
                    } else {
                        fontName = UIManager.getString("FontName.CJKV");
                    }
                    languageCombo.setFont(new Font(fontName, style, size));
                    // The localization is changed globally before the controller is told, so any
                    // work the controller does runs with the new language.
                    LocalizationManager.changeLanguage(selectedLanguage);
                    loginDialogController.firePlatformLanguageSelected(selectedLanguage);
                    // These three tasks run in the order they are queued: repack this dialog,
                    // repack the main window, then center this dialog on the window using the
                    // sizes the packs just produced.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            settingsDialog.pack();
                            settingsDialog.revalidate();
                            settingsDialog.repaint();
                        }
                    });
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Window window = loginDialogController.getWindow();
                            window.pack();
                            window.revalidate();
                            window.repaint();
                        }
                    });
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            Window window = loginDialogController.getWindow();
                            settingsDialog.setLocationRelativeTo(window);
                        }
                    });
                }
            }
        });
        // Sets the starting font before any selection event, keeping the combo's own style and
        // size.
        Font font = languageCombo.getFont();
        int style = font.getStyle();
        int size = font.getSize();
        String fontName = UIManager.getString("FontName.CJKV");
        languageCombo.setFont(new Font(fontName, style, size));
        languageCombo.setAllSizes(new Dimension(150, 22));
        languageCombo.setRenderer(new CommonComboboxCellRenderer());
        return languageCombo;
    }
    
    /**
     * Renders each language with its own font family and adds horizontal padding to every row.
     */
    private static class CommonComboboxCellRenderer extends DefaultListCellRenderer {
        /** The serial version uid. */
        private static final long serialVersionUID = 1L;
        
        /**
         * Padding for every cell; the default constructor uses 5 pixels on the left and right.
         */
        private EmptyBorder offsetBorder;
        
        public CommonComboboxCellRenderer() {
            this(new EmptyBorder(0, 5, 0, 5));
        }
        
        public CommonComboboxCellRenderer(EmptyBorder offset) {
            offsetBorder = offset;
        }
        
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, 
                boolean isSelected, boolean cellHasFocus) {
            JComponent cellComponent = (JComponent) super.getListCellRendererComponent(
                    list, value, index, isSelected, cellHasFocus);
            // Style and size come from the theme's CommonLabel font, and only the family changes
            // with the language.
            IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
            Font font = appearanceThemeManager.getFont("CommonLabel.font");
            int style = font.getStyle();
            int size = font.getSize();
            String fontName = null;
            // A null value fails both equality checks and gets the CJKV font.
            if (Language.KOREAN == (Language) value) {
                fontName = UIManager.getString("FontName.Korean");
                cellComponent.setFont(new Font(fontName, style, size));
            } else if (Language.CHINESE == (Language) value) {
                fontName = UIManager.getString("FontName.Chinese");
                cellComponent.setFont(new Font(fontName, style, size));
            } else {
                fontName = UIManager.getString("FontName.CJKV");
                cellComponent.setFont(new Font(fontName, style, size));
            }
            // Index -1 is the closed combo's display area, which gets the list's background
            // instead of a selection color.
            if (index == -1) {
                cellComponent.setBackground(list.getBackground());
                this.setBackground(list.getBackground());
            }
            // This replaces whatever border the superclass set, including its focus border, on
            // every call.
            cellComponent.setBorder(offsetBorder);
            return cellComponent;
        }
    }
}
