/*
 * Builds the Reset and OK buttons of the advanced settings dialog. OK copies the login, visual
 * and, in stand-alone mode, memory values into the controller's bean. It then persists them
 * through the proxy panel's save in stand-alone mode, or through the controller's saveSettings
 * otherwise, and last hides and disposes the dialog. Reset calls each tab's own reset or default
 * routine.
 */
package com.dalralix.login.ui.advancedsettings;

import com.dalralix.dds2.greed.gui.component.settings.advanced.MemoryPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.LoginDialogMode;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;

/**
 * OK and Reset of the advanced settings dialog. OK copies the tabs into the dialog's bean, saves
 * the settings and closes; Reset puts every tab back to its defaults.
 */
public class ButtonsPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;

    public ButtonsPanel(final JDialog settingsDialog, final ProxySettingsPanel proxySettingsPanel, final VisualSettingsPanel visualSettingsPanel,
            final MemoryPanel memoryPanel, final LoginPanel loginPanel, TabsPanel tabsPanel, final ILoginDialogController loginDialogController) {
        CommonButton okButton = new CommonButton("button.ok", CommonButton.ButtonType.GREEN);
        CommonButton resetButton = new CommonButton("button.reset");
        okButton.addActionListener(e -> {
            LoginDialogBean bean = loginDialogController.getLoginDialogBean(false);
            bean.setAutologin(loginPanel.isAutologin());
            // A null language leaves the bean's current language unchanged instead of clearing it.
            if (loginPanel.getSelectedLanguage() != null) {
                bean.setPlatformLanguage(loginPanel.getSelectedLanguage());
            }
            bean.setPlatformThemeValue(visualSettingsPanel.getPlatformThemeValue());
            bean.setPlatformZoomValue(visualSettingsPanel.getPlatformZoomValue());
            // Memory values are copied only in stand-alone mode. In any other mode whatever the
            // memory panel shows is not written to the bean.
            if (loginDialogController.getLoginDialogMode() == LoginDialogMode.STAND_ALONE) {
                bean.setMaxHeapSize(memoryPanel.getMaxHeapSize());
                bean.setShowJavaHeapSize(memoryPanel.isShowJavaHeapSize());
                bean.setUseSystemMaxHeapSize(memoryPanel.isUseSystemMaxHeapSize());
                // Saves the whole form along with the proxy choice.
                proxySettingsPanel.save();
            } else {
                // Outside stand-alone mode the proxy panel is never saved, so its field values are
                // not persisted here.
                loginDialogController.saveSettings();
            }
            // Closing comes after saving, so if a save step throws, the listener stops and the
            // dialog stays open.
            settingsDialog.setVisible(false);
            settingsDialog.dispose();
        });
        resetButton.addActionListener(e -> {
            loginPanel.reset();
            visualSettingsPanel.reset();
            memoryPanel.setDefaultValues();
            proxySettingsPanel.reset();
        });
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // Reset is placed first in the row, and OK goes to its right.
        GridBagLayoutHelper.add(0, 0, 0.0, 0.0, 1, 1, 0, 0, 10, 0, gbc, this, resetButton);
        GridBagLayoutHelper.add(1, 0, 0.0, 0.0, 1, 1, 0, 0, 0, 0, gbc, this, okButton);
    }
}
