/*
 * Builds a tray notification for instruments named in a report: init adds a header with the report
 * time and, only when the set is non-empty, a 4-pixel gap and an icon label naming the instruments
 * or giving their count, then sizes and lays out. The panel always has type INSTRUMENTS_DISABLED
 * and passes no callback to the superclass. Unlike the account and alert panels, it creates no
 * timer of its own.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.IconLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.util.GuiUtils;

import java.awt.Container;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

import java.awt.RenderingHints;

/**
 * Shows instruments that were unsubscribed
 * 
 */
public class InstrumentsChangedNotificationsTrayPanel extends NotificationsTrayPanel {
    /**
     * Unsubscribed instruments label
     */
    private CommonLabel unsubscribedInstrumentsLabel;

    /**
     * Constructor
     */
    public InstrumentsChangedNotificationsTrayPanel() {
        // The type is fixed and the callback handed to the superclass is null.
        super(NotificationTrayType.INSTRUMENTS_DISABLED, null);
    }

    /**
     * 
     * @param instruments
     * @param reportTimestamp
     */
    public void init(Set<String> instruments, Long reportTimestamp) {
        // The set must be non-null, since isEmpty is called on it; with an empty set only the
        // header is added and the label field stays null.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        add(buildHeaderPanel(reportTimestamp));
        
        if (!instruments.isEmpty()){
            // layout
            add(Box.createVerticalStrut(4));
            add(buildUnsubscribedPanel(instruments));
        }
        
        // layout components
        decorateSizes();
        doLayout();
    }

    /**
     * Builds header panel.
     * 
     * @param reportTimestamp
     * 
     * @return
     */
    private Container buildHeaderPanel(Long reportTimestamp) {
        // create date and time components
        String text = "";
        if (reportTimestamp != null) {
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                // The Long is passed to the shared formatter as an object rather than as a Date; a
                // null timestamp leaves the header empty, and formatting holds the formatter's
                // lock.
                text = GreedContext.PLATFORM_DATE_FORMAT.format(reportTimestamp);
            }
        }
        CommonLabel label = new CommonLabel(text);
        label.setLafPropertyForeground("CommonLabel.lightForeground");
        label.setLafPropertyFont("CommonLabel.cjkvFont");
        label.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        // date panel
        TransparentPanel dateTimePanel = new TransparentPanel();
        dateTimePanel.setLayout(new BoxLayout(dateTimePanel, BoxLayout.LINE_AXIS));
        dateTimePanel.add(label);
        dateTimePanel.add(Box.createHorizontalGlue());

        return dateTimePanel;
    }

    /**
     * @param instruments
     * @return
     */
    private JComponent buildUnsubscribedPanel(Set<String> instruments) {
        // Create instruments part content panel
        TransparentPanel contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));
        String[] args = new String[1];
        // Ten or more instruments show only the count, so 12 gives "12"; fewer show the set's
        // toString, such as "[A, B]", in the set's iteration order.
        if (instruments.size() >= 10) {
            args[0] = String.valueOf(instruments.size());
        } else {
            args[0] = instruments.toString();
        }
        // The label receives a text key, the single argument built above and the inherited icon
        // name.
        unsubscribedInstrumentsLabel = new IconLabel("notification.unsubscribe.instruments", args,getIconName());
        unsubscribedInstrumentsLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        unsubscribedInstrumentsLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        unsubscribedInstrumentsLabel.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        contentPanel.add(unsubscribedInstrumentsLabel);
        contentPanel.add(Box.createHorizontalGlue());

        return contentPanel;
    }

    @Override
    protected void decorateSizes() {
        float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        // The label is null when init saw an empty set, so its sizing is skipped and only the
        // superclass sizing runs.
        if (unsubscribedInstrumentsLabel != null) {
            unsubscribedInstrumentsLabel.setSize(GuiUtils.getPreferredHtmlSize(unsubscribedInstrumentsLabel,
                    unsubscribedInstrumentsLabel.getText(), true, (int) (375 * ratio)));
        }

        super.decorateSizes();
    }
}
