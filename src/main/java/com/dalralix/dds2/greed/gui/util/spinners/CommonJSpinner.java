/*
 * Wraps a spinner in a panel and keeps three things in step: a BigDecimal model, a formatted text
 * editor and a coloured border. Typed text is parsed by the inner formatter with the localized
 * decimalFormat. The parsed value is handed to the spinner on a later event-queue turn. The model
 * rounds it, checks it against the range and minimum step, stores it either way, and remembers the
 * last value that passed. Each model change is copied back to the editor and calls checkBorder,
 * and a separate popup listener marks the field and shows or hides a tooltip listing the limits.
 */
package com.dalralix.dds2.greed.gui.util.spinners;

import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.ui.components.mouselistener.MouseEventRedispatcher;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.spinner.CommonDocument;
import com.dalralix.ui.components.spinner.CommonSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerModel;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.ui.components.textfield.FormattedTextFieldWithBgImage;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common JSpinner.
 *
 */
public class CommonJSpinner extends CommonPanel implements ActionListener, INumberFormatLocalizable  {

    /**
     * Used only when the last valid value cannot be turned into text for the invalid-value
     * tooltip.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(CommonJSpinner.class);


    /**
     * Built by applyNewTheme from the current look-and-feel colours; checkBorder picks one of them
     * on each focus, enable or value change.
     */
    private Border focusedBorder;
    private Border regularBorder;
    private Border invalidBorder;

    /**
     * UIManager colour keys that applyNewTheme reads for the regular and the focused border lines.
     */
    protected String lafPropertyBorderLineColor = "CommonBorder.lineColor";
    protected String lafPropertyBorderFocusedColor = "CommonBorder.focusedColor";

    protected CommonSpinner spinner;
    /**
     * Assigned only in localizeFormat and shared by the formatter for both parsing and display;
     * valueToString changes its fraction-digit settings on every call.
     */
    protected DecimalFormat decimalFormat;


    /**
     * Minimum defaults to 0, so (5, 100, 0.5, 1) gives a 0 to 100 range with step 0.5 and
     * precision 1.
     */
    public CommonJSpinner(double value, double maximum, double stepSize, int precision) {
        this(value, 0, maximum, stepSize, precision);
    }

    public CommonJSpinner(double value, double maximum, double stepSize, int precision,
            ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        this(value, 0, maximum, stepSize, precision, spinnerInitialValueProvider);
    }

    public CommonJSpinner(double value, double minimum, double maximum, double stepSize, int precision) {
        // Null means no initial-value provider is handed to the spinner.
        this(value, minimum, maximum, stepSize, precision, null);
    }

    public CommonJSpinner(double value, double minimum, double maximum, double stepSize, int precision, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        this(precision, new CommonJSpinnerModel(value, minimum, maximum, stepSize, precision), spinnerInitialValueProvider);
    }

    /**
     * The model must be a CommonJSpinnerModel, because createEditor casts to it. The order below
     * matters: the editor exists once the spinner is built, the editor is seeded with the model
     * value before the focus listener is added, and applyNewTheme builds the borders and then
     * applies one.
     */
    public CommonJSpinner(final int precision, final CommonSpinnerModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(new GridBagLayout());

        spinner = new CommonSpinner(model, spinnerInitialValueProvider) {
            @Override
            public void setEnabled(boolean enabled) {
                super.setEnabled(enabled);
                // Hides the text field whenever the spinner is disabled and shows it again when it
                // is enabled.
                getEditor().setVisible(enabled);
            }

            @Override
            protected JComponent createEditor(SpinnerModel model) {
                final JFormattedTextField editor = createTextField((CommonJSpinnerModel) model, precision);
                // Each new value committed in the editor is pushed into the spinner after the
                // current event finishes, not inside the property-change callback.
                editor.addPropertyChangeListener("value", new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // The model throws IllegalArgumentException for a null value, for
                                // example empty text, which the formatter turns into null. By then
                                // the model has already cleared its value and fired, so the
                                // exception is dropped here.
                                try {
                                    spinner.setValue(editor.getValue());
                                } catch (java.lang.IllegalArgumentException undealable) {
                                    //Can't do anything about that.
                                }
                            }
                        });
                    }
                });
                // PERSIST keeps the typed text when focus leaves, without committing or reverting
                // it.
                editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
                return editor;
            }

            @Override
            protected ChangeListener createChangeListenerForPopup() {
                // The field is judged only while the spinner is showing, enabled and has
                // validation on. A valid value hides the tooltip and marks the content valid; an
                // invalid one marks it invalid and, if popups are allowed, shows the limits under
                // the panel.
                return new ChangeListener() {
                    @Override
                    public void stateChanged(ChangeEvent event) {
                        if (isShowing() && isEnabled() && getEditor().isEnabled() && isValidationEnabled()) {
                            if (isValidValue()) {
                                commonSpinnerToolTip.stash();
                                if (getEditor() instanceof CommonFormattedTextField) {
                                    ((CommonFormattedTextField) getEditor()).setContentValid(true);
                                }
                            } else {
                                if (getEditor() instanceof CommonFormattedTextField) {
                                    ((CommonFormattedTextField) getEditor()).setContentValid(false);
                                }
                                // With popups off, the field stays marked invalid but no tooltip
                                // appears.
                                if (!isShowValidationPopup()) {
                                    return;
                                }
                                String text = generateInvalidValueText();
                                Rectangle rect = CommonJSpinner.this.calculateToolTipBounds();
                                commonSpinnerToolTip.show(text, rect.x, rect.y, rect.width, rect.height);
                            }
                        } else {
                            commonSpinnerToolTip.stash();
                            // Content counts as valid when the value is valid or validation is
                            // off, so a hidden or disabled spinner with validation off never keeps
                            // the invalid mark.
                            if (getFormattedTextField() instanceof CommonFormattedTextField) {
                                ((CommonFormattedTextField) getFormattedTextField()).setContentValid(isValidValue() || !isValidationEnabled());
                            }
                        }
                    }
                };
            }

            @Override
            public String generateInvalidValueText() {
                StringBuilder sb = new StringBuilder();
                String minimum = getMinimumValueString(true);
                String maximum = getMaximumValueString(true);
                String step = getStepValueString(true);
                if (minimum != null) {
                    sb.append(LocalizationManager.getText("tooltip.min.colon")).append(" ").append("\u202a").append(minimum).append("\u202c");
                }
                if (minimum != null && maximum != null) {
                    sb.append("   ");
                }
                if (maximum != null) {
                    sb.append(LocalizationManager.getText("tooltip.max.colon")).append(" ").append("\u202a").append(maximum).append("\u202c");
                }
                if ((minimum != null || maximum != null) && step != null) {
                    sb.append("   ");
                }
                if (step != null) {
                    sb.append(LocalizationManager.getText("tooltip.step.colon")).append(" ").append("\u202a").append(step).append("\u202c");
                }
                // When no limit strings are available, the text falls back to the last valid
                // value, shown through the editor's own formatter.
                if (minimum == null && maximum == null && step == null) {
                    sb.append(LocalizationManager.getText("tooltip.invalid.value")).append(" ");
                    sb.append(LocalizationManager.getText("tooltip.last.valid.colon")).append(" ");
                    try {
                        sb.append(getFormattedTextField().getFormatter().valueToString(getLastValidValue()));
                    } catch (ParseException exception) {
                        LOGGER.error(exception.getLocalizedMessage(), exception);
                        // If formatting fails, the error is logged and the raw BigDecimal text is
                        // used instead.
                        sb.append(getLastValidValue());
                    }
                }
                return sb.toString();
            }
        };

        spinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                JSpinner spinner = (JSpinner) e.getSource();
                BigDecimal oldValue = (BigDecimal) ((JFormattedTextField) spinner.getEditor()).getValue();
                BigDecimal newValue = (BigDecimal) spinner.getValue();
                // compareTo treats 1.0 and 1.00 as equal, so a change in scale alone does not
                // rewrite the editor text the user typed. Both branches refresh the border,
                // because validity may have changed even when the number did not.
                if ((oldValue == null && newValue == null) || (oldValue != null && newValue != null && oldValue.compareTo(newValue) == 0)) {
                    checkBorder();
                } else {
                    ((JFormattedTextField) spinner.getEditor()).setValue(newValue);
                    checkBorder();
                }
            }
        });

        GridBagConstraints gbc = new GridBagConstraints();
        // Adds the spinner to the panel's grid bag layout.
        GridBagLayoutHelper.add(0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 1, GridBagConstraints.CENTER, gbc, this, spinner);
        // Registers the panel for number-format localization; localizeFormat is its
        // INumberFormatLocalizable callback.
        JLocalizableNumberFormatManager.add(this);
        // Seeds the editor so it shows the starting model value before any change event arrives.
        getEditor().setValue(spinner.getModel().getValue());

        enableFocusListener();
        applyNewTheme();
    }

    protected void enableFocusListener() {
        getEditor().addFocusListener(createFocusListener());
    }

    /**
     * The tooltip box has the panel's own size and sits directly below it. A 120×24 panel gives
     * (0, 24, 120, 24).
     */
    protected Rectangle calculateToolTipBounds() {
        Point p = new Point(0, 0);
        Dimension size = getSize();
        return new Rectangle(p.x, size.height, size.width, size.height);
    }

    public void addChangeListener(ChangeListener listener) {
        // Listeners go on the model, so they hear every value change, including ones from
        // setValue, clear and the editor.
        spinner.getModel().addChangeListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        spinner.getModel().removeChangeListener(listener);
    }

    public CommonSpinnerModel getModel() {
        return (CommonSpinnerModel) spinner.getModel();
    }
    
    public void setHorizontalAlignment(int alligment) {
        getEditor().setHorizontalAlignment(alligment);
    }

    @Override
    public void setAllSizes(Dimension size) {
        spinner.setAllSizes(size);
    }

    public BigDecimal getMinimum() {
        if (spinner != null) {
            CommonSpinnerModel model = (CommonSpinnerModel) spinner.getModel();
            // Trailing zeros are stripped, so a minimum of 4.0 is returned as 4; getMaximum
            // returns the model value unchanged.
            return model.getMinimum().stripTrailingZeros();
        } else {
            return BigDecimal.ZERO;
        }
    }

    public BigDecimal getMaximum() {
        if (spinner != null) {
            CommonSpinnerModel model = (CommonSpinnerModel) spinner.getModel();
            return model.getMaximum();
        } else {
            // Before the spinner is assigned, the limits read as 0 and Double.MAX_VALUE.
            return BigDecimal.valueOf(Double.MAX_VALUE);
        }
    }

    public BigDecimal getStepSize() {
        CommonSpinnerModel model = (CommonSpinnerModel) spinner.getModel();
        return model.getStepSize();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getEditor().setEnabled(enabled);
        spinner.setEnabled(enabled);
        // The border is refreshed last, so a disabled spinner holding an invalid value falls back
        // to the regular border.
        checkBorder();
    }

    public void clear() {
        try {
            // With CommonJSpinnerModel, null clears the value and fires a change, then throws; the
            // exception is dropped. The last valid value is kept and getValue returns null
            // afterwards.
            spinner.getModel().setValue(null);
        } catch (Exception ex) {
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        spinner.setVisible(true);
        getEditor().requestFocusInWindow();
    }

    /**
     * Reports only the model's validity; it does not commit pending editor text.
     */
    public boolean validateEditor() {
        return isValidValue();
    }

    /**
     * The formatter is bound to the model's rounding, and the field's document comes from
     * createDocument with the given precision. An override must still return a
     * FormattedTextFieldWithBgImage, because getEditor casts to that type.
     */
    protected JFormattedTextField createTextField(CommonJSpinnerModel model, final int precision) {
        FormattedTextFieldWithBgImage formattedTextField = new FormattedTextFieldWithBgImage(new CommonTextFieldFormatter(model), "warning_red.png") {

            private static final long serialVersionUID = -7268393699066020175L;

            @Override
            protected Document createDefaultModel() {
                return createDocument(this, precision);
            }

            @Override
            protected FocusAdapter createFocusListener() {
                // An adapter with no overridden methods, so the focus listener the field asks for
                // reacts to no focus events; border changes come from this panel's own listener.
                return new FocusAdapter() {

                };
            }
        };

        // The field gets an empty border, so the only visible line is the one checkBorder puts on
        // the spinner.
        formattedTextField.setCustomBorderCreator(BorderFactory::createEmptyBorder);
        formattedTextField.setLafPropertyBackground("CommonSpinner.background");
        formattedTextField.setDrawImageOnContentInvalidOnly(true);
        return formattedTextField;
    }

    public FormattedTextFieldWithBgImage getEditor() {
        return (FormattedTextFieldWithBgImage) spinner.getEditor();
    }

    /**
     * Override to supply another document. localizeFormat only updates the document's format when
     * it is a CommonDocument.
     */
    protected Document createDocument(JFormattedTextField originator, int precision) {
        return new CommonDocument(originator, precision);
    }

    /**
     * Sets new value.
     * 
     * @param value - new value
     */
    public void setValue(Object value) {
        // With CommonJSpinnerModel, a null or non-BigDecimal value, such as a Double 1.5, clears
        // the model and throws IllegalArgumentException.
        getModel().setValue(value);
    }

    public void setValue(Object value, boolean updateInitialValue) {
        setValue(value);
        if (updateInitialValue) {
            // Reached only when setValue did not throw, so a rejected value never becomes the
            // initial value.
            spinner.setInitialValue(value);
        }
    }

    /**
     * A whole number (a count, a time), held as the BigDecimal the model keeps.
     */
    public void setValue(int value, boolean updateInitialValue) {
        setValue(BigDecimal.valueOf(value), updateInitialValue);
    }

    public BigDecimal getValue() {
        // May be null after clear, or after the editor committed empty text.
        return getModel().getValue();
    }

    public boolean isValidValue() {
        return getModel().isValidValue();
    }

    public BigDecimal getLastValidValue() {
        // The most recent value that was inside the range and on the minimum step; stepping with
        // the arrows starts from it.
        return getModel().getLastValidValue();
    }

    public void decorateRedispatchingTo(Component to) {
        // A redispatcher is added only to children that already have mouse listeners; the spinner
        // itself always gets one.
        for (Component component : spinner.getComponents()) {
            if (component.getMouseListeners().length != 0) {
                component.addMouseListener(new MouseEventRedispatcher(component, to, false));
            }
        }
        spinner.addMouseListener(new MouseEventRedispatcher(spinner, to, false));
    }

    public void commitEdit() throws ParseException {
        spinner.commitEdit();
    }

    @Override
    public void localizeFormat() {
        // Parsing to BigDecimal is required, because stringToValue casts the parse result to
        // BigDecimal.
        decimalFormat = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
        decimalFormat.setParseBigDecimal(true);
        decimalFormat.setGroupingUsed(true);
        if (getEditor().getDocument() instanceof CommonDocument) {
            ((CommonDocument) getEditor().getDocument()).setDecimalFormat(decimalFormat);
            ((CommonDocument) getEditor().getDocument()).updatePattern();
        }
        // Setting the same value again makes the field re-render its text through valueToString
        // with the new format.
        getEditor().setValue(getEditor().getValue());
    }


    @Override
    public void setBorder(Border border) {
        // The panel itself never draws a border; the given border goes to the inner spinner. If
        // this is called while spinner is still unassigned, the border is dropped.
        super.setBorder(null);
        if (spinner != null) {
            spinner.setBorder(border);
        }
    }

    @Override
    public void applyNewTheme() {
        super.applyNewTheme();
        // Each border is a one-pixel line in the theme colour plus 3 pixels of padding on the left
        // and right. The invalid border always uses the CommonButton.redBG colour.
        focusedBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(lafPropertyBorderFocusedColor)),
                BorderFactory.createEmptyBorder(0, 3, 0, 3));
        regularBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor(lafPropertyBorderLineColor)),
                BorderFactory.createEmptyBorder(0, 3, 0, 3));
        invalidBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("CommonButton.redBG")),
                BorderFactory.createEmptyBorder(0, 3, 0, 3));
        checkBorder();
    }

    /**
     * Added to the editor by enableFocusListener, so focus moving into or out of the text field
     * refreshes the border.
     */
    protected FocusAdapter createFocusListener() {
        return new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                checkBorder();
            }

            @Override
            public void focusLost(FocusEvent e) {
                checkBorder();
            }
        };
    }

    protected void checkBorder() {
        // Focus on the spinner or its editor gives the focused or the invalid border. Without
        // focus, a valid value or a disabled panel gives the regular border, and anything else
        // gives the invalid one.
        if (spinner.isFocusOwner() || spinner.getEditor().isFocusOwner()) {
            if (isValidValue()) {
                setBorder(focusedBorder);
            } else {
                setBorder(invalidBorder);
            }
        } else {
            if (isValidValue() || !isEnabled()) {
                setBorder(regularBorder);
            } else {
                setBorder(invalidBorder);
            }
        }
    }

    public void setShowValidationPopup(boolean showValidationPopup) {
        // Read by the popup listener; when false, invalid values only mark the field and show no
        // tooltip.
        spinner.setShowValidationPopup(showValidationPopup);
    }

    public boolean isShowValidationPopup() {
        return spinner.isShowValidationPopup();
    }

    protected class CommonTextFieldFormatter extends JFormattedTextField.AbstractFormatter {

        protected CommonJSpinnerModel model;

        public CommonTextFieldFormatter(CommonJSpinnerModel model) {
            this.model = model;
        }

        @Override
        public Object stringToValue(String value) throws ParseException {
            try {
                if (value == null || value.equals("")) {
                    return null;
                }
                BigDecimal bd = (BigDecimal) decimalFormat.parse(value);
                if (model.round(bd).compareTo(bd) == 0) {
                    return bd;
                }
            } catch (IllegalArgumentException exc) {
                // Ignore
                return null;
            }
            return null;
        }

        @Override
        public String valueToString(Object value) throws ParseException {
            if (value == null) {
                return "";
            }
            if (value instanceof BigDecimal) {
                BigDecimal bdValue = (BigDecimal) value;
                // Shows only significant decimals. For example, 2.50 becomes 2.5 with scale 1 and
                // is shown as "2.5". 1200 strips to 1.2E+3 with scale -3, which clamps to 0 and is
                // shown as "1,200" with grouping and no separator.
                bdValue = bdValue.stripTrailingZeros();
                int scale = Math.max(0, bdValue.scale());
                decimalFormat.setDecimalSeparatorAlwaysShown(scale > 0);
                decimalFormat.setMinimumFractionDigits(scale);
                return decimalFormat.format(bdValue);
            }
            return value.toString();
        }
    }

    /**
     * setValue keeps out-of-range and off-step values as the current value so the editor and
     * border can show them, but it updates lastValidValue only when both checks pass. Stepping
     * always starts from lastValidValue.
     */
    protected static class CommonJSpinnerModel extends CommonSpinnerModel {

        protected CommonJSpinnerModel(double value, double minimum, double maximum, double stepSize, int precision) {
            super(value, minimum, maximum, stepSize, precision);
        }

        @Override
        public void setValue(Object value) {
            // Clears the value and notifies listeners before throwing, so the editor and border
            // show the empty state.
            if (value == null || !(value instanceof BigDecimal)) {
                this.value = null;
                fireStateChanged();
                throw new IllegalArgumentException("Number is null or not a BigDecimal");
            }
            BigDecimal newValue = (BigDecimal) value;
            newValue = round(newValue);
            // An unchanged number, compared after rounding, fires no event.
            if (this.value == null || newValue.compareTo(this.value) != 0) {
                boolean valid = true;

                if (newValue.compareTo(maximum) > 0 || newValue.compareTo(minimum) < 0) {
                    valid = false;
                }

                // The value must be a whole multiple of minStepSize, judged on the exact
                // remainder. With minStepSize 0.5, 1.5 leaves 0 (valid) and 1.2 leaves 0.2
                // (invalid). 10 leaves 0, so it is valid.
                if (valid && minStepSize != null && newValue.remainder(minStepSize).compareTo(BigDecimal.ZERO) != 0) {
                    valid = false;
                }

                this.value = newValue;
                if (valid) {
                    lastValidValue = this.value;
                }
                fireStateChanged();
            }
        }

        @Override
        public Object getNextValue() {
            // Steps from the last valid value, not the current one, and clamps to the limits. With
            // max 10, step 1 and a last valid value of 10, the sum 11 is clamped and 10 is
            // returned.
            BigDecimal newValue = round(lastValidValue.add(stepSize));
            if (newValue.compareTo(maximum) > 0) {
                return maximum;
            } else if (newValue.compareTo(minimum) < 0) {
                return minimum;
            } else {
                return newValue;
            }
        }

        @Override
        public Object getPreviousValue() {
            // Mirror of getNextValue. With min 0, step 1 and a last valid value of 0, the result
            // -1 is clamped and 0 is returned.
            BigDecimal newValue = round(lastValidValue.subtract(stepSize));
            if (newValue.compareTo(maximum) > 0) {
                return maximum;
            } else if (newValue.compareTo(minimum) < 0) {
                return minimum;
            } else {
                return newValue;
            }
        }

        @Override
        public void setPrecision(int precision) {
            // Only a real change is handled. The last valid value is re-rounded, and an event
            // fired, only when the new precision alters it; the current value is left as it is.
            if (precision != this.precision) {
                this.precision = precision;
                if (lastValidValue.compareTo(round(lastValidValue)) != 0) {
                    lastValidValue = round(lastValidValue);
                    fireStateChanged();
                }
            }
        }

        public BigDecimal round(BigDecimal bd) {
            // The single rounding point, used by setValue, the arrow steps, setPrecision and the
            // formatter's exactness check.
            return StratUtils.roundHalfEven(bd, precision);
        }
    }
}
