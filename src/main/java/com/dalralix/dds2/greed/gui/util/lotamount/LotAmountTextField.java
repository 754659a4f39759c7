/*
 * Read-only field showing a BigDecimal amount formatted by its current amount units, registered
 * with LotAmountChanger so that lot changes convert the value. A change of units rescales the
 * value to the new lot and clamps it to the instrument's tradable range, and text set from outside
 * is parsed back into the value.
 */
package com.dalralix.dds2.greed.gui.util.lotamount;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.ui.components.textfield.CommonTextField;

import java.math.BigDecimal;

public class LotAmountTextField extends CommonTextField implements LotAmountChangable {

	private Instrument instrument;
	private IAmountUnits amountUnits;
	private BigDecimal value;

	public LotAmountTextField(Instrument instrument, IAmountUnits amountUnits, BigDecimal value) {
		this.instrument = instrument;
		// Units are assigned before setValue, which formats the value through them.
		this.amountUnits = amountUnits;
		setValue(value);
		setEnabled(false);
        setHorizontalAlignment(RIGHT);
		LotAmountChanger.addChangable(this);
	}

	public IAmountUnits getAmountUnits() {
		return amountUnits;
	}

	public void setAmountUnits(IAmountUnits amountUnits) {
		setSelectedLotLabel(amountUnits);
	}

	public BigDecimal getValue() {
		return value;
	}

	public void setValue(BigDecimal value) {
		this.value = value;
		setTextImpl(amountUnits.getFormatedAmount(value));
	}

	public void setInstrument(Instrument instrument) {
		this.instrument = instrument;
		InstrumentsType instrumentsType = InstrumentsType.getType(instrument);
		amountUnits = LotAmountChanger.getAmountUnits(instrumentsType);
		// A new instrument's stored amount is raised to the minimum tradable amount if it is below
		// it; no upper clamp is applied here.
		BigDecimal minTradableAmount = LotAmountChanger.getMinTradableAmount(instrument, amountUnits);
        BigDecimal value = LotAmountChanger.getAmountValue(getInstrument(), instrumentsType, amountUnits);
        if (value.compareTo(minTradableAmount) < 0) {
        	value = minTradableAmount;
        } 
		setValue(value);
	}

	public Instrument getInstrument() {
		return instrument;
	}

	@Override
	public void changeLot() {
        setSelectedLotLabel(LotAmountChanger.getAmountUnits(getInstrument()));
	}

    protected void setSelectedLotLabel(IAmountUnits amountUnits) {
    	// Old units are captured before the field is overwritten because the conversion needs the
    	// previous lot. If the converted value is 150 with min 1 and max 100, 100 is kept.
    	IAmountUnits oldAmountUnits = this.amountUnits;
        BigDecimal minTradableAmount = LotAmountChanger.getMinTradableAmount(instrument, amountUnits);
        BigDecimal maxTradableAmount = LotAmountChanger.getMaxTradableAmount(instrument, amountUnits);
        BigDecimal value = LotAmountChanger.calculateAmountForDifferentLot(getValue(), oldAmountUnits.getLot(), amountUnits.getLot());
        if (value.compareTo(minTradableAmount) < 0) {
        	value = minTradableAmount;
        } else if (value.compareTo(maxTradableAmount) > 0) {
        	value = maxTradableAmount;
        }    	
    	this.amountUnits = amountUnits;
    	setValue(value);
	}
    
    @Override
    public void setText(String t) {
        try {
        	// Text that isn't a number is silently ignored, leaving the value and display
        	// unchanged.
        	setValue(new BigDecimal(t));
		} catch (Exception e) {}
    }
    
    private void setTextImpl(String t) {
        // Bypasses the overridden setText, which would otherwise parse the formatted text and call
        // setValue again.
        super.setText(t);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
        // Always disables, whatever is passed.
        super.setEnabled(false);
    }

}
