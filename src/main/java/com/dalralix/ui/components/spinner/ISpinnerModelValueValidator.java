package com.dalralix.ui.components.spinner;

/**
 * Extra rule a spinner model applies to a value besides its bounds and step.
 */
public interface ISpinnerModelValueValidator<T> {

    boolean isValidValue(T value);
}
