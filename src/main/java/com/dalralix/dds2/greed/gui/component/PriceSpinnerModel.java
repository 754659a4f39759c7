/*
 * A BigDecimal spinner model whose steps follow the instrument's pip value through HalfPipRounder,
 * with EURUSD as the instrument until setInstrument is called. Every step variant goes through
 * adjustPrice. That method starts from lastValidValue when the current value is null and clamps
 * the result into the minimum to maximum range. The multiple-step variants repeat single steps,
 * each of them clamped.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.util.HalfPipRounder;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;

import java.math.BigDecimal;

/**
 * PriceSpinnerModel
 */
public class PriceSpinnerModel extends CommonSpinnerBigDecimalModel {

    // -------------------------------------------------------------------------------------------------------------- //
    // ---------------------------------------------- Variables ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    private Instrument instrument = Instrument.EURUSD;

    // -------------------------------------------------------------------------------------------------------------- //
    // ------------------------------------------------ Methods ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    @Override
    public BigDecimal getPreviousValue() {
        return adjustPrice(getValue(), -1);
    }


    @Override
    public BigDecimal getNextValue() {
        return adjustPrice(getValue(), 1);
    }


    @Override
    public Object getPreviousValue(int multiple) {
        BigDecimal value = getValue();

        // A multiple of zero or less returns the current value unchanged, which may be null.
        for (int i = 0; i < multiple; i++) {
            value = adjustPrice(value, -1);
        }
        return value;
    }


    @Override
    public Object getNextValue(int multiple) {
        BigDecimal value = getValue();

        for (int i = 0; i < multiple; i++) {
            value = adjustPrice(value, 1);
        }
        return value;
    }


    public void setInstrument(Instrument instrument){
        this.instrument = instrument;
    }

    public Instrument getInstrument(){
        return this.instrument;
    }

    /**
     * Moves the price one step in the given direction according to the instrument's pip value,
     * clamped to the model's minimum and maximum.
     */
    private BigDecimal adjustPrice(BigDecimal value, int direction) {
        if (value == null) {
            value = lastValidValue;
        }
        // Same rule as the editor's setNatural: true when the minimum is zero or above. A null
        // minimum throws here.
        boolean natural = BigDecimal.ZERO.compareTo(minimum) <= 0;

        BigDecimal sValue = HalfPipRounder.adjustPrice(value, direction, instrument.getPipValue(), minimum, natural);

        // A null result from the rounder is passed through as null instead of being clamped.
        if(sValue != null) {
            // Clamps out-of-range steps: with maximum 1000000, a step landing on 1000000.5 returns
            // 1000000.
            if (sValue.compareTo(maximum) > 0) {
                return maximum;
            }
            if (sValue.compareTo(minimum) < 0) {
                return minimum;
            }
            return sValue;
        }
        return null;
    }


}
