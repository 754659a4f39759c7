package com.dalralix.login.ui.advancedsettings;

import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValue;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValues;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValuesFactory;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

/**
 * Memory tab (stand-alone only): the system's maximum heap or a chosen one, and whether the
 * platform shows its heap use. Takes effect at the next platform start.
 */
public class MemoryPanel extends CommonPanel implements IReset {

    private static final long serialVersionUID = 1L;

    private final PlatformMemoryHeapValues maxMemoryHeapValues = PlatformMemoryHeapValuesFactory.createMaxMemoryHeapValues();
    private final JLocalizableRadioButton useSystemMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.system.max.heap.size");
    private final JLocalizableRadioButton useCustomMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.custom.max.heap.size");
    private final CommonComboBox<PlatformMemoryHeapValue> memoryComboBox;
    private final JLocalizableCheckBox showJavaHeapSizeCheckBox = new JLocalizableCheckBox("preferences.memory.show.java.heap.size");

    public MemoryPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
        LoginDialogBean bean = loginDialogController.getLoginDialogBean(false);
        if (bean.getMaxHeapSize() != null) {
            maxMemoryHeapValues.add(bean.getMaxHeapSize());
        }
        memoryComboBox = new CommonComboBox<PlatformMemoryHeapValue>(maxMemoryHeapValues.getValuesAsArray());
        ButtonGroup group = new ButtonGroup();
        group.add(useSystemMaxHeapSize);
        group.add(useCustomMaxHeapSize);
        useSystemMaxHeapSize.addItemListener(e -> memoryComboBox.setEnabled(useCustomMaxHeapSize.isSelected()));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.FIRST_LINE_START;
        int row = 0;
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 1, 1, 15, 12, 0, 0, gbc, this, useSystemMaxHeapSize);
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 1, 1, 15, 6, 0, 0, gbc, this, useCustomMaxHeapSize);
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 1, 1, 30, 6, 0, 0, gbc, this, memoryComboBox);
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 1, 1, 15, 12, 0, 0, gbc, this, showJavaHeapSizeCheckBox);
        gbc.fill = GridBagConstraints.BOTH;
        GridBagLayoutHelper.add(0, row++, 1.0, 1.0, 1, 1, 0, 0, 0, 0, gbc, this, new TransparentPanel());

        show(bean.getMaxHeapSize(), bean.isShowJavaHeapSize(), bean.isUseSystemMaxHeapSize());
    }

    private void show(String maxHeapSize, boolean showJavaHeapSize, boolean useSystem) {
        PlatformMemoryHeapValue value = maxMemoryHeapValues.getValue(maxHeapSize);
        if (value != null) {
            memoryComboBox.setSelectedItem(value);
        }
        showJavaHeapSizeCheckBox.setSelected(showJavaHeapSize);
        useSystemMaxHeapSize.setSelected(useSystem);
        useCustomMaxHeapSize.setSelected(!useSystem);
        memoryComboBox.setEnabled(!useSystem);
    }

    public String getMaxHeapSize() {
        PlatformMemoryHeapValue value = (PlatformMemoryHeapValue) memoryComboBox.getSelectedItem();
        return value == null ? null : value.getValue();
    }

    public boolean isShowJavaHeapSize() {
        return showJavaHeapSizeCheckBox.isSelected();
    }

    public boolean isUseSystemMaxHeapSize() {
        return useSystemMaxHeapSize.isSelected();
    }

    @Override
    public void reset() {
        DefaultLoginFormSettins defaults = new DefaultLoginFormSettins();
        show(defaults.getMaxHeapSize(), defaults.isShowJavaHeapSize(), defaults.isUseSystemMaxHeapSize());
    }
}
