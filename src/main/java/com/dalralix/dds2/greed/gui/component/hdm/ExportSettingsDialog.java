/*
 * A dialog for choosing how data is exported: the format, the date pattern, the delimiter and the
 * target folder. Each control is built lazily by its getter and prefilled from the
 * ExportSettingsResult passed in. buildUi lays the controls out in a grid, and the constructor
 * then shows the dialog. OK copies the choices into that result object and into the client
 * settings storage before disposing. Cancel disposes without writing anything, and Reset only puts
 * the controls back to their defaults.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorageImpl;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.table.renderers.CommonListCellRenderer;
import com.dalralix.ui.components.textfield.CommonTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableButton;
import com.dalralix.ui.l10n.components.JLocalizableFileChooser;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileSystemView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportSettingsDialog
        extends CommonDialog
{
    private static final long serialVersionUID = -6494162747748236961L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ExportSettingsDialog.class);
    /**
     * Default height for setComponentSize when the caller gives no height of its own.
     */
    private final int PREFERRED_HEIGHT = 22;
    private CommonComboBox<ExportFormat> cmbFormat;
    private CommonComboBox<String> cmbDateFormat;
    private CommonComboBox<String> cmbDelimiter;
    private CommonTextField txtExportTo;
    private CommonToolbarButton btnBrowse;
    private JLocalizableButton btnOk;
    private JLocalizableButton btnCancel;
    private JLocalizableButton btnReset;
    private CommonToolbarButton btnBrowse3Dot;
    /**
     * Read once at construction. It decides whether the open-in-explorer button is added or
     * replaced by an empty strut.
     */
    private final boolean showExplorerSupported = Desktop.isDesktopSupported();
    private final ExportSettingsResult exportSettingsResult;
    private final ClientSettingsStorageImpl settingsStorage;
    /**
     * Starting folder for the chooser and the value shown when no directory was stored. reset
     * reads it again from the file system view.
     */
    private File defaultExportDir = FileSystemView.getFileSystemView().getDefaultDirectory();
    
    
    /**
     * With isModal true, the setVisible call at the end blocks until the dialog is disposed. The
     * caller can therefore read exportSettingsResult as soon as the constructor returns. owner
     * must not be null, because its location and size are read below.
     */
    public ExportSettingsDialog(Frame owner, boolean isModal, final ExportSettingsResult exportSettingsResult, ClientSettingsStorageImpl settingsStorage) {
        super(owner, LocalizationManager.getText("hdm.dialog.export.settings"));
        this.exportSettingsResult = exportSettingsResult;
        this.settingsStorage = settingsStorage;
        setModal(isModal);
        setLocationRelativeTo(owner);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        
        setAllSizes(new Dimension(710, 190));
        
        // Centres the dialog on its owner using the size it has at this point; pack() later may
        // change the size without centring again. For an owner at (100, 50) that is 1200 by 800
        // and a dialog of 710 by 190, x = 100 + 245 = 345 and y = 50 + 305 = 355.
        Point ol = owner.getLocation();
        int x = (int)ol.getX() + (owner.getWidth() - getWidth()) / 2;
        int y = (int)ol.getY() + (owner.getHeight() - getHeight()) / 2;
        
        setLocation(x, y);
        
        buildUi();
        // The default folder is applied only when the result object carries no directory.
        // Otherwise getTxtExportTo has already filled the field with the stored path.
        if (exportSettingsResult.getExportDirectory() == null) {
            setExportToDirectory(this.defaultExportDir.getAbsolutePath());
        }
        
        pack();
        setVisible(true);
        toFront();
        requestFocusInWindow();
    }
    
    private void buildUi() {
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        // WEST applies to all rows until the button row switches to CENTER.
        gbc.anchor = GridBagConstraints.WEST;
        
        GridBagLayoutHelper.add(0, 0, 0.0D, 0.0D, 1, 1, 18, 15, 5, 0, gbc, this, new JLocalizableLabel[] { new JLocalizableLabel("hdm.export.format") });
        GridBagLayoutHelper.add(1, 0, 0.0D, 0.0D, 1, 1, 0, 15, 5, 0, gbc, this, new JLocalizableLabel[] { new JLocalizableLabel("hdm.date.format") });
        GridBagLayoutHelper.add(2, 0, 1.0D, 0.0D, 1, 1, 0, 15, 5, 0, gbc, this, new JLocalizableLabel[] { new JLocalizableLabel("hdm.delimiter") });
        
        GridBagLayoutHelper.add(0, 1, 0.0D, 0.0D, 1, 1, 18, 0, 5, 0, gbc, this, new Component[] { getCmbFormat() });
        GridBagLayoutHelper.add(1, 1, 0.0D, 0.0D, 1, 1, 0, 0, 5, 0, gbc, this, new Component[] { getCmbDateFormat() });
        GridBagLayoutHelper.add(2, 1, 1.0D, 0.0D, 1, 1, 0, 0, 5, 0, gbc, this, new Component[] { getCmbDelimiter() });
        
        GridBagLayoutHelper.add(0, 2, 0.0D, 0.0D, 2, 1, 18, 10, 5, 0, gbc, this, new JLocalizableLabel[] { new JLocalizableLabel("hdm.export.data.to") });
        
        // HORIZONTAL, so the path field stretches. Fill goes back to NONE so the buttons keep their
        // own size.
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        GridBagLayoutHelper.add(0, 3, 0.0D, 0.0D, 3, 1, 18, 0, 5, 25, gbc, this, new Component[] { getTxtExportTo() });
        gbc.fill = GridBagConstraints.NONE;
        GridBagLayoutHelper.add(3, 3, 0.0D, 0.0D, 1, 1, 0, 0, 0, 25, gbc, this, new Component[] { getBtnBrowse3Dot() });
        // A zero-width strut keeps column 4 of the row filled when Desktop is not supported, so
        // the grid keeps the same shape.
        GridBagLayoutHelper.add(4, 3, 0.0D, 0.0D, 1, 1, 0, 0, 18, 25, gbc, this, new Component[] { this.showExplorerSupported ? getBtnBrowse() : Box.createHorizontalStrut(0) });
        
        Box horBox = Box.createHorizontalBox();
        horBox.add(getBtnOk());
        horBox.add(Box.createHorizontalStrut(4));
        horBox.add(getBtnCancel());
        horBox.add(Box.createHorizontalStrut(4));
        horBox.add(getBtnReset());
        
        // The button row is centred under the form, unlike the rows above it.
        gbc.anchor = GridBagConstraints.CENTER;
        
        GridBagLayoutHelper.add(0, 4, 1.0D, 0.0D, 0, 1, 0, 0, 0, 20, gbc, this, new Component[] { horBox });
    }
    
    /**
     * Restores the controls only: CSV, the first date pattern "yyyy.MM.dd HH:mm:ss" and the ","
     * delimiter. Nothing reaches the result object or the storage until OK is pressed. The folder
     * text is set directly, not through setExportToDirectory's deferred update.
     */
    private void reset() {
        this.defaultExportDir = FileSystemView.getFileSystemView().getDefaultDirectory();
        getTxtExportTo().setText(this.defaultExportDir.getAbsolutePath());
        
        getCmbFormat().setSelectedItem(ExportFormat.CSV);
        getCmbDateFormat().setSelectedIndex(0);
        getCmbDelimiter().setSelectedIndex(0);
    }
    
    /**
     * Runs only from the OK button. The same four values go both into the result object the caller
     * reads and into persistent client settings. The folder is saved exactly as it stands in the
     * text field, and the format is stored by its enum name.
     */
    private void saveSettings() {
        String dateFormat = (String)getCmbDateFormat().getSelectedItem();
        String delimiter = (String)getCmbDelimiter().getSelectedItem();
        String directory = getTxtExportTo().getText();
        ExportFormat format = (ExportFormat)getCmbFormat().getSelectedItem();
        
        this.exportSettingsResult.setDateFormat(dateFormat);
        this.exportSettingsResult.setDelimiter(delimiter);
        this.exportSettingsResult.setExportDirectory(directory);
        this.exportSettingsResult.setExportFormat(format);
        
        this.settingsStorage.saveHDMExportDirectory(directory);
        this.settingsStorage.saveHDMExportDateFormat(dateFormat);
        this.settingsStorage.saveHDMExportDelimiter(delimiter);
        this.settingsStorage.saveHDMExportFormat(format.name());
    }
    
    private void selectDirectory() {
        String title = LocalizationManager.getText("dialog.save.data.folder.chooser.title");
        String buttonText = LocalizationManager.getText("dialog.save.data.folder.chooser.select");
        
        // This changes the cancel text for every file chooser made after it, not just this one.
        UIManager.put("FileChooser.cancelButtonText", LocalizationManager.getText("cancel.button.text"));
        
        JLocalizableFileChooser chooser = JLocalizableFileChooser.createFileChooser(this.defaultExportDir.getAbsolutePath(), null);
        
        chooser.setDialogTitle(title);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText(buttonText);
        
        // When the typed path exists, the chooser opens on its parent with that folder selected.
        // Otherwise it stays on defaultExportDir.
        File currentFile = new File(getExportToDirectory());
        if (currentFile.exists()) {
            chooser.setCurrentDirectory(currentFile.getParentFile());
            chooser.setSelectedFile(currentFile);
        }
        int confirm = chooser.showOpenDialog(this);
        if (confirm == JFileChooser.APPROVE_OPTION) {
            File selectedDir = chooser.getSelectedFile();
            // Keeps the result a folder even if the chooser returns a plain file. For example, a
            // returned /data/out/prices.csv becomes /data/out. On cancel the field is left as it
            // was.
            if ((!selectedDir.isDirectory()) && (selectedDir.getParentFile() != null)) {
                selectedDir = selectedDir.getParentFile();
                chooser.setSelectedFile(selectedDir);
            }
            setExportToDirectory(selectedDir.getAbsolutePath());
        }
    }
    
    /**
     * Returns the field text trimmed, which is what setExportToDirectory compares against.
     */
    public String getExportToDirectory() {
        return getTxtExportTo().getText().trim();
    }
    
    /**
     * dir must not be null. The update is queued only when the trimmed value differs from the
     * current one, and it is applied later on the event thread, so the field does not change
     * before this method returns.
     */
    private void setExportToDirectory(final String dir) {
        final String oldDir = getExportToDirectory();
        if (!ObjectUtils.isEqual(oldDir, dir.trim())) {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run() {
                    ExportSettingsDialog.this.getTxtExportTo().setText(dir.trim());
                }
            });
        }
    }
    
    private void setComponentSize(Component comp, int width, int additionalWidth) {
        setComponentSize(comp, width, additionalWidth, PREFERRED_HEIGHT);
    }
    
    /**
     * Fixes the minimum and preferred size to width by height and lets the maximum width grow by
     * additionalWidth. For example, (150, 10) with the default height gives 150x22 as minimum and
     * preferred and 160x22 as maximum.
     */
    private void setComponentSize(Component comp, int width, int additionalWidth, int hight) {
        comp.setMinimumSize(new Dimension(width, hight));
        comp.setPreferredSize(new Dimension(width, hight));
        comp.setMaximumSize(new Dimension(width + additionalWidth, hight));
    }
    
    /**
     * Saves before disposing, so the result object and the storage are both written before a modal
     * constructor returns to its caller.
     */
    private JLocalizableButton getBtnOk() {
        if (this.btnOk == null) {
            this.btnOk = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
            this.btnOk.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    ExportSettingsDialog.this.saveSettings();
                    ExportSettingsDialog.this.dispose();
                }
            });
            setComponentSize(this.btnOk, 100, 0, this.btnOk.getPreferredSize().height);
        }
        return this.btnOk;
    }
    
    /**
     * Disposes without saving, so the result object keeps whatever values it came in with.
     */
    private JLocalizableButton getBtnCancel() {
        if (this.btnCancel == null) {
            this.btnCancel = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
            this.btnCancel.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    ExportSettingsDialog.this.dispose();
                }
            });
            setComponentSize(this.btnCancel, 100, 0, this.btnCancel.getPreferredSize().height);
        }
        return this.btnCancel;
    }
    
    /**
     * Only resets the controls. The dialog stays open and nothing is saved.
     */
    private JLocalizableButton getBtnReset() {
        if (this.btnReset == null) {
            this.btnReset = new CommonButton("button.reset", CommonButton.ButtonType.BLUE);
            this.btnReset.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    ExportSettingsDialog.this.reset();
                }
            });
            setComponentSize(this.btnReset, 100, 0, this.btnReset.getPreferredSize().height);
        }
        return this.btnReset;
    }
    
    /**
     * Opens the folder chooser, which writes the chosen folder into the path field.
     */
    private CommonToolbarButton getBtnBrowse3Dot() {
        if (this.btnBrowse3Dot == null) {
            this.btnBrowse3Dot = new CommonToolbarButton();
            this.btnBrowse3Dot.setAdjustWidth(true);
            this.btnBrowse3Dot.setToolTipKey("tooltip.select.folder");
            this.btnBrowse3Dot.setTranslatedText("...");
            this.btnBrowse3Dot.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    ExportSettingsDialog.this.selectDirectory();
                }
            });
        }
        return this.btnBrowse3Dot;
    }
    
    /**
     * Opens the folder named in the path field in the system file browser. The untrimmed text is
     * used, and the work is queued on the event thread.
     */
    private Component getBtnBrowse() {
        if (this.btnBrowse == null) {
            this.btnBrowse = new CommonToolbarButton();
            this.btnBrowse.setAdjustWidth(true);
            this.btnBrowse.setResizableIcon("toolbar_open.png", true);
            this.btnBrowse.setFocusable(false);
            this.btnBrowse.setToolTipKey("tooltip.open.in.file.explorer");
            this.btnBrowse.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run() {
                            try {
                                // A missing folder is created before it is opened. An IOException
                                // or a folder that still does not exist is only logged.
                                File file = new File(ExportSettingsDialog.this.getTxtExportTo().getText());
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                Desktop.getDesktop().open(file);
                            } catch (IOException | IllegalArgumentException ex) {
                                ExportSettingsDialog.LOGGER.error(ex.getMessage(), ex);
                            }
                        }
                    });
                }
            });
        }
        return this.btnBrowse;
    }
    
    /**
     * Prefilled from the result object when it carries a directory. Otherwise the constructor
     * later fills in the default folder.
     */
    private CommonTextField getTxtExportTo() {
        if (this.txtExportTo == null) {
            this.txtExportTo = new CommonTextField();
            this.txtExportTo.setMinimumSize(new Dimension(50, 22));
            this.txtExportTo.setPreferredSize(new Dimension(50, 22));
            if (this.exportSettingsResult.getExportDirectory() != null) {
                this.txtExportTo.setText(this.exportSettingsResult.getExportDirectory());
            }
        }
        return this.txtExportTo;
    }
    
    /**
     * Offers only "," and ";". Under standard JComboBox behaviour, a stored delimiter outside
     * these two does not change the selection, which stays on ",".
     */
    private CommonComboBox<String> getCmbDelimiter() {
        if (this.cmbDelimiter == null) {
            this.cmbDelimiter = new CommonComboBox<>();
            this.cmbDelimiter.addItem(",");
            this.cmbDelimiter.addItem(";");
            if (this.exportSettingsResult.getDelimiter() != null) {
                this.cmbDelimiter.setSelectedItem(this.exportSettingsResult.getDelimiter());
            }
            setComponentSize(this.cmbDelimiter, 55, 0);
        }
        return this.cmbDelimiter;
    }
    
    private CommonComboBox<String> getCmbDateFormat() {
        if (this.cmbDateFormat == null) {
            String[] dateFormats = { "yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy/MM/dd HH:mm:ss", "dd.MM.yyyy HH:mm:ss", "dd-MM-yyyy HH:mm:ss", "dd/MM/yyyy HH:mm:ss" };
            this.cmbDateFormat = new CommonComboBox<>();
            for (String dateFormat : dateFormats) {
                this.cmbDateFormat.addItem(dateFormat);
            }
            if (this.exportSettingsResult.getDateFormat() != null) {
                this.cmbDateFormat.setSelectedItem(this.exportSettingsResult.getDateFormat());
            }
            // Each pattern is displayed in upper case, so "yyyy.MM.dd HH:mm:ss" appears as
            // "YYYY.MM.DD HH:MM:SS". The item itself keeps its original case, and that is what
            // saveSettings stores.
            this.cmbDateFormat.setRenderer(new CommonListCellRenderer<String>()
            {
                private static final long serialVersionUID = -6561938871672308154L;

                @Override
                public Component getListCellRendererComponent(JList<? extends String> list, String value, int index, boolean isSelected, boolean cellHasFocus) {
                    return super.getListCellRendererComponent(list, value.toUpperCase(), index, isSelected, cellHasFocus);
                }
            });
            setComponentSize(this.cmbDateFormat, 150, 10);
        }
        return this.cmbDateFormat;
    }
    
    private CommonComboBox<ExportFormat> getCmbFormat() {
        if (this.cmbFormat == null) {
            this.cmbFormat = new CommonComboBox<>(ExportFormat.values());
            setComponentSize(this.cmbFormat, 55, 0);
            // Enables the date-pattern and delimiter boxes only while CSV is selected; any other
            // format disables both. The boxes are reached through their getters, so the queued
            // update works even before buildUi has created them.
            this.cmbFormat.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run() {
                            ExportSettingsDialog.this.getCmbDateFormat().setEnabled(ExportFormat.CSV.equals(ExportSettingsDialog.this.cmbFormat.getSelectedItem()));
                            ExportSettingsDialog.this.getCmbDelimiter().setEnabled(ExportFormat.CSV.equals(ExportSettingsDialog.this.cmbFormat.getSelectedItem()));
                        }
                    });
                }
            });
            // The listener is registered before this initial selection, so a selection event from
            // this call also reaches it. When nothing is stored, CSV is chosen.
            if (this.exportSettingsResult.getExportFormat() != null) {
                this.cmbFormat.setSelectedItem(this.exportSettingsResult.getExportFormat());
            } else {
                this.cmbFormat.setSelectedItem(ExportFormat.CSV);
            }
        }
        return this.cmbFormat;
    }
}
