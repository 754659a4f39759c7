/*
 * Shows one platform disclaimer in a modal dialog and records whether the user agrees to it. The
 * constructor builds the header, HTML text pane and buttons, then localize fills the title, header
 * and formatted text. Each showDisclaimerDialog call picks the buttons from the current acceptance
 * state, disables "Agree" and re-arms the scroll check, then blocks until finishConfirmation hides
 * the dialog. Agreeing or refusing goes through doAgree or doNotAgree, which set the flag on the
 * shared PlatformDisclaimer. Subclasses supply only the default text and the notification key.
 */
package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.DisclaimersAcceptedAction;
import com.dalralix.dds2.greed.gui.component.IDisclaimer;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.PlatformDisclaimer;
import com.dalralix.dds2.greed.util.PlatformDisclaimerController;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.text.MessageFormat;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog with one disclaimer in the UI language: the text sent by the platform server (or the
 * subclass's default text when none was sent), formatted with the message arguments. "Agree" stays
 * disabled until the text was scrolled to its end; agreeing posts a notification, publishes
 * {@link DisclaimersAcceptedAction} (not for the EU live disclaimer) and marks it accepted. Once
 * accepted, the dialog only offers "Close".
 */
public abstract class DisclaimerMessageDialog extends CommonDialog implements IDisclaimer {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DisclaimerMessageDialog.class);

    /**
     * Fixed preferred size; resizing is turned off, so how much of the text needs scrolling
     * depends only on the text's length.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(680, 500);

    private static final Dimension BUTTON_SIZE = new Dimension(125, 25);

    /** Pixels from the end that still count as read. */
    private static final int IGNORED_SCROLL_AMOUNT = 25;

    private final PlatformDisclaimer disclaimer;

    /**
     * Arguments for MessageFormat; when null, the text is shown without formatting.
     */
    private final Object[] msgParams;

    private final String titleKey;

    private final CommonLabel header = new CommonLabel();

    /**
     * Renders the disclaimer as HTML; its text is replaced on every localize call.
     */
    private final JEditorPane textPane = new JEditorPane("text/html", "");

    private final CommonScrollPane scrollPane = new CommonScrollPane(textPane);

    private final CommonButton agreeButton = new CommonButton("disclaimer.button.agree", CommonButton.ButtonType.GREEN);

    private final CommonButton notAgreeButton = new CommonButton("disclaimer.button.not.agree", CommonButton.ButtonType.RED);

    private final CommonButton closeButton = new CommonButton("disclaimer.button.close", CommonButton.ButtonType.BLUE);

    public DisclaimerMessageDialog(PlatformDisclaimer disclaimer, Object[] msgParams, String titleKey) {
        this(disclaimer, msgParams, titleKey, null);
    }

    public DisclaimerMessageDialog(PlatformDisclaimer disclaimer, Object[] msgParams, String titleKey, Icon logo) {
        // A null owner with modal true, so setVisible(true) blocks its caller until the dialog is
        // hidden.
        super((Window) null, true);
        this.disclaimer = disclaimer;
        this.msgParams = msgParams;
        this.titleKey = titleKey;

        TransparentPanel headerPanel = new TransparentPanel(new BorderLayout());
        if (logo != null) {
            headerPanel.add(new CommonLabel(logo), BorderLayout.NORTH);
        }
        header.setHorizontalAlignment(SwingConstants.CENTER);
        headerPanel.add(header, BorderLayout.CENTER);
        headerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

        textPane.setEditable(false);
        // Only activated links that carry a URL are opened in the system browser; a failure is
        // logged and the dialog stays open.
        textPane.addHyperlinkListener(e -> {
            if (javax.swing.event.HyperlinkEvent.EventType.ACTIVATED.equals(e.getEventType()) && e.getURL() != null) {
                try {
                    java.awt.Desktop.getDesktop().browse(e.getURL().toURI());
                } catch (Exception ex) {
                    LOGGER.warn("Cannot open " + e.getURL() + ": " + ex.getMessage());
                }
            }
        });
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // Every scroll bar movement rechecks the position; checkRead only ever enables "Agree", so
        // scrolling back up does not disable it again.
        scrollPane.getVerticalScrollBar().addAdjustmentListener(e -> checkRead());

        agreeButton.setPreferredSize(BUTTON_SIZE);
        notAgreeButton.setPreferredSize(BUTTON_SIZE);
        closeButton.setPreferredSize(BUTTON_SIZE);
        agreeButton.addActionListener(e -> agree());
        // The dialog is closed first and the refusal is recorded afterwards.
        notAgreeButton.addActionListener(e -> {
            finishConfirmation();
            doNotAgree();
        });
        // "Close" is shown only for an already accepted disclaimer and leaves its acceptance
        // unchanged.
        closeButton.addActionListener(e -> finishConfirmation());
        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.CENTER, 30, 5));
        buttons.add(agreeButton);
        buttons.add(notAgreeButton);
        buttons.add(closeButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(headerPanel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setPreferredSize(DIALOG_SIZE);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        // Fills the texts once before the dialog is registered as localizable.
        localize();
        LocalizationManager.simplyAddLocalizable(this);
    }

    @Override
    public boolean isAccepted() {
        return disclaimer.isAccepted();
    }

    @Override
    public PlatformDisclaimer getDisclaimer() {
        return disclaimer;
    }

    @Override
    public void showDialog() {
        showDisclaimer();
    }

    @Override
    public void localize() {
        setTitle(LocalizationManager.getText(titleKey));
        header.setText(LocalizationManager.getText(getDisclaimerHeader()));
        textPane.setText(getText());
        // Puts the caret at the start so the view opens at the top of the text and not wherever
        // the caret ended up.
        textPane.setCaretPosition(0);
    }

    /** Key of the header line above the text. */
    protected String getDisclaimerHeader() {
        return "disclaimer.message.header";
    }

    /** Shows the dialog over the main window and blocks until it is closed. */
    protected void showDisclaimer() {
        showDisclaimerDialog(null);
    }

    /** Shows the dialog centred on the component (the main window for null), blocking until closed. */
    protected void showDisclaimerDialog(Component component) {
        // The state is read again on every show, so a disclaimer accepted elsewhere in the
        // meantime opens with only "Close".
        boolean accepted = isAccepted();
        closeButton.setVisible(accepted);
        agreeButton.setVisible(!accepted);
        notAgreeButton.setVisible(!accepted);
        // Disabled on every show, so a read from an earlier showing does not carry over.
        agreeButton.setEnabled(false);
        // Packing first gives the scroll bar its real range; it is then reset to the top before
        // the first check.
        pack();
        scrollPane.getVerticalScrollBar().setValue(0);
        setLocationRelativeTo(component != null ? component : GreedContext.get(GreedContext.CLIENT_GUI));
        // When the whole text fits and the scroll bar is hidden, this enables "Agree" before the
        // dialog appears.
        checkRead();
        setVisible(true);
    }

    /** Enables "Agree" once the end of the text is in view. */
    private void checkRead() {
        JScrollBar bar = scrollPane.getVerticalScrollBar();
        // Example with maximum 720 and visible amount 300: value 400 gives 400 + 300 + 25 = 725 >=
        // 720, which enables the button; value 390 gives 715, which does not.
        if (!bar.isVisible() || bar.getValue() + bar.getVisibleAmount() + IGNORED_SCROLL_AMOUNT >= bar.getMaximum()) {
            agreeButton.setEnabled(true);
        }
    }

    private void agree() {
        finishConfirmation();
        // A null or empty revision is reported as "rev.1".
        String revision = ObjectUtils.isNullOrEmpty(disclaimer.getRevision()) ? "rev.1" : disclaimer.getRevision();
        // The same message key is posted both in the UI language and in English.
        NotificationUtils.getInstance().postWarningMessage(
                LocalizationManager.getTextWithArgumentKeys(getNotificationMessageKey(), revision),
                LocalizationManager.getTextForLangWithArgKeys(LocalizationManager.Language.ENGLISH, getNotificationMessageKey(), revision),
                false);
        PlatformDisclaimerController controller = PlatformServiceProvider.getInstance().getDisclaimerController();
        PlatformDisclaimer euLive = controller.getEuLiveDisclaimer(DisclaimerDialogProvider.instance().getLanguageCode());
        // Published unless an EU live disclaimer exists for the language and has the same type id;
        // with no EU live disclaimer, or a null type id here, it is always published.
        if (euLive == null || disclaimer.getTypeId() == null || !disclaimer.getTypeId().equals(euLive.getTypeId())) {
            GreedContext.publishEvent(new DisclaimersAcceptedAction(this, Collections.singleton(disclaimer)));
        }
        // Acceptance is set only after the notification and the event, through a method subclasses
        // can override.
        doAgree();
    }

    /** Hides and releases the dialog, which ends the blocking show. */
    protected void finishConfirmation() {
        // Hiding ends the blocking setVisible(true) in showDisclaimerDialog; disposing then frees
        // the window's native resources.
        setVisible(false);
        dispose();
    }

    protected void doAgree() {
        disclaimer.setAccepted(true);
    }

    protected void doNotAgree() {
        disclaimer.setAccepted(false);
    }

    /** The server's text, or the default text when it sent none, formatted with the message arguments. */
    private String getText() {
        String text = disclaimer.getText();
        if (ObjectUtils.isNullOrEmpty(text)) {
            text = getDefaultText();
        }
        // A subclass that returns null as its default text gets an empty pane.
        if (text == null) {
            return "";
        }
        try {
            // The text is passed through quoteFormatText and then formatted, so "{0}" becomes the
            // first argument; a text that is not a valid pattern is shown unformatted.
            return msgParams == null ? text : MessageFormat.format(DisclaimerMultilangMessageDialog.quoteFormatText(text), msgParams);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Disclaimer text is no message pattern: " + e.getMessage());
            return text;
        }
    }

    /**
     * Lookup helpers for the default texts of subclasses.
     */
    protected static String getLocalizedTextValue(String key) {
        return LocalizationManager.getText(key);
    }

    protected static String getLocalizedTextValue(String key, Object... arguments) {
        return LocalizationManager.getTextWithArguments(key, arguments);
    }

    /** Text shown when the server sent none. */
    protected abstract String getDefaultText();

    /** Key of the notification posted on agreement; takes the revision as argument. */
    protected abstract String getNotificationMessageKey();
}
