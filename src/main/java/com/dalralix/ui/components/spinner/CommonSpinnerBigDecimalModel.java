/*
 * Spinner model that keeps its value, bounds and step as BigDecimal and tracks a last valid value
 * next to the current one. setValue stores any BigDecimal, even one out of bounds or rejected by
 * the optional validator, but copies it into lastValidValue only when it passes; isValidValue
 * reports whether the two match. Changing a bound re-evaluates lastValidValue. Every step starts
 * from lastValidValue and is clamped to the bounds. The digit settings are only read by the
 * spinner when it builds its number format.
 */
package com.dalralix.ui.components.spinner;

import java.math.BigDecimal;
import java.util.Objects;

import javax.swing.SpinnerNumberModel;

public class CommonSpinnerBigDecimalModel extends SpinnerNumberModel {

	protected BigDecimal stepSize;
	
	/**
	 * value may be invalid or null; lastValidValue holds the latest value that passed the bounds
	 * and the validator.
	 */
	protected BigDecimal value;
	protected BigDecimal lastValidValue;
	
	protected BigDecimal minimum;
	
	protected BigDecimal maximum;
	
	protected ISpinnerModelValueValidator<BigDecimal> valueValidator;
	
	/**
	 * Changing these does not notify listeners or reformat anything.
	 */
	protected int maximumFractionDigits = 0;
	protected int minimumFractionDigits = 0;
	protected int maximumIntegerDigits = 100;

	/**
	 * Value 0, no bounds, step 1, no fraction digits.
	 */
	public CommonSpinnerBigDecimalModel() {
		this(BigDecimal.ZERO, null, null, BigDecimal.ONE);
	}

	/**
	 * Double input defaults to five fraction digits, while the integer and long constructors keep
	 * 0.
	 */
	public CommonSpinnerBigDecimalModel(double value, double minimum, double maximum, double stepSize) {
		this(value, minimum, maximum, stepSize, 5);
	}
	
	/**
	 * The digit setting comes after delegation because this() must be the first statement.
	 */
	public CommonSpinnerBigDecimalModel(double value, double minimum, double maximum, double stepSize, int maximumFractionDigits) {
		
		this(
				BigDecimal.valueOf(value),
				BigDecimal.valueOf(minimum),
				BigDecimal.valueOf(maximum),
				BigDecimal.valueOf(stepSize)
			);
		
		setMaximumFractionDigits(maximumFractionDigits);
	}

	public CommonSpinnerBigDecimalModel(long value, long minimum, long maximum, long stepSize) {
		this(new BigDecimal(value), new BigDecimal(minimum), new BigDecimal(maximum), new BigDecimal(stepSize));
	}

	public CommonSpinnerBigDecimalModel(int value, int minimum, int maximum, int stepSize) {
		this(new BigDecimal(value), new BigDecimal(minimum), new BigDecimal(maximum), new BigDecimal(stepSize));
	}

	public CommonSpinnerBigDecimalModel(BigDecimal value, BigDecimal minimum, BigDecimal maximum, BigDecimal stepSize) {
		
		// SpinnerNumberModel rejects a null value or step, or a value outside the given bounds,
		// with IllegalArgumentException. The same objects are then kept in this class's fields,
		// which the overridden getters return.
		super(value, minimum, maximum, stepSize);
		
		this.value = value;
		this.minimum = minimum;
		this.maximum = maximum;
		this.stepSize = stepSize;
		// The initial value counts as valid without the validator, which cannot be set yet.
		this.lastValidValue = this.value;
	}

	/**
	 * Boxed Float, Byte and other Number types throw IllegalArgumentException; null removes the
	 * lower bound.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setMinimum(Comparable min) {

		if (min == null) {
			setMinimum((BigDecimal) null);
		} else if (min instanceof BigDecimal) {
			setMinimum((BigDecimal) min);
		} else if (min instanceof Integer) {
			setMinimum(new BigDecimal((Integer) min));
		} else if (min instanceof Double) {
			setMinimum(BigDecimal.valueOf((Double) min));
		} else if (min instanceof Long) {
			setMinimum(BigDecimal.valueOf((Long) min));
		} else if (min instanceof Short) {
			setMinimum(new BigDecimal((Short) min));
		} else {
			throw new IllegalArgumentException("Unknown class: " + min.getClass());
		}
	}

	/**
	 * If the new minimum is at or below the last valid value, the current value becomes the last
	 * valid one when it is within the bounds and accepted by the validator. Otherwise the last
	 * valid value is raised to the minimum, and listeners are told
	 * only if validity flipped. For example, min 0, value 5, new min 7 gives lastValidValue 7 and
	 * an invalid state.
	 */
	protected void setMinimum(BigDecimal min) {
		
		// BigDecimal.equals compares scale, so going from 5 to 5.0 counts as a change.
		if (Objects.equals(min, minimum)) {
			return;
		}
		
		this.minimum = min;
		
		// A lowered or removed bound keeps lastValidValue and may let the current value become
		// valid: min 10, value 7, lastValidValue 10, new min 5 gives lastValidValue 7 and an
		// event.
		if (lastValidValue != null && (min == null || min.compareTo(lastValidValue) <= 0)) {
			
			if (!lastValidValue.equals(value) && isAcceptable(value)) {
				lastValidValue = value;
				fireStateChanged();
			}
		} else {
			
			boolean wasValid = isValidValue();
			// Also reached when lastValidValue is null, which then takes the new minimum.
			lastValidValue = min;
			
			if (wasValid != isValidValue()) {
				fireStateChanged();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public BigDecimal getMinimum() {
		return minimum;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void setMaximum(Comparable max) {

		if (max == null) {
			setMaximum((BigDecimal) null);
		} else if (max instanceof BigDecimal) {
			setMaximum((BigDecimal) max);
		} else if (max instanceof Integer) {
			setMaximum(new BigDecimal((Integer) max));
		} else if (max instanceof Double) {
			setMaximum(BigDecimal.valueOf((Double) max));
		} else if (max instanceof Long) {
			setMaximum(BigDecimal.valueOf((Long) max));
		} else if (max instanceof Short) {
			setMaximum(new BigDecimal((Short) max));
		} else {
			throw new IllegalArgumentException("Unknown class: " + max.getClass());
		}
	}

	/**
	 * Mirrors setMinimum for the upper bound: max 10, value 8, new max 6 gives lastValidValue 6
	 * and an invalid state; raising it back to 10 makes 8 valid again and fires.
	 */
	protected void setMaximum(BigDecimal max) {
		
		if (Objects.equals(max, maximum)) {
			return;
		}
		
		this.maximum = max;
		
		if (lastValidValue != null && (max == null || max.compareTo(lastValidValue) >= 0)) {
			
			if (!lastValidValue.equals(value) && isAcceptable(value)) {
				lastValidValue = value;
				fireStateChanged();
			}
		} else {
			
			boolean wasValid = isValidValue();
			lastValidValue = max;
			
			if (wasValid != isValidValue()) {
				fireStateChanged();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public BigDecimal getMaximum() {
		return maximum;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void setStepSize(Number stepSize) {

		// Unlike the bounds, null is rejected here; no event fires and the value is left as it is.
		if (stepSize == null) {
			throw new IllegalArgumentException("Cannot be null");
		} else if (stepSize instanceof BigDecimal) {
			this.stepSize = (BigDecimal) stepSize;
		} else if (stepSize instanceof Integer) {
			this.stepSize = new BigDecimal((Integer) stepSize);
		} else if (stepSize instanceof Double) {
			this.stepSize = BigDecimal.valueOf((Double) stepSize);
		} else if (stepSize instanceof Long) {
			this.stepSize = BigDecimal.valueOf((Long) stepSize);
		} else if (stepSize instanceof Short) {
			this.stepSize = new BigDecimal((Short) stepSize);
		} else {
			throw new IllegalArgumentException("Unknown class: " + stepSize.getClass());
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public BigDecimal getStepSize() {
		return stepSize;
	}

	@Override
	public BigDecimal getNextValue() {
		return incrementValue(BigDecimal.ONE);
	}
	
	@Override
	public BigDecimal getPreviousValue() {
		return incrementValue(BigDecimal.ONE.negate());
	}
	
	/**
	 * Used for Shift stepping: step 2 from lastValidValue 5 with getPreviousValue(10) gives -15
	 * unless a minimum clamps it.
	 */
	public Object getNextValue(int stepMultiplier) {
		return incrementValue(BigDecimal.valueOf(stepMultiplier));
	}

	public Object getPreviousValue(int stepMultiplier) {
		return incrementValue(BigDecimal.valueOf(stepMultiplier).negate());
	}

	@SuppressWarnings("unchecked")
	@Override
	public BigDecimal getNumber() {
		return value;
	}

	@SuppressWarnings("unchecked")
	@Override
	public BigDecimal getValue() {
		return value;
	}

	@Override
	public void setValue(Object value) {

		// Null or any non-BigDecimal clears the value and notifies listeners before throwing,
		// leaving an invalid state while lastValidValue is kept.
		if (!(value instanceof BigDecimal)) {
			this.value = null;
			fireStateChanged();
			throw new IllegalArgumentException("illegal value");
		}

		BigDecimal newValue = (BigDecimal) value;
		
		// compareTo ignores scale, so setting 2.0 after 2 fires nothing.
		if (this.value == null || newValue.compareTo(this.value) != 0) {
			
			boolean valid = true;
			
			if ((maximum != null && maximum.compareTo(newValue) < 0) || (minimum != null && minimum.compareTo(newValue) > 0)) {
				valid = false;
			}
			
			if (valueValidator != null && !valueValidator.isValidValue(newValue)) {
				valid = false;
			}
			
			// The value is stored even when invalid and the event fires either way, so listeners
			// can show the invalid state.
			this.value = newValue;
			
			if (valid) {
				lastValidValue = this.value;
			}

			fireStateChanged();
		}
	}
	
	public BigDecimal getLastValidValue() {
		return lastValidValue;
	}
	
	/**
	 * Same test as in setValue, plus a null check.
	 */
	private boolean isAcceptable(BigDecimal v) {
		return v != null
				&& (maximum == null || maximum.compareTo(v) >= 0)
				&& (minimum == null || minimum.compareTo(v) <= 0)
				&& (valueValidator == null || valueValidator.isValidValue(v));
	}
	
	/**
	 * Requires lastValidValue to be non-null. The validator is not consulted, and a result past a
	 * bound is clamped: last 9, step 1, max 10, multiplier 10 gives 10.
	 */
	protected BigDecimal incrementValue(BigDecimal direction) {

		BigDecimal result = lastValidValue.add(stepSize.multiply(direction));
		
		if (maximum != null && maximum.compareTo(result) < 0) {
			return maximum;
		} else if (minimum != null && minimum.compareTo(result) > 0) {
			return minimum;
		} else {
			return result;
		}
	}
	
	/**
	 * BigDecimal.equals compares scale as well, so the value counts as valid only when it equals
	 * lastValidValue with the same scale, as when both hold the same object.
	 */
	public boolean isValidValue() {
		return value != null && value.equals(lastValidValue);
	}

	/**
	 * Public so code outside the model can notify listeners.
	 */
	public void fireStateChanged() {
		super.fireStateChanged();
	}
	
	public int getMaximumFractionDigits() {
		return maximumFractionDigits;
	}

	public void setMaximumFractionDigits(int maximumFractionDigits) {
		this.maximumFractionDigits = maximumFractionDigits;
	}

	public int getMinimumFractionDigits() {
		return minimumFractionDigits;
	}

	public void setMinimumFractionDigits(int minimumFractionDigits) {
		this.minimumFractionDigits = minimumFractionDigits;
	}

	public int getMaximumIntegerDigits() {
		return maximumIntegerDigits;
	}

	public void setMaximumIntegerDigits(int maximumIntegerDigits) {
		this.maximumIntegerDigits = maximumIntegerDigits;
	}
	
	/**
	 * The current value is not re-checked; the validator applies from the next setValue or bound
	 * change.
	 */
	public void setValueValidator(ISpinnerModelValueValidator<BigDecimal> valueValidator) {
		this.valueValidator = valueValidator;
	}
}
