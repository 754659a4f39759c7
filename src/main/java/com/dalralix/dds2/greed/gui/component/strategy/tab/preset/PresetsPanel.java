/*
 * Shows a row with an optional bold label, an editable preset combo box and save, remove and
 * restore buttons, and keeps the bean's presets in step with a parameters panel. The combo's
 * selected item is either a PRESET or a String typed into its editor, and most methods branch on
 * getSelectedPreset returning null for the String case. Choosing a preset reverts its unsaved
 * edits and pushes its parameters into the parameters panel. parameterChanged writes edits back
 * into the selected preset. Saving and applying validate the parameters first, checkButtonsState
 * recomputes the buttons after each change, and the preset with id "DEFAULT_PRESET_ID" is never
 * passed to savePreset or removePreset.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.preset;

import com.dalralix.dds2.greed.agent.strategy.bean.JFRunnableBean;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.agent.strategy.preset.JFRunnablePreset;
import com.dalralix.dds2.greed.gui.component.strategy.IParameterChangeNotifier;
import com.dalralix.dds2.greed.gui.component.strategy.tab.parameter.IJFRunnableParamsPanel;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.ParameterUtils;
import com.dalralix.ui.components.button.CommonToolbarButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * PRESET is the preset type shown in the combo box, and BEAN is the bean that owns those presets;
 * the panel receives parameter edits through IParameterChangeNotifier.
 */
public class PresetsPanel<PRESET extends JFRunnablePreset,
                           BEAN extends JFRunnableBean<?, PRESET>> extends TransparentPanel implements IParameterChangeNotifier {

    /**
     * Holds the preset list, the active preset and persistence; the combo model is rebuilt from
     * its getPresets after every add, save or remove.
     */
    private final BEAN                   jfRunnableBean;
    private final IJFRunnableParamsPanel parametersPanel;

    /**
     * Because the combo is editable, getSelectedItem may return a typed String rather than a
     * PRESET.
     */
    private CommonComboBox<PRESET>       presetComboBox;
    private CommonToolbarButton          saveButton, removeButton, restoreButton;

    /**
     * A null textKey leaves out the label, and the combo box then takes the first column.
     */
    public PresetsPanel(final BEAN jfRunnableBean, final IJFRunnableParamsPanel parametersPanel, final String textKey) {
        this.jfRunnableBean = jfRunnableBean;
        this.parametersPanel = parametersPanel;
        this.build(textKey);
    }

    private void build(final String textKey) {
        setLayout(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();
        // Each add increments gridX, so components go left to right in row 0: label, combo, save,
        // remove, restore.
        int gridX = 0;
        {
            if (textKey != null) {
                JLabel label = new JLocalizableLabel(textKey);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
                GridBagLayoutHelper.add(gridX++, 0, 0, 0, 1, 1, 0, 0, 5, 0, 0, GridBagConstraints.WEST, gbc, this, label);
            }
            {
                presetComboBox = new CommonComboBox<>();
                presetComboBox.setAllSizes(new Dimension(50, 22));
                presetComboBox.setEditable(true);
                presetComboBox.setFocusable(true);

                // The active preset's unsaved edits are reverted before the list is built, so the
                // panel opens on stored values.
                PRESET activePreset = jfRunnableBean.getActivePreset();
                if (activePreset != null && activePreset.isModified()) {
                    activePreset.restoreInitialState();
                }
                presetComboBox.setModel(new DefaultComboBoxModel<PRESET>(new Vector<PRESET>(jfRunnableBean.getPresets())));
                // This uses the non-silent setter, so the item listener may fire and load the
                // preset's parameters into the parameters panel.
                presetComboBox.setSelectedItem(activePreset);

                GridBagLayoutHelper.add(gridX++, 0, 1, 0, 1, 1, 0, 0, 5, 0, 2, GridBagConstraints.WEST, gbc, this, presetComboBox);

                final ComboBoxEditor editor = presetComboBox.getEditor();

                // Pressing Enter in the editor commits the editor's item as the selection without
                // firing listeners, then saves; a new name therefore creates a preset.
                editor.addActionListener(e -> {
                    presetComboBox.setSelectedItemSilently(editor.getItem());
                    saveSelectedPreset();
                });

                ((JTextComponent) editor.getEditorComponent()).getDocument().addDocumentListener(new DocumentListener() {
                    @Override
                    public void changedUpdate(final DocumentEvent e) {
                        // The work is deferred because Swing forbids changing a document from
                        // inside its own notification, and changing the combo selection can
                        // rewrite the editor text.
                        EventQueue.invokeLater(() -> {
                            presetComboBox.setSelectedItemSilently(editor.getItem());
                            checkButtonsState();
                        });
                    }

                    @Override
                    public void insertUpdate(final DocumentEvent e) {
                        // Inserts and removals go through changedUpdate, so every edit updates the
                        // selection and the buttons the same way.
                        changedUpdate(e);
                    }

                    @Override
                    public void removeUpdate(final DocumentEvent e) {
                        changedUpdate(e);
                    }
                });

                presetComboBox.addItemListener(e -> {
                    // Only SELECTED is handled, so the paired DESELECTED event of a switch is
                    // ignored.
                    if (e.getStateChange() == ItemEvent.SELECTED) {
                        PRESET selectedPreset = getSelectedPreset();
                        if (selectedPreset != null) {
                            // Switching to a preset throws away any unsaved edits it still
                            // carries.
                            if (selectedPreset.isModified()) {
                                selectedPreset.restoreInitialState();
                            }
                            parametersPanel.updateParameters(selectedPreset.getParameters());
                        }
                        // This runs even when the selection is a typed String, so save can be
                        // enabled for a new name.
                        checkButtonsState();
                    }
                });

                // Covers selection changes that raise no SELECTED item event, such as silent
                // selections.
                presetComboBox.addActionListener(e -> checkButtonsState());
            }
        }
        {
            saveButton = new CommonToolbarButton();
            saveButton.setResizableIcon("toolbar_save.png", true);
            saveButton.setToolTipKey("strategies.button.save.preset");
            saveButton.addActionListener(e -> saveSelectedPreset());
        }
        {
            removeButton = new CommonToolbarButton();
            removeButton.setResizableIcon("toolbar_clear.png", true);
            removeButton.setToolTipKey("strategies.button.remove.preset");
            removeButton.addActionListener(e -> removeSelectedPreset());
        }
        {
            restoreButton = new CommonToolbarButton();
            restoreButton.setResizableIcon("toolbar_redo.png", true);
            restoreButton.setToolTipKey("strategies.button.restore.preset");
            // This does nothing unless the selected preset has unsaved edits.
            restoreButton.addActionListener(e -> {
                PRESET selectedPreset = getSelectedPreset();
                if (selectedPreset != null && selectedPreset.isModified()) {
                    selectedPreset.restoreInitialState();
                    parametersPanel.updateParameters(selectedPreset.getParameters());
                    checkButtonsState();
                }
            });
        }
        {
            GridBagLayoutHelper.add(gridX++, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, GridBagConstraints.EAST, gbc, this, saveButton);
            GridBagLayoutHelper.add(gridX++, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, GridBagConstraints.EAST, gbc, this, removeButton);
            GridBagLayoutHelper.add(gridX++, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, GridBagConstraints.EAST, gbc, this, restoreButton);
        }
        // Sets the starting enabled state for the initial selection.
        checkButtonsState();
    }

    /**
     * Takes the values from the parameters panel and stops early if validation fails. If a preset
     * is selected, it gets the values. If a name was typed, a preset with that id is overwritten,
     * or else a new one is created and added to the bean. For example, typing "Scalp" with no such
     * id calls addPreset("Scalp", "Scalp", params), rebuilds the model and selects the new preset.
     * Any result except the default preset is then persisted.
     */
    private void saveSelectedPreset() {
        final List<ParameterLocal> parameters = parametersPanel.getParameters();
        if (!parametersValid(parameters)) {
            return;
        }
        PRESET preset = getSelectedPreset();
        if (preset == null) {
            final Object selectedItem = presetComboBox.getSelectedItem();
            // Rejects a missing selection or an empty typed name with an error dialog.
            if (!(selectedItem instanceof String) || ((String) selectedItem).isEmpty()) {
                CommonOptionPane.showErrorMessage(this, LocalizationManager.getText("strategy.parameters.dialog.preset.name.empty"));
                return;
            }
            final String presetId = (String) selectedItem;
            preset = jfRunnableBean.getPresetBy(presetId);
            if (preset == null) {
                preset = jfRunnableBean.addPreset(presetId, presetId, parameters);
                presetComboBox.setModel(new DefaultComboBoxModel<PRESET>(new Vector<PRESET>(jfRunnableBean.getPresets())));
                presetComboBox.setSelectedItemSilently(preset);
            } else {
                preset.setParameters(parameters);
                presetComboBox.setSelectedItemSilently(preset);
            }
            // Reloads the panel from the preset, so it shows what the preset now stores.
            parametersPanel.updateParameters(preset.getParameters());
        } else {
            preset.setParameters(parameters);
        }
        // savePreset may return another instance; in that case the model is rebuilt so the combo
        // holds the returned object.
        if (!"DEFAULT_PRESET_ID".equals(preset.getId())) {
            preset = jfRunnableBean.savePreset(preset);
            if (presetComboBox.getSelectedItem() != preset) {
                presetComboBox.setModel(new DefaultComboBoxModel<PRESET>(new Vector<PRESET>(jfRunnableBean.getPresets())));
                presetComboBox.setSelectedItemSilently(preset);
            }
        }
        checkButtonsState();
    }

    /**
     * When a typed name is selected instead of a preset, remove only puts the combo back on the
     * bean's active preset.
     */
    private void removeSelectedPreset() {
        PRESET selectedPreset = getSelectedPreset();
        if (selectedPreset == null) {
            presetComboBox.setSelectedItem(jfRunnableBean.getActivePreset());
            return;
        }
        if ("DEFAULT_PRESET_ID".equals(selectedPreset.getId())) {
            // default preset can not be deleted
            return;
        }
        jfRunnableBean.removePreset(selectedPreset);
        // After removal, the combo reselects the bean's current active preset, and the panel shows
        // its reverted values.
        PRESET activePreset = jfRunnableBean.getActivePreset();
        if (activePreset != null && activePreset.isModified()) {
            activePreset.restoreInitialState();
        }
        presetComboBox.setModel(new DefaultComboBoxModel<PRESET>(new Vector<PRESET>(jfRunnableBean.getPresets())));
        presetComboBox.setSelectedItemSilently(activePreset);
        if (activePreset != null) {
            parametersPanel.updateParameters(activePreset.getParameters());
        }
        checkButtonsState();
    }

    /**
     * With a preset selected, save needs unsaved edits and a non-default preset, remove needs a
     * non-default preset the bean does not report as used, and restore needs unsaved edits. A
     * typed name enables only save, and an empty selection disables all three.
     */
    private void checkButtonsState() {
        PRESET selectedPreset = getSelectedPreset();
        if (selectedPreset != null) {
            boolean isDefaultPreset = "DEFAULT_PRESET_ID".equals(selectedPreset.getId());
            boolean isPresetUsed = jfRunnableBean.isPresetUsed(selectedPreset);

            saveButton.setEnabled(!isDefaultPreset && selectedPreset.isModified());
            removeButton.setEnabled(!isDefaultPreset && !isPresetUsed);
            restoreButton.setEnabled(selectedPreset.isModified());
        } else if (presetComboBox.getSelectedItem() instanceof String) {
            saveButton.setEnabled(true);
            removeButton.setEnabled(false);
            restoreButton.setEnabled(false);
        } else {
            saveButton.setEnabled(false);
            removeButton.setEnabled(false);
            restoreButton.setEnabled(false);
        }
    }

    @Override
    public void parameterChanged() {
        PRESET selectedPreset = getSelectedPreset();
        if (selectedPreset != null) {
            selectedPreset.setParameters(parametersPanel.getParameters());
            checkButtonsState();
        }
    }

    /**
     * Returns null when the selection is a String or nothing at all.
     */
    public PRESET getSelectedPreset() {
        Object selectedItem = presetComboBox.getSelectedItem();
        if (selectedItem instanceof JFRunnablePreset) {
            @SuppressWarnings("unchecked")
            PRESET preset = (PRESET) selectedItem;
            return preset;
        }
        return null;
    }

    /**
     * Returns true only when a preset ends up set as the bean's active preset. For example, a
     * modified default preset becomes the typed name "Custom Preset", and saveSelectedPreset then
     * creates or overwrites the preset with that id, which is made active.
     */
    public boolean applySelectedPreset() {
        PRESET selectedPreset = getSelectedPreset();
        if (selectedPreset != null && "DEFAULT_PRESET_ID".equals(selectedPreset.getId()) && selectedPreset.isModified()) {
            /*
                    A modified default preset is saved into a custom preset with a default name.
            */
            presetComboBox.setSelectedItemSilently("Custom Preset");
        }
        // a typed but unsaved preset name can be present in combo box, save it too
        if (presetComboBox.getSelectedItem() instanceof String) {
            saveSelectedPreset();
        }
        // The selection is read again because saving may have replaced the selected object.
        selectedPreset = getSelectedPreset();
        if (selectedPreset != null) {
            // Validation runs even for an unmodified preset, so invalid values block applying.
            if (!parametersValid(parametersPanel.getParameters())) {
                return false;
            }
            if (selectedPreset.isModified()) {
                saveSelectedPreset();
            }
        }
        // If a typed name failed to save, the selection is still a String, and the method returns
        // false.
        selectedPreset = getSelectedPreset();
        if (selectedPreset != null) {
            jfRunnableBean.setActivePreset(selectedPreset);
            return true;
        } else {
            return false;
        }
    }

    /**
     * The null check runs first, so when both checks would fail, only its dialog is shown.
     */
    private boolean parametersValid(final List<ParameterLocal> parameters) {
        if (!checkParametersForNull(parameters)) {
            return false;
        }
        if (!checkMandatoryParameters(parameters)) {
            return false;
        }
        return true;
    }

    /**
     * Lists optional parameters whose value is null while their type is primitive, an enum, a
     * pseudo-enum, Date or matched by the Calendar test. The list is numbered from 1 under the
     * localized header, one name per line. For example, two such parameters A and B add the lines
     * "1. A" and "2. B".
     */
    private boolean checkParametersForNull(final List<ParameterLocal> parameters) {
        boolean valid = true;
        StringBuilder errorMessage = new StringBuilder(LocalizationManager.getText("strategy.parameters.dialog.preset.setparam.message"));
        String lineSeparator = System.getProperty("line.separator");
        // Falls back to "\n" when the system property is missing or empty.
        if (lineSeparator == null || lineSeparator.length() == 0) {
            lineSeparator = "\n";
        }
        int parameterIndex = 1;
        for (ParameterLocal parameter : parameters) {
            if (!parameter.isMandatory() && parameter.getValue() == null) {
                final Class<?> type = parameter.getType();
                if (type.isPrimitive() || type.isEnum() || ParameterUtils.isPseudoEnum(type) || type.equals(Date.class) || type.isAssignableFrom(Calendar.class)) {
                    errorMessage.append(lineSeparator);
                    errorMessage.append(parameterIndex++).append(". ").append(parameter.getName());
                    valid = false;
                }
            }
        }
        if (!valid) {
            CommonOptionPane.showErrorMessage(this, errorMessage.toString());
        }
        return valid;
    }

    private boolean checkMandatoryParameters(final List<ParameterLocal> parameters) {
        boolean valid = true;
        StringBuilder errorMessage = new StringBuilder();
        for (final ParameterLocal parameter : parameters) {
            final Object value = parameter.getValue();
            // A value whose toString is empty counts as unset, just like null.
            if (parameter.isMandatory() && (value == null || value.toString().length() == 0)) {
                errorMessage.append("Mandatory parameter \"").append(parameter.getName()).append("\" is not set.\r\n");
                valid = false;
            }
        }
        if (!valid) {
            // All missing mandatory parameters are reported together in one dialog.
            CommonOptionPane.showErrorMessage(this, errorMessage.toString());
        }
        return valid;
    }
}
