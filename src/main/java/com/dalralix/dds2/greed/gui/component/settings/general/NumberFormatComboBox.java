package com.dalralix.dds2.greed.gui.component.settings.general;

import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormat;

/**
 * Choice of the platform number format (decimal and grouping separators), shown by the format's
 * own text.
 */
public class NumberFormatComboBox extends CommonComboBox<JLocalizableNumberFormat> {

    private static final long serialVersionUID = 1L;

    public NumberFormatComboBox() {
        super(JLocalizableNumberFormat.values());
    }
}
