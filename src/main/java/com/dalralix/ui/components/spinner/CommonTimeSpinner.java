/*
 * Edits a time of day in an HH:mm:ss text field over a CommonSpinnerDateModel. Typed values travel
 * from the field's "value" property through a deferred setValue into the model. Model changes
 * travel back through a change listener that pushes the value into the field and refreshes the
 * border. The border reflects focus and validity. Losing focus with an invalid value restores the
 * last valid time. The mouse wheel adjusts the selected calendar field.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;

import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of time spinner with common custom look-and-feel and mouse wheel support
 */
public class CommonTimeSpinner extends CommonSpinner {

	private final static Logger LOGGER = LoggerFactory.getLogger(CommonTimeSpinner.class);

	/**
	 * Border for focused state
	 */
	private Border				focusedBorder;

	/**
	 * Border for regular state
	 */
	private Border				regularBorder;

	/**
	 * Border for invalid state
	 */
	private Border				invalidBorder;

	public CommonTimeSpinner() {

		// Starts at the current time with no start or end bound, stepping by hour of day over the
		// default time fields.
		this(new CommonSpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY,
				CommonSpinnerDateModel.getDefaultTimeFields()), null);

	}

	public CommonTimeSpinner(ISpinnerInitialValueProvider spinnerInitialValueProvider) {

		this(new CommonSpinnerDateModel(new Date(), null, null, Calendar.HOUR_OF_DAY,
				CommonSpinnerDateModel.getDefaultTimeFields()), spinnerInitialValueProvider);

	}

	/**
	 * Common spinner with specified model
	 */
	public CommonTimeSpinner(CommonSpinnerDateModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
		super(model, spinnerInitialValueProvider);

		// Keeps the text field in step with the model and re-evaluates the border after every
		// model change.
		addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				Object oldValue = getFormattedTextField().getValue();
				Object newValue = CommonTimeSpinner.this.getValue();


				// Skipping equal values avoids setting the field again. Setting it would fire its
				// "value" property and call back into setValue.
				if ((oldValue == null && newValue == null) || (oldValue != null && newValue != null
						&& oldValue.equals(newValue))) {
					checkBorder();
					return;
				}

				getFormattedTextField().setValue(newValue);

				checkBorder();

			}

		});

	}

	@Override
	protected JComponent createEditor(SpinnerModel model) {

		// The formatter follows getFormat and the spinner's locale, so overriding getFormat
		// changes both parsing and display.
		DateFormat format = new SimpleDateFormat(getFormat(), getLocale());

		CommonFormattedTextField editor = new CommonFormattedTextField(
				new CommonTimeFormatter(format)) {

			private static final long serialVersionUID = 1L;

			@Override
			protected FocusAdapter createFocusListener() {

				// Replaces the field's default focus handling with a no-op. Border handling comes
				// from the listener added after construction instead.
				return new FocusAdapter() {

				};

			}

			@Override
			protected Document createDefaultModel() {

				PlainDocument document = new PlainDocument();
				// Every edit to the field's text passes through TimeDocumentFilter.
				document.setDocumentFilter(new TimeDocumentFilter());

				return document;

			}

			@Override
			public void setText(String text) {

				// Null or empty text is ignored, so the field keeps its previous text instead of
				// going blank.
				if (text == null || text.equals("")) {

					return;

				}

				super.setText(text);

			}

		};

		editor.setLafPropertyBackground("CommonSpinner.background");
		editor.setMargin(new Insets(0, 5, 0, 5));
		// Eight columns match the eight characters of HH:mm:ss.
		editor.setColumns(8);
		editor.setValue(model.getValue());
		// PERSIST keeps typed text on focus loss without committing or reverting it. Recovery to a
		// valid time is done by createFocusEventListener.
		editor.setFocusLostBehavior(JFormattedTextField.PERSIST);
		editor.addFocusListener(createFocusListener());

		editor.addPropertyChangeListener("value", new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {

				// The model update runs after the current event has finished, so the field's own
				// value change completes before the model and its listeners react.
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {

						try {

							setValue(getFormattedTextField().getValue());

						} catch (IllegalArgumentException e) {
							// values rejected by the model are ignored
						}

					}

				});

			}

		});

		editor.setCustomBorderCreator(new IBorderCreator() {

			@Override
			public Border createBorder() {

				return CommonUIConstants.BORDER_5PX;

			}

		});

		ActionMap ftfMap = editor.getActionMap();
		if (ftfMap != null) {

			// Disables the field's increment and decrement actions.
			ftfMap.put("increment", DISABLED_ACTION);
			ftfMap.put("decrement", DISABLED_ACTION);

		}

		// If a tool tip was specified, propagate it to the text field.
		String toolTipText = getToolTipText();
		if (toolTipText != null) {
			editor.setToolTipText(toolTipText);
		}

		return editor;

	}

	@Override
	public String getFormat() {

		return "HH:mm:ss";

	}

	/**
	 * Creates focus listener for formatted text field to make visual representation of values
	 * 
	 * @return instance of FocusAdapter
	 */
	protected FocusAdapter createFocusListener() {

		FocusAdapter focus = new FocusAdapter() {

			@Override
			public void focusGained(FocusEvent e) {

				checkBorder();

			}

			@Override
			public void focusLost(FocusEvent e) {

				checkBorder();

			}

		};

		return focus;

	}

	@Override
	public Date getValue() {

		return (Date) getModel().getValue();

	}

	@Override
	public CommonSpinnerDateModel getModel() {

		return (CommonSpinnerDateModel) super.getModel();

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

	private void decorateThemeSpecific() {

		// Rebuilt on each theme change or UI update so the border colours follow the current
		// UIManager values. checkBorder then applies the right one.
		focusedBorder = BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.focusedColor"));
		regularBorder = BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor"));
		invalidBorder = BorderFactory.createLineBorder(UIManager.getColor("CommonButton.redBG"));

		checkBorder();

	}

	/**
	 * Checks if component is in focus and valid and sets correct border
	 */
	protected void checkBorder() {

		// Focus on either the spinner or its text field counts as focused.
		if (isFocusOwner() || getFormattedTextField().isFocusOwner()) {

			if (isValidValue()) {

				setBorder(focusedBorder);

			} else {

				setBorder(invalidBorder);

			}

		} else {

			// When not focused, an invalid value is shown only while the spinner is enabled; a
			// disabled spinner always gets the regular border.
			if (!isValidValue() && isEnabled()) {

				setBorder(invalidBorder);

			} else {

				setBorder(regularBorder);

			}

		}

	}

	@Override
	public boolean isValidValue() {

		return getModel().isValidValue();

	}

	@Override
	public Calendar getLastValidValue() {

		// Reads the model field directly. It is a Calendar here, and the focus listener converts
		// it with getTime.
		return getModel().lastValidValue;

	}

	@Override
	protected ChangeListener createChangeListenerForPopup() {

		return new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {

				// Under active validation, a valid value hides the tooltip and marks the content
				// valid. An invalid value marks it invalid but leaves the tooltip as it is. In any
				// other state, the tooltip is hidden and the content counts as valid unless
				// validation is on and the value is invalid.
				if (isShowing() && isEnabled() && getEditor().isEnabled() && isValidationEnabled()) {

					if (isValidValue()) {

						commonSpinnerToolTip.stash();

						if (getFormattedTextField() instanceof CommonFormattedTextField) {

							((CommonFormattedTextField) getFormattedTextField()).setContentValid(true);

						}

					} else {

						if (getFormattedTextField() instanceof CommonFormattedTextField) {

							((CommonFormattedTextField) getFormattedTextField()).setContentValid(false);

						}

					}

					return;

				}

				commonSpinnerToolTip.stash();

				if (getFormattedTextField() instanceof CommonFormattedTextField) {

					((CommonFormattedTextField) getFormattedTextField())
							.setContentValid(isValidValue() || !isValidationEnabled());

				}

			}

		};

	}

	@Override
	public String generateInvalidValueText() {

		// Time spinners supply no invalid-value text.
		return "";

	}

	@Override
	protected String getMinimumValueString(boolean onlyIfValueIsLower) {

		CommonSpinnerDateModel commonSpinnerModel = getModel();
		Comparable minimum = commonSpinnerModel.getStart();

		// A null start means no lower bound, so there is nothing to report.
		if (minimum == null) {

			return null;

		}

		if (onlyIfValueIsLower) {

			Date value = (Date) commonSpinnerModel.getValue();

			// With no current value, the minimum is reported whenever the flag is set.
			if (value == null) {

				try {

					return getFormattedTextField().getFormatter().valueToString(minimum);

				} catch (ParseException e) {

					// A formatting failure is logged, and the bound's toString is returned
					// instead.
					LOGGER.error(e.getLocalizedMessage(), e);

					return minimum.toString();

				}

			}

			// Reports the minimum only when it is later than the current value.
			if (minimum.compareTo(value) == 1) {

				try {

					return getFormattedTextField().getFormatter().valueToString(minimum);

				} catch (ParseException e) {

					LOGGER.error(e.getLocalizedMessage(), e);

					return minimum.toString();

				}

			} else {

				return null;

			}

		} else {

			try {

				return getFormattedTextField().getFormatter().valueToString(minimum);

			} catch (ParseException e) {

				LOGGER.error(e.getLocalizedMessage(), e);

				return minimum.toString();

			}

		}

	}

	@Override
	protected String getMaximumValueString(boolean onlyIfValueIsLower) {

		CommonSpinnerDateModel commonSpinnerModel = getModel();
		Comparable maximum = commonSpinnerModel.getEnd();

		if (maximum == null) {

			return null;

		}

		if (onlyIfValueIsLower) {

			Date value = (Date) commonSpinnerModel.getValue();

			// With no current value, the maximum is reported whenever the flag is set.
			if (value == null) {

				try {

					return getFormattedTextField().getFormatter().valueToString(maximum);

				} catch (ParseException e) {

					LOGGER.error(e.getLocalizedMessage(), e);

					return maximum.toString();

				}

			}

			// With the flag set, the end bound is reported only when the current value is later
			// than it.
			if (maximum.compareTo(value) == -1) {

				try {

					return getFormattedTextField().getFormatter().valueToString(maximum);

				} catch (ParseException e) {

					LOGGER.error(e.getLocalizedMessage(), e);

					return maximum.toString();

				}

			} else {

				return null;

			}

		} else {

			try {

				return getFormattedTextField().getFormatter().valueToString(maximum);

			} catch (ParseException e) {

				LOGGER.error(e.getLocalizedMessage(), e);

				return maximum.toString();

			}

		}

	}

	@Override
	protected FocusListener createFocusEventListener() {

		return new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {

				// Restores the last valid time only if one exists, so the field never falls back
				// to null.
				if (!isValidValue() && getLastValidValue() != null) {

					setValue(getLastValidValue().getTime());

				}

			}

		};

	}

	@Override
	protected void handleMouseWheelMoved(int wheelRotation, boolean shiftDown) {

		// A negative rotation (wheel moved up) increments the selected field, and shift is passed
		// through as is.
		selectAndSetCalendarField(wheelRotation < 0, shiftDown);

	}

}
