package com.dalralix.api.plugins.ui;

import javax.swing.JComponent;
import javax.swing.event.ChangeListener;

/**
 * Saved sets (presets) of a plugin's parameters, with a way to pick and save them.
 */
public interface JFPresetsPanel extends JFComponent<JComponent> {

    /** Reads and writes the parameters of the plugin the panel stands for. */
    interface IParametersEditor {

        /** The value to save for a parameter, from its current value. */
        Object extractParameterValue(String parameterId, Object curValue);

        /** Applies a parameter value from a preset. */
        void updateParameterValue(String parameterId, Object newValue);
    }

    /** Takes the plugin's current parameter values into the panel. */
    void updateParameters();

    /** Applies the selected preset's values to the plugin. */
    void applySelectedPreset();

    /** Tells the panel a parameter changed; true when the values now differ from the preset. */
    boolean parameterChanged();

    void addChangeListener(ChangeListener changeListener);

    void removeChangeListener(ChangeListener changeListener);
}
