/*
 * Backs a Swing spinner for entering a trade amount in a selectable lot unit, where typed text may
 * end in a k or m suffix that scales the number into the current unit. The factories restore the
 * unit from settings storage and build an AmountSpinnerModel whose value, bounds, step and
 * precision all come from LotAmountChanger for that instrument and unit. When the unit or
 * instrument changes, the current value is converted or reset and pushed into the model together
 * with new bounds, and the editor document's precision is updated to match. Up and down arrows
 * recompute the step from the amount's magnitude in base units before each move. The wrapped flag
 * skips the focus listener and border check and widens the tooltip to the parent's width.
 */
package com.dalralix.dds2.greed.gui.util.spinners;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ForexUnits;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.orders.validation.ErrorMessageDialog;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChangable;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.ui.components.spinner.CommonDocument;
import com.dalralix.ui.components.spinner.PrecisionDocument;
import com.dalralix.ui.components.textfield.FormattedTextFieldWithBgImage;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AmountJSpinner extends CommonJSpinner implements LotAmountChangable {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AmountJSpinner.class);
    /**
     * When true, the spinner sits inside another component: no focus listener is added, the border
     * check is skipped, and the tooltip is laid out against the parent.
     */
    private final boolean wrapped;
    protected Instrument instrument;
    protected InstrumentsType instrumentsType;
    protected IAmountUnits amountUnits;
    /**
     * Optional component told to changeLot when the selected instrument changes, if it implements
     * LotAmountChangable.
     */
    private JComponent container;
    /**
     * Suffix letters, matched case-insensitively, both when parsing editor text and inside the
     * editor's input regex.
     */
    private static final String MILLIONS = "m";
    private static final String THOUSANDS = "k";

    public static AmountJSpinner getInstance(Instrument instrument, boolean wrapped) {
        InstrumentsType type = InstrumentsType.getType(instrument);
        return getInstance(instrument, type, wrapped);
    }

    public static AmountJSpinner getInstance(Instrument instrument, InstrumentsType instrumentsType, boolean wrapped) {
        // The amount unit is the one stored per instrument type, so spinners of the same type
        // start in the same unit.
        IAmountUnits amountUnits = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreAmountUnit(instrumentsType);
        return new AmountJSpinner(instrument, instrumentsType, amountUnits, wrapped);
    }

    /**
     * Doesn't have instrument.
     */
    public static AmountJSpinner getInstance(InstrumentsType instrumentsType, boolean wrapped) {
        IAmountUnits amountUnits = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreAmountUnit(instrumentsType);
        return new AmountJSpinner(null, instrumentsType, amountUnits, wrapped);
    }

    private AmountJSpinner(Instrument instrument, InstrumentsType instrumentsType,
            IAmountUnits amountUnits, boolean wrapped) {
        // Precision, model bounds and starting value are all derived from the same instrument and
        // unit, so the editor and the model agree from the start.
        super(LotAmountChanger.getAmountPrecision(instrument, amountUnits).intValue(),
                new AmountSpinnerModel(instrument, instrumentsType, amountUnits), null);
        this.instrumentsType = instrumentsType;
        this.amountUnits = amountUnits;
        this.wrapped = wrapped;
        this.instrument = instrument;
        // Registers this spinner with LotAmountChanger as a LotAmountChangable, then seeds it with
        // the default amount for the instrument, type and unit.
        LotAmountChanger.addChangable(this);
        setValue(LotAmountChanger.getAmountValue(instrument, instrumentsType, amountUnits));
    }

    @Override
    protected void enableFocusListener() {
        if (!wrapped) {
            getEditor().addFocusListener(createFocusListener());
        }
    }

    @Override
    public boolean validateEditor() {
        return isValidValue();
    }
    
    @Override
    protected void checkBorder() {
        if (wrapped) {
            return;
        }
        super.checkBorder();
    }

    @Override
    public void setValue(Object value) {
        try {
            // If the spinner rejects the value, the error is logged and the default amount for the
            // current instrument and unit is set instead, so the field never keeps the rejected
            // value.
            spinner.setValue(value);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            spinner.setValue(LotAmountChanger.getAmountValue(instrument, instrumentsType, amountUnits));
        }
    }
    
    public void setValidationEnabled(boolean validationEnabled) {
        spinner.setValidationEnabled(validationEnabled);
    }
    
    public String generateInvalidValueText() {
        return spinner.generateInvalidValueText();
    }    

    @Override
    public void changeLot() {
        // Looks up the unit currently set for this instrument type and converts to it; nothing
        // happens when it matches the unit already held.
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(instrumentsType);
        changeLot(amountUnits);
    }
    
    public void updateModel(Instrument instrument, IAmountUnits newAmountUnits, BigDecimal value,
            BigDecimal minimum, BigDecimal maximum, BigDecimal stepSize, int precision) {
        // Pushes new state into the model and then into the editor document, which is cast to
        // PrecisionDocument so it accepts as many decimals as the new precision allows.
        AmountSpinnerModel model = (AmountSpinnerModel)spinner.getModel();
        model.updateModel(instrument, newAmountUnits, value, minimum, maximum, stepSize, precision);
        ((PrecisionDocument)getEditor().getDocument()).setPrecision(precision);
    }

    /**
     * Rebuilds type, unit, bounds, step, precision and default value for a newly selected
     * instrument; the default is raised to the minimum tradable amount when below it.
     */
    void changeSelectedInstrument(Instrument selectedInstrument) {
        instrument = selectedInstrument;
        instrumentsType = InstrumentsType.getType(selectedInstrument);
        amountUnits = LotAmountChanger.getAmountUnits(instrumentsType);
        BigDecimal minValue = LotAmountChanger.getMinTradableAmount(selectedInstrument, amountUnits);
        BigDecimal maxValue = LotAmountChanger.getMaxTradableAmount(selectedInstrument, amountUnits);
        BigDecimal stepSize = LotAmountChanger.getAmountStepSize(selectedInstrument, amountUnits);
        BigDecimal precision = LotAmountChanger.getAmountPrecision(selectedInstrument, amountUnits);
        BigDecimal newValue = LotAmountChanger.getAmountValue(instrument, instrumentsType, amountUnits);
        if (ObjectUtils.compare(newValue, minValue) < 0) {
            newValue = minValue;
        } 
        updateModel(selectedInstrument, amountUnits, newValue, minValue, maxValue, stepSize, precision.intValue());
        // Lets a containing panel refresh its own lot-dependent parts after the instrument switch.
        if (container != null && container instanceof LotAmountChangable) {
            ((LotAmountChangable)container).changeLot();
        }
    }
    
    public void changeLot(IAmountUnits newAmountUnits) {
        // The value is converted from the old lot to the new lot before amountUnits is replaced,
        // because the conversion reads the old unit's lot; swapping first would convert from the
        // new lot to itself.
        if (!com.dalralix.dds2.greed.util.ObjectUtils.isEqual(amountUnits, newAmountUnits)) {
            BigDecimal newValue = LotAmountChanger.calculateAmountForDifferentLot(getValue(), 
                    amountUnits.getLot(),newAmountUnits.getLot());            
            amountUnits = newAmountUnits;
            BigDecimal minValue = LotAmountChanger.getMinTradableAmount(instrument, newAmountUnits);
            BigDecimal maxValue = LotAmountChanger.getMaxTradableAmount(instrument, newAmountUnits);
            BigDecimal stepSize = LotAmountChanger.getAmountStepSize(instrument, newAmountUnits);
            BigDecimal precision = LotAmountChanger.getAmountPrecision(instrument, newAmountUnits);
            updateModel(instrument, newAmountUnits, newValue, minValue, maxValue, stepSize, precision.intValue());
        }
    }

    public BigDecimal getAmountValueInUnits() {
        // Converts the last valid value, not the value being edited, to a lot of one, using the
        // unit LotAmountChanger reports for the type rather than the field.
        IAmountUnits unit = LotAmountChanger.getAmountUnits(instrumentsType);
        BigDecimal lotFrom = unit.getLot();
        return LotAmountChanger.calculateAmountForDifferentLot(getLastValidValue(), lotFrom,
                BigDecimal.ONE);
    }

    /**
     * Calls the listener right away with a null event when within the stored maximum or when
     * disabled; otherwise shows an error dialog that receives the listener.
     */
    public void validateMaxAmount(final ActionListener actionListener) {
        BigDecimal value = getValue();
        // The stored maximum is compared directly with the spinner value, so both are taken to be
        // in the current unit; the message converts both to a lot of one with the same lotFrom.
        BigDecimal maxVal = GreedContext.get(GreedContext.SETTINGS_STORAGE).restoreMaxAmount(instrumentsType);
        if (value.compareTo(maxVal) > 0 && isEnabled()) {
            BigDecimal lotFrom = amountUnits.getLot();
            new ErrorMessageDialog(
                    this,
                    LocalizationManager.getTextWithArgumentKeys("validation.max.amount.reached",
                            LotAmountChanger.calculateAmountForDifferentLot(value, lotFrom, GuiUtilsAndConstants.ONE)
                                    .stripTrailingZeros().toPlainString()),
                    LocalizationManager.getTextWithArgumentKeys("validation.max.amount.limit.exceeded",
                            LotAmountChanger.calculateAmountForDifferentLot(maxVal, lotFrom, GuiUtilsAndConstants.ONE)
                                    .stripTrailingZeros().toPlainString()), actionListener);
        } else {
            actionListener.actionPerformed(null);
        }
    }

    public IAmountUnits getAmountUnits() {
        return amountUnits;
    }

    /**
     * Set container for LotChange listener. Used to update other panels, when
     * Lot changes
     * 
     * @param container
     *            container for LotChange listener
     */
    public void setContainer(JComponent container) {
        this.container = container;
    }
    
    /**
     * Parses editor text into a value in the current unit; null text yields zero.
     */
    private BigDecimal convertEditorText(String text) throws ParseException {
        BigDecimal value = BigDecimal.ZERO;
        if (text == null) {
            return value;
        }
        
        if (text.startsWith("\u202A")) {
            text = text.substring(1);
        }

        // The decimal format parses the leading number and stops at a trailing suffix, so "2.5k"
        // yields 2.5 before scaling.
        value = (BigDecimal)decimalFormat.parse(text);

        BigDecimal multiplicand = BigDecimal.ONE;
        if (amountUnits != null) {
            BigDecimal lot = amountUnits.getLot();
            // A k or m suffix multiplies by the ratio of that forex lot to the current lot; for
            // example "3k" becomes 3 times the thousands lot divided by the current lot.
            // divide(lot, HALF_EVEN) keeps the scale of the forex lot.
            if (StringUtils.endsWithIgnoreCase(text, THOUSANDS)) {
                multiplicand = ForexUnits.THOUSANDS.getLot().divide(lot, RoundingMode.HALF_EVEN);
            } else if (StringUtils.endsWithIgnoreCase(text, MILLIONS)) {
                multiplicand = ForexUnits.MILLIONS.getLot().divide(lot, RoundingMode.HALF_EVEN);
            }
        }
        // Without a unit or suffix the multiplicand stays one and the parsed value is returned as
        // is.
        if (com.dalralix.dds2.greed.util.ObjectUtils.compare(BigDecimal.ONE, multiplicand) != 0) {
            value = value.multiply(multiplicand);
        }
        return value;
    }
    
    
    protected class AmountTextFieldFormatter extends CommonJSpinner.CommonTextFieldFormatter {
        private static final long serialVersionUID = 2668753476104153060L;

        AmountTextFieldFormatter(CommonJSpinner.CommonJSpinnerModel model) {
            super(model);
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            // Turns off the always-shown decimal separator so whole amounts display without a
            // trailing separator.
            if (decimalFormat != null) {
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }
            return super.valueToString(value);
        }

        @Override
        public Object stringToValue(String text) throws ParseException {
            try {
                if (text == null || text.equals("") || text.equals("\u202A")) {
                    return null;
                } else {
                    BigDecimal value = convertEditorText(text);
                    // Text is accepted only if the model's rounding leaves it unchanged; a value
                    // that rounding would alter returns null instead.
                    if (model.round(value).compareTo(value) == 0) {
                        return value;
                    }
                    return null;
                }
            } catch (IllegalArgumentException e) {
                // IllegalArgumentException from parsing is rethrown as ParseException so the
                // formatter reports it as bad input.
                throw new ParseException(e.getMessage(), 0);
            }
        }
    }

    protected class AmountDocument extends CommonDocument {
        Pattern suffixPattern;

        AmountDocument(JFormattedTextField originator, int precision) {
            super(originator, precision);
            // Left-to-right entry is forced, and suffixPattern matches optional whitespace
            // followed by a single k or m.
            setUseLTR(true);
            suffixPattern = Pattern.compile("\\s*[km]{1}", Pattern.CASE_INSENSITIVE);
        }

        public void updatePattern() {
            String decimalSeparatorPattern = JLocalizableNumberFormatManager.getDecimalSeparatorPattern();
            String groupSeparatorPattern = JLocalizableNumberFormatManager.getGroupingSeparatorsPattern();
            // Allows an optional plus, digits and locale grouping separators, at most one locale
            // decimal separator followed by up to precision digits, then optional spaces and one k
            // or m; with precision 2 and a '.' separator, "1234.56 k" matches and "1.234" does
            // not.
            String regex = "\\+?[\\d" + groupSeparatorPattern + "]*" + "(" + decimalSeparatorPattern + "{1}" + "\\d{0,"
                    + precision + "})?" + "\\s*" + "[" + THOUSANDS + MILLIONS + "]?";

            LOGGER.debug("Pattern regex: " + regex);
            pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }

        protected void updateContent(int index, String string, AttributeSet attributeSet) throws BadLocationException {
            // Before each edit, precision and the format's maximum fraction digits are refreshed
            // from the current instrument and unit, because a unit change can alter the allowed
            // decimals.
            if (amountUnits != null && decimalFormat != null) {
                int precision = LotAmountChanger.getAmountPrecision(instrument, amountUnits).intValue();
                decimalFormat.setMaximumFractionDigits(precision);
                setPrecision(precision);
            }
            super.updateContent(index, string, attributeSet);
        }

        /**
         * Reappends the k or m suffix, and any whitespace before it, to the formatted text when
         * the edited text ends in one, so reformatting does not drop the typed suffix.
         */
        protected String updateSuffix(String editedText, String formattedText) {
            if (amountUnits != null) {
                if (StringUtils.endsWithIgnoreCase(editedText, THOUSANDS)
                        || StringUtils.endsWithIgnoreCase(editedText, MILLIONS)) {
                    Matcher suffixMatcher = suffixPattern.matcher(editedText);
                    if (suffixMatcher.find()) {
                        // suffixPattern has no capture groups, so groupCount is zero and this
                        // takes the whole match, such as " k" in "5 k".
                        String suffix = suffixMatcher.group(suffixMatcher.groupCount());
                        if (!com.dalralix.dds2.greed.util.ObjectUtils.isNullOrEmpty(suffix)) {
                            formattedText += suffix;
                        }
                    }
                }
            }
            return formattedText;
        }
        
    }

    private static class AmountSpinnerModel extends CommonJSpinner.CommonJSpinnerModel {
        private static final long serialVersionUID = 8515549006047494382L;
        private IAmountUnits amountUnits;
        private Instrument instrument;

        AmountSpinnerModel(Instrument instrument, InstrumentsType instrumentsType,
                IAmountUnits amountUnits) {
            // The super constructor receives doubles, but updateModel later stores BigDecimal
            // value and bounds directly in the inherited fields.
            super(LotAmountChanger.getAmountValue(instrument, instrumentsType,
                            amountUnits).doubleValue(), LotAmountChanger
                            .getMinTradableAmount(instrument, amountUnits).doubleValue(),
                    LotAmountChanger.getMaxTradableAmount(instrument, amountUnits).doubleValue(),
                    LotAmountChanger.getAmountStepSize(instrument, amountUnits).doubleValue(),
                    LotAmountChanger.getAmountPrecision(instrument, amountUnits).intValue());
            this.amountUnits = amountUnits;
            this.instrument = instrument;
            // minStepSize stays null when there is no instrument, matching the rule in
            // updateModel.
            this.minStepSize = instrument == null ? null : LotAmountChanger.getAmountStepSize(instrument, amountUnits);
        }

        void updateModel(Instrument instrument, IAmountUnits amountUnits, BigDecimal value,
                BigDecimal minimum, BigDecimal maximum, BigDecimal stepSize, int precision) {
            if (value != null) {
                // Value, minimum and maximum are scaled to the new precision with half-even
                // rounding; the step size is stored without rescaling.
                value = value.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
            }
            if (minimum != null) {
                minimum = minimum.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
            }
            
            if (maximum != null) {
                maximum = maximum.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
            }
            this.instrument = instrument;
            this.amountUnits = amountUnits;
            this.value = value;
            // lastValidValue is reset together with value, so a unit or instrument change leaves
            // no stale last valid value in the old unit.
            this.lastValidValue = value;
            this.minimum = minimum;
            this.maximum = maximum;
            this.stepSize = stepSize;
            this.precision = precision;
            this.minStepSize = instrument == null ? null : stepSize;
            // Notifies spinner listeners so the editor redisplays the new value.
            fireStateChanged();
        }

        @Override
        public Object getNextValue() {
            // Each arrow press recomputes the step from the current amount before the superclass
            // applies it.
            updateStepSize(false);
            return super.getNextValue();
        }

        @Override
        public Object getPreviousValue() {
            updateStepSize(true);
            return super.getPreviousValue();
        }

        /**
         * Calculate step size in units. And then convert back to current amount
         * units.
         * 
         * @param down
         *            if increment stepSize declined
         */
        private void updateStepSize(boolean down) {
            if (value != null && amountUnits != null) {
                BigDecimal lot = amountUnits.getLot();
                // Works in base units so the thresholds below do not depend on the selected lot;
                // the result is divided by the lot at the end.
                BigDecimal amountInUnits = LotAmountChanger.calculateAmountForDifferentLot(lastValidValue, lot,
                        ForexUnits.UNITS.getLot());
                double newStepSize = stepSize.doubleValue();
                if (amountInUnits != null) {
                    double amount = amountInUnits.doubleValue();
                    // Between 10,000,000 and 50,000,000 going up, or above 10,000,000 and below
                    // 55,000,000 going down, the step is a flat 5,000,000. The down range is
                    // shifted so a step down lands back on the values a step up reaches.
                    if ((down && amount > 1.0e+7 && amount < 5.5e+7) ||
                        (!down && amount >= 1.0e+7 && amount < 5.0e+7)) {
                        newStepSize = 5.0e+6;
                    } else {
                        // Outside the flat band the step is the largest power of ten not above the
                        // amount: 3,000,000 gives 1,000,000, and 450 gives 100.
                        int pow = (int)Math.floor(Math.log10(amount));
                        newStepSize = Math.pow(10, pow);
                    }
                    if (down) {
                        // Going down, a step that would leave less than one step is cut tenfold:
                        // at 1,500,000 the step 1,000,000 would leave 500,000, so it becomes
                        // 100,000. At exactly 10,000,000 the step becomes 1,000,000.
                        if (amount - newStepSize < newStepSize) {
                            newStepSize = newStepSize / 10;
                        }
                    }
                    // With an instrument, the step is rounded to a whole multiple of its trade
                    // amount increment and never falls below one increment.
                    if (instrument != null) {
                        double tradeAmountIncrement = instrument.getTradeAmountIncrement();
                        if (newStepSize % tradeAmountIncrement != 0) {
                            newStepSize = Math.round(newStepSize / tradeAmountIncrement) * tradeAmountIncrement;
                        }
                        newStepSize = Math.max(newStepSize, tradeAmountIncrement);
                    }
                    // Converts the step from base units back into the current lot, since the
                    // spinner value is held in that lot.
                    newStepSize = newStepSize / lot.doubleValue();
                }
                
                // stepSize is replaced only when the computed step differs, and the change is
                // logged at debug level.
                if (newStepSize != stepSize.doubleValue()) {
                    LOGGER.debug("Step size changed to : {}", newStepSize);
                    stepSize = BigDecimal.valueOf(newStepSize);
                }
            }
        }
    }

    /**
     * Supplies AmountDocument as the editor's document, so the suffix and locale rules apply to
     * typed text.
     */
    protected Document createDocument(final JFormattedTextField originator, final int precision) {
        return new AmountDocument(originator, precision);
    }

    protected JFormattedTextField createTextField(final CommonJSpinner.CommonJSpinnerModel model, final int precision) {
        AmountTextFieldFormatter amountTextFieldFormatter = new AmountTextFieldFormatter(model);
        
        // The anonymous field builds its document through createDocument and uses an empty
        // FocusAdapter, so the field adds no focus behaviour of its own.
        FormattedTextFieldWithBgImage formattedTextField = new FormattedTextFieldWithBgImage(amountTextFieldFormatter, "warning_red.png") {
            private static final long serialVersionUID = -7268393699066020175L;

            protected Document createDefaultModel() {
                return AmountJSpinner.this.createDocument(this, precision);
            }
            
            protected FocusAdapter createFocusListener() {
                return new FocusAdapter() {                      
                };
            }
        };
        
        // An empty border is used, and the warning image is drawn only while the content is
        // invalid.
        formattedTextField.setCustomBorderCreator(BorderFactory::createEmptyBorder);
        formattedTextField.setLafPropertyBackground("CommonSpinner.background");
        formattedTextField.setDrawImageOnContentInvalidOnly(true);
        return formattedTextField;
    }
    
    protected Rectangle calculateToolTipBounds() {
        if (!wrapped) {
            return super.calculateToolTipBounds();
        }
        // When wrapped, the tooltip starts at the parent's left edge, offset by this component's
        // x, sits just below the parent, and takes the parent's full width and height.
        Point p = new Point(-getX(), 0);            
        Dimension size = getParent().getSize();
        return new Rectangle(p.x, size.height, size.width, size.height);
    }
}
