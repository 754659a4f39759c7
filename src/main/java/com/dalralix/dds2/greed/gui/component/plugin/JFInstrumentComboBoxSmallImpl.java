/*
 * Swaps in a CurrencyPairComboBoxSmall by overriding createComponent, a legal covariant return;
 * all other behaviour, including preselection, is inherited.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairComboBoxSmall;

/**
 * JFInstrumentComboBox implementation just smaller.
 */
public class JFInstrumentComboBoxSmallImpl
                    extends JFInstrumentComboBoxImpl {

    @Override
    protected CurrencyPairComboBoxSmall createComponent() {
        return new CurrencyPairComboBoxSmall(-1L);
    }

}
