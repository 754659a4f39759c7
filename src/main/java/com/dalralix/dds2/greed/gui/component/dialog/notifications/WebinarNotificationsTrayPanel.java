/*
 * Builds a tray notification panel for a webinar news story, made of three stacked rows: the
 * localized news source, the story title with an icon, and a clickable link taken from the story's
 * live-link text. init must be called once after construction. build lays out the rows and then
 * runs initTimer, which starts a single ten-minute timeout and rewraps the title only when the
 * title is non-empty. Clicking the link opens its URL, stops the timer and fires the timed-out
 * callback so the panel goes away early. A sound plays each time the panel is shown.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.dds3.transport.msg.news.NewsStoryDetails;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.IconLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.RenderingHints;

public class WebinarNotificationsTrayPanel extends NotificationsTrayPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebinarNotificationsTrayPanel.class);

    public static final String NEWS_SOURCE_PREFIX = "news.source.enum.";

    private static final String HTML_PATTERN = "<html><div style=\"text-align: left;\">%s</div></html>";
    private static final String HTML_LINK_PATTERN = "<html>%s</html>";
    private static final String HREF_PROTOCOL = "http:";
    /**
     * Group 1 is the link target and group 2 the visible text, so "[HREF=x]Join[/HREF]" yields
     * target "x" and an underlined "Join"; the reluctant quantifiers keep several markers on one
     * line from merging into one match.
     */
    private static final String HREF_REGEX = "\\[HREF=(.+?)](.+?)\\[/HREF]";
    private static final String HREF_REPLACEMENT = "<span style='text-decoration: underline;'>$2</span>";
    private static final Pattern HREF_PATTERN = Pattern.compile(HREF_REGEX);
    /**
     * Strips HTML anchor tags but keeps their inner text, so the label's HTML holds no nested link
     * markup.
     */
    private static final String A_REGEX = "\\<a href=(.+?)>(.+?)\\</a>";
    private static final String A_REPLACEMENT = "$2";
    private static final Pattern A_PATTERN = Pattern.compile(A_REGEX);

    /**
     * 10 * 60 * 1000 = 600,000 ms.
     */
    private static final int TEN_MINUTES_IN_MILLIS = 10*60*1000;

    /**
     * Created in buildBodyPanel and later rewritten by initTimer, so the body panel must be built
     * before the timer is set up.
     */
    private CommonLabel header;

    public WebinarNotificationsTrayPanel(NotificationTrayType notificationTrayType,
        INotificationTrayPanelCallback notificationTrayTimeoutCallback) {
        super(notificationTrayType, notificationTrayTimeoutCallback);
    }

    public void init(NewsStoryMessage newsStoryMessage) {
        build(newsStoryMessage);
    }

    private void build(NewsStoryMessage newsStoryMessage) {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        NewsStoryDetails newsStoryDetails = newsStoryMessage.getDetails();
        String languageCode = newsStoryMessage.getLanguage();

        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        add(buildHeaderPanel(newsStoryMessage, languageCode));
        add(Box.createVerticalStrut(4));
        add(buildBodyPanel(newsStoryDetails, languageCode));
        add(Box.createVerticalStrut(4));
        add(buildLinkPanel(newsStoryDetails, languageCode));

        // Must follow buildBodyPanel because initTimer writes to header.
        initTimer(newsStoryDetails);
        decorateSizes();

        // componentShown fires on every change to shown, so the sound plays each time the panel
        // becomes visible, not only on the first build.
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SoundManager.getInstance().playSound("Webinar_notification.wav");
            }

        });
    }

    private Component buildHeaderPanel(NewsStoryMessage newsStoryMessage, String languageCode) {
        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        // A missing source shows a single space, which keeps the row's height; otherwise the
        // source is turned into a localization key under the prefix.
        CommonLabel label = new JLocalizableLabel(newsStoryMessage.getNewsSource() == null ? " " : NEWS_SOURCE_PREFIX
            + newsStoryMessage.getNewsSource().toString());
        label.setLafPropertyForeground("CommonLabel.lightForeground");
        label.setLafPropertyFont("CommonLabel.cjkvFont", languageCode);
        // Passing null to putClientProperty removes that property from the label.
        label.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);

        panel.add(label);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    private Component buildBodyPanel(NewsStoryDetails newsStoryDetails, String languageCode) {
        String webinarHeader = newsStoryDetails.getTitle();
        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        header = new IconLabel(getIconName());
        header.setText(String.format(HTML_LINK_PATTERN, webinarHeader));
        header.setLafPropertyForeground("CommonPanel.tooltipFG");
        header.setLafPropertyFont("CommonLabel.cjkvFont", languageCode);
        header.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);
        panel.add(Box.createHorizontalGlue());
        panel.add(header);
        panel.add(Box.createHorizontalGlue());
        return panel;
    }

    

    private Component buildLinkPanel(NewsStoryDetails newsStoryDetails, String languageCode) {
        String text = newsStoryDetails.getLinkLive();
        final CommonLabel liveLink;
        // The live-link text must not be null, because Pattern.matcher rejects null input.
        Matcher m = HREF_PATTERN.matcher(text);
        // Only the first marker's target becomes the click URL, even though every marker in the
        // text is rendered underlined.
        if (m.find()) {
            final String linkHref = m.group(1);
            m = A_PATTERN.matcher(text);
            if (m.find()) {
                // Anchors are stripped before the HREF markers are replaced, so the text shown is
                // plain text plus the underline spans.
                text = text.replaceAll(A_REGEX, A_REPLACEMENT);
            }
            final String linkTitle = text.replaceAll(HREF_REGEX, HREF_REPLACEMENT);
            liveLink = new CommonLabel(String.format(HTML_LINK_PATTERN, linkTitle));
            liveLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            liveLink.setLafPropertyForeground("CommonPanel.tooltipFG");
            liveLink.setLafPropertyFont("CommonLabel.cjkvFont", languageCode);
            liveLink.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);
            liveLink.addMouseListener(new MouseAdapter() {

                @Override
                public void mousePressed(MouseEvent e) {
                    GuiUtilsAndConstants.openURL(prepareUrl(linkHref));
                    // After opening the link, the timeout is cancelled and this panel is removed
                    // through the manager, which also hides the window or shows pending panels.
                    if (timer != null) {
                        timer.stop();
                    }
                    fireNotificationTimedOut();
                }

            });

        } else {
            // With no HREF marker the row holds an empty label with no listener, so the panel has
            // no clickable link.
            liveLink = new CommonLabel();
        }

        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.add(liveLink);
        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    private String prepareUrl(String href) {
        if (!ObjectUtils.isEqual("#", href) && !href.contains("://")) {
            href = HREF_PROTOCOL + "//" + href;
        }
        return href;
    }

    private void initTimer(NewsStoryDetails newsStoryDetails) {
        String webinarHeader = newsStoryDetails.getTitle();

        if (!ObjectUtils.isNullOrEmpty(webinarHeader)) {
            if (newsStoryDetails.getEventTime() != null) {
                // Serializes use of the shared platform date formatter across threads while the
                // event time is logged.
                synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                    LOGGER.info("New Webinar is scheduled on : " + GreedContext.PLATFORM_DATE_FORMAT.format(newsStoryDetails.getEventTime()));
                }
            }

            // The zero delay is unused here, because the initial delay is set below and repeats
            // are turned off; the timer therefore fires once, on the Swing event thread, ten
            // minutes after start.
            timer = new Timer(0, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireNotificationTimedOut();
                }
            });
            timer.setInitialDelay(TEN_MINUTES_IN_MILLIS);
            timer.setCoalesce(true);
            timer.setRepeats(false);
            timer.start();

            // Replaces the plain HTML wrapper with a left-aligned div. When the title is empty
            // this step is skipped, the header keeps the plain wrapper and no timer is created
            // here.
            header.setText(String.format(HTML_PATTERN, webinarHeader));
        }
    }

    @Override
    protected void decorateSizes() {
        super.decorateSizes();
    }
}
