/*
 * Holds a decimal spinner value as a BigDecimal, with bounds, a step size and an optional minimum
 * step grid, and remembers the last value that passed the bound and grid checks. setValue stores
 * any BigDecimal, even one out of range, so an invalid entry stays visible, but lastValidValue
 * moves only for values that pass. isValidValue reports whether the two match. Next and previous
 * values step from the current value without clamping. Only setValue and setPrecision fire change
 * events; the other setters change state silently.
 */
package com.dalralix.ui.components.spinner;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.AbstractSpinnerModel;

/**
 * Model for spinner.
 */
public class CommonSpinnerModel extends AbstractSpinnerModel {

	private static final long		serialVersionUID	= 471944926916773439L;

	/**
	 * Current value
	 */
	protected BigDecimal			value;

	/**
	 * Minimum enabled value
	 */
	protected BigDecimal			minimum;

	/**
	 * Maximum enabled value
	 */
	protected BigDecimal			maximum;

	/**
	 * Step size for values
	 */
	protected BigDecimal			stepSize;

	/**
	 * Min step size for values
	 */
	protected BigDecimal			minStepSize;

	/**
	 * Allowed precision for values
	 */
	protected int					precision;

	/**
	 * Last valid value
	 */
	protected BigDecimal			lastValidValue;

	public CommonSpinnerModel() {

		// Defaults: value 1, range 0 to Integer.MAX_VALUE, step 1, precision 0.
		this(1d, 0d, Integer.MAX_VALUE, 1d, 0);

	}

	public CommonSpinnerModel(double value, double minimum, double maximum, double stepSize, int precision) {

		// BigDecimal.valueOf uses the double's decimal string, and stripping the zeros normalises
		// it, so 2.50 becomes 2.5.
		this.value = BigDecimal.valueOf(value).stripTrailingZeros();
		this.minimum = BigDecimal.valueOf(minimum).stripTrailingZeros();
		this.maximum = BigDecimal.valueOf(maximum).stripTrailingZeros();
		this.stepSize = BigDecimal.valueOf(stepSize).stripTrailingZeros();
		this.precision = precision;
		this.lastValidValue = this.value;
		// A null minimum step turns off the grid check in setValue.
		this.minStepSize = null;

	}

	@Override
	public BigDecimal getValue() {

		return value;

	}

	@Override
	public void setValue(Object value) {

		// The value is cleared and listeners are told before the exception is thrown.
		// lastValidValue is kept, so next and previous can recover from it.
		if (value == null || !(value instanceof BigDecimal)) {
			this.value = null;
			fireStateChanged();
			throw new IllegalArgumentException("Number is null or not a BigDecimal");
		}

		BigDecimal newValue = (BigDecimal) value;
		// compareTo ignores scale, so 2.5 and 2.50 count as equal and fire no event.
		if (this.value == null || newValue.compareTo(this.value) != 0) {

			boolean valid = true;

			if (newValue.compareTo(maximum) > 0 || newValue.compareTo(minimum) < 0) valid = false;

			// Checks that the value lies on the minimum step grid by dividing to two decimals,
			// rounding up. With a step of 0.5, 1.5 gives 3.00, which strips to scale 0 and is
			// valid. 1.2 gives 2.40, which strips to 2.4 with scale 1 and is invalid.
			if (valid && minStepSize != null && newValue.divide(minStepSize, 2, RoundingMode.UP)
					.stripTrailingZeros().scale() > 0) valid = false;

			this.value = newValue;

			// An invalid value is still stored above, but it leaves the last valid value
			// unchanged.
			if (valid) lastValidValue = this.value;

			fireStateChanged();
		}

	}

	@Override
	public Object getNextValue() {

		// A null value is replaced by the last valid one in place, without firing an event.
		if (value == null) {
			value = lastValidValue;
		}

		return value.add(stepSize);

	}

	@Override
	public Object getPreviousValue() {

		if (value == null) {
			value = lastValidValue;
		}

		return value.subtract(stepSize);

	}

	public BigDecimal getMinimum() {

		// The setters store values as given, so trailing zeros are stripped on read.
		return minimum.stripTrailingZeros();

	}

	public void setMinimum(BigDecimal minimum) {

		this.minimum = minimum;

	}

	public BigDecimal getMaximum() {

		return maximum.stripTrailingZeros();

	}

	public void setMaximum(BigDecimal maximum) {

		this.maximum = maximum;

	}

	public BigDecimal getStepSize() {

		return stepSize;

	}

	public void setStepSize(BigDecimal stepSize) {

		this.stepSize = stepSize;

	}

	public void setPrecision(int precision) {

		if (precision != this.precision) {
			this.precision = precision;
			fireStateChanged();
		}

	}

	public int getPrecision() {

		return precision;

	}

	public void setMinStepSize(BigDecimal minStepSize) {

		this.minStepSize = minStepSize;

	}

	public BigDecimal getMinStepSize() {

		return minStepSize;

	}

	public boolean isValidValue(){
		return value != null && lastValidValue != null && value.compareTo(lastValidValue) == 0;
	}

	public BigDecimal getLastValidValue() {
		return lastValidValue;
	}
}
