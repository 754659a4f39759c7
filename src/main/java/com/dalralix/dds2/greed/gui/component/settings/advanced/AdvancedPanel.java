package com.dalralix.dds2.greed.gui.component.settings.advanced;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.AbstractSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;

import java.awt.BorderLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The advanced tab: the memory settings of the next start, kept with the login dialog's settings,
 * and whether the status bar shows the heap.
 */
public class AdvancedPanel extends AbstractSettingsPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AdvancedPanel.class);

    private final ILoginDialogController loginDialogController;
    private MemoryPanel memoryPanel;

    public AdvancedPanel(SettingsTabbedFrame parent, ILoginDialogController loginDialogController) {
        super(parent);
        this.loginDialogController = loginDialogController;
    }

    @Override
    protected void build() {
        setLayout(new BorderLayout());
    }

    /** The memory panel needs the login controller, which the constructor sets after build. */
    private MemoryPanel getMemoryPanel() {
        if (memoryPanel == null) {
            memoryPanel = new MemoryPanel(loginDialogController, this);
            add(memoryPanel, BorderLayout.NORTH);
        }
        return memoryPanel;
    }

    @Override
    public void resetFields() {
        getMemoryPanel().setValues();
    }

    @Override
    public boolean verifySettings() {
        if (getMemoryPanel().isUseSystemMaxHeapSize()) {
            return true;
        }
        try {
            return getMemoryPanel().getMaxHeapSize() != null;
        } catch (NullPointerException ex) {
            // No heap size is selected.
            return false;
        }
    }

    @Override
    public void applySettings() {
        MemoryPanel panel = getMemoryPanel();
        try {
            // the login dialog's own bean: the tab shows it again and the next start reads it
            LoginDialogBean bean = loginDialogController.getLoginDialogBean(false);
            bean.setUseSystemMaxHeapSize(panel.isUseSystemMaxHeapSize());
            if (!panel.isUseSystemMaxHeapSize()) {
                bean.setMaxHeapSize(panel.getMaxHeapSize());
            }
            bean.setShowJavaHeapSize(panel.isShowJavaHeapSize());
            loginDialogController.saveSettings(bean);
        } catch (RuntimeException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        storage.saveHeapSizeShown(panel.isShowJavaHeapSize());
    }

    @Override
    public void resetToDefaults() {
        getMemoryPanel().setDefaultValues();
    }
}
