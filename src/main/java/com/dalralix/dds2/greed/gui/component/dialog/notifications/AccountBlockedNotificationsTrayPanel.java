/*
 * Builds a tray notification describing an account state: init lays the panel out as a timestamp
 * header, a 4-pixel gap and an icon label with localized text, then prepares a one-shot timer,
 * sizes the label and lays out. The header shows the time the panel was built, not a time carried
 * by the state. When the timer fires, the panel reports a timeout through the inherited
 * fireNotificationTimedOut. decorateSizes reads bodyLabel, so it may run only after the body panel
 * has been built.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.IconLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Timer;

import java.awt.RenderingHints;

/**
 * Shows account state notification
 * 
 */
public class AccountBlockedNotificationsTrayPanel extends NotificationsTrayPanel {

    /**
     * Wrapping the text in html tags makes the Swing label render it as HTML, which is the text
     * the HTML size computation in decorateSizes measures.
     */
    private static final String BODY_PATTERN = "<html>%s</html>";
    /**
     * Body label
     */
    private CommonLabel bodyLabel;

    /**
     * Constructor
     */
    public AccountBlockedNotificationsTrayPanel(NotificationTrayType notificationType,
            INotificationTrayPanelCallback notificationTrayPanelCallback) {
        super(notificationType, notificationTrayPanelCallback);
    }

    /**
     * Initializes the panel for the given account state
     * 
     * @param accountState
     */
    public void init(AccountState accountState) {
        // Everything is built in one pass; a second call would append another header and body,
        // since nothing is removed first.
        build(accountState);
    }

    /**
     * Builds the panel
     * 
     * @param accountState
     */
    private void build(AccountState accountState) {
        // build main panel
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        // The header gets the current time, so it shows when the notification was created rather
        // than when the state changed.
        add(buildHeaderPanel(new Date()));
        add(Box.createVerticalStrut(4));
        // The body must be added before decorateSizes runs, because building it is what assigns
        // bodyLabel.
        add(buildBodyPanel(accountState));
        // init timer
        initTimer();
        // decorate sizes
        decorateSizes();
        // layout components
        doLayout();
    }

    /**
     * Builds header panel.
     * 
     * @param timestamp
     * 
     * @return
     */
    private Container buildHeaderPanel(Date timestamp) {
        String text = "";
        if (timestamp != null) {
            // The date format is a shared static object, so formatting happens while holding its
            // lock to keep concurrent callers from using it at once; a null timestamp leaves the
            // header empty.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                text = GreedContext.PLATFORM_DATE_FORMAT.format(timestamp);
            }
        }
        CommonLabel label = new CommonLabel(text);
        label.setLafPropertyForeground("CommonLabel.lightForeground");
        label.setLafPropertyFont("CommonLabel.cjkvFont");
        // Putting null for this client property removes any text-antialiasing hint stored on the
        // label.
        label.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        TransparentPanel dateTimePanel = new TransparentPanel();
        dateTimePanel.setLayout(new BoxLayout(dateTimePanel, BoxLayout.LINE_AXIS));
        dateTimePanel.add(label);
        dateTimePanel.add(Box.createHorizontalGlue());

        return dateTimePanel;
    }

    /**
     * Build body panel
     * 
     * @param accountState
     * @return
     */
    private Container buildBodyPanel(AccountState accountState) {
        TransparentPanel bodyPanel = new TransparentPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.LINE_AXIS));

        // The localized text is wrapped by BODY_PATTERN and paired with the icon named by the
        // inherited getIconName; the label is kept in a field for decorateSizes.
        bodyLabel = new IconLabel(String.format(BODY_PATTERN, buildText(accountState)),getIconName());
        bodyLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        bodyLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        bodyLabel.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        bodyPanel.add(bodyLabel);
        bodyPanel.add(Box.createHorizontalGlue());
        return bodyPanel;
    }

    /**
     * Builds notification text
     * 
     * @param accountState
     * @return
     */
    private String buildText(AccountState accountState) {
        // Each listed state maps to its own localized message key; a null state throws
        // NullPointerException at the switch.
        switch (accountState) {
            case OK:
                return LocalizationManager.getText("notification.account.ok.text");

            case OK_NO_MARGIN_CALL:
                return LocalizationManager.getText("notification.account.ok.no.margin.call.text");

            case MARGIN_CALL:
                return LocalizationManager.getText("notification.account.margin.call.text");

            case MARGIN_CLOSING:
                return LocalizationManager.getText("notification.account.margin.closing.text");

            case DISABLED:
                return LocalizationManager.getText("notification.account.disabled.text");

            case BLOCKED:
                return LocalizationManager.getText("notification.account.blocked.text");

            default:
                // Fallback for states without a key: the constant name is lowercased and
                // underscores become spaces, so a constant named FOO_BAR would read "Account
                // state: foo bar.".
                return "Account state: " + accountState.toString().toLowerCase().replace("_", " ") + ".";
        }
    }

    /**
     * Initializes timer
     */
    private void initTimer() {
        // The timer field is inherited; the delay of 0 here is replaced by the 8000 ms initial
        // delay below, and with repeats off it fires once, 8 seconds after it is started, running
        // the callback on the Swing event thread.
        timer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireNotificationTimedOut();
            }
        });
        timer.setInitialDelay(8000);
        timer.setCoalesce(true);
        timer.setRepeats(false);
    }

    @Override
    protected void decorateSizes() {
        // Caps the label width at 375 pixels scaled by the current zoom ratio and truncated to
        // int: a ratio of 1.25 gives 468 (from 468.75). The label is sized before the superclass
        // sizing runs.
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        bodyLabel.setSize(GuiUtils.getPreferredHtmlSize(bodyLabel, bodyLabel.getText(), true,
                (int) (375 * ratio)));

        super.decorateSizes();
    }

}
