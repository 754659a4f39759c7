/*
 * Shows one order or position notification as a layered dialog. The header has a result icon and
 * the notification time next to a close button, the body holds the message, and the footer has a
 * check box that turns order notifications off. The constructor builds all three panels, then
 * scales the body label and cuts its text to three lines ending in an ellipsis. Showing the dialog
 * starts an eight-second one-shot timer that fades it out and disposes it, but only while the
 * owner frame has focus. The check box writes the disabled setting as soon as it is ticked, and
 * again when the dialog closes.
 */
package com.dalralix.dds2.greed.gui.component.dialog.layer.order;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.dialog.layer.LayerDialog;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Order notifications and position notifications
 *
 */


public class OrderNotificationDialog extends LayerDialog {

    private static final long serialVersionUID = 3422457050448386600L;
    private static final Logger LOGGER = LoggerFactory.getLogger(OrderNotificationDialog.class);

    /**
     * Put in front of a code's enum name to form its localization key, e.g. POSITION_LIMIT is
     * looked up as CODE_POSITION_LIMIT.
     */
    public final static String CODE_PREFIX = "CODE_";

    private static final String BODY_PATTERN = "<html>" + "%s" + "</html>";
    /**
     * Captures the text between "Positions: " and the first following " MERGED", which in merge
     * messages is the semicolon-separated list of position ids.
     */
    private static final Pattern MERGED_IDS_PATTERN = Pattern.compile("Positions: (.*?) MERGED");
    /**
     * Largest number of ids kept in a merge message before the list is cut with an ellipsis.
     */
    private static final int MAX_MEREGED_POSITIONS = 11;
    private static final String POSITIONS_DELIMETER = ";";

    /**
     * Left inset of the body panel, and also extra margin kept free when Japanese text is fitted
     * character by character.
     */
    private static final int HORIZONTAL_OFFSET = 4; // px
    /**
     * At most this many lines are kept; the line counter reaching one more than this value
     * triggers the cut.
     */
    private static final int MAXIMUM_TEXT_LINES_QUANTITY = 3;
    private CommonLabel bodyLabel;
    /**
     * Body text after translation and id cutting but before it is fitted to the label, kept so
     * decorateSizes always cuts from the full text rather than from an already cut one.
     */
    private String originalMessageText = null;

    // -------------------------------------------------------------------------
    // c-tor
    // -------------------------------------------------------------------------

    public OrderNotificationDialog(JFrame owner, OrderNotificationDialogManager dialogManager, NotificationMessageCode code, Notification notification) {
        super(owner, dialogManager);
        build(code, notification);
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    @Override
    public void setVisible(boolean visible) {
        // Only a true value starts the countdown, so the setVisible(false) at the end of build
        // starts nothing.
        super.setVisible(visible);
        if (visible) {
            initTimer();
        }
    }

    /**
     * Creates the timer on the first call only; later calls reuse it and just start it again. The
     * manager calls this for every open dialog when the owner window regains focus, so a dialog
     * shown while the owner was unfocused starts its countdown then.
     */
    public void initTimer() {
        if (timer == null) {
            timer = new Timer(8000, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    fadeOutAndDispose();
                }
            });
            timer.setCoalesce(true);
            // One-shot: it fires once, 8000 ms after start, and runs fadeOutAndDispose; coalescing
            // merges queued events into a single one.
            timer.setRepeats(false);
        }
        // Start timer for active component only
        if (!timer.isRunning() && owner.isFocused()) {
            timer.start();
        }
    }

    // -------------------------------------------------------------------------
    // protected methods
    // -------------------------------------------------------------------------

    @Override
    protected JButton buildCloseButton() {
        // The base builder sets the closeButton field; the same field is returned after it gets
        // its tooltip key.
        super.buildCloseButton();
        closeButton.setToolTipText("order.notification.dialog.close");
        return closeButton;
    }

    @Override
    protected void dispose() {
        super.dispose();
        // The setting is written again when the dialog closes, both here and on the timer's
        // fade-out path below.
        if (isStopNotificationSelected()) {
            GreedContext.getOrderNotificationManager().saveOrderNotificationsEnabledSetting(false);
        }
    }

    @Override
    protected void fadeOutAndDispose() {
        super.fadeOutAndDispose();
        if (isStopNotificationSelected()) {
            GreedContext.getOrderNotificationManager().saveOrderNotificationsEnabledSetting(false);
        }
    }

    @Override
    protected void decorateSizes() {
        super.decorateSizes();
        // The zoom ratio scales both label dimensions, e.g. a ratio of 1.5 turns the 50 px height
        // into 75 px.
        final float ratio = UICoreServiceProvider.getAppearanceThemeManager().getCurrentZoomMode().getRatio();

        Dimension bodySize = new Dimension((int) ((DIALOG_SIZE.width - 50) * ratio), (int) (50 * ratio));
        bodyLabel.setPreferredSize(bodySize);
        bodyLabel.setMaximumSize(bodySize);

        // Cutting must come after the resize, because both cut methods measure against the
        // preferred width set just above.
        final String cuttedMessageText = cutMessageText(originalMessageText);
        bodyLabel.setText(String.format(BODY_PATTERN, cuttedMessageText));
    }

    protected void addStopNotificationsCheck() {
        // Only ticking the box writes the disabled setting; clearing it again writes nothing back.
        stopNotificationsCheck.addItemListener(e -> {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                GreedContext.getOrderNotificationManager().saveOrderNotificationsEnabledSetting(false);
            }
        });
    }

    // -------------------------------------------------------------------------
    // private methods
    // -------------------------------------------------------------------------

    private void build(NotificationMessageCode code, Notification notification) {
        // Build structure
        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(15, 30, 15, 20));

        // The body panel must be built before decorateSizes below, since it creates bodyLabel and
        // sets originalMessageText, which decorateSizes uses.
        add(buildHeaderPanel(code, notification.getTimestamp()));
        add(Box.createVerticalGlue());
        add(buildBodyPanel(code, notification.getContent()));
        add(Box.createVerticalGlue());
        add(buildFooterPanel());

        decorateThemeSpecific();
        decorateSizes();
        addStopNotificationsCheck();
        // Goes through the overridden setVisible, so hiding here starts no timer.
        setVisible(false);
    }

    private Box buildHeaderPanel(NotificationMessageCode code, Date timestamp) {
        Icon icon = getIcon(code);
        String formattedTimestamp = "";
        if (timestamp != null) {
            // The shared platform date format is locked while it formats, so concurrent callers of
            // the same formatter don't interleave; a null timestamp leaves the header text empty.
            synchronized (GreedContext.PLATFORM_DATE_FORMAT) {
                formattedTimestamp = GreedContext.PLATFORM_DATE_FORMAT.format(timestamp);
            }
        }
        CommonLabel header = new CommonLabel(formattedTimestamp, icon, SwingConstants.CENTER);
        header.setLafPropertyForeground("CommonPanel.tooltipFG");
        header.setAlignmentY(0.0F);
        header.setAlignmentX(0.0F);

        JButton closeButton = buildCloseButton();
        closeButton.setAlignmentY(0.0F);
        closeButton.setAlignmentX(1.0F);

        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        box.add(header);
        box.add(Box.createHorizontalGlue());
        box.add(closeButton);
        box.setAlignmentY(0.0F);
        box.setAlignmentX(0.0F);

        return box;
    }

    private JComponent buildBodyPanel(NotificationMessageCode code, String body) {
        // Translation comes first, so the id cutting below works on the text that is actually
        // shown.
        body = translateNotificationMessage(code, body);
        if (ObjectUtils.isEqual(code, NotificationMessageCode.POSITION_MERGED_CLOSED) ||
            ObjectUtils.isEqual(code, NotificationMessageCode.POSITION_MERGED_TO)) {
            // Merge codes only: a list of more than eleven ids is cut to the first eleven. E.g.
            // "Positions: 1;2;...;13 MERGED" keeps ids 1 to 11 joined by semicolons, followed by
            // an ellipsis and a space.
            Matcher matcher =  MERGED_IDS_PATTERN.matcher(body);
            if (matcher.find()) {
                String positionIdsString = matcher.group(1);
                String[] positionIds = positionIdsString.split(POSITIONS_DELIMETER);
                if (positionIds.length > MAX_MEREGED_POSITIONS) {
                    positionIds = Arrays.copyOfRange(positionIds, 0, MAX_MEREGED_POSITIONS);
                    String newPositionIdsString = new StringBuilder()
                        .append(StringUtils.join(positionIds, POSITIONS_DELIMETER))
                        .append("\u2026")
                        .append(" ")
                        .toString();
                    // replace swaps every occurrence of the captured list text, not only the
                    // matched one.
                    body = body.replace(positionIdsString, newPositionIdsString);
                }
            }
        }
        originalMessageText = body;

        TransparentPanel panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(0, HORIZONTAL_OFFSET, 0, 0));

        // The label starts unscaled and with the full text; decorateSizes then rescales it and
        // sets the cut text.
        bodyLabel = new CommonLabel(String.format(BODY_PATTERN, body), SwingConstants.LEADING);
        bodyLabel.setLafPropertyFont("CommonLabel.cjkvFont");
        bodyLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        Dimension bodySize = new Dimension(DIALOG_SIZE.width - 50, 50);
        bodyLabel.setPreferredSize(bodySize);
        bodyLabel.setMaximumSize(bodySize);

        panel.add(bodyLabel);
        panel.add(Box.createVerticalGlue());

        panel.setAlignmentX(0.0F);

        return panel;
    }

    private Box buildFooterPanel() {
        stopNotificationsCheck = new JLocalizableCheckBox("order.notification.dialog.dont.show");
        stopNotificationsCheck.setLafPropertyForeground("CommonPanel.tooltipFG");
        stopNotificationsCheck.setLafPropertyIconSettings(ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.hoverMenu", false);
        stopNotificationsCheck.setSelected(false);

        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder());
        box.add(stopNotificationsCheck);
        box.setAlignmentX(0.0F);

        return box;
    }

    private Icon getIcon(NotificationMessageCode code) {
        Icon icon = null;
        // Rejection and limit codes get the rejected icon; every other code gets the accepted one.
        switch (code) {
            case REJECTED_COUNTERPARTY:
            case REJECT_AND_RESUBMIT:
            case REJECT_INVALID_ORDER:
            case REJECT_NO_MARGIN:
            case REJECTED_MIN_OPEN_AMOUNT:
            case POSITION_MERGE_FAILED:
            case UNSUFFICIENT_MARGIN:
            case POSITION_LIMIT:
            case MAX_INSTR_EXPOSURE:
                icon = ImageFactory.getResizedIcon("rejected.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                break;
            default:
                icon = ImageFactory.getResizedIcon("accepted.png", ImageFactory.ImageType.PLATFORM_THEME_APPLICABLE, null);
                break;
        }
        return icon;
    }

    private String translateNotificationMessage(NotificationMessageCode code, String defaultMessage) {
        String translation = null;
        // Only these six codes try a local translation. For all other codes, and when the lookup
        // gives null or an empty string, the notification's own message is used.
        switch (code) {
            case POSITION_LIMIT:
            case EQUITY_LIMIT_REACHED:
            case EQUITY_LIMIT:
            case LOSS_LIMIT_REACHED:
            case LOSS_LIMIT:
            case PAMM_BLOCKED:
                translation = translate(code);
                break;
            default:
                break;
        }
        if (translation == null || translation.isEmpty()) {
            translation = defaultMessage;
        }
        return translation;
    }

    private String translate(NotificationMessageCode code) {
        String translatedText = null;
        String translationKey = CODE_PREFIX + code.name();
        // Reads the text only when the key exists and trims it; a missing key gives null, so the
        // caller falls back.
        if (LocalizationManager.containsKey(translationKey)) {
            String tempTranslatedText = LocalizationManager.getText(translationKey);
            if (tempTranslatedText != null) {
                translatedText = tempTranslatedText.trim();
            }
        }
        return translatedText;
    }

    private String cutMessageText(String text) {
        String cuttedText = text;
        LocalizationManager.Language currentLanguage = LocalizationManager.getLanguage();
        // Japanese text is fitted one character at a time; other languages are fitted one
        // space-separated word at a time.
        if (LocalizationManager.Language.JAPANESE == currentLanguage) {
            cuttedText = cutMessageTextJapaneseImpl(text);
        } else {
            cuttedText = cutMessageTextImpl(text);
        }
        return cuttedText;
    }

    /**
     * Words are laid greedily onto lines no wider than the label's preferred width. Text that fits
     * in three lines comes back unchanged. On the third overflow, the current line takes the
     * overflowing word, then drops characters until it fits with an ellipsis. The lines before it
     * are returned joined to that line plus the ellipsis. Any exception returns the full text.
     */
    private String cutMessageTextImpl(String text) {
        String cuttedText = null;
        int nextLine = 1;

        String allLines = "";
        String currentLine = "";
        int currentLineWidth = 0;
        try {
            Dimension preferredSize = bodyLabel.getPreferredSize();
            Font font = bodyLabel.getFont();
            FontMetrics fontMetrics = bodyLabel.getFontMetrics(font);
            String[] words = text.split(" ");
            for (String word : words) {
                word = word.trim();
                // Measured with a trailing space so that each accepted word keeps its separator;
                // finished lines are later joined with no separator.
                currentLineWidth = fontMetrics.stringWidth(currentLine + word + " ");

                if (currentLineWidth <= preferredSize.width) {
                    currentLine = currentLine + word + " ";
                } else {
                    nextLine++;
                    // nextLine starts at 1 and grows on each overflow, so reaching four means a
                    // fourth line would be needed.
                    if (nextLine == MAXIMUM_TEXT_LINES_QUANTITY + 1) {
                        currentLine = currentLine + word;
                        currentLineWidth = fontMetrics.stringWidth(currentLine + "\u2026");
                        while (currentLineWidth >= preferredSize.width) {
                            currentLine = currentLine.substring(0, currentLine.length() - 1);
                            currentLineWidth = fontMetrics.stringWidth(currentLine + "\u2026");
                        }
                        allLines = allLines + currentLine;
                        cuttedText = allLines;
                        cuttedText = cuttedText + "\u2026";
                        break;
                    } else {
                        allLines += currentLine;
                        currentLine = word + " ";
                    }
                }
            }
            if (cuttedText != null) {
                cuttedText = cuttedText.trim();
            } else {
                // No cut was needed, so the original text is returned instead of the rebuilt
                // lines.
                cuttedText = text;
            }
        } catch (Exception e) {
            cuttedText = text;
            LOGGER.error(e.getMessage(), e);
        }
        return cuttedText;
    }

    /**
     * Same three-line cut as cutMessageTextImpl, but each character is one unit, characters are
     * joined with no space, and HORIZONTAL_OFFSET pixels must stay free on each line. Unlike the
     * word version, the overflowing character is not added to the last line before it is
     * shortened.
     */
    private String cutMessageTextJapaneseImpl(String text) {
        String cuttedText = null;
        int nextLine = 1;

        String allLines = "";
        String currentLine = "";
        int currentLineWidth = 0;
        try {
            Dimension preferredSize = bodyLabel.getPreferredSize();
            Font font = bodyLabel.getFont();
            FontMetrics fontMetrics = bodyLabel.getFontMetrics(font);

            for (int i = 0; i < text.length(); i++) {
                String word = text.substring(i, i + 1);
                currentLineWidth = fontMetrics.stringWidth(currentLine + word);

                if (currentLineWidth + HORIZONTAL_OFFSET <= preferredSize.width) {
                    currentLine = currentLine + word;
                } else {
                    nextLine++;
                    if (nextLine == MAXIMUM_TEXT_LINES_QUANTITY + 1) {
                        currentLineWidth = fontMetrics.stringWidth(currentLine + "\u2026");
                        while (currentLineWidth >= preferredSize.width) {
                            currentLine = currentLine.substring(0, currentLine.length() - 1);
                            currentLineWidth = fontMetrics.stringWidth(currentLine + "\u2026");
                        }
                        allLines = allLines + currentLine + "\u2026";
                        cuttedText = allLines;

                        break;
                    } else {
                        allLines += currentLine;
                        currentLine = word;
                    }
                }
            }
            if (cuttedText != null) {
                cuttedText = cuttedText.trim();
            } else {
                cuttedText = text;
            }
        } catch (Exception e) {
            cuttedText = text;
            LOGGER.error(e.getMessage(), e);
        }
        return cuttedText;
    }

}
