package com.dalralix.ui.components.spinner;

/**
 * Puts a spinner's starting value in place when the spinner is first used with no value.
 */
public interface ISpinnerInitialValueProvider {

    void setInitialValue();
}
