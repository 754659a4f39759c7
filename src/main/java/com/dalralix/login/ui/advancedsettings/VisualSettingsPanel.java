/*
 * Shows two combo boxes, one for the platform theme and one for the zoom level, each under a
 * localized label. Their initial selection comes from the controller's LoginDialogBean. reset
 * replaces that selection with the values from a new DefaultLoginFormSettins. The getters return
 * whatever is currently selected, so callers read the user's on-screen choice rather than the
 * bean.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualSettingsPanel extends CommonPanel implements IReset {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(VisualSettingsPanel.class);

    private ILoginDialogController loginDialogController;

    private JDialog settingsDialog;

    private JLocalizableLabel platformThemeLabel;
    private JLocalizableLabel platformZoomLabel;

    private CommonComboBox<PlatformThemeValue> platformThemeComboBox;
    private CommonComboBox<PlatformZoomValue> platformZoomComboBox;

    public VisualSettingsPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
        this.loginDialogController = loginDialogController;
        this.settingsDialog = settingsDialog;

        // build must run before setValues, because setValues selects items in combo boxes that
        // build creates.
        build();
        setValues();
    }

    private void build() {
        try {
            // Only the first row and the filler use the top inset of 12. Between a label and its
            // combo the gap is 6, and between the two groups it is 12. Every row uses the left
            // inset of 15.
            int top = 12;
            int left = 15;

            createComponents();

            setLayout(new GridBagLayout());
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.FIRST_LINE_START;

            int rowIndex = 0;
            GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0.0, 1, 1, left, top, 0, 0, gbc, this, platformThemeLabel);
            GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0.0, 1, 1, left, 6, 0, 0, gbc, this, platformThemeComboBox);
            GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0.0, 1, 1, left, 12, 0, 0, gbc, this, platformZoomLabel);
            GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0.0, 1, 1, left, 6, 0, 0, gbc, this, platformZoomComboBox);

            gbc.fill = GridBagConstraints.BOTH;
            // The filler is the only row with BOTH fill and a second weight of 1.0, so it takes
            // the spare space and keeps the four rows packed at the top-left corner.
            GridBagLayoutHelper.add(0, rowIndex++, 1.0, 1.0, 1, 1, left, top, 0, 0, gbc, this, new TransparentPanel());
        } catch (Throwable e) {
            // A failure is logged and the constructor still goes on to setValues.
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void setValues() {
        try {

            // The bean supplies the settings currently in effect, which become the initial
            // selection.
            LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean();
            PlatformThemeValue platformThemeValue = loginDialogBean.getPlatformThemeValue();
            PlatformZoomValue platformZoomValue   = loginDialogBean.getPlatformZoomValue();

            platformThemeComboBox.setSelectedItem(platformThemeValue);
            platformZoomComboBox.setSelectedItem(platformZoomValue);


        } catch (Throwable e) {
            // Errors, for example a null bean, are logged and the combo selections are left as
            // they were.
            LOGGER.error(e.getMessage(), e);
        }    
    }

    private void createComponents() {
        platformThemeLabel = new JLocalizableLabel("menu.item.themes");
        platformZoomLabel  = new JLocalizableLabel("menu.item.zoom");
        // Each combo lists every constant of its enum, in declaration order.
        platformThemeComboBox = new CommonComboBox<PlatformThemeValue>(PlatformThemeValue.values());
        platformZoomComboBox  = new CommonComboBox<PlatformZoomValue>(PlatformZoomValue.values());
        // Only the theme combo gets the fixed 150 by 22 size; the zoom combo keeps its own sizing.
        platformThemeComboBox.setAllSizes(new Dimension(150, 22));
    }

    @Override
    public void reset() {
        try {
            // A fresh DefaultLoginFormSettins supplies the default values; only the on-screen
            // selection changes here, and nothing is written back to the bean.
            DefaultLoginFormSettins defaultLoginFormSettins = new DefaultLoginFormSettins();

            PlatformThemeValue platformThemeValue = defaultLoginFormSettins.getPlatformThemeValue();
            PlatformZoomValue platformZoomValue   = defaultLoginFormSettins.getPlatformZoomValue();

            platformThemeComboBox.setSelectedItem(platformThemeValue);
            platformZoomComboBox.setSelectedItem(platformZoomValue);

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    public PlatformThemeValue getPlatformThemeValue() {
        // The cast is valid because the combo holds only PlatformThemeValue constants.
        return (PlatformThemeValue)platformThemeComboBox.getSelectedItem();
    }

    public PlatformZoomValue getPlatformZoomValue() {
        // The cast is valid because the combo holds only PlatformZoomValue constants.
        return (PlatformZoomValue)platformZoomComboBox.getSelectedItem();
    }

}
