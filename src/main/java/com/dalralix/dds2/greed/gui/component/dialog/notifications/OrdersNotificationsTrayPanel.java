/*
 * Builds a tray panel for an order event: a timestamp header, a small gap and an HTML body label
 * with an icon, followed by a one-shot timer and zoom-aware sizing. Merge notifications that list
 * more than MAX_MERGED_POSITIONS position ids are shortened before the body is rendered. The
 * cutMessageText helpers trim text to at most three label-width lines ending in an ellipsis. They
 * measure with the label's font metrics, word by word in general and character by character for
 * Japanese.
 */
package com.dalralix.dds2.greed.gui.component.dialog.notifications;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.IconLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.util.GuiUtils;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.Timer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.awt.RenderingHints;

/**
 * Notification panel to inform regarding order related action (rejected, accepted, merged).
 */
public class OrdersNotificationsTrayPanel extends NotificationsTrayPanel {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrdersNotificationsTrayPanel.class);

    private static final String BODY_PATTERN = "<html>%s</html>";

    /**
     * Lazily captures the text between "Positions: " and " MERGED" at the first match; group 1 is
     * the id list split on POSITIONS_DELIMITER.
     */
    private static final Pattern MERGED_IDS_PATTERN = Pattern.compile("Positions: (.*?) MERGED");

    private static final int MAX_MERGED_POSITIONS = 11;

    private static final String POSITIONS_DELIMITER = ";";

    private CommonLabel bodyLabel;

    /**
     * Used both as the vertical gap between header and body and as the extra width reserved on
     * each line by the Japanese cutter.
     */
    private static final int HORIZONTAL_OFFSET = 4;

    /**
     * The cutter helpers end the text with an ellipsis on this line when it would need one more.
     */
    private static final int MAXIMUM_TEXT_LINES_QUANTITY = 3;


    /**
     * Constructor.
     */
    public OrdersNotificationsTrayPanel(NotificationTrayType notificationTrayType, INotificationTrayPanelCallback notificationTrayTimeoutCallback) {
        super(notificationTrayType, notificationTrayTimeoutCallback);
    }

    /**
     * Nothing is built until this runs: no layout, body label, timer or size.
     */
    public void init(NotificationMessageCode code, Notification notification) {
        build(code, notification);
    }

    /**
     * buildBodyPanel assigns bodyLabel, which decorateSizes reads, so sizing has to come after the
     * body is built. The border leaves 15 pixels at the top and sides and 5 at the bottom.
     */
    private void build(NotificationMessageCode code, Notification notification) {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(BorderFactory.createEmptyBorder(15, 15, 5, 15));
        add(buildHeaderPanel(notification.getTimestamp()));
        add(Box.createVerticalStrut(HORIZONTAL_OFFSET));
        add(buildBodyPanel(code, notification.getContent()));
        initTimer();
        decorateSizes();
        doLayout();
    }

    private Container buildHeaderPanel(Date time) {
        String timeStr = StringUtils.EMPTY;
        if (time != null) {
            // The shared format object is locked while formatting so concurrent callers never use
            // it at once; a null time leaves the label empty.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                timeStr = GreedContext.PLATFORM_DATE_FORMAT.format(time);
            }
        }
        CommonLabel timestampLabel = new CommonLabel(timeStr);
        timestampLabel.setLafPropertyForeground("CommonLabel.lightForeground");
        timestampLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        // Setting the antialiasing client property to null removes any such hint stored on the
        // label.
        timestampLabel.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);


        TransparentPanel headerPanel = new TransparentPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.LINE_AXIS));
        headerPanel.add(timestampLabel);
        // Glue keeps the timestamp at the left edge.
        headerPanel.add(Box.createHorizontalGlue());

        return headerPanel;
    }

    private JComponent buildBodyPanel(NotificationMessageCode code, String bodyText) {
        // Only the two merge codes get their id list shortened. E.g. with 13 ids, "Positions:
        // 1;2;...;13 MERGED" keeps ids 1 to 11 followed by an ellipsis and a space. Lists of 11 or
        // fewer ids, and texts without the pattern, stay as they are.
        if (ObjectUtils.isEqual(code, NotificationMessageCode.POSITION_MERGED_CLOSED)
            || ObjectUtils.isEqual(code, NotificationMessageCode.POSITION_MERGED_TO)) {
            Matcher matcher = MERGED_IDS_PATTERN.matcher(bodyText);
            if (matcher.find()) {
                String idsString = matcher.group(1);
                String[] ids = idsString.split(POSITIONS_DELIMITER);
                if (ids.length > MAX_MERGED_POSITIONS) {
                    ids = Arrays.copyOfRange(ids, 0, MAX_MERGED_POSITIONS);
                    String newIds = StringUtils.join(ids, POSITIONS_DELIMITER) + "\u2026" + " ";
                    // String.replace swaps every literal occurrence of the old id list, not only
                    // the matched one.
                    bodyText = bodyText.replace(idsString, newIds);
                }
            }
        }

        TransparentPanel bodyPanel = new TransparentPanel();
        bodyPanel.setLayout(new BoxLayout(bodyPanel, BoxLayout.LINE_AXIS));

        // The html wrapper makes the Swing label render the body as HTML; the icon comes from
        // getIconName.
        bodyLabel = new IconLabel(String.format(BODY_PATTERN, bodyText), getIconName());
        bodyLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        bodyLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        bodyLabel.putClientProperty(RenderingHints.KEY_TEXT_ANTIALIASING, null);
        bodyPanel.add(bodyLabel);
        bodyPanel.add(Box.createHorizontalGlue());

        return bodyPanel;
    }

    /**
     * The timer field is inherited. The zero delay is overridden by the 8000 ms initial delay, and
     * with setRepeats(false), once started, it fires a single time 8 seconds later and reports the
     * timeout.
     */
    private void initTimer() {
        timer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                fireNotificationTimedOut();
            }
        });
        timer.setInitialDelay(8000);
        timer.setCoalesce(true);
        timer.setRepeats(false);
    }

    @Override
    protected void decorateSizes() {
        // The body width is 375 pixels scaled by the zoom ratio and truncated, e.g. ratio 1.25
        // gives 468. The label gets its preferred HTML size at that width before the superclass
        // sizes the panel.
        float zoomRatio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();
        bodyLabel.setSize(GuiUtils.getPreferredHtmlSize(bodyLabel, bodyLabel.getText(),
                true, (int)(375 * zoomRatio)));
        super.decorateSizes();
    }


    /**
     * Japanese has no spaces between words, so it is broken per character; every other language is
     * broken per word.
     */
    private String cutMessageText(String fullMessage) {
        String message = fullMessage;

        LocalizationManager.Language currentLanguage = LocalizationManager.getLanguage();
        if (LocalizationManager.Language.JAPANESE == currentLanguage) {
            message = cutMessageTextJapaneseImpl(fullMessage);
        } else {
            message = cutMessageTextImpl(fullMessage);
        }
        return message;
    }


    /**
     * Fills lines greedily with words while each line fits the label's preferred width, and an
     * overflowing word starts a new line. When a fourth line would begin, that word is appended to
     * the third line. Characters are then dropped from its end until the line plus an ellipsis is
     * narrower than the width, and the ellipsis is added. Text that fits in three lines, or any
     * exception, yields the full message unchanged.
     */
    private String cutMessageTextImpl(String fullMessage) {
        String message = null;
        int linesQuantity = 1;
        StringBuilder messageBuilder = new StringBuilder();
        StringBuilder lineBuilder = new StringBuilder();
        try {
            Dimension bodyLabelSize = bodyLabel.getPreferredSize();
            Font bodyLabelFont = bodyLabel.getFont();
            FontMetrics fontMetrics = bodyLabel.getFontMetrics(bodyLabelFont);

            String[] words = fullMessage.split(" ");

            for (String word: words) {
                word = word.trim();
                // Width is measured with the space that would follow the word, matching what
                // append adds.
                int wordWidth = fontMetrics.stringWidth(lineBuilder + word + " ");
                if (wordWidth <= bodyLabelSize.width) {
                    lineBuilder.append(word).append(" ");
                } else {
                    linesQuantity++;
                    if (linesQuantity == MAXIMUM_TEXT_LINES_QUANTITY+1) {
                        lineBuilder.append(word);
                        while (fontMetrics.stringWidth(lineBuilder + "\u2026")
                            >= bodyLabelSize.width) {
                            // Drops one character per pass until line and ellipsis fit.
                            lineBuilder = new StringBuilder(lineBuilder.substring(0, lineBuilder.length()-1));
                        }
                        messageBuilder.append(lineBuilder);
                        message = messageBuilder.toString();
                        message += "\u2026";
                        break;
                    } else {
                        messageBuilder.append(lineBuilder);
                        lineBuilder = new StringBuilder(word+ " ");
                    }
                }
            }
            // message is still null when no fourth line was reached.
            if (message != null) {
                message = message.trim();
            } else {
                message = fullMessage;
            }



        } catch (Exception e) {
            // Any failure falls back to the untruncated text and is logged.
            message = fullMessage;
            LOGGER.error(e.getMessage(), e);
        }
        return message;
    }


    /**
     * Applies the same three-line limit per character: linesWidth counts lines, and a character
     * fits only if the line with it stays HORIZONTAL_OFFSET pixels inside the label width. When a
     * fourth line would begin, the overflowing character is left out rather than appended. The
     * line is trimmed until the ellipsis fits, and the result ends with it.
     */
    private String cutMessageTextJapaneseImpl(String fullMessage) {
        String message = null;
        int linesWidth = 1;
        StringBuilder messageBuilder = new StringBuilder();
        StringBuilder lineBuilder = new StringBuilder();
        try {
            Dimension bodyLabelSize = bodyLabel.getPreferredSize();
            Font bodyLabelFont = bodyLabel.getFont();
            FontMetrics fontMetrics = bodyLabel.getFontMetrics(bodyLabelFont);

            for (int i = 0; i < fullMessage.length(); i++) {
                String character = fullMessage.substring(i,i+1);
                int characterWidth = fontMetrics.stringWidth(lineBuilder + character);
                if (characterWidth + HORIZONTAL_OFFSET <= bodyLabelSize.width) {
                    lineBuilder.append(character);
                } else {
                    linesWidth++;
                    if (linesWidth == MAXIMUM_TEXT_LINES_QUANTITY+1) {
                        while (fontMetrics.stringWidth(lineBuilder + "\u2026")
                            >= bodyLabelSize.width) {
                            lineBuilder = new StringBuilder(lineBuilder.substring(0, lineBuilder.length()-1));
                        }
                        messageBuilder.append(lineBuilder).append("\u2026");
                        message = messageBuilder.toString();
                        break;
                    } else {
                        messageBuilder.append(lineBuilder);
                        lineBuilder = new StringBuilder(character);
                    }
                }
            }
            if (message != null) {
                message = message.trim();
            } else {
                message = fullMessage;
            }
        } catch (Exception e) {
            // As in the word-based cutter, any failure returns the untruncated text and logs the
            // exception.
            message = fullMessage;
            LOGGER.error(e.getMessage(), e);
        }
        return message;
    }
}
