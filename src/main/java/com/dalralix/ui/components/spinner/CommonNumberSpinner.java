/*
 * Spinner that holds BigDecimal values and edits them in a formatted text field whose format,
 * digit limits and document filter come from the model's digit settings and the localized number
 * format manager. Edits in the field are pushed back to the spinner on a later event-dispatch
 * turn. Model changes are copied into the field by a change listener, which skips the write when
 * both already hold equal values. After each sync, and on focus changes, the border is recomputed
 * from focus, enabled state and the model's validity. Borders are rebuilt from UIManager colors on
 * every theme or UI update, and localizeFormat reconfigures the live format in place while keeping
 * the shown value.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.ui.l10n.format.INumberFormatLocalizable;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonNumberSpinner extends CommonSpinner implements INumberFormatLocalizable {

	private static final Logger LOGGER = LoggerFactory.getLogger(CommonNumberSpinner.class);
	
	/**
	 * Borders picked by checkBorder; they are assigned only in decorateThemeSpecific.
	 */
	private Border focusedBorder;
	private Border regularBorder;
	private Border invalidBorder;
	
	/**
	 * Leaves the model to CommonSpinner's no-argument constructor, but getModel casts whatever
	 * model is set to CommonSpinnerBigDecimalModel.
	 */
	protected CommonNumberSpinner() {
		init();
	}

	public CommonNumberSpinner(CommonSpinnerBigDecimalModel model) {
		super(model);
		init();
	}

	/**
	 * Accepts any SpinnerModel, but getModel and most methods here cast it to
	 * CommonSpinnerBigDecimalModel, so another model type fails with ClassCastException at first
	 * use.
	 */
	public CommonNumberSpinner(SpinnerModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
		super(model, spinnerInitialValueProvider);
		init();
	}

	private void init() {
		JLocalizableNumberFormatManager.add(this);
		addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				
				Object oldValue = getFormattedTextField().getValue();
				Object newValue = getValue();
				
				// Equal values, or both null, skip the write to the editor, which stops a loop
				// with the editor's value listener that sends the same value back.
				// BigDecimal.equals compares scale, so 2.0 and 2.00 are still written.
				if ((oldValue == null && newValue == null) || (oldValue != null && oldValue.equals(newValue))) {
					checkBorder();
					return;
				}
				
				getFormattedTextField().setValue(newValue);
				checkBorder();
			}
		});
	}

	/**
	 * Rebuilds borders from current UIManager colors and applies one at once, so a theme switch
	 * recolors the spinner without waiting for focus or a value change.
	 */
	private void decorateThemeSpecific() {
		
		focusedBorder = createFocusedBorder();
		regularBorder = createRegularBorder();
		invalidBorder = createInvalidBorder();
		
		checkBorder();
	}

	protected Border createFocusedBorder() {
		return BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor"));
	}

	protected Border createRegularBorder() {
		return BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor"));
	}

	protected Border createInvalidBorder() {
		return BorderFactory.createLineBorder(UIManager.getColor("CommonButton.redBG"));
	}

	protected void checkBorder() {
		
		// Focus on either the spinner or its text field counts as focused. While unfocused, a
		// disabled spinner shows the regular border even when its value is invalid.
		if (isFocusOwner() || getFormattedTextField().isFocusOwner()) {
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
	
	@Override
	public CommonSpinnerBigDecimalModel getModel() {
		return (CommonSpinnerBigDecimalModel) super.getModel();
	}
	
	public BigDecimal getValue() {
		return (BigDecimal) super.getValue();
	}
	
	/**
	 * The int, long, short and double getters read the last valid value, not the current one, so
	 * an entry of 150 rejected by a maximum of 100 still yields the previously accepted number.
	 * Conversions follow BigDecimal: intValue drops the fraction and keeps only the low 32 bits on
	 * overflow.
	 */
	public int getIntValue() {
		return getLastValidValue().intValue();
	}
	
	public long getLongValue() {
		return getLastValidValue().longValue();
	}
	
	public short getShortValue() {
		return getLastValidValue().shortValue();
	}
	
	public double getDoubleValue() {
		return getLastValidValue().doubleValue();
	}
	
	/**
	 * Dispatches on the runtime class; only Integer, Long, Short, Double, BigDecimal and null
	 * pass, so a Float or Byte throws IllegalArgumentException.
	 */
	public void setValue(Object value) {
		
		if (value instanceof Integer) {
			setValue(((Integer) value).intValue());
		} else if (value instanceof Long) {
			setValue(((Long) value).longValue());
		} else if (value instanceof Short) {
			setValue(((Short) value).shortValue());
		} else if (value instanceof java.lang.Double) {
			setValue(((java.lang.Double) value).doubleValue());
		} else if (value instanceof BigDecimal || value == null) {
			setValue((BigDecimal) value);
		} else {
			throw new IllegalArgumentException("Illegal value class: " + value.getClass());
		}
	}
	
	public void setValue(int value) {
		super.setValue(new BigDecimal(value));
	}
	
	public void setValue(long value) {
		super.setValue(new BigDecimal(value));
	}
	
	public void setValue(short value) {
		super.setValue(new BigDecimal(value));
	}
	
	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so 0.1 becomes exactly
	 * 0.1 rather than its binary expansion.
	 */
	public void setValue(double value) {
		super.setValue(BigDecimal.valueOf(value));
	}
	
	public void setValue(BigDecimal value) {
		super.setValue(value);
	}
	
	public CommonFormattedTextField getEditor() {
		return (CommonFormattedTextField) super.getEditor();
	}
	
	public boolean isValidValue() {
		return getModel().isValidValue();
	}
	
	public BigDecimal getLastValidValue() {
		return getModel().getLastValidValue();
	}
	
	/**
	 * With Shift held the step is multiplied by ten: step 0.5 from a last valid value of 3 gives
	 * 8, clamped to the model's bounds.
	 */
	protected Object getNextValue(boolean shiftDown) {
		
		if (shiftDown) {
			return getModel().getNextValue(10);
		} else {
			return super.getNextValue(shiftDown);
		}
	}
	
	protected Object getPreviousValue(boolean shiftDown) {
		
		if (shiftDown) {
			return getModel().getPreviousValue(10);
		} else {
			return super.getPreviousValue(shiftDown);
		}
	}
	
	@Override
	public void localizeFormat() {
		
		final JFormattedTextField textField = getFormattedTextField();
		
		// The value is saved before the manager replaces the formatter and set back at the end, so
		// the text is re-rendered with the new locale's symbols.
		Object value = textField.getValue();
		JLocalizableNumberFormatManager.setSpinnerNumberFormat(textField);
		
		String pattern = getFormat();
		if (pattern != null) {
			NumberFormatter numberFormatter = (NumberFormatter) textField.getFormatter();
			Format format = numberFormatter.getFormat();
			if (format instanceof DecimalFormat) {
				((DecimalFormat) numberFormatter.getFormat()).applyPattern(pattern);				
			}
		}
		
		// Digit limits are set after applyPattern because applying a pattern overwrites a
		// DecimalFormat's digit counts. The cast requires the manager to have installed a
		// NumberFormatter over a DecimalFormat.
		DecimalFormat decimalFormat = (DecimalFormat) ((NumberFormatter) getFormattedTextField().getFormatter()).getFormat();
		decimalFormat.setParseBigDecimal(true);
		decimalFormat.setGroupingUsed(true);
		decimalFormat.setMaximumFractionDigits(getModel().getMaximumFractionDigits());
		decimalFormat.setMaximumIntegerDigits(getModel().getMaximumIntegerDigits());
		decimalFormat.setMinimumFractionDigits(getModel().getMinimumFractionDigits());
		
		textField.setValue(value);
	}
	
	@Override
	protected JComponent createEditor(SpinnerModel model) {
		
		CommonFormattedTextField editor = new CommonFormattedTextField() {

			private static final long serialVersionUID = 1L;
			
			@Override
			protected FocusAdapter createFocusListener() {
				// Focus handling of the field itself is a no-op; border updates come from the
				// spinner's listener added further down.
				return new FocusAdapter() {
					
				};
			}

			@Override
			protected Document createDefaultModel() {
				// Whatever createEditorDocument returns must be a PlainDocument, since the digit
				// setters cast the editor's document to that type.
				return CommonNumberSpinner.this.createEditorDocument();
			}

			@Override
			public void setText(String text) {
				
				if (text == null || text.equals("")) {
					return;
				} else {
					super.setText(text);
				}
			}

			@Override
			public void setValue(Object value) {
				
				// The formatter factory is built on the first non-null value, so an editor that
				// starts empty has no formatter until a number arrives.
				if (value != null && getFormatterFactory() == null) {
					setFormatterFactory(CommonNumberSpinner.this.createDefaultFormatterFactory(this));
				}
				
				// A null value clears the shown text, which setText above would otherwise keep.
				if (value == null) {
					super.setText("");
				}
				
				super.setValue(value);
			}
		};
		
		editor.setLafPropertyBackground("CommonSpinner.background");
		editor.setCustomBorderCreator(new IBorderCreator() {
			
			@Override
			public Border createBorder() {
				return BorderFactory.createEmptyBorder(0, 5, 0, 5);
			}
		});
		editor.setColumns(8);
		editor.setHorizontalAlignment(SwingConstants.RIGHT);
		editor.setValue(getValue());
		// PERSIST neither commits nor reverts the text when focus leaves, so an invalid entry
		// stays visible under the invalid border.
		editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
		editor.addFocusListener(createFocusListener());
		// Each new editor value reaches the spinner on a later event-dispatch turn, after the
		// field has finished its own update. The init listener then sees equal values and only
		// rechecks the border.
		editor.addPropertyChangeListener("value", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				
				SwingUtilities.invokeLater(new Runnable() {
					
					@Override
					public void run() {
						// An IllegalArgumentException from setValue, such as the one for an
						// unsupported class, ends the deferred task without further effect.
						try {
							setValue(((JFormattedTextField) evt.getSource()).getValue());
						} catch (IllegalArgumentException e) {
							
						}
					}
				});
			}
		});
		
		editor.setCustomBorderCreator(new IBorderCreator() {
			
			@Override
			public Border createBorder() {
				return BorderFactory.createEmptyBorder();
			}
			
		});
		
		// Replacing the field's increment and decrement actions with DISABLED_ACTION stops key
		// bindings inside the editor from stepping through this map.
		ActionMap ftfMap = editor.getActionMap();
		
		if (ftfMap != null) {
			ftfMap.put("increment", DISABLED_ACTION);
			ftfMap.put("decrement", DISABLED_ACTION);
		}
		
		// Only the tooltip present when the editor is built is copied.
		String toolTipText = getToolTipText();
		if (toolTipText != null) {
			editor.setToolTipText(toolTipText);
		}
		
		return editor;
	}
	
	@Override
	protected JFormattedTextField.AbstractFormatterFactory createDefaultFormatterFactory(JFormattedTextField formattedTextField) {
		
		// One DecimalFormat feeds both the display formatter and the document filter, so typing
		// limits match the shown digits. Value class BigDecimal makes committed values BigDecimal,
		// which setValue accepts.
		DecimalFormat decimalFormatInstance = createNumberFormat();
		CommonNumberFormatter displayFormatter = createNumberFormatter(decimalFormatInstance);
		
		DocumentFilter filter = createDocumentFilter(decimalFormatInstance, formattedTextField);
		displayFormatter.setDocumentFilter(filter);
		displayFormatter.setValueClass(BigDecimal.class);
		
		return new DefaultFormatterFactory(displayFormatter);
	}
	
	protected DecimalFormat createNumberFormat() {
		
		DecimalFormat decimalFormatInstance = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance();
		String pattern = getFormat();
		
		if (pattern != null) {
			decimalFormatInstance.applyPattern(pattern);
		}
		
		decimalFormatInstance.setParseBigDecimal(true);
		decimalFormatInstance.setGroupingUsed(true);
		
		decimalFormatInstance.setMaximumIntegerDigits(getModel().getMaximumIntegerDigits());
		decimalFormatInstance.setMaximumFractionDigits(getModel().getMaximumFractionDigits());
		decimalFormatInstance.setMinimumFractionDigits(getModel().getMinimumFractionDigits());
		
		return decimalFormatInstance;
	}
	
	protected CommonNumberFormatter createNumberFormatter(DecimalFormat decimalFormat) {
		
		return new CommonNumberFormatter(decimalFormat);
	}

	/**
	 * Returns null when there is no minimum. With the flag set, the formatted minimum is returned
	 * only when the value is null or below it: minimum 5 and value 3 gives "5", value 7 gives
	 * null. A formatting failure is logged and toPlainString is used.
	 */
	@Override
	protected String getMinimumValueString(boolean onlyIfValueIsLower) {
		
		CommonSpinnerBigDecimalModel commonSpinnerModel = getModel();
		BigDecimal minimum = commonSpinnerModel.getMinimum();
		if (minimum == null) {
			return null;
		}
		
		if (onlyIfValueIsLower) {
			BigDecimal value = commonSpinnerModel.getValue();
			if (value == null) {
				try {
					return getFormattedTextField().getFormatter().valueToString(minimum);
				} catch (ParseException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				return minimum.toPlainString();
			}
			if (minimum.compareTo(value) == 1) {
				try {
					return getFormattedTextField().getFormatter().valueToString(minimum);
				} catch (ParseException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				return minimum.toPlainString();
			}
		} else {
			try {
				return getFormattedTextField().getFormatter().valueToString(minimum);
			} catch (ParseException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
			}
			return minimum.toPlainString();
		}
		return null;
	}
	
	/**
	 * Mirrors getMinimumValueString, except that with the flag set the maximum is returned only
	 * when the value is null or above it: maximum 10 and value 12 gives "10".
	 */
	@Override
	protected String getMaximumValueString(boolean onlyIfValueIsLower) {
		
		CommonSpinnerBigDecimalModel commonSpinnerModel = getModel();
		BigDecimal maximum = commonSpinnerModel.getMaximum();
		if (maximum == null) {
			return null;
		}
		
		if (onlyIfValueIsLower) {
			BigDecimal value = commonSpinnerModel.getValue();
			if (value == null) {
				try {
					return getFormattedTextField().getFormatter().valueToString(maximum);
				} catch (ParseException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				return maximum.toPlainString();
			}
			if (maximum.compareTo(value) == -1) {
				try {
					return getFormattedTextField().getFormatter().valueToString(maximum);
				} catch (ParseException e) {
					LOGGER.error(e.getLocalizedMessage(), e);
				}
				return maximum.toPlainString();
			}
		} else {
			try {
				return getFormattedTextField().getFormatter().valueToString(maximum);
			} catch (ParseException e) {
				LOGGER.error(e.getLocalizedMessage(), e);
			}
			return maximum.toPlainString();
		}
		return null;
	}
	
	/**
	 * Added to the editor in createEditor; both handlers only recompute the border.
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
	
	/**
	 * For editor's default model.
	 */
	protected Document createEditorDocument() {
		
		return new PlainDocument();
	}
	
	/**
	 * The limits are read from the format after createNumberFormat copied them from the model.
	 */
	protected DocumentFilter createDocumentFilter(NumberFormat format, JFormattedTextField formattedTextField) {
		
		CommonNumberDocumentFilter filter = new CommonNumberDocumentFilter(formattedTextField);
		filter.setMaximumIntegerDigits(format.getMaximumIntegerDigits());
		filter.setMaximumFractionDigits(format.getMaximumFractionDigits());
		
		return filter;
	}
	
	/**
	 * Changes only the live format and filter, while the model keeps its own limit, so a later
	 * localizeFormat or a new formatter factory brings back the model's value. Needs an installed
	 * NumberFormatter over a DecimalFormat, which exists only after the first non-null value.
	 */
	public void setMaximumFractionDigits(int maximumFractionDigits) {
		
		JFormattedTextField textField = getEditor();
		
		NumberFormatter numberFormatter = (NumberFormatter) textField.getFormatter();
		DecimalFormat numberFormat = DecimalFormat.class.cast(numberFormatter.getFormat());
		numberFormat.setMaximumFractionDigits(maximumFractionDigits);
		
		DocumentFilter documentFilter = ((PlainDocument) textField.getDocument()).getDocumentFilter();
		if (documentFilter instanceof CommonNumberDocumentFilter) {
			((CommonNumberDocumentFilter) documentFilter).setMaximumFractionDigits(maximumFractionDigits);
		}
	}
	
	/**
	 * Same as setMaximumFractionDigits, for the integer-digit limit.
	 */
	public void setMaximumIntegerDigits(int maximumIntegerDigits) {
		
		JFormattedTextField textField = getEditor();
		
		NumberFormatter numberFormatter = (NumberFormatter) textField.getFormatter();
		DecimalFormat numberFormat = DecimalFormat.class.cast(numberFormatter.getFormat());
		numberFormat.setMaximumIntegerDigits(maximumIntegerDigits);
		
		DocumentFilter documentFilter = ((PlainDocument) textField.getDocument()).getDocumentFilter();
		if (documentFilter instanceof CommonNumberDocumentFilter) {
			((CommonNumberDocumentFilter) documentFilter).setMaximumIntegerDigits(maximumIntegerDigits);
		}
	}

	/**
	 * No pattern by default, so the manager's localized format is used as is.
	 */
	@Override
	public String getFormat() {
		return null;
	}
	
	@Override
	public void applyNewTheme() {
		
		super.applyNewTheme();
		decorateThemeSpecific();
	}

	@Override
	public void updateUI() {
		
		super.updateUI();
		decorateThemeSpecific();
	}
}
