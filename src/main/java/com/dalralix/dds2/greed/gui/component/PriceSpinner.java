/*
 * A spinner for entering prices that edits through a PriceAmountTextField. Its formatter parses
 * and prints BigDecimal values with a localized DecimalFormat, using the instrument's tick scale
 * as the minimum number of fraction digits. Stepping and bounds live in PriceSpinnerModel, and the
 * spinner forwards the minimum, maximum and instrument to that model and to the editor. Values
 * flow both ways: a change listener pushes the spinner value into the editor, and the editor's
 * "value" property listener pushes its value back into the spinner on a later event-dispatch turn.
 * Both format fields stay null until localizeFormat runs, and the formatter and tooltip methods
 * dereference them.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.api.Instrument;
import com.dalralix.ui.components.spinner.CommonDocumentFilter;
import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.components.spinner.ThreeStateSpinner;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;
import com.dalralix.util.OperatingSystemType;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PriceSpinner
 */
public class PriceSpinner extends ThreeStateSpinner implements OperatingSystemType , INumberFormatLocalizable{
    private static final Logger LOGGER = LoggerFactory.getLogger(PriceSpinner.class);

    // -------------------------------------------------------------------------------------------------------------- //
    // ---------------------------------------------- Constants ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    public static final BigDecimal DEFAULT_MINIMUM = BigDecimal.ZERO;                              // 0.0
    public static final BigDecimal DEFAULT_MAXIMUM = new BigDecimal("1000000");                     // 1 000 000.0


    // -------------------------------------------------------------------------------------------------------------- //
    // ---------------------------------------------- Variables ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    private DecimalFormat PRICE_DECIMAL_FORMAT;
    /** This format used for tooltips: it shows grouping using current separator;
     *  e.g. for English locale: 1,000,000.00  */
    protected   DecimalFormat tooltipFormat;



    // -------------------------------------------------------------------------------------------------------------- //
    // ------------------------------------------------ Methods ----------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    /**
     * Constructs PriceSpinner object, sets the initial values for minimum and maximum.
     * A price model is assigned to this spinner.
     */
    public PriceSpinner(final PriceSpinnerModel model) {
        this(model, null);
    }


    public PriceSpinner(final PriceSpinnerModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(model, spinnerInitialValueProvider);

        // setup initial settings
        this.setMinimum(DEFAULT_MINIMUM);
        // The minimum is set before the maximum, and setMinimum also switches the editor to
        // non-negative-only input because DEFAULT_MINIMUM is zero.
        this.setMaximum(DEFAULT_MAXIMUM);
        JLocalizableNumberFormatManager.add(this);

        getEditor().addFocusListener(createFocusListener());

        // Keeps the editor showing the spinner's value. The border is rechecked on every change
        // event, whether or not the editor is updated.
        addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner spinner        = (JSpinner) e.getSource();
                // The editor's value is the one currently displayed. Comparing with compareTo
                // treats 1.0 and 1.00 as equal, so a change of scale alone does not rewrite the
                // editor.
                BigDecimal oldValue     = (BigDecimal) ((JFormattedTextField) spinner.getEditor()).getValue();
                BigDecimal newValue     = (BigDecimal) spinner.getValue();

                // Just to avoid looping if similar values
                if ((oldValue == null && newValue == null) || (oldValue != null && newValue != null && oldValue.compareTo(newValue) == 0)) {
                    checkBorder();
                    return;
                }

                ((JFormattedTextField) spinner.getEditor()).setValue(newValue);
                checkBorder();
            }
        });
    }


    /**
     * If an instrument is given it replaces the model's instrument; otherwise the current one is
     * kept. The tick scale becomes the editor precision, the editor normalises the text, and the
     * editor's resulting text is parsed back and committed to the spinner. When the editor ignored
     * the input (empty or not a number), str is the previous content, and that content is
     * re-committed.
     */
    public void setText(String value, Instrument instrument){
        if(instrument != null){
            getModel().setInstrument(instrument);
        }
        getEditor().setPrecision(getModel().getInstrument().getTickScale());
        getEditor().setText(value);
        String str = getEditor().getText();
        if(str != null && !str.isEmpty()){
            try {
                getEditor().setValue(getFormattedTextField().getFormatter().stringToValue(str));
                setValue(getEditor().getValue(), true);
            } catch (ParseException e) {
                // A parse failure is only logged, and the spinner value is left as it was.
                LOGGER.error(e.getLocalizedMessage(), e);
            }
        }
    }


    public PriceSpinnerModel getModel() {
        return (PriceSpinnerModel) super.getModel();
    }


    protected JComponent createEditor(SpinnerModel model) {
        final PriceAmountTextField priceAmountTextField = new PriceAmountTextField();
        priceAmountTextField.setMargin(new Insets(0, 5, 0, 5));
        priceAmountTextField.setColumns(8);
        // Each request creates a new PriceFormatter, and all of them share the outer
        // PRICE_DECIMAL_FORMAT field.
        priceAmountTextField.setFormatterFactory(new JFormattedTextField.AbstractFormatterFactory() {
            public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
                return new PriceFormatter();
            }
        });

        CommonDocumentFilter filter = new CommonDocumentFilter(priceAmountTextField.getDocument());
        ((PlainDocument) priceAmountTextField.getDocument()).setDocumentFilter(filter);

        priceAmountTextField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The spinner is updated later through invokeLater, not inside the editor's
                // property event. An IllegalArgumentException from setValue is swallowed, so a
                // rejected value is simply dropped.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            PriceSpinner.this.setValue(priceAmountTextField.getValue());
                        } catch (IllegalArgumentException e) {
                            // ignore the exception caused by setting invalid value
                        }
                    }
                });
            }
        });

        return priceAmountTextField;
    }


    public JFormattedTextField getFormattedTextField() {
        JFormattedTextField tf = super.getFormattedTextField();
        // Falls back to the PriceAmountTextField editor when the superclass returns null.
        if (tf == null && getEditor() != null) {
            tf = getEditor();
        }
        return tf;
    }


    public void setMargin(Insets m) {
        getEditor().setMargin(m);
    }


    public Insets getMargin() {
        return getEditor().getMargin();
    }


    public void clear() {
        try {
            // Any exception from setting null is swallowed, so clear never throws.
            setValue(null);
        } catch (Exception ignore) {
        }
    }


    public void setHorizontalAlignment(int alignment) {
        getEditor().setHorizontalAlignment(alignment);
    }


    public PriceAmountTextField getEditor() {
        return (PriceAmountTextField) super.getEditor();
    }


    /**
     * Sets the status of this control.
     *
     * @param newState - the new state
     */
    @Override
    public void setEnabled(boolean newState) {
        // Captured before super.setEnabled, because that call changes what isEnabled returns.
        boolean changed = isEnabled() != newState;

        super.setEnabled(newState);
        // A disabled spinner hides its text field entirely rather than only greying it out.
        getEditor().setVisible(newState);

        // The border is rechecked only on a real enabled-state change.
        if (changed) {
            checkBorder();
        }
    }


    public BigDecimal getMinimum() {
        return getModel().getMinimum();
    }


    public void setMinimum(BigDecimal min) {
        // the editor accepts only non-negative input when the minimum is not negative
        getEditor().setNatural(min);
        getModel().setMinimum(min);
    }


    public BigDecimal getMaximum() {
        return getModel().getMaximum();
    }


    public void setMaximum(BigDecimal max) {
        getModel().setMaximum(max);
    }


    public String getText(){
        return getEditor().getText();
    }

    /**
     * Returns true if the model's current value is valid according to maximum and minimum values and localized format
     * of the string that corresponds to current value is not empty.
     */
    public boolean isValidValue() {
        return getModel().isValidValue();
    }

    /**
     * Returns the last valid value which was set in model.
     */
    public BigDecimal getLastValidValue() {
        return getModel().getLastValidValue();
    }


    @Override
    protected Object getNextValue(boolean megaStep) {
        if (megaStep) {
            // A mega step moves ten price steps through the model's repeated-step variant, and
            // each of those steps is clamped to the bounds. A normal step uses the superclass
            // path.
            return getModel().getNextValue(10);
        } else {
            return super.getNextValue(false);
        }
    }


    @Override
    protected Object getPreviousValue(boolean megaStep) {
        if (megaStep) {
            return getModel().getPreviousValue(10);
        } else {
            return super.getPreviousValue(false);
        }
    }


    /**
     * Returns string representation of spinner minimum value
     *
     * @param onlyIfSmall if true then returns value string ONLY if spinner's value is less than minimum
     * @return  string representation (formatted) of the spinner minimum value; if minimum value is 'null', null will be
     *          returned.
     */
    @Override
    protected String getMinimumValueString(boolean onlyIfSmall) {
        PriceSpinnerModel model = getModel();
        BigDecimal min = model.getMinimum();
        if (min == null) {
            return null;
        }
        if (onlyIfSmall) {
            BigDecimal value = model.getValue();
            // A null value counts as below the minimum, so the minimum is shown. With min 0.5, a
            // value of 0.3 returns the formatted 0.5 and a value of 0.7 returns null.
            if (value != null && value.compareTo(min) >= 0) {
                return null;
            } else {
                return tooltipFormat.format(min);
            }
        } else {
            return tooltipFormat.format(min);
        }
    }


    /**
     * Returns string representation of spinner maximum value
     *
     * @param onlyIfSmall if true then returns value string ONLY if spinner's value is greater than maximum
     * @return  string representation (formatted) of the spinner maximum value; if maximum value is 'null', null will be
     *          returned.
     */
    @Override
    protected String getMaximumValueString(boolean onlyIfSmall) {
        PriceSpinnerModel model = getModel();
        BigDecimal max = model.getMaximum();
        if (max == null) {
            return null;
        }
        if (onlyIfSmall) {
            BigDecimal value = model.getValue();
            // A null value counts as out of range, so the maximum is shown. With max 1000000, a
            // value of 1000001 returns the formatted maximum and a value of 5 returns null.
            if (value != null && value.compareTo(max) <= 0) {
                return null;
            } else {
                return tooltipFormat.format(max);
            }
        } else {
            return tooltipFormat.format(max);
        }
    }

    public void setInstrument(Instrument instrument){
        getModel().setInstrument(instrument);
        // The instrument must be non-null; getTickScale on null throws a NullPointerException
        // after the model has already been updated.
        getEditor().setPrecision(instrument.getTickScale());
    }

    public Instrument getInstrument(){
        return getModel().getInstrument();
    }

    @Override
    public void localizeFormat() {
        this.PRICE_DECIMAL_FORMAT =  JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        // With setParseBigDecimal(true), DecimalFormat.parse returns BigDecimal for ordinary
        // numbers, which the casts to BigDecimal in this class rely on.
        this.PRICE_DECIMAL_FORMAT.setParseBigDecimal(true);
        this.PRICE_DECIMAL_FORMAT.setGroupingUsed(true);
        // PriceFormatter.valueToString later changes the minimum fraction digits of this same
        // object on every call.
        getEditor().setDecimalFormat(this.PRICE_DECIMAL_FORMAT);
        //needed to set minimum fraction digits
        getEditor().setText(getEditor().valueToString(this.getValue()));

        this.tooltipFormat =  JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        this.tooltipFormat.setParseBigDecimal(true);
        this.tooltipFormat.setGroupingUsed(true);

    }


    // -------------------------------------------------------------------------------------------------------------- //
    // ------------------------------------------ Nested Classes ---------------------------------------------------- //
    // -------------------------------------------------------------------------------------------------------------- //

    /**
     * Formatter that parses and formats prices with the localized decimal format
     * and the instrument's tick scale.
     */
    private class PriceFormatter extends JFormattedTextField.AbstractFormatter {


        //--------------------------------------------------------------------------------------------------------------
        // ------------------------------------------------ Methods -----------------------------------------------------
        //--------------------------------------------------------------------------------------------------------------

        public Object stringToValue(String text) throws ParseException {
            try {
                // Empty text maps to null, which is an allowed spinner value. An
                // IllegalArgumentException also yields null, while a ParseException from parse
                // propagates to the caller.
                if (text == null || text.equals("")) {
                    return null;
                } else {
                    return PRICE_DECIMAL_FORMAT.parse(text);
                }
            } catch (IllegalArgumentException e) {
                return null;
            }
        }


        public String valueToString(Object value) {
            if (value == null) return "";

            // Any value that is not a BigDecimal throws ClassCastException here.
            BigDecimal val = (BigDecimal)value;

            // Runs on every call, so an instrument change takes effect at the next format. With
            // tick scale 5, 1234.5 prints as 1,234.50000 in an English locale.
            PRICE_DECIMAL_FORMAT.setMinimumFractionDigits( getModel().getInstrument().getTickScale() );

            return PRICE_DECIMAL_FORMAT.format(val);
        }
    }

    /**
     * generate  text for yellow state
     */
    protected String generateYellowStateText(){
        // Returns the localized text stored under the trigger-zone order price tooltip key.
        return LocalizationManager.getText("tooltip.trigger.zone.order.price");
    }

}
