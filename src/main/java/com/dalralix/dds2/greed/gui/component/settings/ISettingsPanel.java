package com.dalralix.dds2.greed.gui.component.settings;

/**
 * A tab of the preferences frame. The frame reloads it from storage when shown, checks and
 * writes it on Apply/OK and puts the platform defaults back on Reset.
 */
public interface ISettingsPanel {

    /** Reloads every control from the stored settings, dropping unsaved edits. */
    void resetFields();

    /** True when the edited values may be written. */
    boolean verifySettings();

    /** Writes the edited values to storage and hands them to the platform. */
    void applySettings();

    /** Puts the platform defaults into the controls (written on the next apply). */
    void resetToDefaults();
}
