/*
 * A modal dialog that edits the settings of the PriceAlerter singleton: the alert event, the alert
 * sound, the repeat mode and the email notice. build() copies the current PriceAlerter values into
 * the widgets, and nothing is written back until OK. OK checks the email input, stops the sound
 * that was configured, pushes every selection into PriceAlerter and calls save(). The sound combo
 * ends with a null entry that opens a file chooser. Play previews a sound through SoundManager,
 * and the URL it plays is kept in playingSound so that dispose can stop it.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.component.file.filter.AIFFFileFilter;
import com.dalralix.dds2.greed.gui.component.file.filter.AUFileFilter;
import com.dalralix.dds2.greed.gui.component.file.filter.WAVFileFilter;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.SoundManager;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The dialog is its own ActionListener for all four buttons, and actionPerformed tells the buttons
 * apart only by their action command strings.
 */
public class AlerterSettingsDialog extends CommonDialog implements ActionListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(AlerterSettingsDialog.class);
    /**
     * Each of these command strings is set on one button and matched in the switch in
     * actionPerformed, so the two sides must stay equal.
     */
    private static final String PLAY_ACTION = "play";
    private static final String OK_ACTION = "ok";
    private static final String CANCEL_ACTION = "cancel";
    private static final String RESET_ACTION = "reset";

    private JComboBox<AlertNotification> comboBoxEvent;
    private JComboBox<URL> comboBoxSound;
    private AbstractCommonButton playButton;
    private JComboBox<AlertRepeats> comboBoxRepeats;
    private JCheckBox checkBoxSendEmail;
    private JTextField textBoxEmailAddress;
    private AbstractCommonButton okButton;
    private AbstractCommonButton cancelButton;
    private AbstractCommonButton resetButton;

    /**
     * The URL last passed to playSound by the Play button. It is null until the first preview and
     * is used to stop that preview before the next one and on dispose.
     */
    private URL playingSound;

    /**
     * The second super argument makes the dialog modal. build runs before pack so that pack sizes
     * the finished layout, and the dialog is centred only after pack, when its final size is
     * known.
     */
    public AlerterSettingsDialog(Frame parentFrame) {
        super(parentFrame, true);
        playingSound = null;
        setTitle(LocalizationManager.getText("title.alerter.settings"));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        build();
        pack();
        setResizable(false);
        setLocationRelativeTo(parentFrame);
    }

    private void build() {
        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        JComponent setupPanel = new TransparentPanel(new GridBagLayout());
        contentPane.add(setupPanel, BorderLayout.CENTER);
        GridBagLayout setupLayout = (GridBagLayout) setupPanel.getLayout();
        // Columns 0, 2 and 5 are spacers, column 1 holds the labels and the checkbox, column 3 the
        // inputs and column 4 the play button. Only column 1 takes extra width.
        setupLayout.columnWidths = new int[] {20, 200, 20, 200, 30, 20};
        setupLayout.columnWeights = new double[] {0.0, 1.0, 0.0, 0.0, 0.0, 0.0};
        // Content sits in rows 1, 3, 5 and 7, with 5px gaps in rows 2, 4 and 6. The -1 entries set
        // no minimum, and row 8 is a 100px filler that takes all extra height.
        setupLayout.rowHeights = new int[] {20, -1, 5, -1, 5, -1, 5, -1, 100};
        setupLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0};
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.anchor = GridBagConstraints.LINE_START;
        JLabel labelEvent = new JLocalizableLabel("label.alert.event");
        gbc.fill = GridBagConstraints.VERTICAL;
        GridBagLayoutHelper.add(1, 1, gbc, setupPanel, labelEvent);
        comboBoxEvent = new CommonComboBox<>();
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(3, 1, gbc, setupPanel, comboBoxEvent);
        PriceAlerter priceAlerter = PriceAlerter.getInstance();
        // Constants are added in declaration order, so reset's index 0 selects the first constant.
        for (AlertNotification event : AlertNotification.values()) {
            comboBoxEvent.addItem(event);
        }
        comboBoxEvent.setSelectedItem(priceAlerter.getAlertEvent());
        // The renderer replaces the default text with the localized text of the constant's key.
        comboBoxEvent.setRenderer(new CommonComboboxCellRenderer<AlertNotification>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends AlertNotification> list,
                    AlertNotification value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                ((JLabel) comp).setText(LocalizationManager.getText(value.getLocalizationKey()));
                return comp;
            }
        });

        JLabel labelSound = new JLocalizableLabel("label.alert.sound");
        gbc.fill = GridBagConstraints.VERTICAL;
        GridBagLayoutHelper.add(1, 3, gbc, setupPanel, labelSound);
        comboBoxSound = new CommonComboBox<>();
        comboBoxSound.setMaximumRowCount(10);
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(3, 3, gbc, setupPanel, comboBoxSound);
        List<URL> sounds = priceAlerter.getSoundResources();
        URL alertSound = priceAlerter.getAlertSound();
        // found starts true when no sound is stored, so nothing extra is added. Otherwise it turns
        // true on a match in the resource list. A stored custom file that is not a resource is
        // appended after the resources.
        boolean found = alertSound == null;
        for (URL sound : sounds) {
            comboBoxSound.addItem(sound);
            if (!found && sound.equals(alertSound)) {
                found = true;
            }
        }
        if (!found) {
            comboBoxSound.addItem(alertSound);
        }
        // This null entry is kept last: chosen files are inserted at getItemCount() - 1, so they
        // land just before it.
        comboBoxSound.addItem(null);
        if (alertSound != null) {
            comboBoxSound.setSelectedItem(alertSound);
        } else {
            // With no stored sound nothing is selected, so checkPlayEnabled below leaves Play
            // disabled.
            comboBoxSound.setSelectedIndex(-1);
        }
        comboBoxSound.setRenderer(new CommonComboboxCellRenderer<URL>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends URL> list, URL value, int index,
                    boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                String text;
                // The label is built from the URL path. For example,
                // "/sounds/cash_register%20bell.wav" becomes "cash_register%20bell.wav", then
                // "cash_register%20bell", then "cash register%20bell", and percent-decoding gives
                // "cash register bell".
                if (value != null) {
                    text = value.getFile();
                    if (text.contains("/")) {
                        text = text.substring(text.lastIndexOf("/") + 1);
                    }
                    if (text.contains(".")) {
                        text = text.substring(0, text.lastIndexOf("."));
                    }
                    if (text.contains("_")) {
                        text = text.replace("_", " ");
                    }
                    try {
                        text = URLDecoder.decode(text, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                } else if (index >= 0) {
                    text = LocalizationManager.getText("label.custom.sound");
                } else {
                    text = " ";
                }

                ((JLabel) comp).setText(text);
                return comp;
            }
        });
        comboBoxSound.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(final ItemEvent e) {
                // JComboBox fires a deselection and a selection event for each change, and both
                // see the new selected item. When that item is the null entry, the chooser is
                // queued with invokeLater. A chosen file is inserted and selected. Otherwise the
                // event's item is selected again, which for a deselection event is the entry that
                // was selected before.
                if (comboBoxSound.getSelectedItem() == null) {
                    // post add action
                    EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            URL sound = chooseSoundFile();
                            if (sound != null) {
                                comboBoxSound.insertItemAt(sound, comboBoxSound.getItemCount() - 1);
                                comboBoxSound.setSelectedItem(sound);
                            } else {
                                comboBoxSound.setSelectedItem(e.getItem());
                            }
                        }
                    });
                }
                // Runs on every item event, so Play stays enabled only while a non-null sound is
                // selected.
                checkPlayEnabled();
            }
        });
        playButton = new CommonToolbarButton();
        playButton.setAllSizes(new Dimension(22, 22));
        playButton.setResizableIcon("toolbar_start.png", false);
        playButton.setActionCommand(PLAY_ACTION);
        playButton.addActionListener(this);
        gbc.fill = GridBagConstraints.VERTICAL;
        GridBagLayoutHelper.add(4, 3, gbc, setupPanel, playButton);
        // The item listener fires only on changes, so the initial state is set here once.
        checkPlayEnabled();

        comboBoxRepeats = new CommonComboBox<>();
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(3, 5, gbc, setupPanel, comboBoxRepeats);
        for (AlertRepeats repeats : AlertRepeats.values()) {
            comboBoxRepeats.addItem(repeats);
        }
        comboBoxRepeats.setSelectedItem(priceAlerter.getAlertRepeats());
        comboBoxRepeats.setRenderer(new CommonComboboxCellRenderer<AlertRepeats>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends AlertRepeats> list, AlertRepeats value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                // ONCE and LOOP use their key alone. The other constants pass getRepeats() as the
                // argument of a formatted text.
                if (value == AlertRepeats.ONCE || value == AlertRepeats.LOOP) {
                    ((JLabel) comp).setText(LocalizationManager.getText(value.getLocalizationKey()));
                } else {
                    ((JLabel) comp).setText(
                            LocalizationManager.getTextWithArguments(value.getLocalizationKey(), value.getRepeats()));
                }
                return comp;
            }
        });

        checkBoxSendEmail = new JLocalizableCheckBox("label.alert.send.email");
        checkBoxSendEmail.setSelected(priceAlerter.getSendEmail());
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(1, 7, gbc, setupPanel, checkBoxSendEmail);
        textBoxEmailAddress = new CommonTextField();
        textBoxEmailAddress.setText(priceAlerter.getEmailAddress());
        // The address field follows the checkbox, here at start and through the change listener on
        // later toggles. Disabling it keeps the typed text.
        textBoxEmailAddress.setEnabled(checkBoxSendEmail.isSelected());
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(3, 7, gbc, setupPanel, textBoxEmailAddress);
        checkBoxSendEmail.addChangeListener(e -> textBoxEmailAddress.setEnabled(checkBoxSendEmail.isSelected()));

        JComponent buttonsPanel = new TransparentPanel(new GridBagLayout());
        contentPane.add(buttonsPanel, BorderLayout.SOUTH);
        Dimension size = new Dimension(80, 25);
        ButtonGroup group = new ButtonGroup();
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        // The left and right insets are staggered (OK 5/0, Cancel 5/5, Reset 0/5), which leaves
        // 5px between neighbouring buttons and at both outer edges.
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        okButton.setAllSizes(size);
        okButton.setActionCommand(OK_ACTION);
        okButton.addActionListener(this);
        group.add(okButton);
        gbc.insets.left = 5;
        gbc.insets.right = 0;
        GridBagLayoutHelper.add(0, 0, gbc, buttonsPanel, okButton);
        cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        cancelButton.setAllSizes(size);
        cancelButton.setActionCommand(CANCEL_ACTION);
        cancelButton.addActionListener(this);
        group.add(cancelButton);
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        GridBagLayoutHelper.add(1, 0, gbc, buttonsPanel, cancelButton);
        resetButton = new CommonButton("button.reset", CommonButton.ButtonType.BLUE);
        resetButton.setAllSizes(size);
        resetButton.setActionCommand(RESET_ACTION);
        resetButton.addActionListener(this);
        group.add(resetButton);
        gbc.insets.left = 0;
        gbc.insets.right = 5;
        GridBagLayoutHelper.add(2, 0, gbc, buttonsPanel, resetButton);

        // The focus request is queued, so it runs on the event thread after the constructor has
        // returned.
        final Runnable doRequestFocus = okButton::requestFocusInWindow;
        SwingUtilities.invokeLater(doRequestFocus);
    }

    /**
     * Returns the chosen file as a file: URL. It returns null when the chooser is not approved, no
     * file is selected, or the conversion throws, and that error is logged. Only the WAV, AIFF and
     * AU filters are offered, because the all-files filter is turned off.
     */
    private URL chooseSoundFile() {
        URL sound = null;
        JFileChooser fileChooser = JLocalizableFileChooser.createFileChooser(null, null);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.addChoosableFileFilter(new WAVFileFilter());
        fileChooser.addChoosableFileFilter(new AIFFFileFilter());
        fileChooser.addChoosableFileFilter(new AUFileFilter());
        int result = fileChooser.showOpenDialog(this);
        if (result == JFileChooser.APPROVE_OPTION) {
            File soundFile = fileChooser.getSelectedFile();
            if (soundFile != null) {
                try {
                    sound = soundFile.toURI().toURL();
                } catch (MalformedURLException e) {
                    LOGGER.error(e.toString(), e);
                }
            }
        }
        return sound;
    }

    private void checkPlayEnabled() {
        playButton.setEnabled(comboBoxSound.getSelectedItem() != null);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // A command that matches no case is ignored.
        switch (e.getActionCommand()) {
            case PLAY_ACTION:
                processPlayAction();
                break;
            case OK_ACTION:
                processOkAction();
                break;
            case CANCEL_ACTION:
                processCancelAction();
                break;
            case RESET_ACTION:
                processResetAction();
                break;
        }
    }

    /**
     * Any earlier preview is stopped first, so at most one preview tracked here plays at a time. A
     * null selection does not reach this point in normal use, because Play is disabled while the
     * selection is null.
     */
    private void processPlayAction() {
        if (playingSound != null) {
            SoundManager.getInstance().stopSound(playingSound);
        }
        playingSound = (URL) comboBoxSound.getSelectedItem();
        SoundManager.getInstance().playSound(playingSound, true);
    }

    private void processOkAction() {
        // An address of only spaces counts as empty. The dialog then stays open with the field
        // focused, and nothing is saved. A non-blank address is stored untrimmed.
        if (checkBoxSendEmail.isSelected() && textBoxEmailAddress.getText().trim().isEmpty()) {
            textBoxEmailAddress.requestFocusInWindow();
            CommonOptionPane.showErrorMessage(this, "error.email.not.specified");
            return;
        }

        PriceAlerter priceAlerter = PriceAlerter.getInstance();
        // The old alert sound is stopped before the setter replaces it, because afterwards
        // PriceAlerter no longer holds that URL to stop.
        if (priceAlerter.getAlertSound() != null) {
            SoundManager.getInstance().stopSound(priceAlerter.getAlertSound());
        }
        priceAlerter.setAlertEvent((AlertNotification) comboBoxEvent.getSelectedItem());
        priceAlerter.setAlertSound((URL) comboBoxSound.getSelectedItem());
        priceAlerter.setAlertRepeats((AlertRepeats) comboBoxRepeats.getSelectedItem());
        priceAlerter.setSendEmail(checkBoxSendEmail.isSelected());
        priceAlerter.setEmailAddress(textBoxEmailAddress.getText());
        // All five values are set before save(), so a single save stores the whole new
        // configuration.
        priceAlerter.save();
        dispose();
    }

    /**
     * Nothing is written to PriceAlerter. The dispose override still stops any preview.
     */
    private void processCancelAction() {
        dispose();
    }

    /**
     * Only the widgets change, and the values reach PriceAlerter only if OK follows. Sound index 0
     * is the first resource. If there are no resources, it is the stored custom file or the null
     * entry, and the null entry would open the chooser. Clearing the checkbox disables the address
     * field but keeps its text.
     */
    private void processResetAction() {
        comboBoxEvent.setSelectedIndex(0);
        if (comboBoxSound.getItemCount() > 0) {
            comboBoxSound.setSelectedIndex(0);
        }
        comboBoxRepeats.setSelectedIndex(0);
        checkBoxSendEmail.setSelected(false);
    }

    @Override
    public void dispose() {
        if (playingSound != null) {
            SoundManager.getInstance().stopSound(playingSound);
        }
        super.dispose();
    }
}
