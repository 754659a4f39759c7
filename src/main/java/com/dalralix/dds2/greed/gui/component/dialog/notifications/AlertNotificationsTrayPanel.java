/*
 * Builds a tray notification for a completed price alert: init stores the sound, then build
 * creates the one-shot timer, adds a header with the alert's completed time, a 4-pixel gap and an
 * icon label with the alert message, sizes the label and lays out. The timer reports a timeout
 * through the inherited fireNotificationTimedOut. dispose stops the sound given to init after the
 * superclass disposal has run.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.util.FormattedPriceUtil;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.IconLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.Timer;

import java.awt.RenderingHints;

/**
 * Shows price alert notification
 * 
 */
public class AlertNotificationsTrayPanel extends NotificationsTrayPanel {

    /**
     * The html wrapper makes the label render the message as HTML, so the line break added in
     * buildText takes effect.
     */
    private static final String BODY_PATTERN = "<html>%s</html>";
    /**
     * Body label
     */
    private CommonLabel bodyLabel;
    /**
     * Alert sound, stopped when the panel is disposed
     */
    private URL alertSound;

    /**
     * Constructor
     */
    public AlertNotificationsTrayPanel(NotificationTrayType notificationType,
            INotificationTrayPanelCallback notificationTrayPanelCallback) {
        super(notificationType, notificationTrayPanelCallback);
    }

    /**
     * Initializes the panel for the given alert
     * 
     * @param alert
     * @param sound
     */
    public void init(Alert alert, URL sound) {
        // The sound is stored before build because dispose reads it to stop playback; init is
        // meant to run once, since build only appends components.
        this.alertSound = sound;
        build(alert);
    }

    /**
     * Builds the panel
     * 
     * @param alert
     */
    private void build(Alert alert) {
        // The timer is only created and configured here; this class never starts it.
        initTimer();
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        // The header shows the alert's completed time; if that is null the header label is empty.
        add(buildHeaderPanel(alert.getCompletedTime()));
        add(Box.createVerticalStrut(4));
        add(buildBodyPanel(alert));
        decorateSizes();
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
            // The formatter is shared and static, so it is used only while holding its lock.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                text = GreedContext.PLATFORM_DATE_FORMAT.format(timestamp);
            }
        }

        CommonLabel label = new CommonLabel(text);
        label.setLafPropertyForeground("CommonLabel.lightForeground");
        label.setLafPropertyFont("CommonLabel.cjkvFont");
        // A null value removes any text-antialiasing client property from the label.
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
     * @param alert
     * @return
     */
    private JComponent buildBodyPanel(Alert alert) {
        TransparentPanel bodyPanel = new TransparentPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.LINE_AXIS));

        // The label is kept in a field because decorateSizes sizes it after the panel is built.
        bodyLabel = new IconLabel(String.format(BODY_PATTERN, buildText(alert)),getIconName());
        bodyLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        bodyLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        bodyLabel.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        bodyPanel.add(bodyLabel);
        bodyPanel.add(Box.createHorizontalGlue());

        return bodyPanel;
    }

    /**
     * Initializes timer
     */
    private void initTimer() {
        // Delay 0 is replaced by the 8000 ms initial delay below; with repeats off the timer fires
        // once, 8 seconds after start, on the Swing event thread.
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

    /**
     * Builds notification text
     * 
     * @param alert
     * @return
     */
    private String buildText(Alert alert) {
        // The base message fills the localized pattern with the alert's toString and its completed
        // price as formatted by FormattedPriceUtil.
        String alertComment = LocalizationManager.getTextWithArgumentKeys("price.alert.notification", alert.toString(),
                FormattedPriceUtil.getFormattedPrice(alert.getCompletedPrice()));
        // A non-empty comment adds a second line, after an HTML line break, made of the localized
        // comment label, a colon and the comment; a null or empty comment leaves the base message
        // unchanged.
        if (!ObjectUtils.isNullOrEmpty(alert.getComment())) {
            StringBuilder commentBuilder = new StringBuilder();
            commentBuilder.append(alertComment).append("<br>").append(LocalizationManager.getText("column.comment"))
                    .append(": ").append(alert.getComment());
            alertComment = commentBuilder.toString();
        }
        return alertComment;
    }

    @Override
    protected void decorateSizes() {
        // Width limit is 375 pixels times the zoom ratio, truncated: a ratio of 2.0 gives 750.
        // This needs bodyLabel, which build creates first.
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        bodyLabel.setSize(GuiUtils.getPreferredHtmlSize(bodyLabel, bodyLabel.getText(), true,
                (int) (375 * ratio)));

        super.decorateSizes();
    }

    @Override
    public void dispose() {
        // Superclass disposal runs first, then the sound passed to init is stopped.
        super.dispose();
        SoundManager.getInstance().stopSound(alertSound);
    }

}
