/*
 * Extends a Swing spinner with theme colors, theme fonts, zoom-scaled sizing, value validation,
 * reset to a remembered initial value and extra stepping input. Sizing state is shared through
 * originalSize, origPreferredHeight and preferredHeight: setAllSizes fixes an explicit size, and
 * otherwise decorateFonts scales a default height by the zoom ratio, which the size getters apply.
 * A model change listener checks the value against a CommonSpinnerModel and either hides the
 * validation tooltip or shows one built by generateInvalidValueText. A focus listener on the
 * editor restores the last valid value on focus loss. createEditor builds a formatted text field
 * that pushes its value back to the spinner, and CommonSpinnerUI supplies arrow buttons that hide
 * while disabled.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.CommonUIComponent;
import com.dalralix.ui.components.CommonUIConstants;
import com.dalralix.ui.components.IAppearanceThemeObservable;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.button.AbstractCommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.textfield.CommonDateFormatter;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.ui.components.tooltip.CommonToolTip;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableSpinner;
import com.dalralix.util.GuiUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicSpinnerUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultCaret;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * {@link JSpinner} with {@link CommonUIConstants} design decorations.
 */
public class CommonSpinner extends JLocalizableSpinner implements CommonUIComponent, IAppearanceThemeObservable {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommonSpinner.class);

    /** Single space separator. */
    protected static final String SPACE = " ";

    /** Spaces separator. */
    protected static final String SPACES = "   ";

    /** Whether sizes are scaled by the current zoom mode. */
    protected boolean autoScale = true;

    /** Our original size */
    protected Dimension originalSize;
    
    /** Our original preferred height */
    private Integer origPreferredHeight = 22;
    
    /** Our preferred height applied by zoom mode */
    private Integer preferredHeight;
    
    /** Tool tip used to show validation messages */
    protected CommonSpinnerToolTip commonSpinnerToolTip;

    /** Flag if spinner should automatically validate its value. */
    protected boolean validationEnabled = true;

    /** Flag if validation popup should be shown when value is invalid. */
    private boolean showValidationPopup = true;

    /**
     * Restores the last valid value when the editor loses focus with an invalid value.
     */
    protected FocusListener editorFocusListener = createFocusEventListener();
    
    /**
     * Value restored by resetValue when no provider is set; setInitialValueIfAbsent fills it from
     * the first non-null current or incoming value, and setInitialValue overwrites it.
     */
    private Object initialValue = null;
    
    /**
     * When non-null, resetValue hands the reset to this provider and ignores initialValue; only
     * the three-argument constructor assigns it here.
     */
    protected ISpinnerInitialValueProvider spinnerInitialValueProvider;

    // ~ Constructors ---------------------------------------------------------------------------------------------------

    public CommonSpinner() {
        // init runs after field initializers, so editorFocusListener is already built and can be
        // attached to whatever editor exists at this point.
        init();
    }

    public CommonSpinner(SpinnerModel model) {
        // Hooks that the superclass constructor calls, such as createEditor, getFormat or
        // updateUI, run before this class's field initializers, so editorFocusListener is still
        // null during them; init attaches it afterwards.
        super(model);
        init();
    }
    
    public CommonSpinner(SpinnerModel model, ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(model);
        // Assigned before init so the provider is in place before any reset can be requested.
        this.spinnerInitialValueProvider = spinnerInitialValueProvider;
        init();
    }

    // ~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Delegates to {@link #setAllSizes(Dimension)}.
     *
     * @param size the dimension we want this component to be.
     */
    @Override
    public void setPreferredSize(Dimension size) {
        // Routing through setAllSizes means a preferred size also fixes the current, minimum and
        // maximum sizes, scaled by the zoom ratio when autoScale is on.
        setAllSizes(size);
    }
    
    @Override
    public void setAllSizes(Dimension size) {
    	// Stores the unscaled size so a later zoom change can rescale from it in decorateFonts
    	// instead of compounding an already scaled size.
    	originalSize = size;
    	// Clearing both heights stops the size getters from overriding the height and makes
    	// decorateFonts take its originalSize branch from now on.
    	origPreferredHeight = null;
    	preferredHeight = null;
    	if (autoScale) {
    	    final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
    	    // Example: a 100x22 size at ratio 1.25 gives 125x27, because 27.5 is truncated by the
    	    // int cast.
    	    float ratio = themeManager.getCurrentZoomMode().getRatio();
    	    Dimension scaledSize = new Dimension(
    	            (int)(originalSize.width * ratio),
    	            (int)(originalSize.height * ratio)
    	            );
    	    setSize(scaledSize);
    	    // Calls the superclass setter directly; calling this class's setPreferredSize would
    	    // re-enter setAllSizes.
    	    super.setPreferredSize(scaledSize);
    	    setMinimumSize(scaledSize);
	        setMaximumSize(scaledSize);
    	} else {
    		setSize(originalSize);
    		super.setPreferredSize(originalSize);
    		setMinimumSize(originalSize);
	        setMaximumSize(originalSize);
    	}
	}
    
    @Override
	public Dimension getPreferredSize() {
		// Keeps the width from the superclass and replaces only the height when a zoom-scaled
		// preferredHeight exists, e.g. 22 at ratio 1.5 gives 33.
		Dimension size = super.getPreferredSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}
		return size;
	}
	
	@Override
	public Dimension getMinimumSize() {
		// Same height override as getPreferredSize, so a layout that honors minimum sizes cannot
		// shrink the spinner below the scaled height.
		Dimension size = super.getMinimumSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}
		return size;
	}
	
	@Override
	public Dimension getMaximumSize() {
		// Same height override, so the spinner does not grow taller than the scaled height in
		// layouts that stretch to maximum sizes.
		Dimension size = super.getMaximumSize();
		if (preferredHeight != null) {
			size.height = preferredHeight;
		}
		return size;
	}

    /**
     * Performs initialization with tooltip, appearance themes and focus listeners.
     *
     * @see #decorateThemeSpecific()
     * @see #decorateFonts()
     * @see #setToolTipText(String)
     */
    private void init() {
        setOpaque(true);
        // Orientation follows the default locale at construction time and is not updated later by
        // this code.
        setComponentOrientation(ComponentOrientation.getOrientation(JComponent.getDefaultLocale()));
        
        // The tooltip must exist before the change listener below runs, since every branch of that
        // listener uses it.
        commonSpinnerToolTip = createSpinnerTooltip();
        // Applies the theme font and, with no explicit size yet, turns the default height into
        // preferredHeight for the current zoom.
        decorateFonts();

        // A subclass may return null from the factory to skip validation feedback; the listener is
        // attached only to the model present when init runs.
        ChangeListener changeListener = createChangeListenerForPopup();
        if (changeListener != null) {
            getModel().addChangeListener(changeListener);
        }

        // Always remove before add for avoid adding multiple listeners.
        JFormattedTextField formattedTextField = getFormattedTextField();
        // setEditor may already have registered the listener, so it is removed first to keep
        // exactly one registration.
        if (formattedTextField != null && editorFocusListener != null) {
            formattedTextField.removeFocusListener(editorFocusListener);
            formattedTextField.addFocusListener(editorFocusListener);
        }
        
        if (formattedTextField != null) {
            // Replaces the caret with one that selects all text on keyboard focus while keeping
            // the look and feel's blink rate.
            Caret oldCaret = formattedTextField.getCaret();
            Caret newCaret = new TextSelectionOnTabCaret();
            newCaret.setBlinkRate(oldCaret.getBlinkRate());
            formattedTextField.setCaret(newCaret);
        }

        this.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Wheel input is ignored while disabled; a negative rotation (wheel away from the
				// user) steps to the next value.
				if (isEnabled()) {
					handleMouseWheelMoved(e.getWheelRotation(), e.isShiftDown());
				}
			}
        	
        });
        
        KeyStroke shiftUp = KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK);
        KeyStroke shiftDown = KeyStroke.getKeyStroke(KeyEvent.VK_DOWN,  InputEvent.SHIFT_MASK);

		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Shift+Up and Shift+Down work while focus is
		// inside the editor text field.
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                shiftUp,
                "shiftUp");
		getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                shiftDown,
                "shiftDown");

		getActionMap().put("shiftUp", new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Shift+Up steps the calendar field at the caret forward and passes shiftPressed
				// as true to the stepping hooks.
				selectAndSetCalendarField(true, true);
			}
        	
        });
		
		getActionMap().put("shiftDown", new AbstractAction() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
                // Shift+Down steps the same field backward.
                selectAndSetCalendarField(false, true);
            }
            
        });
    }

    /**
     * Builds the listener that keeps the field's valid marking and the validation tooltip in step
     * with each model change; subclasses may override it or return null.
     */
    protected ChangeListener createChangeListenerForPopup() {
        return new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JFormattedTextField formattedTextField = getFormattedTextField();
                // While hidden, disabled or not validating, the tooltip is stashed and the field
                // is marked valid when the value is valid or validation is off, so a disabled
                // spinner can still show an invalid value as invalid.
                if (!isShowing() || !isEnabled() || !formattedTextField.isEnabled() || !isValidationEnabled()) {
                    commonSpinnerToolTip.stash();
                    if (formattedTextField instanceof CommonFormattedTextField) {
                        ((CommonFormattedTextField) formattedTextField).setContentValid(isValidValue() || !isValidationEnabled());
                    }
                    return;
                }

                if (isValidValue()) {
                    commonSpinnerToolTip.stash();
                    if (formattedTextField instanceof CommonFormattedTextField) {
                        ((CommonFormattedTextField) formattedTextField).setContentValid(true);
                    }
                } else {
                    // The field is marked invalid even when popups are turned off; only the
                    // tooltip depends on isShowValidationPopup.
                    if (formattedTextField instanceof CommonFormattedTextField) {
                        ((CommonFormattedTextField) formattedTextField).setContentValid(false);
                    }

                    if (!isShowValidationPopup()) {
                        return;
                    }

                    String text = generateInvalidValueText();
                    // Passes x 0 and y equal to the spinner's height, plus the spinner's width and
                    // height, to the tooltip.
                    commonSpinnerToolTip.show(text, 0, CommonSpinner.this.getHeight(),
                            CommonSpinner.this.getWidth(), CommonSpinner.this.getHeight());
                }
            }
        };
    }

    /**
     * Builds the tooltip text from only the violated bounds. Example: minimum 5, maximum 10, value
     * 3 gives the min label, a space and 5; a null value makes both bounds qualify, joined by
     * three spaces; with no bound to report it falls back to the generic invalid text.
     */
    public String generateInvalidValueText() {
        StringBuilder sb = new StringBuilder();
        String minimum = getMinimumValueString(true);
        String maximum = getMaximumValueString(true);

        if (minimum != null) {
            sb.append(LocalizationManager.getText("tooltip.min.colon"));
            sb.append(SPACE);
            sb.append(minimum);
        }
        if (minimum != null && maximum != null) {
            sb.append(SPACES);
        }
        if (maximum != null) {
            sb.append(LocalizationManager.getText("tooltip.max.colon"));
            sb.append(SPACE);
            sb.append(maximum);
        }

        if (minimum == null && maximum == null) {
            sb.append(LocalizationManager.getText("tooltip.invalid.value"));

            // The last valid value is added only for CommonSpinnerModel, since other models have
            // no tracked last valid value.
            if (getModel() instanceof CommonSpinnerModel) {
                // if there is last valid value let's suggest it.
                sb.append(SPACE);
                sb.append(LocalizationManager.getText("tooltip.last.valid.colon"));
                sb.append(SPACE);
                try {
                    // Formats the last valid value like the field shows values; if formatting
                    // fails it is logged and appended through its plain string form.
                    sb.append(getFormattedTextField().getFormatter().valueToString(getLastValidValue()));
                } catch (ParseException exception) {
                    LOGGER.error(exception.getLocalizedMessage(), exception);
                    sb.append(getLastValidValue());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Returns the formatted minimum, or null when the model is not a CommonSpinnerModel or has no
     * minimum; with onlyIfValueIsLower it also returns null unless the value is null or below the
     * minimum. Formatting failures fall back to String.valueOf.
     */
    protected String getMinimumValueString(boolean onlyIfValueIsLower) {
        if (!(getModel() instanceof CommonSpinnerModel)) {
            return null;
        }
        CommonSpinnerModel commonSpinnerModel = (CommonSpinnerModel) getModel();
        BigDecimal minimum = commonSpinnerModel.getMinimum();
        if (minimum == null) {
            return null;
        }

        if (onlyIfValueIsLower) {
            // A null value is treated as violating, so the bound is still reported.
            BigDecimal value = commonSpinnerModel.getValue(); // defensive null check
            if (value == null) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(minimum);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(minimum);
                }
            } else if (value.compareTo(minimum) < 0) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(minimum);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(minimum);
                }
            } else {
                return null;
            }
        } else {
            try {
                return getFormattedTextField().getFormatter().valueToString(minimum);
            } catch (ParseException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                return String.valueOf(minimum);
            }
        }
    }

    /**
     * Mirror of getMinimumValueString for the upper bound: with onlyIfValueIsHigher, null is
     * returned unless the value is null or above the maximum.
     */
    protected String getMaximumValueString(boolean onlyIfValueIsHigher) {
        if (!(getModel() instanceof CommonSpinnerModel)) {
            return null;
        }
        CommonSpinnerModel commonSpinnerModel = (CommonSpinnerModel) getModel();
        BigDecimal maximum = commonSpinnerModel.getMaximum();
        if (maximum == null) {
            return null;
        }

        if (onlyIfValueIsHigher) {
            BigDecimal value = commonSpinnerModel.getValue(); // defensive null check
            if (value == null) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(maximum);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(maximum);
                }
            } else if (value.compareTo(maximum) > 0) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(maximum);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(maximum);
                }
            } else {
                return null;
            }
        } else {
            try {
                return getFormattedTextField().getFormatter().valueToString(maximum);
            } catch (ParseException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                return String.valueOf(maximum);
            }
        }
    }

    /**
     * Returns the formatted minimum step, or null when the model has none; with
     * onlyIfValueIsMidstep it reports the step only when the value is null or not a whole multiple
     * of it.
     */
    protected String getStepValueString(boolean onlyIfValueIsMidstep) {
        if (!(getModel() instanceof CommonSpinnerModel)) {
            return null;
        }
        CommonSpinnerModel commonSpinnerModel = (CommonSpinnerModel) getModel();
        BigDecimal minStepSize = commonSpinnerModel.getMinStepSize();
        if (minStepSize == null) {
            return null;
        }

        if (onlyIfValueIsMidstep) {
            BigDecimal value = commonSpinnerModel.getValue(); // defensive null check
            if (value == null) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(minStepSize);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(minStepSize);
                }
            } else if (
                    value
                    .divide(minStepSize, 2, RoundingMode.HALF_EVEN)
                    .stripTrailingZeros()
                    .scale() > 0
            ) {
                try {
                    return getFormattedTextField().getFormatter().valueToString(minStepSize);
                } catch (ParseException e) {
                    LOGGER.error(e.getLocalizedMessage(), e);
                    return String.valueOf(minStepSize);
                }
            } else {
                return null;
            }
        } else {
            try {
                return getFormattedTextField().getFormatter().valueToString(minStepSize);
            } catch (ParseException e) {
                LOGGER.error(e.getLocalizedMessage(), e);
                return String.valueOf(minStepSize);
            }
        }
    }

    /**
     * Factory called from init during construction, so an override runs before the subclass's own
     * fields are initialized.
     */
    protected CommonSpinnerToolTip createSpinnerTooltip() {
        return new CommonSpinnerToolTip(this);
    }

    /**
     * Also called from a field initializer; setValue goes through this class's override, so
     * initial-value tracking still applies when the last valid value is restored.
     */
    protected FocusListener createFocusEventListener() {
        return new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                if (!isValidValue()) {
                    setValue(getLastValidValue());
                }
            };
        };
    }

    public void clear() {
        JFormattedTextField textField = getFormattedTextField();
        if (textField != null) {
            // The fields built here ignore setText(""), so the document is emptied directly.
            try {
                // Removing from offset 0 for the document's full length deletes all text; the
                // spinner's value is not set here.
                textField.getDocument().remove(0, textField.getDocument().getLength());
            } catch (BadLocationException e) {
            }
        }
    }

    @Override
    public void updateUI() {
        // Replaces the UI on every call, including theme switches through applyNewTheme, then
        // reapplies theme colors.
        setUI(new CommonSpinnerUI());
        decorateThemeSpecific();
    }

    private void decorateThemeSpecific() {
        // Colors are read from UIManager at call time, so they follow whichever theme is installed
        // when updateUI runs.
        setBorder(BorderFactory.createLineBorder(UIManager.getColor("CommonBorder.lineColor")));
        setBackground(UIManager.getColor("CommonSpinner.background"));
        setForeground(UIManager.getColor("CommonSpinner.foreground"));

        JFormattedTextField textField = getFormattedTextField();
        // Fields built by createTextField are CommonFormattedTextField instances and are skipped;
        // only other JFormattedTextField editors receive the colors, border and caret color below.
        if (textField != null && !(textField instanceof CommonFormattedTextField)) {
            textField.updateUI();
            // The background is chosen from the enabled state at the moment of decoration and is
            // not changed here when enabled later toggles.
            textField.setBackground((UIManager.getColor(
                    isEnabled()
                            ? "CommonSpinner.background"
                            : "CommonTextField.disabledBackground"
                    )
            ));
            textField.setDisabledTextColor(UIManager.getColor("CommonTextField.disabledForeground"));
            textField.setSelectionColor(UIManager.getColor("CommonTextField.selectionBackground"));
            textField.setSelectedTextColor(UIManager.getColor("CommonSpinner.selectionForeground"));
            textField.setBorder(CommonUIConstants.BORDER_5PX);
            textField.setForeground(UIManager.getColor("CommonTextField.foreground"));
            textField.setCaretColor(UIManager.getColor("CommonTextField.caretColor"));
            // Any DefaultFormatter except DateFormatter and its subclasses is set to commit the
            // value on every valid edit.
            if (textField.getFormatter() instanceof DefaultFormatter &&
                    !DateFormatter.class.isAssignableFrom(textField.getFormatter().getClass())) {
                DefaultFormatter formatter = (DefaultFormatter) textField.getFormatter();
                formatter.setCommitsOnValidEdit(true);
            }
        }
    }

    /**
     * Applies the theme font to the spinner and its field, then rescales from either the explicit
     * originalSize or the default height; with autoScale off, sizes and preferredHeight are left
     * as they are.
     */
    private void decorateFonts() {
    	IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        Font font = themeManager.getFont("CommonSpinner.font");
        setFont(font);
        JFormattedTextField textField = getFormattedTextField();
        if (textField != null) {
            textField.setFont(font);
        }
        
        if (autoScale) {
        	float ratio = themeManager.getCurrentZoomMode().getRatio();	
        	if (originalSize != null) {
        		// Always scales from the unscaled originalSize, so repeated zoom changes do not
        		// compound; fractions are truncated.
        		Dimension size = new Dimension((int)(originalSize.width * ratio), (int)(originalSize.height * ratio));
                setSize(size);
                super.setPreferredSize(size);
                setMinimumSize(size);
                setMaximumSize(size);
        	} else if (origPreferredHeight != null) {
        		// Used while no explicit size was set; the default height is 22 until setAllSizes
        		// clears it.
        		preferredHeight = origPreferredHeight;
                if (autoScale) {
                    // Clearing the explicit sizes lets the UI compute the width, while the getters
                    // substitute the scaled height.
                    super.setPreferredSize(null);
                    super.setMinimumSize(null);
                    super.setMaximumSize(null);

                    // Scale
                    preferredHeight = (int)(preferredHeight * ratio);
                }
        	}
        }
    }

    @Override
    public JToolTip createToolTip() {
        // Hover tooltips use CommonToolTip; validation messages go through commonSpinnerToolTip
        // instead.
        return new CommonToolTip(this);
    }

    @Override
    public void applyNewTheme() {
        // A theme change rebuilds the UI and colors; fonts and sizes change only through
        // applyZoomMode.
        updateUI();
    }

    @Override
    public void applyZoomMode() {
        // A zoom change reapplies the font and rescales sizes without touching colors.
        decorateFonts();
    }

    @Override
    public void setEditor(JComponent editor) {
        super.setEditor(editor);
        // A new editor gets the restore-on-focus-loss listener, and registration is skipped while
        // editorFocusListener is not yet assigned.
        if (getFormattedTextField() != null && editorFocusListener != null) {
            getFormattedTextField().removeFocusListener(editorFocusListener);
            getFormattedTextField().addFocusListener(editorFocusListener);
        }
        // Theme colors are reapplied because the new editor has not been decorated yet.
        decorateThemeSpecific();
    }

    /**
     * Remembers the first known value as the initial value, then sets the new value.
     */
    @Override
    public void setValue(Object value) {
    	// Recording happens before the change so the value held before the first change is kept.
    	// Example: showing 10, setValue(15) stores 10; with no current value, 15 is stored.
    	setInitialValueIfAbsent(value);
        super.setValue(value);
    }
    
    public void setValue(Object value, boolean updateInitialValue) {
    	setValue(value);
    	if (updateInitialValue) {
    		// Reads back getValue() instead of the argument, so the stored initial value is what
    		// the model actually holds.
    		setInitialValue(getValue());
    	}
    }
    
    /**
     * Setting null lets the next setValue record a fresh initial value through
     * setInitialValueIfAbsent.
     */
    public void setInitialValue(Object value) {
        initialValue  = value;
    }
    
    public void resetValue() {
    	// The provider takes precedence; with neither a provider nor an initial value, the call
    	// changes nothing.
    	if (spinnerInitialValueProvider != null) {
    		spinnerInitialValueProvider.setInitialValue();
    	} else if (initialValue != null) {
	        setValue(initialValue);
    	}
    }
    
    protected void setInitialValueIfAbsent(Object value) {
    	// Only the first non-null candidate is kept, preferring the current value over the
    	// incoming one.
    	if (initialValue == null) {
    		Object currentValue = getValue();
    		if (currentValue != null) {
    			initialValue = currentValue;
    		} else if (value != null) {
    			initialValue = value;
    		}
    	}
    }

    public void setAutoScale(boolean autoScale) {
        this.autoScale = autoScale;
        // Reapplies scaling at once, so turning autoScale on sizes the spinner for the current
        // zoom immediately.
        decorateFonts();
    }

    public boolean isValidValue() {
        // Models other than CommonSpinnerModel are always treated as valid, so no validation
        // feedback appears for them.
        if (getModel() instanceof CommonSpinnerModel) {
            return ((CommonSpinnerModel) getModel()).isValidValue();
        } else {
            return true;
        }
    }

    public Object getLastValidValue() {
        if (getModel() instanceof CommonSpinnerModel) {
            // Reads the model's lastValidValue field directly; other models fall back to the
            // current value.
            return ((CommonSpinnerModel) getModel()).lastValidValue;
        } else {
            return getValue();
        }
    }


    @Override
    protected JComponent createEditor(SpinnerModel model) {
        // The editor type depends on the model: date models get a formatted field using getFormat
        // and the locale, list and number models are rejected, and any other model gets a plain
        // formatted field.
        if (model instanceof SpinnerDateModel) {
            String pattern = getFormat();
            Format format = null;
            if (pattern != null) {
                format = new SimpleDateFormat(pattern, getLocale());
            }
            return createTextField(format);
        } else if (model instanceof SpinnerListModel) {
            // currently Common*Spinner does not support this model.
            throw new IllegalStateException("Unsupported spinner type");
        } else if (model instanceof SpinnerNumberModel) {
            // Number models throw and point the caller at CommonNumberSpinner.
            throw new IllegalStateException("Use " + CommonNumberSpinner.class.getCanonicalName() + " instead");
        } else {
            return createTextField(null);
        }
    }



    /** Returns pattern for this specific spinner. */
    public String getFormat() {
        // Date-model spinners need a non-null pattern here, because createDefaultFormatterFactory
        // passes it straight to SimpleDateFormat; it may also run during superclass construction,
        // before a subclass's fields exist.
        return null;
    }

    /** Gets formattedTextField component of formed from editor. Can be null. */
    public JFormattedTextField getFormattedTextField() {
        JFormattedTextField textField = null;
        JComponent editor = getEditor();
        // Editors from createTextField are the field itself; DefaultEditor wraps one; any other
        // editor type yields null.
        if (editor instanceof JFormattedTextField) {
            textField = (JFormattedTextField) editor;
        } else if (getEditor() instanceof JSpinner.DefaultEditor) {
            JSpinner.DefaultEditor defaultEditor = (JSpinner.DefaultEditor) getEditor();
            textField = defaultEditor.getTextField();
        }
        return textField;
    }

    /**
     * Turns on/off automatical breaking text inputs that aren't match spinners current model. Simple saying, automatic
     * user input validation.
     *
     * @param validationEnabled
     */
    public void setValidationEnabled(boolean validationEnabled) {
        this.validationEnabled = validationEnabled;
        // Disabling hides the tooltip and clears the invalid marking at once; enabling has no
        // effect until the next model change re-runs the listener.
        if (!validationEnabled) {
            commonSpinnerToolTip.stash();
            if (getFormattedTextField() instanceof CommonFormattedTextField) {
                ((CommonFormattedTextField)getFormattedTextField()).setContentValid(true);
            }
        }
    }

    public boolean isValidationEnabled() {
        return validationEnabled;
    }

    /**
     * Create a formatted text field. Private: an anonymous CommonSpinner inside a class that has
     * its own createTextField(...) (CommonJSpinner) must reach the enclosing class's method by its
     * plain name.
     *
     * @param format
     *            the Format the field uses to edit the date.
     * @return a formatted text field
     */
    private CommonFormattedTextField createTextField(Format format) {
        // The anonymous subclass ignores empty text, picks a date-filtered document for date
        // models and creates its formatter factory lazily.
        CommonFormattedTextField ftf = new CommonFormattedTextField() {
            @Override
            protected FocusAdapter createFocusListener() {
                // Returns a listener with no behavior in place of the focus listener
                // CommonFormattedTextField would create.
                return new FocusAdapter() {};
            }

            @Override
            public void setText(String text) {
                // Null or empty text is dropped, so the visible text cannot be blanked through
                // setText; clear therefore edits the document directly.
                if (text == null || text.equals("")) {
                    return;
                }

                super.setText(text);
            }

            /**
             * Uses a document with a date filter when the spinner has a date model.
             */
            protected Document createDefaultModel() {
                // The model is checked when the document is created, so a field built for a date
                // model keeps the date filter.
                if (CommonSpinner.this.getModel() instanceof SpinnerDateModel) {
                    PlainDocument document = new PlainDocument();
                    DateDocumentFilter filter = new DateDocumentFilter();
                    document.setDocumentFilter(filter);
                    return document;
                } else {
                    return super.createDefaultModel();
                }
            };

            /**
             * If we try to set value at moment when formatter factory is absent we get warning
             * <code>JFormattedTextField has a value 10 but a null format</code>. Let's set formatter factory while
             * value is not null.
             */
            @Override
            public void setValue(Object value) {
                // The factory is created on the first non-null value, which avoids the formatter
                // warning quoted above.
                if (value != null && getFormatterFactory() == null) {
                    setFormatterFactory(CommonSpinner.this.createDefaultFormatterFactory(this));
                }
                super.setValue(value);
            };
        };
        ftf.setLafPropertyBackground("CommonSpinner.background");
        // Seeds the field with the spinner's current value, which also creates the formatter
        // factory when that value is non-null.
        ftf.setValue(getValue());
        ftf.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if ("value".equals(e.getPropertyName())) {
                    // The field's value is pushed to the spinner on a later event-queue turn; a
                    // value the model rejects with IllegalArgumentException leaves the spinner
                    // unchanged.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                setValue(((CommonFormattedTextField) e.getSource()).getValue());
                            } catch (IllegalArgumentException e) {
                            }
                        }
                    });
                }
            }
        });
        ftf.setInheritsPopupMenu(true);
        // The field rebuilds its border from this creator, always giving the 5px border.
        ftf.setCustomBorderCreator(new IBorderCreator() {
            @Override
            public Border createBorder() {
                return CommonUIConstants.BORDER_5PX;
            }
        });

        // Disable arrow key increment/decrement directly on the text field
        ActionMap ftfMap = ftf.getActionMap();
        // Entries named increment and decrement in the field's action map resolve to
        // DISABLED_ACTION, which is never enabled and does nothing.
        if (ftfMap != null) {
        	ftfMap.put("increment", DISABLED_ACTION);
        	ftfMap.put("decrement", DISABLED_ACTION);
        }

        // The spinner's tooltip text is copied only at creation; later changes to it do not reach
        // this field.
        String toolTipText = getToolTipText();
        if (toolTipText != null) {
            ftf.setToolTipText(toolTipText);
        }

        return ftf;
    }

    protected JFormattedTextField.AbstractFormatterFactory createDefaultFormatterFactory(JFormattedTextField formattedTextField) {
        // Date models get a CommonDateFormatter on getFormat's pattern, number models are
        // rejected, and every other model gets a DefaultFormatter.
        if (getModel() instanceof CommonSpinnerDateModel) {
            return new DefaultFormatterFactory(new CommonDateFormatter(new SimpleDateFormat(getFormat(), getLocale())));
        } else if (getModel() instanceof CommonSpinnerNumberModel) {
            throw new IllegalStateException("Use " + CommonNumberSpinner.class.getCanonicalName() + " instead");
        } else {
            return new DefaultFormatterFactory(new DefaultFormatter());
        }
    }

    protected void handleMouseWheelMoved(int wheelRotation, boolean shiftDown) {
        // Negative rotation steps to the next value; a null result, returned at a bound, leaves
        // the value unchanged.
        Object value = wheelRotation < 0
                ? getNextValue(shiftDown)
                : getPreviousValue(shiftDown);
        if (value != null) {
            setValue(value);
        }
    }
    
    /* 
     * Selects the calendar field at the caret and steps it to the next or previous value.
     */
    public void selectAndSetCalendarField(boolean isNext, boolean shiftPressed) {
        // Commits the typed text first so the step starts from what the user sees; a parse failure
        // or rejected value produces the look and feel's error feedback instead.
        try {
            int calendarField = GuiUtils.getCalendarField(this);
            commitEdit();
            // With a field found, the model must be a CommonSpinnerDateModel, as the cast here is
            // unchecked; a result of -1 skips setting the calendar field.
            if (calendarField != -1) {
                CommonSpinnerDateModel dateModel = (CommonSpinnerDateModel)getModel();
                dateModel.setCalendarField(calendarField);
            }
            Object value = isNext ? getNextValue(shiftPressed) : getPreviousValue(shiftPressed);
            if (value != null) {
                setValue(value);
                // GuiUtils.select is called only after a value was actually set.
                GuiUtils.select(this);
            }
        } catch (IllegalArgumentException | ParseException iae) {
            UIManager.getLookAndFeel().provideErrorFeedback(this);
        }
    }
    
    
    /**
     * Hook for shift-aware stepping; here shiftDown is ignored and the plain next value is
     * returned.
     */
    protected Object getNextValue(boolean shiftDown) {
		return getNextValue();
	}
	
	/**
	 * Hook for shift-aware stepping; here shiftDown is ignored and the plain previous value is
	 * returned.
	 */
	protected Object getPreviousValue(boolean shiftDown) {
		return getPreviousValue();
	}
	
    /**
     * Action that does nothing. Avoid any arrows key actions.
     */
    public static final Action DISABLED_ACTION = new DisabledAction();

    /**
     * Flag if validation popups should be displayed when spinner value is invalid.
     *
     * @param showValidationPopup
     */
    public void setShowValidationPopup(boolean showValidationPopup) {
        // Read only by the change listener; the field's invalid marking happens regardless of this
        // flag.
        this.showValidationPopup = showValidationPopup;
    }

    /** Returns if validation popups should be displayed when spinner value is invalid. */
    public boolean isShowValidationPopup() {
        return showValidationPopup;
    }

    /**
     * SpinnerUI extension for handling disabled date spinners with non-visible arrow buttons.
     *
     * @see JSpinner.DefaultEditor#DefaultEditor(JSpinner)
     */
    public static class CommonSpinnerUI extends BasicSpinnerUI {

        /**
         * Static, so one handler per direction is shared by every spinner using this UI.
         */
        private static final CommonArrowButtonHandler nextButtonHandler     = new CommonArrowButtonHandler("increment", true);
        private static final CommonArrowButtonHandler previousButtonHandler = new CommonArrowButtonHandler("decrement", false);

        protected Component createPreviousButton() {
            AbstractCommonButton previousButton = new CommonSpinnerButton();
            previousButton.setResizableIcon("spin_down.png", true);
            previousButton.setName("Spinner.previousButton");
            // Listeners are installed before the button is returned, so the button is active as
            // soon as BasicSpinnerUI adds it.
            installPreviousButtonListeners(previousButton);
            return previousButton;
        }

        protected void installPreviousButtonListeners(Component c) {
        	// Only JButton instances get the action listener; any component gets the mouse
        	// listener.
        	if (c instanceof JButton) {
        		((JButton)c).addActionListener(previousButtonHandler);
        	}
            c.addMouseListener(previousButtonHandler);
            // Registered keyboard actions for the appropriate sub components
            spinner.getActionMap().put("decrement", previousButtonHandler);
        }

        protected Component createNextButton() {
            // Same construction as the previous button, with the up icon and the increment
            // handler.
            AbstractCommonButton nextButton = new CommonSpinnerButton();
            nextButton.setResizableIcon("spin_up.png", true);
            nextButton.setName("Spinner.nextButton");
            installNextButtonListeners(nextButton);
            return nextButton;
        }

        protected void installNextButtonListeners(Component c) {
        	// Only JButton instances get the action listener; any component gets the mouse
        	// listener.
        	if (c instanceof JButton) {
        		((JButton)c).addActionListener(nextButtonHandler);;
        	}
            c.addMouseListener(nextButtonHandler);
            // Registered keyboard actions for the appropriate sub components
            spinner.getActionMap().put("increment", nextButtonHandler);
        }

        /**
         * Workaround for disabled date spinners. Need some background, because now, when spinner is disabled, we see
         * strange behavior transparency: colored parent background shows up.
         */
        @Override
        public void paint(Graphics g, JComponent c) {
            Color oldColor = g.getColor();
            // Fills the whole area with the background, or the disabled text-field color when
            // disabled, before the normal painting.
            g.setColor(c.isEnabled()
                    ? c.getBackground()
                    : UIManager.getColor("CommonTextField.disabledBackground")
            );
            g.fillRect(0, 0, c.getWidth(), c.getHeight());
            // Restores the graphics color so super.paint starts from the state it was given.
            g.setColor(oldColor);
            super.paint(g, c);
        }
    }

    /**
     * Spinner arrow button that is hidden while disabled.
     */
    static class CommonSpinnerButton extends CommonTransparentButton {
        public CommonSpinnerButton() {
            super();
            // Removes the border so only the icon is drawn.
            setBorder(null);
        }

        public void setEnabled(boolean b) {
            super.setEnabled(b);
            // Visibility follows the enabled state, so disabling the spinner's buttons also hides
            // them.
            setVisible(b);
        }
    }

    /**
     * Action that reports disabled, returns null for every key, ignores every listener and value,
     * and does nothing when performed.
     */
    private static class DisabledAction implements Action {
        public Object getValue(String key) {
            return null;
        }

        @Override
        public void putValue(String key, Object value) {
        }

        @Override
        public void setEnabled(boolean b) {
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
        }

        @Override
        public void removePropertyChangeListener(PropertyChangeListener l) {
        }

        public void actionPerformed(ActionEvent ae) {
        }
    }
    
    /**
     * Caret that selects all text when focus arrives without a mouse press, for example by Tab.
     */
    private static class TextSelectionOnTabCaret extends DefaultCaret {

		private static final long serialVersionUID = 1L;

		private boolean mousePressed = false;
		
		public TextSelectionOnTabCaret() {
			super();
		}
		
		@Override
	    public void mousePressed(MouseEvent e) {
			super.mousePressed(e);
	        // Set after the superclass handles the press, so a focus gain arriving while it is set
	        // skips the select-all.
	        mousePressed = true;
		}
		
		@Override
	    public void mouseReleased(MouseEvent e) {
			super.mouseReleased(e);
	        mousePressed = false;
		}
		
		@Override
		public void focusGained(FocusEvent e) {
			super.focusGained(e);
            if (!mousePressed) {
                // Selection is deferred to a later event-queue turn, after the current focus event
                // finishes.
                SwingUtilities.invokeLater(new Runnable() {
                	@Override
                    public void run() {
                        JTextComponent component = getComponent();
                        component.selectAll();
                    }
                });
            }
            // Always cleared here, so a press only affects the focus gain that follows it.
            mousePressed = false;
		}
		
	}

}
