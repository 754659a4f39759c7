/*
 * Offers every JFTimeZone constant in declaration order and changes only the text drawn for it.
 * The selected item stays the JFTimeZone constant itself, so getSelectedItem and the settings
 * listeners see that constant.
 */
package com.dalralix.dds2.greed.gui.component.settings.general;

import com.dalralix.api.JFTimeZone;
import com.dalralix.dds2.greed.util.PlatformTimeZoneUtils;
import com.dalralix.ui.components.combobox.CommonComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Choice of the platform time zone; each zone is shown with its offset now, e.g. "EET (UTC+02:00)".
 */
public class TimeZoneComboBox extends CommonComboBox<JFTimeZone> {

    private static final long serialVersionUID = 1L;

    public TimeZoneComboBox() {
        super(JFTimeZone.values());
        setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // A value that is not a JFTimeZone is passed unchanged to the default renderer.
                // This includes null when nothing is selected.
                Object text = value instanceof JFTimeZone ? PlatformTimeZoneUtils.getTimeZoneName((JFTimeZone) value) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }
}
