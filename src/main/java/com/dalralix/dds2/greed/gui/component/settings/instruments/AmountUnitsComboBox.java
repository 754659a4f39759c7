/*
 * Combo box listing the amount units of one instruments type, showing each unit by its title. It
 * registers itself with LotAmountChanger when built, so when changeLot is called it re-selects the
 * units that LotAmountChanger holds for its type.
 */
package com.dalralix.dds2.greed.gui.component.settings.instruments;

import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;

import java.awt.Component;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Combo for choosing the amount units of an instruments type; follows the amount units set in
 * <code>LotAmountChanger</code>.
 * @param <U> the type extending IAmountUnits for encapsulating type
 *
 */
public class AmountUnitsComboBox<U extends IAmountUnits> extends CommonComboBox<U> implements LotAmountChangable {

    /** Generated serial version UID. */
    private static final long serialVersionUID = 5668630237130789170L;

    /**
     * Key used in changeLot to look up the units this combo should show as selected.
     */
    private InstrumentsType instrumentsType;

    public AmountUnitsComboBox(U[] values, InstrumentsType instrumentsType) {
        super(values);
        this.instrumentsType = instrumentsType;
        this.setRenderer(new AmountUnitsComboRenderer());
        // Registers this combo on every construction, so LotAmountChanger keeps a reference to
        // each instance.
        LotAmountChanger.addChangable(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changeLot() {
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(instrumentsType);
        Object selectedItem = getSelectedItem();
        // Objects.equals also treats two nulls as equal, so when the selection already matches,
        // even when both are null, setSelectedItem is skipped.
        if (Objects.equals(selectedItem, amountUnits)) {
            return;
        }
        setSelectedItem(amountUnits);
    }

    private class AmountUnitsComboRenderer extends CommonComboboxCellRenderer {
        /** Generated serial version UID. */
        private static final long serialVersionUID = 8433023061633315929L;

        /**
		 * {@inheritDoc}
		 */
		@Override
		public Component getListCellRendererComponent(JList list,
		    Object value, int index, boolean isSelected, boolean cellHasFocus) {
			JLabel cellComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Values that are not IAmountUnits, null included, keep the text the parent renderer
			// set.
			if (value instanceof IAmountUnits) {
            	IAmountUnits ts = IAmountUnits.class.cast(value);
			   cellComponent.setText(ts.getTitle());
			}
			return cellComponent;
		 }
     }
}
