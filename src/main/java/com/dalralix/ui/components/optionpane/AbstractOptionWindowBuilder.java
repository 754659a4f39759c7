/*
 * Builds the contents of an option window: an icon, a centered HTML message or a caller-supplied
 * panel, an optional input field and check box, and a row of buttons chosen by the window type.
 * build asks the subclass for a window and then fills it through setContent, which nests the
 * panels built by buildMainContentPanel, buildContentPanel, getHolderPanel, buildMessagePanel and
 * buildButtonsPanel. Every button and the input field write the builder's selectedValue before
 * closing the window, so the builder holds the answer once the window is gone. Input and check-box
 * options must be set before build or update, because those methods only read them while creating
 * components.
 */
package com.dalralix.ui.components.optionpane;

import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.checkbox.CommonCheckBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.components.textpane.CommonTextPane;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;
import javax.swing.text.html.HTMLEditorKit;

public abstract class AbstractOptionWindowBuilder<W extends IOptionWindow> implements IOptionWindowBuilder {

    /**
     * Fixed size of every button, 90 by 25 pixels; its width also sets the spacer beside the
     * ticket count label.
     */
    private static final Dimension BUTTONS_DIMENSION = new Dimension(90, 25);
    private static final int DEFAULT_INPUT_COLUMNS = 20;

    protected String titleTopText;
    protected Icon titleTopIcon;
    protected OptionWindowType type;
    /**
     * -1 equals JOptionPane.CLOSED_OPTION, so it stays the answer when the window closes without
     * any button press.
     */
    protected int selectedValue = -1;
    protected String yesButton;
    protected String noButton;
    protected String cancelButton;

    protected boolean showCloseButton = true;
    protected boolean wantsInput = false;
    /**
     * A negative value, the default, makes the input field use DEFAULT_INPUT_COLUMNS.
     */
    protected int inputColumns = -1;
    protected String initialSelectionValue;
    protected JTextField inputText;
    protected JComponent customMainPanel;
    protected boolean wantsCheckBox = false;
    protected String checkBoxText;
    protected CommonCheckBox checkBox;
    protected boolean modal;
    protected final Component owner;
    protected String ticketData;

    protected AbstractOptionWindowBuilder(Component owner, String titleTopText,
            Icon titleTopIcon, String ticketData, String yesButton, String noButton,
            String cancelButton, OptionWindowType type, boolean showCloseButton, boolean modal) {
        // Walks up from the given component to its enclosing Frame or Dialog; a null owner becomes
        // the JOptionPane root frame.
        this.owner = getWindowForComponent(owner);
        this.titleTopText = titleTopText;
        this.titleTopIcon = titleTopIcon;
        this.ticketData = ticketData;
        this.type = type;
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.cancelButton = cancelButton;
        this.showCloseButton = showCloseButton;
        this.modal = modal;
        // Without a close button the user must press a button, so the preset answer is the least
        // committing one for the type: OK for message types, Cancel when a cancel button exists,
        // otherwise No.
        if (!showCloseButton) {
            switch (type) {
            case ERROR:
            case INFO:
            case WARNING:
                this.selectedValue = JOptionPane.OK_OPTION;
                break;
            case CONFIRM_YES_CANCEL:
            case CONFIRM_YES_NO_CANCEL:
                this.selectedValue = JOptionPane.CANCEL_OPTION;
                break;
            case CONFIRM_YES_NO:
                this.selectedValue = JOptionPane.NO_OPTION;
                break;
            default:
                break;
            }
        }
    }

    protected abstract W createOptionWindow();

    @Override
    public W build() {
        W window = createOptionWindow();
        // The close operation is set before setContent, and buttons end the window with
        // closeTicket or dispose.
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.setContent(window);
        return window;
    }

    public void update(W window) {
        // Takes the newest message from the window and rebuilds all content; revalidate and
        // repaint are needed because the content pane is replaced on a window that is already
        // visible.
        this.ticketData = window.getLastTicketData();
        this.setContent(window);
        window.revalidate();
        window.repaint();
    }

    /**
     * @return the selectedValue
     */
    @Override
    public int getSelectedValue() {
        return selectedValue;
    }

    /**
     * @param selectedValue the selectedValue to set
     */
    @Override
    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public void setWantsInput(boolean wantsInput) {
        this.wantsInput = wantsInput;
    }

    @Override
    public void setInputColumns(int inputColumns) {
        this.inputColumns = inputColumns;
    }

    @Override
    public void setInitialSelectionValue(String initialSelectionValue) {
        this.initialSelectionValue = initialSelectionValue;
    }

    @Override
    public String getInputText() {
        // Reads a field that buildMessagePanel creates only when wantsInput was true during the
        // last build or update.
        return this.inputText.getText();
    }

    @Override
    public void setCustomMainPanel(JComponent customPanel) {
        this.customMainPanel = customPanel;
    }

    @Override
    public void setWantsCheckBox(boolean wantsCheckBox) {
        this.wantsCheckBox = wantsCheckBox;
    }

    @Override
    public void setCheckBoxText(String defaultValue) {
        this.checkBoxText = defaultValue;
    }

    @Override
    public boolean isCheckBoxSelected() {
        // Reads a check box that buildMessagePanel creates only when wantsCheckBox was true during
        // the last build or update.
        return this.checkBox.isSelected();
    }

    /**
     * Build main content panel for dialog
     */
    protected CommonPanel buildMainContentPanel(final W window) {
        CommonPanel messagePanel = buildContentPanel(window);
        CommonPanel contentPanel = new CommonPanel();
        contentPanel.setLayout(new GridBagLayout());

        // Column 0 holds a 10-pixel strut that keeps a left margin; column 1 holds the message
        // panel and takes all the extra width and height.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.insets.left = 0;
        gbc.insets.top = 20;
        gbc.insets.right = 0;
        gbc.insets.bottom = 0;
        contentPanel.add(Box.createHorizontalStrut(10), gbc);

        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.left = 0;
        gbc.insets.top = 0;
        gbc.insets.right = 0;
        gbc.insets.bottom = 0;
        contentPanel.add(messagePanel, gbc);

        return contentPanel;
    }

    /**
     * Build content panel for dialog
     */
    protected CommonPanel buildContentPanel(final W window) {
        CommonPanel contentPanel = new CommonPanel();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Row 0 holds the message area and takes all extra height (weighty 1); row 1 holds the
        // buttons at their preferred height (weighty 0).
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.left = 5;
        gbc.insets.top = 15;
        gbc.insets.right = 15;
        gbc.insets.bottom = 0;
        contentPanel.add(getHolderPanel(window), gbc);

        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.insets.left = 5;
        gbc.insets.top = 3;
        gbc.insets.right = 15;
        gbc.insets.bottom = 0;
        contentPanel.add(buildButtonsPanel(window), gbc);
        return contentPanel;
    }

    /**
     * Get main holder panel, which contains all content
     */
    private JComponent getHolderPanel(final W window) {
        CommonPanel mainPanel = new CommonPanel(new BorderLayout());
        mainPanel.setLafPropertyBackground("CommonPanel.background2");
        // A custom panel replaces the whole icon, message, input and check box block, so inputText
        // and checkBox are not created in that case.
        if (this.customMainPanel != null) {
            mainPanel.add(customMainPanel, BorderLayout.CENTER);
        } else {
            mainPanel.add(buildMessagePanel(window), BorderLayout.CENTER);
        }
        return mainPanel;
    }

    /**
     * Build message panel, which contains: icon, text message
     * and optionally - input field and checkbox
     */
    private CommonPanel buildMessagePanel(final W window) {
        CommonPanel commonPanel = new CommonPanel();
        commonPanel.setLafPropertyBackground("CommonPanel.background2");
        commonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        CommonLabel iconLabel = new CommonLabel();
        // An explicit title icon wins; otherwise the icon comes from the window type.
        iconLabel.setIcon(this.titleTopIcon != null ? this.titleTopIcon : this.type.getContentIcon());
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 6;
        gbc.weighty = 0;
        gbc.insets.left = 15;
        gbc.insets.right = 15;
        gbc.insets.top = 20;
        commonPanel.add(iconLabel, gbc);

        JTextPane textPane = new CommonTextPane();
        textPane.setContentType("text/html");
        textPane.setEditorKit(new HTMLEditorKit());
        textPane.setEditable(false);
        textPane.setOpaque(false);
        textPane.setBackground(UIManager.getColor("CommonPanel.background2"));
        Font font = UICoreServiceProvider.getAppearanceThemeManager().getFont("CommonLabel.font");
        textPane.setFont(font);
        textPane.setForeground(UIManager.getColor("CommonLabel.defaultForeground"));
        textPane.setFocusable(false);
        // The stored text is treated as a localization key and replaced by its translation before
        // being shown as HTML.
        this.ticketData = LocalizationManager.getText(this.ticketData);
        if (this.ticketData != null) {
            // "\r\n" is replaced first so that "a\r\nb" becomes "a<br>b"; replacing "\r" first
            // would give "a<br><br>b".
            this.ticketData = this.ticketData.replace("\r\n", "<br>");
            this.ticketData = this.ticketData.replace("\r", "<br>");
            this.ticketData = this.ticketData.replace("\n", "<br>");
        }
        textPane.setText(this.ticketData);
        StyledDocument doc = textPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        StyleConstants.setForeground(center, UIManager.getColor("CommonLabel.defaultForeground"));
        StyleConstants.setFontSize(center, font.getSize());
        StyleConstants.setFontFamily(center, font.getFamily());
        // Centers every paragraph of the loaded HTML and forces the label color, size and font
        // family onto it, because the HTML kit does not take these from the component's font and
        // foreground.
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
        textPane.setDocument(doc);
        gbc.anchor = GridBagConstraints.PAGE_START;
        // With an input field the message keeps its natural width, so the field can sit beside it
        // in column 1 of the same row.
        gbc.fill = this.wantsInput ? GridBagConstraints.NONE : GridBagConstraints.HORIZONTAL;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = GridBagConstraints.RELATIVE;
        gbc.weighty = 5.0;
        gbc.insets.top = 10;
        gbc.insets.bottom = 20;
        gbc.insets.right = 0;
        commonPanel.add(textPane, gbc);

        if (this.wantsInput) {
            // Example: inputColumns -1 gives a 20-column field, and inputColumns 35 gives 35
            // columns.
            this.inputText = new CommonTextField(this.initialSelectionValue, this.inputColumns >= 0 ? this.inputColumns : DEFAULT_INPUT_COLUMNS);
            this.inputText.requestFocusInWindow();
            this.inputText.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Enter in the field counts as OK but disposes the whole window instead of
                    // closing only the current ticket.
                    AbstractOptionWindowBuilder.this.selectedValue = JOptionPane.OK_OPTION;
                    window.dispose();
                }
            });
            this.inputText.addFocusListener(new FocusAdapter() {

                @Override
                public void focusGained(FocusEvent e) {
                    AbstractOptionWindowBuilder.this.inputText.selectAll();
                }
            });
            gbc.anchor = GridBagConstraints.PAGE_START;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.gridx = 1;
            gbc.gridy = 1;
            gbc.insets.left = 0;
            gbc.insets.right = 15;
            commonPanel.add(this.inputText, gbc);
        }
        if (this.wantsCheckBox) {
            this.checkBox = new CommonCheckBox(this.checkBoxText);
            gbc.anchor = GridBagConstraints.PAGE_END;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.gridheight = GridBagConstraints.REMAINDER;
            gbc.gridx = 0;
            // Row 4 with REMAINDER width and height puts the check box below everything else,
            // across all columns.
            gbc.gridy = 4;
            gbc.insets.left = 0;
            gbc.insets.right = 15;
            commonPanel.add(this.checkBox, gbc);
        }
        return commonPanel;
    }

    /**
     * Buttons panel
     */
    private CommonPanel buildButtonsPanel(final W window) {
        ButtonGroup group = new ButtonGroup();
        CommonPanel contentPanel = new CommonPanel();
        contentPanel.setOpaque(false);
        contentPanel.setLayout(new BorderLayout());
        CommonPanel buttonsPanel = new CommonPanel();
        buttonsPanel.setOpaque(false);
        buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        String yesButtonName;
        // Without a custom label, types declared after CONFIRM_YES_CANCEL in OptionWindowType get
        // the "yes.option" key, and CONFIRM_YES_CANCEL and earlier types get "ok.option".
        if (this.yesButton == null) {
            yesButtonName = this.type.ordinal() > OptionWindowType.CONFIRM_YES_CANCEL.ordinal()
                    ? "yes.option"
                    : "ok.option";
        } else {
            yesButtonName = this.yesButton;
        }
        final CommonButton okButton = new CommonButton(yesButtonName, CommonButton.ButtonType.GREEN);
        group.add(okButton);
        okButton.setFocusable(true);
        okButton.setAllSizes(BUTTONS_DIMENSION);
        buttonsPanel.add(okButton);
        // Initial focus goes to the input field when there is one, otherwise to the OK button.
        if (!this.wantsInput) {
            okButton.requestFocusInWindow();
        }
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                AbstractOptionWindowBuilder.this.selectedValue = JOptionPane.OK_OPTION;
                window.closeTicket();
            }
        });
        // Only types declared after INFO get extra buttons; the two checks below then add No for
        // the YES_NO types and Cancel for the CANCEL types, so CONFIRM_YES_NO_CANCEL gets both.
        if (this.type.ordinal() > OptionWindowType.INFO.ordinal()) {
            if (this.type == OptionWindowType.CONFIRM_YES_NO
                    || this.type == OptionWindowType.CONFIRM_YES_NO_CANCEL) {
                String noButtonName;
                if (this.noButton == null) {
                    noButtonName = "no.option";
                } else {
                    noButtonName = this.noButton;
                }
                CommonButton noButton = new CommonButton(noButtonName, CommonButton.ButtonType.RED);
                group.add(noButton);
                noButton.setAllSizes(BUTTONS_DIMENSION);
                noButton.setFocusable(true);
                buttonsPanel.add(noButton);
                noButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        AbstractOptionWindowBuilder.this.selectedValue = JOptionPane.NO_OPTION;
                        window.closeTicket();
                    }
                });
            }
            if (this.type == OptionWindowType.CONFIRM_YES_CANCEL
                    || this.type == OptionWindowType.CONFIRM_YES_NO_CANCEL) {
                String cancelButtonName = null;
                if (this.cancelButton == null) {
                    cancelButtonName = "button.cancel";
                } else {
                    cancelButtonName = this.cancelButton;
                }
                CommonButton cancelButton = new CommonButton(cancelButtonName, CommonButton.ButtonType.RED);
                group.add(cancelButton);
                cancelButton.setAllSizes(BUTTONS_DIMENSION);
                cancelButton.setFocusable(true);
                buttonsPanel.add(cancelButton);
                cancelButton.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        AbstractOptionWindowBuilder.this.selectedValue = JOptionPane.CANCEL_OPTION;
                        window.closeTicket();
                    }
                });
            }
        }
        // With more than one ticket queued in the window, a Close All button disposes the window
        // in one step, and a label shows the count, which is passed twice as both format
        // arguments.
        int tickets = window.getTicketsCount();
        if (tickets > 1) {
            CommonButton closeAll = new CommonButton("button.close.all", CommonButton.ButtonType.BLUE);
            group.add(closeAll);
            closeAll.setAllSizes(BUTTONS_DIMENSION);
            closeAll.setFocusable(true);
            closeAll.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    window.dispose();

                }
            });
            buttonsPanel.add(closeAll);
            CommonLabel ticketsLabel = new JLocalizableLabel("dialog.tickets", new String[] {
                String.valueOf(tickets), String.valueOf(tickets)
            });
            // An 80-pixel strut (button width minus 10) on the leading side offsets the count
            // label on the trailing side, so the button row stays near the center.
            contentPanel.add(Box.createHorizontalStrut(BUTTONS_DIMENSION.width - 10), BorderLayout.BEFORE_LINE_BEGINS);
            contentPanel.add(ticketsLabel, BorderLayout.AFTER_LINE_ENDS);
        }
        contentPanel.add(buttonsPanel, BorderLayout.CENTER);
        return contentPanel;

    }

    /**
     * Add main components to window
     */
    private void setContent(final W window) {
        // main content panel
        CommonPanel dialogPanel = new CommonPanel();
        dialogPanel.setDefaultLineBorder();
        dialogPanel.setLayout(new BorderLayout(0, 5));
        // Without an explicit title, the type's localized title key is shown in upper case.
        String title = this.titleTopText == null
                ? LocalizationManager.getText(this.type.getTitleKey()).toUpperCase()
                : this.titleTopText;
        window.setTitle(title);

        CommonPanel contentPanel = buildMainContentPanel(window);
        // add panel to dialog
        dialogPanel.add(contentPanel, BorderLayout.CENTER);
        // Adds a 60-pixel margin to the preferred content size; for example, a preferred size of
        // 300x150 gives 360x210, set as both the size and the minimum before pack.
        int width = (int) contentPanel.getPreferredSize().getWidth() + 60;
        int height = (int) contentPanel.getPreferredSize().getHeight() + 60;
        window.setSize(width, height);
        window.setMinimumSize(new Dimension(width, height));
        window.setContentPane(dialogPanel);
        window.pack();
    }

    /**
     * Only Frame and Dialog end the climb; any other component, including other Window kinds,
     * passes the search on to its parent, and reaching null yields the root frame.
     */
    private static Window getWindowForComponent(Component parentComponent) throws HeadlessException {
        if (parentComponent == null) {
            return JOptionPane.getRootFrame();
        } else if (parentComponent instanceof Frame || parentComponent instanceof Dialog) {
            return (Window)parentComponent;
        }

        return getWindowForComponent(parentComponent.getParent());
    }

}
