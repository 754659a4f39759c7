package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.DisclaimersAcceptedAction;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.IDisclaimer;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.DisclaimerException;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;
import com.dalralix.dds2.greed.util.StringUtils;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Initializes disclaimer message window (confirmation dialog) showing the
 * English, Russian and Latvian texts. Also implements logic for displaying
 * this window.
 */
public abstract class DisclaimerMultilangMessageDialog extends CommonDialog implements IDisclaimer {
    /**
     * LOGGER
     */
	private static final Logger LOGGER = LoggerFactory.getLogger(DisclaimerMultilangMessageDialog.class);
    /**
     * Dimensions of buttons
     */
    private static final Dimension BUTTON_SIZE = new Dimension(125, 25);
    /**
     * Dimensions of main dialog.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(680, 600);
    /**
     * Base paragraph width setting.
     */
    private final int BASE_HTML_PARAGRAPH_WIDTH = 600;
    /**
     * Amount of pixels for scroll bar; also the tolerance when checking whether the text is scrolled down.
     */
    private static final int IGNORED_SCROLL_AMOUNT = 25;


    /**
     * Shared HTML editor kit used for all text panes
     */
    private static final HTMLEditorKit EDITOR_KIT = new HTMLEditorKit();
    /**
     * Params for message text
     */
    private final Object[] msgParams;
    /**
     * Dialog Title key
     */
    private final String titleKey;
    /**
     * English message panel
     */
    private JComponent alerterPaneEnglish;
    /**
     * Russian message panel
     */
    private JComponent alerterPanelRussion;
    /**
     * Latvian message panel
     */
    private JComponent alerterPanelLatvian;
    /**
     * Panel with buttons
     */
    private JComponent controlPanel;
    /**
     * Confirm button
     */
    private AbstractCommonButton agreeButton;
    /**
     * Dismiss button
     */
    private AbstractCommonButton notAgreeButton;
    /**
     * Confirmation Close button
     */
    private AbstractCommonButton closeButton;
    /**
     * LOGO
     */
    private Icon discLogo;
    /**
     * Sub header
     */
    private CommonLabel header;
    /**
     * Content scroll pane
     */
    private JScrollPane scrollPane;
    /**
     * Main panel
     */
    private JComponent container;
    /**
     * Whether the text has been scrolled through
     */
    private boolean isReaded = false;

    /**
     * The panes are kept so that theme and zoom changes can rebuild their documents.
     */
    private JEditorPane jepEnglish;

    private JEditorPane jepRussion;

    private JEditorPane jepLatvian;
    
    /**
     * At build time this must hold the DEFAULT, RUSSIAN and LATVIAN entries, keyed by language
     * code.
     */
    private Map<String,PlatformDisclaimer> disclaimersMap;





    /* **************************************************************************************
     ************************************* WORKING WITH DISPLAY *****************************
     **************************************************************************************/
    /**
     * Constructs dialog.
     *
     * @param platformDisclaimers disclaimers by language code
     * @param msgParams message params
     * @param titleKey message title
     */
    public DisclaimerMultilangMessageDialog(final Map<String,PlatformDisclaimer> platformDisclaimers,
    							   final Object[] msgParams,
    							   final String titleKey) {
        this(platformDisclaimers,msgParams, titleKey, null);
    }

    /**
     * Constructs dialog.
     *
     * @param platformDisclaimers disclaimers by language code
     * @param msgParams message params
     * @param titleKey message title
     * @param discLogo message logo
     */
    public DisclaimerMultilangMessageDialog(final Map<String,PlatformDisclaimer> platformDisclaimers,
                                   final Object[] msgParams,
                                   final String titleKey,
                                   final Icon discLogo) {
        // The dialog has no owner and is created non-modal. build() switches it to modal before it
        // is ever shown.
        super((Window) null, false);
        this.disclaimersMap = platformDisclaimers;
        this.msgParams = msgParams;
        this.titleKey = titleKey;
        this.discLogo = discLogo;
        // build() must come before addListeners(), which attaches to buttons that build() creates.
        // The theme listener is registered last, so applyNewTheme never sees the editor panes
        // unset.
        build();
        addListeners();
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(this);
    }

    /** Arguments of the title; must be set before {@link #setTitle(String)}. */
    private Object[] titleParams;

    protected void setParams(Object[] params) {
        this.titleParams = params;
    }

    /** Takes the title's localization key and shows its text with the arguments of setParams. */
    @Override
    public void setTitle(String key) {
        super.setTitle(key == null ? null : LocalizationManager.getTextWithArguments(key, titleParams));
    }

    @Override
	public boolean isAccepted() {
		// This requires a DEFAULT entry; without one, this throws NullPointerException.
		PlatformDisclaimer disclaimer = this.disclaimersMap.get(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
		return disclaimer.isAccepted();
	}

    @Override
    public void localize() {
    	// Unlike the other accessors, localize tolerates a null map and a missing DEFAULT entry;
    	// the title is still set.
    	if(this.disclaimersMap == null){
    		return;
    	}
    	PlatformDisclaimer disclaimer = this.disclaimersMap.get(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
    	if(disclaimer != null){
            setParams(new Object[]{getRevision()});
    	}
        setTitle(titleKey);
    }
    
    @Override
	public PlatformDisclaimer getDisclaimer() {
		return this.disclaimersMap.get(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
	}
    
    @Override
    public void showDialog() {
    	showDisclaimer(null);
    }

    public void showDialog(Component component) {
    	showDisclaimer(component);
    }

    /**
     * Builds a UI.
     */
    private void build() {
        initAlertPanel();
        initControlPanel();
        // This needs the DEFAULT entry, because getRevision reads it.
        setParams(new Object[]{getRevision()});
        setTitle(titleKey);

        container = new TransparentPanel();
        container.setLayout(new GridBagLayout());

        GridBagConstraints const3 = new GridBagConstraints();
        const3.insets = new Insets(0, 10, 5, 10);
        const3.weightx = 1;
        const3.weighty = 0.5;
        const3.anchor = GridBagConstraints.WEST;
        const3.fill = GridBagConstraints.HORIZONTAL;
        const3.gridwidth = GridBagConstraints.REMAINDER;
    
        int gridY = 0;
        const3.gridx = 0;
        const3.gridy = gridY++;
        const3.ipady = 5;
        container.add(Box.createRigidArea(new Dimension(0, 8)));
        container.add(alerterPaneEnglish, const3);
        const3.gridy = gridY++;
        container.add(alerterPanelRussion, const3);
        const3.gridy = gridY++;
        container.add(alerterPanelLatvian, const3);
        const3.fill = GridBagConstraints.BOTH;
        const3.ipady = 0;
        const3.gridx = 0;
        const3.gridy = gridY++;
        const3.fill = GridBagConstraints.HORIZONTAL;
        const3.gridwidth = GridBagConstraints.REMAINDER;

        scrollPane = new CommonScrollPane(container);
        // With 680x600, the preferred size is 655x500, leaving 100 pixels in height for the
        // control panel and borders.
        scrollPane.setPreferredSize(new Dimension(DIALOG_SIZE.width - IGNORED_SCROLL_AMOUNT, DIALOG_SIZE.height - 100));
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        scrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            public void adjustmentValueChanged(final AdjustmentEvent e) {
                //
                // The main logic is in getting sum from invisible amount + visible amount
                // and comparing it with maximum height. If the above sum is less - scroll is inactive
                //
                boolean scrolledDown = false;
                JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
                if (verticalScrollBar != null) {
                    // The scroll bar value is the height hidden above the visible area.
                    int invisibleAmount = e.getValue();
                    final BoundedRangeModel boundedRangeModel = verticalScrollBar.getModel();
                    final int maximumHeight = boundedRangeModel.getMaximum();
                    final int visibleAmount = verticalScrollBar.getVisibleAmount();

                    // The text counts as read when top offset + visible height + 25 reaches the
                    // maximum. For example, with maximum 2000 and extent 500, a value of 1475
                    // gives 2000 and passes, while 1470 gives 1995 and does not.
                    if ((visibleAmount + invisibleAmount + IGNORED_SCROLL_AMOUNT) >= maximumHeight) {
                        scrolledDown = true;
                    }
                } else {
                    // if no scroll bar, than we will always show that disclaimer is read 
                    scrolledDown = true;
                }
                
                // The flag only ever goes from false to true here. Scrolling back up never
                // disables the agree button again; only editControlPanel resets it.
                if (!isReaded && scrolledDown) {
                    isReaded = true;
                    agreeButton.setEnabled(isReaded);
                }
            }
        });



        setAllSizes(DIALOG_SIZE);
        final JComponent mainPanel = (JComponent) this.getContentPane();
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(controlPanel, BorderLayout.SOUTH);

        pack();

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        // This is only the initial position; showDisclaimer positions the dialog again each time
        // it is shown.
        setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        setModal(true);
        setResizable(false);
        setAlwaysOnTop(true);

        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        // This is queued on the event dispatch thread, so it runs after the events already queued
        // by pack() and leaves the view at the top.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (verticalScrollBar != null) {
                    verticalScrollBar.setValue(0);
                }
            }
        });
    }

    /**
     * Determines if scroll bar is active for current language.
     *
     * @return <code>true</code> if scroll bar active and is visible, otherwise
     * - <code>false</code>
     */
    private boolean isScrollBarActive() {
        return scrollPane.getVerticalScrollBar().isVisible();
    }

    /**
     * Builds a UI for alert panel.
     */

    private void initAlertPanel() {
		alerterPaneEnglish = new TransparentPanel();
		alerterPaneEnglish.setLayout(new BorderLayout());

		header = new JLocalizableLabel();
		String textForLang = LocalizationManager.getTextForLang(LocalizationManager.Language.ENGLISH, "disclaimer.message.header");
		header.setText(textForLang);
		header.setAlignmentX(Component.CENTER_ALIGNMENT);
		header.setHorizontalAlignment(SwingConstants.CENTER);
		header.setLafPropertyFont("CommonLabel.fontH3B");

		JComponent englishHeaderPanel = new TransparentPanel(new BorderLayout());
		englishHeaderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		if (discLogo != null) {
			final JLabel logo = new CommonLabel(discLogo);
			logo.setHorizontalAlignment(SwingConstants.LEFT);
			englishHeaderPanel.add(logo, BorderLayout.NORTH);
		}

		englishHeaderPanel.add(header, BorderLayout.CENTER);
		englishHeaderPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));


		// The disclaimer HTML is used as a MessageFormat pattern with msgParams. Only {n} slots are
		// read as arguments; all other text, quotes and braces included, is kept literally.
		jepEnglish = createAndGetTextPane(getFormattedTextValue(quoteFormatText(getText(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode())), msgParams));

		// This keeps the caret at the start so the view is not pulled toward the end of the text.
		jepEnglish.setCaretPosition(0);

		alerterPaneEnglish.add(englishHeaderPanel, BorderLayout.NORTH);
		alerterPaneEnglish.add(jepEnglish, BorderLayout.CENTER);

		//----Region: Russian text ---------
    	alerterPanelRussion = new TransparentPanel();
    	alerterPanelRussion.setLayout(new BorderLayout());

    	String russianHeaderText = LocalizationManager.getTextForLang(LocalizationManager.Language.RUSSIAN, "disclaimer.message.header");
		
		// The header field is reassigned for each language, so after build it holds only the last
		// header created.
		header = new JLocalizableLabel();
		header.setText(russianHeaderText);
		header.setAlignmentX(Component.CENTER_ALIGNMENT);
		header.setHorizontalAlignment(SwingConstants.CENTER);
		header.setLafPropertyFont("CommonLabel.fontH3B");

		JComponent russianHeaderPanel = new TransparentPanel(new BorderLayout());
		russianHeaderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		if (discLogo != null) {
			final JLabel logo = new CommonLabel(discLogo);
			logo.setHorizontalAlignment(SwingConstants.LEFT);
			russianHeaderPanel.add(logo, BorderLayout.NORTH);
		}

		russianHeaderPanel.add(header, BorderLayout.CENTER);
		russianHeaderPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));


		jepRussion = createAndGetTextPane(getFormattedTextValue(quoteFormatText(getText(PlatformDisclaimer.LANGUAGE_CODE.RUSSIAN.getCode())), msgParams));

		jepRussion.setCaretPosition(0);

    	alerterPanelRussion.add(russianHeaderPanel, BorderLayout.NORTH);
    	alerterPanelRussion.add(jepRussion, BorderLayout.CENTER);
		//----Endregion: Russian text ------

		//----Region: latvian text
    	alerterPanelLatvian = new TransparentPanel();
    	alerterPanelLatvian.setLayout(new BorderLayout());

    	String latviannHeaderText = LocalizationManager.getTextForLang(LocalizationManager.Language.ENGLISH, "disclaimer.message.header.latvian");
		
		header = new JLocalizableLabel();
		header.setText(latviannHeaderText);
		header.setAlignmentX(Component.CENTER_ALIGNMENT);
		header.setHorizontalAlignment(SwingConstants.CENTER);
		header.setLafPropertyFont("CommonLabel.fontH3B");

		JComponent latvianHeaderPanel = new TransparentPanel(new BorderLayout());
		latvianHeaderPanel.setAlignmentX(Component.LEFT_ALIGNMENT);

		if (discLogo != null) {
			final JLabel logo = new CommonLabel(discLogo);
			logo.setHorizontalAlignment(SwingConstants.LEFT);
			latvianHeaderPanel.add(logo, BorderLayout.NORTH);
		}

		latvianHeaderPanel.add(header, BorderLayout.CENTER);
		latvianHeaderPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));


		jepLatvian = createAndGetTextPane(getFormattedTextValue(quoteFormatText(getText(PlatformDisclaimer.LANGUAGE_CODE.LATVIAN.getCode())), msgParams));

		jepLatvian.setCaretPosition(0);

    	alerterPanelLatvian.add(latvianHeaderPanel, BorderLayout.NORTH);
    	alerterPanelLatvian.add(jepLatvian, BorderLayout.CENTER);
    	
    	//----Endregion: latvian text
    	
       }

    /**
     * Builds a UI for control panel. Control panel consists of agree, not agree and close buttons.
     */
    private void initControlPanel() {
        agreeButton = new CommonButton("disclaimer.button.agree", CommonButton.ButtonType.GREEN);
        notAgreeButton = new CommonButton("disclaimer.button.not.agree", CommonButton.ButtonType.RED);
        closeButton = new CommonButton("disclaimer.button.close", CommonButton.ButtonType.BLUE);

        // put buttons in button group
        final ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(agreeButton);
        buttonGroup.add(notAgreeButton);
        buttonGroup.add(closeButton);

        // set button fixed min and max sized
        agreeButton.setAllSizes(BUTTON_SIZE);
        notAgreeButton.setAllSizes(BUTTON_SIZE);
        closeButton.setAllSizes(BUTTON_SIZE);
        // attach listeners
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
                // Closing only disposes the dialog; the accepted state is left unchanged.
                dispose();
            }
        });

        // all buttons make center aligned
        controlPanel = new TransparentPanel(new BorderLayout()) {{
            add(new TransparentPanel(new FlowLayout(FlowLayout.CENTER, 30, 5)) {{
            	add(agreeButton);
            	add(notAgreeButton);
            	add(closeButton);
            }}, BorderLayout.CENTER);
        }};

        controlPanel.setBorder(BorderFactory.createEmptyBorder(5,0,3,0));
    }

    /**
     * Modifies control panel - decides what buttons must or must not be visible, depending on alert panel state.
     */
    private void editControlPanel() {
    	// The close button appears only once the DEFAULT disclaimer is accepted; agree and
    	// not-agree appear only before that.
    	closeButton.setVisible(isAccepted());
    	agreeButton.setVisible(!isAccepted());
    	notAgreeButton.setVisible(!isAccepted());

        // When no vertical scroll bar is shown, the whole text already fits, so agree is enabled
        // at once. Visibility reflects the most recent layout, because showDisclaimer calls this
        // before its own pack().
        isReaded = !isScrollBarActive();
        agreeButton.setEnabled(isReaded);
        resetScrollBar();
    }

    /**
     * Resets scroll bar to initial state.
     */
    private void resetScrollBar() {
        // Each showing starts reading from the top.
        scrollPane.getVerticalScrollBar().setValue(0);
        scrollPane.repaint();
    }

	/**
	 * Creates text pane, initializes it with html text value.
	 * 
	 * @param text
	 *            html text value
	 * @return created JEditorPane
	 */
	private JEditorPane createAndGetTextPane(final String text) {
		// One kit is shared by every pane of every instance of this dialog.
		final JEditorPane jep = new JEditorPane(EDITOR_KIT.getContentType(), text);

		jep.setEditorKit(EDITOR_KIT);
		decorateHtmlEditor(jep, text);
		jep.setEditable(false);
		jep.setOpaque(false);

		jep.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent hle) {
				if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()) && hle.getURL() != null) {
					GuiUtilsAndConstants.openURL(hle.getURL().toString());
				}
			}
		});

		return jep;
	}

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Each pane's document is rebuilt from its current text with the new theme colors and
        // fonts.
        decorateHtmlEditor(jepEnglish, jepEnglish.getText());
        decorateHtmlEditor(jepRussion, jepRussion.getText());
        decorateHtmlEditor(jepLatvian, jepLatvian.getText());
    }

    @Override
    public void applyZoomMode() {
        super.applyZoomMode();
        // This re-applies the style rules with the fonts of the new zoom mode.
        decorateHtmlEditor(jepEnglish, jepEnglish.getText());
        decorateHtmlEditor(jepRussion, jepRussion.getText());
        decorateHtmlEditor(jepLatvian, jepLatvian.getText());
    }

    /**
     * Decorates HTML editor component with pre-defined stylesheet.
     *  @param jep   JEditorPane
     * @param text  html text value
     */
    private void decorateHtmlEditor(final JEditorPane jep, final String text) {
        IAppearanceThemeManager manager = UICoreServiceProvider.getAppearanceThemeManager();
        final Font font = manager.getFont("CommonLabel.font");
        // The font family comes from the look-and-feel key, while the size comes from the theme
        // manager's label font.
        final String fontName = UIManager.getString("FontName.CJKV");
        final Color fg = UIManager.getColor("CommonLabel.defaultForeground");
        final Color linkColor = UIManager.getColor("CommonLabel.hyperlinkForeground");

        // create default document based on custom style-sheet
        final StyleSheet defaultStyleSheet = EDITOR_KIT.getStyleSheet();


        // The shared kit's style sheet is swapped only while the document is created, because
        // createDefaultDocument takes the sheet installed at that moment. The default sheet is put
        // back afterwards, so panes made later start from the default styles.
        EDITOR_KIT.setStyleSheet(new StyleSheet() {{
            // The mask drops the alpha byte before hex formatting. For example, opaque 0xFF336699
            // becomes "336699".
            addRule("body { color: " + Integer.toHexString(fg.getRGB() & 0xFFFFFF) + "; font-family: " + fontName + "; font-size: " + font.getSize() + "pt; }");
            addRule("a { text-decoration: underline; color: " + Integer.toHexString(linkColor.getRGB() & 0xFFFFFF)+ ";} a:active");
        }});
        // The pane is cleared before the document is replaced, and the text is set only after the
        // new document is in place, so the HTML is parsed with the custom rules.
        jep.setText("");
        jep.setDocument(EDITOR_KIT.createDefaultDocument());
        jep.setText(text);

        // return default style sheet
        EDITOR_KIT.setStyleSheet(defaultStyleSheet);
    }

    /**
     * Retrieves the disclaimer text for the given language and adjusts its paragraph width
     * to the current zoom mode. If the text is missing, a fallback message is returned.
     *
     * @return text value to be displayed in disclaimer dialog pane.
     */
    private String getText(String languageCode) {
    	PlatformDisclaimer disclaimer = this.disclaimersMap.get(languageCode);
    	// Every language requested here needs an entry in the map, or get returns null and this
    	// line throws NullPointerException.
    	String text = disclaimer.getText();

        // A null or empty text gets the fixed fallback message, which skips the width adjustment.
        if(ObjectUtils.isNullOrEmpty(text)){
            text = "The content is absent, the error code 499";
        } else {
            int newWidth = BASE_HTML_PARAGRAPH_WIDTH;

            try {
                IAppearanceThemeManager appearanceThemeManager = UICoreServiceProvider.getAppearanceThemeManager();
                IAppearanceThemeManager.ZoomMode currentZoomMode = appearanceThemeManager.getCurrentZoomMode();
                float ratio = currentZoomMode.getRatio();
                // This is an int compound assignment with a float, so the result is narrowed. For
                // example, 600 * 1.25 gives 750.
                newWidth *= ratio;

                ParagraphWidthChanger changer = new ParagraphWidthChanger();
                text = changer.changeParagraphWidt(text, newWidth);
            } catch (Exception e) {
                DisclaimerException disclaimerException = new DisclaimerException("Cannot set the paragraph width: " + newWidth + ". " + e.getMessage(), e);
                LOGGER.error(disclaimerException.getMessage(), disclaimerException);
            }
        }

        return text;
    }

    private String getRevision(){
    	PlatformDisclaimer disclaimer = this.disclaimersMap.get(PlatformDisclaimer.LANGUAGE_CODE.DEFAULT.getCode());
    	String revision = disclaimer.getRevision();

        if(ObjectUtils.isNullOrEmpty(revision)){
            // A missing or empty revision falls back to "rev.1".
            revision = "rev.1";
        }
        return revision;
    }

    private void addListeners() {
        addComponentListener(new ComponentAdapter() {
            // This is the same fit test as the scroll listener, run once the dialog is shown, so
            // text that already fits or sits at the bottom enables agree without scrolling.
            public void componentShown(final ComponentEvent e) {
                final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
                if (verticalScrollBar != null) {
                    final BoundedRangeModel boundedRangeModel = verticalScrollBar.getModel();
                    final int maximumHeight = boundedRangeModel.getMaximum();
                    final int visibleAmount = verticalScrollBar.getVisibleAmount();
                    int invisibleAmount = verticalScrollBar.getValue();

                    if ((visibleAmount + invisibleAmount + IGNORED_SCROLL_AMOUNT) >= maximumHeight) {
                        isReaded = true;
                        agreeButton.setEnabled(isReaded);

                    }
                }
            }
        });

        addAgreeBtnActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
            	// The dialog is hidden and disposed before any notification or event is produced.
            	finishConfirmation();

                String revision = getRevision();

                // The notification is posted both in the current locale and in English, with the
                // revision as its argument.
                String notificationMessage = LocalizationManager.getTextWithArgumentKeys(getNotificationMessageKey(), revision);
                String enNotificationMessage = LocalizationManager.getTextForLangWithArgKeys(LocalizationManager.Language.ENGLISH, getNotificationMessageKey(), revision);
                INotificationUtils notificationUtils = NotificationUtils.getInstance();
                notificationUtils.postWarningMessage(notificationMessage, enNotificationMessage, false);
                // publish the accepted disclaimer unless it is of the EU live disclaimer type
                PlatformServiceProvider platformServiceProvider = PlatformServiceProvider.getInstance();
                DisclaimerDialogProvider disclaimerDialogProvider = DisclaimerDialogProvider.instance();
                PlatformDisclaimerController disclaimerController = platformServiceProvider.getDisclaimerController();
                String languageCode = disclaimerDialogProvider.getLanguageCode();
                // A null EU live disclaimer, or a null type id on the current disclaimer, throws
                // NullPointerException before anything is published.
                PlatformDisclaimer euLiveDisclaimer =  disclaimerController.getEuLiveDisclaimer(languageCode);
                PlatformDisclaimer currentDisclaimer = getDisclaimer();
                Long typeIdOfEULiveDisclaimer = euLiveDisclaimer.getTypeId();
                Long typeIdOfCurrentDisclaimer = currentDisclaimer.getTypeId();
                // The accepted action is published only when the type ids differ.
                if(!typeIdOfCurrentDisclaimer.equals(typeIdOfEULiveDisclaimer)){
                    Set<PlatformDisclaimer> disclaimers = new HashSet<PlatformDisclaimer>();
                    disclaimers.add(currentDisclaimer);
                    // Inside the anonymous listener, this is the listener itself, so the listener
                    // is what gets passed to the action.
                    DisclaimersAcceptedAction acceptedAction = new DisclaimersAcceptedAction(this,disclaimers);
                    GreedContext.publishEvent(acceptedAction);
                }

                // The accepted flag is set only after the notification has been posted and any
                // event has been published.
                doAgree();
            }
        });

        addNotAgreeBtnActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent e) {
            	// Declining publishes no event; it only clears the accepted flag after hiding the
            	// dialog.
            	finishConfirmation();
                doNotAgree();
            }
        });
    }

    /* **************************************************************************************
     * HELPER METHODS
     **************************************************************************************/

    /**
     * Retrieves text key and extracts it's value from L10n resources.
     *
     * @param key       text key for L10n
     *
     * @return text value in case of success
     */
    protected static String getLocalizedTextValue(final String key) {
        return LocalizationManager.getText(key);
    }

    /**
     * Retrieves text key and extracts it's value from L10n resources. Additional arguments can be passed for dynamic
     * content override.
     *
     * @param key       text key for L10n
     * @param arguments additional arguments for value override
     *
     * @return text value in case of success
     */
    protected static String getLocalizedTextValue(final String key, final Object... arguments) {
        return LocalizationManager.getTextWithArguments(key, arguments);
    }

    /**
     * Formats the given pattern with the given arguments using {@link MessageFormat}.
     *
     * @param text      pattern to format
     * @param arguments arguments to insert into the pattern
     *
     * @return formatted text
     */
    protected static String getFormattedTextValue(final String text, final Object... arguments) {
        return MessageFormat.format(text, arguments);
    }

    /**
     * Quotes all text outside {n} argument slots so that MessageFormat keeps it literally.
     */
    static String quoteFormatText(final String text) {
        final StringBuilder pattern = new StringBuilder();
        final Matcher placeholder = Pattern.compile("\\{\\d+\\}").matcher(text);
        int start = 0;
        while (placeholder.find()) {
            pattern.append(StringUtils.quoteForMessageFormat(text.substring(start, placeholder.start()))).append(placeholder.group());
            start = placeholder.end();
        }
        return pattern.append(StringUtils.quoteForMessageFormat(text.substring(start))).toString();
    }

    /**
     * Displays disclaimer dialog in center of <code>component</code>
     *
     * @param component null if dialog will be shown relative to the client GUI,
     *                  or component which center will be use as a center of the dialog
     */
    protected void showDisclaimer(final Component component) {
        // Button visibility changes before pack(), so the dialog is sized for the buttons actually
        // shown.
        editControlPanel();

        this.pack();

        revalidate();
        repaint();
        if (component == null) {
            setLocationRelativeTo(GreedContext.get(GreedContext.CLIENT_GUI));
        } else {
            setLocationRelativeTo(component);
        }
        // The dialog was made modal in build(), so this call blocks until the dialog is hidden or
        // disposed.
        setVisible(true);
    }

    /**
     * Adds listener to {@link #agreeButton}. If {@link #agreeButton}
     * will be pressed given listener will be notified.
     *
     * @param listener notified on pressing {@link #agreeButton}
     */
    protected void addAgreeBtnActionListener(final ActionListener listener) {
        agreeButton.addActionListener(listener);
    }

    /**
     * Adds listener to {@link #notAgreeButton}. If {@link #notAgreeButton}
     * will be pressed given listener will be notified.
     *
     * @param listener notified on pressing {@link #notAgreeButton}
     */
    protected void addNotAgreeBtnActionListener(final ActionListener listener) {
        notAgreeButton.addActionListener(listener);
    }

    /**
     * Finish this disclaimer confirmation and hide them from user.
     */
    protected void finishConfirmation() {
        // This hides the dialog first, so the blocking setVisible call in showDisclaimer returns,
        // and then releases its resources.
        super.setVisible(false);
        super.dispose();
    }

    /**
     * Performed when user agree with message.
     */
    protected void doAgree() {
    	getDisclaimer().setAccepted(true);
    }

    /**
     * Performed when user don't agree with message.
     */
    protected void doNotAgree() {
        getDisclaimer().setAccepted(false);
    }

    /**
     * Gets default text for the given language code.
     *
     * @param languageCode language code
     * @return default text
     */
    protected abstract String getDefaultText(String languageCode);

    /**
     * Gets notification message key.
     *
     * @return notification key.
     */
    protected abstract String getNotificationMessageKey();
}
