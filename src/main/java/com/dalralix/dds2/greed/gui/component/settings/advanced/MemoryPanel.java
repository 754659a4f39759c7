/*
 * Builds a Swing panel for choosing the platform's maximum Java heap. A pair of radio buttons
 * picks the system size or a custom size, a combo box offers heap values, and a checkbox toggles
 * showing the heap size. Values come from the login dialog bean through setValues, or from
 * DefaultLoginFormSettins through setDefaultValues, and are read back through the getters. When an
 * AdvancedPanel is given, its settings frame's listeners are attached to the controls and the
 * loaded values are registered with it as defaults. Any radio selection ends in
 * RadioButtonPanel.processSelection, which enables or disables the combo box and its label.
 */
package com.dalralix.dds2.greed.gui.component.settings.advanced;

import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValue;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValues;
import com.dalralix.login.controller.heapmemory.PlatformMemoryHeapValuesFactory;
import com.dalralix.login.settings.DefaultLoginFormSettins;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableRadioButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemoryPanel extends CommonPanel {
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(MemoryPanel.class);
	private ILoginDialogController loginDialogController;

	private JComboBox<PlatformMemoryHeapValue> memoryComboBox;
	private JLocalizableLabel memoryLabel;
	private JLocalizableLabel noteLabel;
	private JLocalizableCheckBox showJavaHeapSizeCheckBox;
	private RadioButtonPanel radioButtonPanel;
	/**
	 * Each panel gets its own list from the factory. setValues may add the stored value to this
	 * list, so the combo box items are rebuilt from it rather than from the original array.
	 */
	private final PlatformMemoryHeapValues maxMemoryHeapValues = PlatformMemoryHeapValuesFactory.createMaxMemoryHeapValues();
	/**
	 * Null when the JDialog constructor is used, and every use checks for that.
	 */
	private AdvancedPanel advancedPanel;

	public MemoryPanel(ILoginDialogController loginDialogController, AdvancedPanel advancedPanel) {
		super();
		this.loginDialogController = loginDialogController;
		this.advancedPanel = advancedPanel;
		// build runs only after both fields are assigned, because createComponents and the inner
		// RadioButtonPanel read them.
		build();
	}

	/**
	 * The memory tab of the login dialog's advanced settings: no settings frame tracks its changes,
	 * and it shows the dialog bean's values at once.
	 */
	public MemoryPanel(ILoginDialogController loginDialogController, JDialog settingsDialog) {
		// The cast selects the other constructor, because a bare null would match both signatures.
		// With no AdvancedPanel, no frame listeners are attached and setValues stops before
		// registering defaults.
		this(loginDialogController, (AdvancedPanel) null);
		// Only this constructor loads the bean values right away; the AdvancedPanel one leaves
		// that to the caller.
		setValues();
	}

	private void build() {
		// Any failure here is logged, not thrown, so the panel can be left partly built.
		try {
			int top = 12;
			int left = 15;
			createComponents();
			setFocusable(true);
			setRequestFocusEnabled(true);

			// e.getComponent() is this panel, so a click on empty space moves focus onto the panel
			// itself.
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					e.getComponent().requestFocus();
				}
			});

			setLayout(new GridBagLayout());

			final GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.FIRST_LINE_START;

			int rowIndex = 0;
			// The rows are: radio buttons, label, combo box, checkbox and note. The label and
			// combo box get an indent of 2 * 15 + 2 = 32 instead of 15, which places them under
			// the radio buttons.
			GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0, 1, 1, left, top, 0, 0, gbc, this, radioButtonPanel);
			GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0, 1, 1, 2 * left + 2, 7, 0, 0, gbc, this, memoryLabel);
			GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0, 1, 1, 2 * left + 2, 7, 0, 0, gbc, this, memoryComboBox);
			GridBagLayoutHelper.add(0, rowIndex++, 1.0, 0, 1, 1, left, 10, 0, 0, gbc, this, showJavaHeapSizeCheckBox);

			// Only the note row gets a second weight of 1.0 and this anchor, so it is pushed to
			// the bottom-left of the leftover space.
			gbc.anchor = GridBagConstraints.LAST_LINE_START;
			GridBagLayoutHelper.add(0, rowIndex++, 1.0, 1.0, 1, 1, left, 0, 0, 10, gbc, this, noteLabel);
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	private void createComponents() {
		memoryLabel = new JLocalizableLabel("preferences.memory.max.java.heap");

		noteLabel = new JLocalizableLabel("preferences.memory.platform.restart.memory.settings.changed");
		showJavaHeapSizeCheckBox = new JLocalizableCheckBox("preferences.memory.show.java.heap.size");
		showJavaHeapSizeCheckBox.setBorder(BorderFactory.createEmptyBorder());
		showJavaHeapSizeCheckBox.setFocusable(true);
		// Preferred and minimum size are both 110x22, so GridBagLayout cannot shrink the combo box
		// below that.
		memoryComboBox = new CommonComboBox<PlatformMemoryHeapValue>(maxMemoryHeapValues.getValuesAsArray());
		memoryComboBox.setPreferredSize(new Dimension(110, 22));
		memoryComboBox.setFocusable(true);
		memoryComboBox.setMinimumSize(new Dimension(110, 22));

		// RadioButtonPanel reads the outer advancedPanel field, which is already set at this
		// point.
		radioButtonPanel = new RadioButtonPanel(loginDialogController, this);
		// Change listeners are attached only when a settings frame exists to receive them.
		if (advancedPanel != null) {
			showJavaHeapSizeCheckBox.addItemListener(advancedPanel.getSettingsTabbedFrame().getCheckBoxListener());
			memoryComboBox.addActionListener(advancedPanel.getSettingsTabbedFrame().getComboBoxListener());
		}
	}

	public void setValues() {
		try {
			final LoginDialogBean loginDialogBean = loginDialogController.getLoginDialogBean(false);
			String maxHeapSize = loginDialogBean.getMaxHeapSize();
			// Trimming keeps surrounding whitespace from creating a separate entry. A null or
			// empty stored value leaves the combo selection unchanged.
			if (maxHeapSize != null) {
				maxHeapSize = maxHeapSize.trim();
			}
			if (!ObjectUtils.isNullOrEmpty(maxHeapSize)) {
				// A stored value missing from the known list is added, and the combo box is
				// refilled from the whole list so that value can be selected.
				if (!maxMemoryHeapValues.isValueExist(maxHeapSize)) {
					maxMemoryHeapValues.add(maxHeapSize);
					// add user selected value to jcombobox
					memoryComboBox.removeAllItems();
					for (PlatformMemoryHeapValue v : maxMemoryHeapValues.getValues()) {
						memoryComboBox.addItem(v);
					}
				}
				// The lookup runs after any add, so it returns the entry the combo box now holds.
				final PlatformMemoryHeapValue platformMemoryHeapValue = maxMemoryHeapValues.getValue(maxHeapSize);
				memoryComboBox.setSelectedItem(platformMemoryHeapValue);
			}

			final boolean showJavaHeapSize = loginDialogBean.isShowJavaHeapSize();
			showJavaHeapSizeCheckBox.setSelected(showJavaHeapSize);

			final boolean useSystemMaxHeapSize = loginDialogBean.isUseSystemMaxHeapSize();
			// This also enables or disables the combo box to match, through processSelection.
			radioButtonPanel.useSystemMaxHeapSize(useSystemMaxHeapSize);

			if (advancedPanel == null) {
				return;
			}
			// The current state becomes the frame's defaults. For the radio pair, the key is their
			// ButtonGroup, taken from the button model where ButtonGroup.add stored it, and the
			// value is whichever button is selected.
			advancedPanel.getSettingsTabbedFrame().addDefaultValue(showJavaHeapSizeCheckBox, showJavaHeapSizeCheckBox.isSelected());
			advancedPanel.getSettingsTabbedFrame().addDefaultValue(memoryComboBox, memoryComboBox.getSelectedItem());
			advancedPanel.getSettingsTabbedFrame().addDefaultValue(((DefaultButtonModel)
					this.radioButtonPanel.useSystemMaxHeapSize.getModel()).getGroup(), radioButtonPanel.useSystemMaxHeapSize.isSelected() ? radioButtonPanel.useSystemMaxHeapSize : radioButtonPanel.useCustomMaxHeapSize);
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	public String getMaxHeapSize() {
		// Requires a selected item; a null selection throws a NullPointerException here.
		final PlatformMemoryHeapValue platformMemoryHeapValue = (PlatformMemoryHeapValue) memoryComboBox.getSelectedItem();
		return platformMemoryHeapValue.getValue();
	}

	public boolean isShowJavaHeapSize() {
		return showJavaHeapSizeCheckBox.isSelected();
	}

	/**
	 * Unlike setValues, this adds nothing to the value list and registers no frame defaults.
	 */
	public void setDefaultValues() {
		try {
			final DefaultLoginFormSettins defaultLoginFormSettins = new DefaultLoginFormSettins();
			final String maxHeapSize = defaultLoginFormSettins.getMaxHeapSize();
			final boolean showJavaHeapSize = defaultLoginFormSettins.isShowJavaHeapSize();
			showJavaHeapSizeCheckBox.setSelected(showJavaHeapSize);
			final PlatformMemoryHeapValue platformMemoryHeapValue = maxMemoryHeapValues.getValue(maxHeapSize);
			memoryComboBox.setSelectedItem(platformMemoryHeapValue);
			radioButtonPanel.useSystemMaxHeapSize(defaultLoginFormSettins.isUseSystemMaxHeapSize());
		} catch (Throwable e) {
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * Disables the custom heap size controls when the system max heap size is used.
	 */
	public void setUseSystemMaxHeapSize(boolean useSystemMaxHeapSize) {
		// The combo box and label are enabled only for a custom size.
		memoryComboBox.setEnabled(!useSystemMaxHeapSize);
		memoryLabel.setEnabled(!useSystemMaxHeapSize);
	}

	public boolean isUseSystemMaxHeapSize() {
		return radioButtonPanel.isUseSystemMaxHeapSize();
	}

	public void useSystemMaxHeapSize(boolean useSystemMaxHeapSizeParam) {
		radioButtonPanel.useSystemMaxHeapSize(useSystemMaxHeapSizeParam);
	}

	/**
	 * An inner class, so it can read the outer advancedPanel while keeping its own reference to
	 * the owning panel.
	 */
	private class RadioButtonPanel extends TransparentPanel {
		private static final long serialVersionUID = 1L;
		private JLocalizableRadioButton useSystemMaxHeapSize;
		private JLocalizableRadioButton useCustomMaxHeapSize;
		private ILoginDialogController loginDialogController;
		private MemoryPanel memoryPanel;

		public RadioButtonPanel(ILoginDialogController loginDialogController, MemoryPanel memoryPanel) {
			this.loginDialogController = loginDialogController;
			this.memoryPanel = memoryPanel;
			build();
		}

		private void build() {
			useSystemMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.system.max.heap.size");
			useCustomMaxHeapSize = new JLocalizableRadioButton("preferences.memory.use.custom.max.heap.size");
			useSystemMaxHeapSize.setBorder(BorderFactory.createEmptyBorder());
			useCustomMaxHeapSize.setBorder(BorderFactory.createEmptyBorder());

			useSystemMaxHeapSize.setBorderOnFocusMode(true);
			useCustomMaxHeapSize.setBorderOnFocusMode(true);
			useSystemMaxHeapSize.setFocusable(true);
			useCustomMaxHeapSize.setFocusable(true);

			// Both listeners pass the state of the system button. Whichever button is clicked, the
			// enabled state follows the button that ends up selected.
			useSystemMaxHeapSize.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					processSelection(useSystemMaxHeapSize.isSelected());
				}
			});
			if (advancedPanel != null) {
				useSystemMaxHeapSize.addItemListener(advancedPanel.getSettingsTabbedFrame().getRadioButtonListener());
			}

			useCustomMaxHeapSize.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					processSelection(useSystemMaxHeapSize.isSelected());
				}
			});
			if (advancedPanel != null) {
				useCustomMaxHeapSize.addItemListener(advancedPanel.getSettingsTabbedFrame().getRadioButtonListener());
			}
			// The group keeps the two buttons exclusive. setValues later reaches it through the
			// button model.
			final ButtonGroup group = new ButtonGroup();
			group.add(useSystemMaxHeapSize);
			group.add(useCustomMaxHeapSize);

			// No processSelection call happens here, so the combo box's enabled state is synced
			// only when setValues, setDefaultValues or useSystemMaxHeapSize runs.
			if (loginDialogController.getLoginDialogBean(false).isUseSystemMaxHeapSize()) {
				useSystemMaxHeapSize.setSelected(true);
			} else {
				useCustomMaxHeapSize.setSelected(true);
			}

			setLayout(new GridBagLayout());
			final GridBagConstraints gbc = new GridBagConstraints();
			gbc.fill = GridBagConstraints.NONE;
			gbc.anchor = GridBagConstraints.LINE_START;

			GridBagLayoutHelper.add(0, 0, 1.0, 0, 1, 1, 0, 0, 0, 0, gbc, this, useSystemMaxHeapSize);
			GridBagLayoutHelper.add(0, 1, 1.0, 0, 1, 1, 0, 5, 0, 0, gbc, this, useCustomMaxHeapSize);
		}

		private void processSelection(boolean useSystemMaxHeapSize) {
			memoryPanel.setUseSystemMaxHeapSize(useSystemMaxHeapSize);
		}

		/**
		 * Returns whether the system's max heap size is used instead of a custom one.
		 * @return true - use, false - don't use.
		 */
		public boolean isUseSystemMaxHeapSize() {
			// build always selects one of the pair, so false means the custom button is selected.
			return useSystemMaxHeapSize.isSelected();
		}

		public void useSystemMaxHeapSize(boolean useSystemMaxHeapSizeParam) {
			if (useSystemMaxHeapSizeParam) {
				useSystemMaxHeapSize.setSelected(true);
			} else {
				useCustomMaxHeapSize.setSelected(true);
			}
			// setSelected fires no action event, so processSelection is called explicitly to
			// update the combo box and label.
			processSelection(useSystemMaxHeapSize.isSelected());
		}
	}
}
