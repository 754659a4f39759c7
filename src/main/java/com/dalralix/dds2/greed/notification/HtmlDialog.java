/*
 * Shows an HTML string in a read-only editor pane inside a scroll pane, with an OK button below
 * it. Callers construct the dialog, then call setContent, then display. In FIT_TO_CONTENT mode,
 * display packs the dialog using getPreferredSize, which clamps the size to fractions of the
 * screen. When ttl is positive, a background thread counts down in seconds, shows the remaining
 * time in the title for the last three minutes and clicks OK at zero. OK sets the shared stop flag
 * and hides the dialog, and Enter or closing the window both route through OK.
 */
package com.dalralix.dds2.greed.notification;

import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this dialog will show message from html string
 * */
public class HtmlDialog extends CommonDialog implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(HtmlDialog.class);

    private static final long serialVersionUID = 1L;
    /**
     * Used only in FIXED_SIZE mode.
     */
    private static final Dimension DIALOG_DIMENSION = new Dimension(450, 490);
    private static final Dimension BUTTONS_DIMENSION = new Dimension(90, 25);

    /**
     * Upper bounds in FIT_TO_CONTENT mode: half the screen width and 70% of its height.
     */
    private final double MAX_RATIO_X = 0.5;
    private final double MAX_RATIO_Y = 0.7;

    /**
     * Lower bounds: 23% of the screen in each direction.
     */
    private final double MIN_RATIO_X = 0.23;
    private final double MIN_RATIO_Y = 0.23;

    private HtmlDialogMode htmlDialogMode;
    private JEditorPane jep;
    private JScrollPane scrollPane;
    private CommonButton okButton;
    /**
     * Countdown length in milliseconds; run converts it to whole seconds.
     */
    private long ttl;

    /**
     * Set on the event thread by the OK action and read by the timer thread, hence volatile.
     */
    private volatile boolean stop = false;
    private String dialogTitle;

    private final String pattern = "00";
    /**
     * Pads seconds to two digits, e.g. 5 becomes 05.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat(this.pattern);

    /**
     * Shared by every dialog; setContentImpl swaps its style sheet only while building a document.
     */
    private static final HTMLEditorKit EDITOR_KIT = new HTMLEditorKit();

    public HtmlDialog(Frame parentFrame, String title, HtmlDialogMode htmlDialogMode, long ttl) {
        super(parentFrame, true);
        this.htmlDialogMode = htmlDialogMode;
        this.ttl = ttl;

        // A null title becomes empty so the countdown title never starts with null.
        if (title == null) {
            this.dialogTitle = "";
        } else {
            this.dialogTitle = title;
        }

        setTitle(this.dialogTitle);

        /*
         * Step 0 - start the countdown timer
         */
        if (this.ttl > 0) {
            // Starts before the components exist; the timer thread reaches them only through
            // invokeLater.
            Thread t = new Thread(this);
            t.setName("The timer of popup dialog");
            t.start();
        }

        /*
         * Step 1 - Structure
         */
        setLayout(new GridBagLayout());

        /*
         * Step 2 - Sizes
         */
        if (this.htmlDialogMode == HtmlDialogMode.FIXED_SIZE) {
            // Passes a copy so the shared constant is never handed out.
            setAllSizes(new Dimension(DIALOG_DIMENSION));
        }

        /*
         * Step 3 - Components
         */
        createComponents();

        /*
         * Step 4 - Listeners
         */
        addListeners();

        setResizable(false);
    }

    public void display(Component c) {
        if (htmlDialogMode == HtmlDialogMode.FIT_TO_CONTENT) {
            // pack sizes the dialog from the clamped getPreferredSize.
            pack();
        }
        setLocationRelativeTo(c);

        final JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
        if (verticalScrollBar != null) {
            // Deferred on the event queue so it runs after events already queued, returning the
            // view to the top.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int value = verticalScrollBar.getValue();
                    if (value > 0) {
                        verticalScrollBar.setValue(0);
                    }
                }
            });
        }

        final JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
        if (horizontalScrollBar != null) {
            // Same deferred reset for the left edge.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    int value = horizontalScrollBar.getValue();
                    if (value > 0) {
                        horizontalScrollBar.setValue(0);
                    }
                }
            });
        }

        setVisible(true);
    }

    @Override
    public Dimension getPreferredSize() {
        // Example on a 1920x1080 screen: bounds are 960x756 maximum and 441x248 minimum, so a
        // 1200x400 preference becomes 960 wide and 430 high.
        Dimension preferredSize = super.getPreferredSize();
        if (htmlDialogMode == HtmlDialogMode.FIT_TO_CONTENT) {
            try {
                final GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

                final int maxWidth = (int) (gd.getDisplayMode().getWidth() * MAX_RATIO_X);
                final int maxHeight = (int) (gd.getDisplayMode().getHeight() * MAX_RATIO_Y);

                final int minWidth = (int) (gd.getDisplayMode().getWidth() * MIN_RATIO_X);
                final int minHeight = (int) (gd.getDisplayMode().getHeight() * MIN_RATIO_Y);

                if (preferredSize.width > maxWidth) {
                    preferredSize.width = maxWidth;
                    // The extra room is for the horizontal scroll bar that the cut width will
                    // bring.
                    preferredSize.height += 30; //adding height for scroll bar
                }

                if (preferredSize.height > maxHeight) {
                    preferredSize.height = maxHeight;
                    preferredSize.width += 30; //adding width for scroll bar
                }

                if (preferredSize.width < minWidth) {
                    preferredSize.width = minWidth;
                }

                if (preferredSize.height < minHeight) {
                    preferredSize.height = minHeight;
                }
            } catch (Exception e) {
                // On failure, e.g. when no screen is available, the unclamped size is returned.
                LOGGER.error(e.getMessage(), e);
            }
        }
        return preferredSize;
    }

    private void createComponents() {
        /*
         * Own properties
         */
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        /*
         * Main description
         */

        jep = new JEditorPane(EDITOR_KIT.getContentType(), null);
        jep.setEditorKit(EDITOR_KIT);
        jep.setEditable(false);
        // Transparent so the dialog's own background shows behind the text.
        jep.setOpaque(false);

        scrollPane = new CommonScrollPane(jep);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        int index = 0;

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.PAGE_START;
        // Rows come from index++: the scroll pane fills row 0 in both directions.
        GridBagLayoutHelper.add(0, index++, 1.0, 1.0, 1, 1, 10, 0, 0, 0, gbc, this, scrollPane);

        /*
         * Controls
         */
        okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        okButton.setAllSizes(BUTTONS_DIMENSION);

        // NONE keeps the button at its fixed size in row 1.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.PAGE_START;
        GridBagLayoutHelper.add(0, index++, 0.0, 0.0, 1, 1, 0, 10, 0, 10, gbc, this, okButton);
    }

    public void setContent(String html) {
        try {
            // Exceptions are printed, not rethrown, so the caller never sees a failure.
            setContentImpl(html);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        jep.addHyperlinkListener(new HyperlinkListener() {

            public void hyperlinkUpdate(HyperlinkEvent hle) {
                // Only clicks are handled; hover events and links whose URL could not be resolved
                // are ignored.
                if (HyperlinkEvent.EventType.ACTIVATED.equals(hle.getEventType()) && hle.getURL() != null) {
                    GuiUtilsAndConstants.openURL(hle.getURL().toString());
                }
            }
        });

        okButton.setFocusable(true);
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the timer thread's loop at its next check.
                stop = true;
                // Hides rather than disposes; the timer's own zero-second click goes through here
                // too.
                HtmlDialog.this.setVisible(false);
            }
        });
        okButton.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter on the button, the dialog or the editor pane all act as OK.
                    okButton.doClick();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        });
        jep.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    okButton.doClick();
                }
            }
        });
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                // Closing with the title-bar control disposes the window; this click then sets
                // stop so the timer thread ends.
                okButton.doClick();
            }
        });
    }

    private void setContentImpl(String text) {
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
        String fontName = UIManager.getString("FontName.CJKV");
        final Color fg = UIManager.getColor("CommonLabel.defaultForeground");
        final Color linkColor = UIManager.getColor("CommonLabel.hyperlinkForeground");

        // Saved so the shared kit can be restored after the document is built.
        StyleSheet defaultStyleSheet = EDITOR_KIT.getStyleSheet();

        // createDefaultDocument takes its styles from the kit's current sheet, so this temporary
        // sheet must be installed before it is called.
        EDITOR_KIT.setStyleSheet(new StyleSheet() {

            private static final long serialVersionUID = 1L;

            {
                // Alpha is masked off and the RGB is written in hex, e.g. 0xFF336699 gives 336699.
                addRule("body { color: " + Integer.toHexString(fg.getRGB() & 0x00ffffff) + "; font-family: " + fontName + "; "
                                + "font-size: " + font.getSize() + "pt; }");

                addRule("a { text-decoration: underline; color: " + Integer.toHexString(linkColor.getRGB() & 0x00ffffff)
                                + ";} a:active");

                addRule("table#t01 th { color: white; background-color: gray;");
            }
        });

        jep.setText("");
        // A fresh document picks up the theme rules; reusing the old one would keep its earlier
        // styles.
        jep.setDocument(EDITOR_KIT.createDefaultDocument());
        jep.setText(text);

        // Restores the shared kit for other dialogs and callers.
        EDITOR_KIT.setStyleSheet(defaultStyleSheet);
    }

    private String getFormattedTimeLeft(long timeInSeconds) {
        final String MINUTES_AND_SECONDS_TEMPLATE = "%s:%s";
        // Example: 125 seconds gives 2 minutes and 5 seconds, shown as 2:05 inside the localized
        // title text.
        long minutes = timeInSeconds / 60;
        long seconds = timeInSeconds % 60;
        String secondsAsStirng = decimalFormat.format(seconds);
        String timeLeft = String.format(MINUTES_AND_SECONDS_TEMPLATE, minutes, secondsAsStirng);
        return LocalizationManager.getTextWithArguments("mail_dialog_timeout_title", timeLeft);
    }

    public void run() {
        // Integer division truncates, e.g. 2500 ms gives 2 seconds.
        long tempTTLInSeconds = ttl / 1000L;
        while (!stop) {
            try {
                if (tempTTLInSeconds <= 0) {
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // At zero, OK is clicked on the event thread and the timer exits.
                            okButton.doClick();
                        }
                    });
                    return;
                }
                // The countdown appears only once 180 seconds or fewer remain.
                if (tempTTLInSeconds <= 180) {// 3 minutes

                    final String timeLeft = getFormattedTimeLeft(tempTTLInSeconds);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Built from the original title so each tick replaces the previous
                            // time instead of adding to it.
                            final String newTitle = dialogTitle + ". " + timeLeft;
                            setTitle(newTitle);
                        }
                    });
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            } finally {
                try {
                    // Runs even after an exception, so the count still falls by one each second.
                    tempTTLInSeconds--;
                    Thread.sleep(1000);
                } catch (Exception e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        }
    }
}
