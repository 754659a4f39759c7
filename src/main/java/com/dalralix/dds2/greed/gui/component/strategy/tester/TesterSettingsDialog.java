/*
 * Edits two output choices of a tester tab's settings object: saving the strategy's messages and
 * saving the report. Each choice is a check box with a path field and a browse button. The
 * constructor builds the rows, loads the current values from the TesterParametersObserver, sizes
 * the dialog and, unless told not to, shows it. apply copies the fields back, and only the OK
 * button calls it before disposing; isCanceled tells the caller afterwards whether OK was used.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * The tester's output settings: whether the strategy's messages are saved to a file (and which)
 * and whether the report is saved (and where). Shown modally on construction; OK writes the
 * choices into the tab's settings, Cancel or closing leaves them.
 */
public class TesterSettingsDialog extends CommonDialog {

    private static final long serialVersionUID = 1L;

    private final TesterParametersObserver observer;
    private final JCheckBox saveMessagesCheckBox = new JCheckBox();
    private final JTextField messagesFileField = new JTextField(25);
    private final JCheckBox saveReportCheckBox = new JCheckBox();
    private final JTextField reportFileField = new JTextField(25);
    /**
     * True until OK is pressed; Cancel and closing the window never change it, so both read as
     * cancelled.
     */
    private boolean canceled = true;

    public TesterSettingsDialog(Window parent, TesterParametersObserver observer) {
        this(parent, observer, true);
    }

    /**
     * With show false the dialog is built and loaded but not shown, so its fields and apply can be
     * used without the blocking modal call.
     */
    TesterSettingsDialog(Window parent, TesterParametersObserver observer, boolean show) {
        super(parent, true);
        this.observer = observer;
        setTitle(LocalizationManager.getText("dialog.tester.settings"));
        // Components must exist before load fills them, and both must come before pack measures
        // the dialog.
        build();
        load();
        pack();
        setLocationRelativeTo(parent);
        if (show) {
            setVisible(true);
        }
    }

    private void build() {
        TransparentPanel fields = new TransparentPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(4, 8, 4, 8);
        gbc.anchor = GridBagConstraints.WEST;
        saveMessagesCheckBox.setText(LocalizationManager.getText("tester.save.messages.to.file"));
        saveReportCheckBox.setText(LocalizationManager.getText("tester.save.report.to.file"));
        addRow(fields, gbc, 0, saveMessagesCheckBox, messagesFileField, true);
        addRow(fields, gbc, 1, saveReportCheckBox, reportFileField, false);

        JButton okButton = new JButton(LocalizationManager.getText("button.ok"));
        okButton.addActionListener(e -> {
            // Values reach the observer only here; Cancel disposes without calling apply.
            apply();
            canceled = false;
            dispose();
        });
        JButton cancelButton = new JButton(LocalizationManager.getText("button.cancel"));
        cancelButton.addActionListener(e -> dispose());
        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter in the dialog presses OK and so applies the fields.
        getRootPane().setDefaultButton(okButton);
    }

    private void addRow(TransparentPanel panel, GridBagConstraints gbc, int row, JCheckBox checkBox, JTextField field, boolean directories) {
        gbc.gridy = row;
        gbc.gridx = 0;
        panel.add(checkBox, gbc);
        gbc.gridx = 1;
        panel.add(field, gbc);
        JButton browse = new JButton("...");
        browse.addActionListener(e -> {
            // The chooser opens at whatever path the field holds at that moment.
            JFileChooser chooser = new JFileChooser(field.getText());
            // The messages row (directories true) also accepts a directory; the report row takes
            // files only.
            chooser.setFileSelectionMode(directories ? JFileChooser.FILES_AND_DIRECTORIES : JFileChooser.FILES_ONLY);
            if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                field.setText(chooser.getSelectedFile().getPath());
            }
        });
        gbc.gridx = 2;
        panel.add(browse, gbc);
        // The browse button follows the field's enabled state, so load's direct setEnabled on the
        // field, which fires no item event, still updates the button.
        field.addPropertyChangeListener("enabled", e -> browse.setEnabled(field.isEnabled()));
        checkBox.addItemListener(e -> {
            field.setEnabled(checkBox.isSelected());
            browse.setEnabled(checkBox.isSelected());
        });
    }

    private void load() {
        saveMessagesCheckBox.setSelected(observer.isSaveMessages());
        MessagesFileContainer container = observer.getMessagesFileContainer();
        // A missing container or location shows an empty field.
        messagesFileField.setText(container != null && container.getMessagesFileLocation() != null
                ? container.getMessagesFileLocation().getPath() : "");
        saveReportCheckBox.setSelected(observer.isSaveReportFile());
        reportFileField.setText(observer.getReportFile() != null ? observer.getReportFile().getPath() : "");
        // setSelected fires no item event when the box is already in that state, so the fields are
        // enabled here directly from the boxes.
        messagesFileField.setEnabled(saveMessagesCheckBox.isSelected());
        reportFileField.setEnabled(saveReportCheckBox.isSelected());
    }

    /** A file is kept only with its check box; an empty path turns the saving off. */
    void apply() {
        String messagesPath = messagesFileField.getText().trim();
        // Example: a ticked box with a path of three spaces trims to empty, so saving is stored as
        // off.
        boolean saveMessages = saveMessagesCheckBox.isSelected() && !messagesPath.isEmpty();
        observer.setSaveMessages(saveMessages);
        if (saveMessages) {
            MessagesFileContainer old = observer.getMessagesFileContainer();
            // A new container is made only when the path differs from the stored one; the same
            // path keeps the existing container object. With saving off, the stored container is
            // left untouched.
            if (old == null || old.getMessagesFileLocation() == null || !old.getMessagesFileLocation().getPath().equals(messagesPath)) {
                observer.setMessagesFileContainer(new MessagesFileContainer(new File(messagesPath)));
            }
        }
        String reportPath = reportFileField.getText().trim();
        boolean saveReport = saveReportCheckBox.isSelected() && !reportPath.isEmpty();
        observer.setSaveReportFile(saveReport);
        // With report saving off the earlier report file is kept, so reopening the dialog shows
        // the old path with the box cleared.
        observer.setReportFile(saveReport ? new File(reportPath) : observer.getReportFile());
    }

    public boolean isCanceled() {
        return canceled;
    }

    JCheckBox getSaveMessagesCheckBox() {
        return saveMessagesCheckBox;
    }

    JTextField getMessagesFileField() {
        return messagesFileField;
    }
}
