/*
 * Shows a webinar announcement from a news story as a layered dialog with three parts. The header
 * holds the title and, when an event time is given, a countdown that updates once a second. The
 * body holds a clickable live link parsed from HREF markup, and the footer holds an opt-out check
 * box. The constructor takes the dialog id from the message and builds the header, body and footer
 * in that order, then attaches the check box listener, which needs the box created in the footer.
 * The countdown timer closes the dialog when the event time arrives, and opting out is saved
 * through the webinar manager.
 */
package com.dalralix.dds2.greed.gui.component.dialog.layer.webinar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialog;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.dds2.greed.util.StringUtils;
import com.dalralix.dds3.transport.msg.news.NewsStoryDetails;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.util.ImageFactory;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WebinarNotificationDialog extends LayerDialog {

    private static final Logger LOGGER = LoggerFactory.getLogger(WebinarNotificationDialog.class);

    /**
     * Wraps the header text in HTML so the label renders the <br/> from the countdown pattern and
     * centers each line.
     */
    private static final String HTML_PATTERN = "<html><div style=\"text-align: center;\">%s</div></html>";
    private static final String HTML_LINK_PATTERN = "<html>%s</html>";
    private static final String HREF_PROTOCOL = "http:";
    /**
     * Matches markup such as [HREF=host/live]Join now[/HREF], where group 1 is the target and
     * group 2 the visible text. The reluctant quantifiers keep two tags in one string from merging
     * into one match. The replacement keeps only the text, underlined.
     */
    private static final String HREF_REGEX = "\\[HREF=(.+?)\\](.+?)\\[/HREF\\]";
    private static final String HREF_REPLACEMENT = "<span style='text-decoration: underline;'>$2</span>";
    private static final Pattern HREF_PATTERN = Pattern.compile(HREF_REGEX);

    /**
     * Formats a duration in milliseconds as if it were a time of day. GMT makes 0 ms read 00:00:00
     * whatever the local zone.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm:ss") {

        private static final long serialVersionUID = 1457707544633259663L;

        {
            setTimeZone(TimeZone.getTimeZone("GMT"));
        }
    };

    /**
     * Kept as a field because the timer callback rewrites its text on every tick.
     */
    private CommonLabel header;
    /**
     * Event start in platform milliseconds. It stays null when the title is empty or the story has
     * no event time, and then no countdown runs.
     */
    private Long eventTime;

    public WebinarNotificationDialog(JFrame owner, WebinarNotificationDialogManager dialogManager, NewsStoryMessage webinarMessage) {
        super(owner, dialogManager);

        dialogId = webinarMessage.getNewsId();

        final NewsStoryDetails newsStoryDetails = webinarMessage.getDetails();
        build(newsStoryDetails);
    }

    private void build(final NewsStoryDetails newsStoryDetails) {
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));

        add(buildHeaderPanel(newsStoryDetails));
        add(Box.createRigidArea(new Dimension(0, 10)));
        add(Box.createVerticalGlue());
        add(buildBodyPanel(newsStoryDetails));
        add(Box.createVerticalGlue());
        add(Box.createRigidArea(new Dimension(0, 10)));
        add(buildFooterPanel(newsStoryDetails));

        decorateThemeSpecific();
        decorateSizes();

        // Starts hidden; the listener below plays the notification sound each time the dialog is
        // later shown, not at construction.
        setVisible(false);
        addComponentListener(new ComponentAdapter() {

            @Override
            public void componentShown(ComponentEvent e) {
                SoundManager.getInstance().playSound("Webinar_notification.wav");
            }

        });
        // Must follow buildFooterPanel, which creates the check box this method adds a listener
        // to; called earlier, stopNotificationsCheck would not exist yet.
        addStopNotificationsCheck();
    }

    private Box buildHeaderPanel(final NewsStoryDetails newsStoryDetails) {
        String webinarHeader = newsStoryDetails.getTitle();
        // The plain title shows only until the first timer tick, which with zero initial delay
        // replaces it at once with the title, prefix, remaining time and suffix.
        header = new CommonLabel(String.format(HTML_PATTERN, webinarHeader), SwingConstants.CENTER);
        header.setLafPropertyFont("CommonLabel.fontH3B");
        header.setLafPropertyForeground("CommonPanel.tooltipFG");
        header.setAlignmentY(CommonLabel.TOP_ALIGNMENT);
        header.setAlignmentX(CommonLabel.CENTER_ALIGNMENT);

        // Runs after header is created because the timer callback writes into header.
        initEventCounter(webinarHeader, newsStoryDetails);

        final JButton closeButton = buildCloseButton();
        closeButton.setAlignmentY(CommonLabel.TOP_ALIGNMENT);

        final Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        box.add(Box.createHorizontalGlue());
        box.add(header);
        box.add(Box.createRigidArea(new Dimension(10, 0)));
        box.add(Box.createHorizontalGlue());
        box.add(closeButton);
        return box;
    }

    private void initEventCounter(String webinarHeader, final NewsStoryDetails newsStoryDetails) {
        // An empty title disables the countdown entirely, even when an event time is present.
        if (!ObjectUtils.isNullOrEmpty(webinarHeader)) {
            eventTime = newsStoryDetails.getEventTime();
            if (eventTime != null) {
                // SimpleDateFormat is not thread-safe, so the shared platform format is locked
                // while formatting.
                synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                    LOGGER.info("New Webinar is scheduled on : " + GreedContext.PLATFORM_DATE_FORMAT.format(eventTime));
                }
                final String prefix = newsStoryDetails.getTimePrefix();
                final String suffix = newsStoryDetails.getTimeSuffix();

                // For title Intro, prefix starts in and suffix left, the pattern becomes Intro
                // starts in<br/>{0} left, with the literal parts quoted. An empty prefix or suffix
                // adds neither its text nor its space.
                StringBuilder patternBuilder = new StringBuilder(StringUtils.quoteForMessageFormat(webinarHeader));
                if (!ObjectUtils.isNullOrEmpty(prefix)) {
                    patternBuilder.append(" ").append(StringUtils.quoteForMessageFormat(prefix));
                }
                // The title, prefix and suffix become part of a MessageFormat pattern. They are
                // quoted so that quotes or braces in them stay literal text.
                patternBuilder.append("<br/>").append("{0}"); //NOSONAR
                if (!ObjectUtils.isNullOrEmpty(suffix)) {
                    patternBuilder.append(" ").append(StringUtils.quoteForMessageFormat(suffix));
                }
                final String pattern = patternBuilder.toString();

                // A 1x1 off-screen image supplies the Graphics2D that each tick paints the header
                // into.
                final BufferedImage bufferedImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
                final Graphics2D graphics = bufferedImage.createGraphics();

                timer = new Timer(1000, new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {

                        long platformTime = GreedContext.getPlatformTime();
                        // eventTime is non-null here, because the timer is created only after that
                        // check.
                        long preTriggerTime = eventTime - platformTime;

                        // A zero or negative remainder takes the else branch, so the dialog closes
                        // on the first tick that reaches the event time.
                        if (preTriggerTime > 0) {
                            // Hours are computed separately because HH wraps at 24, and
                            // substring(2) drops the formatter's own hours. For example, 5,400,000
                            // ms gives 01 plus :30:00, which is 01:30:00. 93,600,000 ms (26 h)
                            // gives 26 plus :00:00, which is 26:00:00, where HH alone would show
                            // 02.
                            String preTriggerTimeFormatted = String.format("%02d", preTriggerTime / 3600000L)
                                    + DATE_FORMAT.format(preTriggerTime).substring(2);
                            String headerText = MessageFormat.format(pattern, preTriggerTimeFormatted);
                            header.setText(String.format(HTML_PATTERN, headerText));
                            header.paint(graphics);

                        } else {
                            // Event time reached: stop the countdown and close the dialog
                            timer.stop();
                            fadeOutAndDispose();
                        }
                    }

                });
                // Zero initial delay shows the countdown at once instead of the bare title for the
                // first second. Coalescing merges pending ticks when the event thread falls
                // behind.
                timer.setInitialDelay(0);
                timer.setCoalesce(true);
                timer.start();
            }
        }
    }

    private JComponent buildBodyPanel(final NewsStoryDetails newsStoryDetails) {
        JComponent panel = new TransparentPanel();
        CommonLabel liveLink = null;
        String text = newsStoryDetails.getLinkLive();
        // Without HREF markup the body stays an empty panel.
        Matcher matcher = HREF_PATTERN.matcher(text);
        if (matcher.find()) {
            // Only the first match's target is used, while replaceAll turns every tag into
            // underlined text. For Join [HREF=host/live]now[/HREF], the target is host/live and
            // the label reads Join now, with now underlined.
            final String linkHref = matcher.group(1);
            final String linkTitle = text.replaceAll(HREF_REGEX, HREF_REPLACEMENT);
            liveLink = new CommonLabel(String.format(HTML_LINK_PATTERN, linkTitle), SwingConstants.CENTER);
            liveLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            liveLink.setLafPropertyFont("CommonLabel.fontH4B");
            liveLink.setLafPropertyForeground("CommonPanel.tooltipFG");
            liveLink.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Clicking opens the link and closes the dialog. Closing also saves the
                    // opt-out if the box is ticked.
                    GuiUtilsAndConstants.openURL(prepareUrl(linkHref));
                    dispose();
                }
            });
            liveLink.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            panel.add(liveLink);
        }

        return panel;
    }

    private Box buildFooterPanel(final NewsStoryDetails newsStoryDetails) {
        stopNotificationsCheck = new JLocalizableCheckBox("webinar.notification.dialog.dont.show");
        stopNotificationsCheck.setLafPropertyForeground("CommonPanel.tooltipFG");
        stopNotificationsCheck.setLafPropertyIconSettings(ImageFactory.ImageType.REPLACE_ALL_COLORS,
                "CustomIcons.hoverMenu", false);
        // Every new dialog starts with the box unticked.
        stopNotificationsCheck.setSelected(false);

        CommonLabel descriptionLink = null;
        String description = null;

        if (!ObjectUtils.isNullOrEmpty(description)) {
            Matcher matcher = HREF_PATTERN.matcher(description);
            if (matcher.find()) {
                final String linkHref = matcher.group(1);
                description = description.replaceAll(HREF_REGEX, HREF_REPLACEMENT);
                descriptionLink = new CommonLabel(String.format(HTML_LINK_PATTERN, description), SwingConstants.TRAILING);
                descriptionLink.setLafPropertyFont("CommonLabel.fontH4B");
                descriptionLink.setLafPropertyForeground("CommonPanel.tooltipFG");
                descriptionLink.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

                descriptionLink.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseClicked(MouseEvent e) {
                        GuiUtilsAndConstants.openURL(prepareUrl(linkHref));
                    }
                });
            }
        }

        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 7));
        box.add(stopNotificationsCheck);
        box.add(Box.createRigidArea(new Dimension(10, 0)));
        box.add(Box.createHorizontalGlue());
        if (descriptionLink != null) {
            box.add(descriptionLink);
        }
        return box;
    }

    @Override
    protected JButton buildCloseButton() {
        super.buildCloseButton();
        // Keeps the inherited close button and only changes its tooltip.
        closeButton.setToolTipText("webinar.notification.dialog.close");

        return closeButton;
    }

    @Override
    protected void dispose() {
        // Besides the item listener, closing saves the opt-out again if the box is still ticked.
        // Unticking never turns notifications back on.
        super.dispose();
        if (isStopNotificationSelected()) {
            GreedContext.getWebinarManager().saveWebinarNotificationsEnabledSetting(false);
        }
    }

    protected void addStopNotificationsCheck() {
        // Ticking saves the disabled setting at once, without waiting for the dialog to close.
        // Deselection events are ignored.
        stopNotificationsCheck.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                GreedContext.getWebinarManager().saveWebinarNotificationsEnabledSetting(false);
            }
        });
    }

    private String prepareUrl(String href) {
        if (!ObjectUtils.isEqual("#", href) && !href.contains("://")) {
            href = "http://" + href;
        }

        return href;
    }
}
