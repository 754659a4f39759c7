/*
 * A percentage spinner whose value is a decimal held to six places in a range of 0 to 100, with a
 * custom formatted text field as its editor. Edits in that field reach the spinner through a
 * "value" property listener that pushes the field's value back on a later event-queue pass.
 * Disabling the spinner hides the editor.
 */
package com.dalralix.dds2.greed.gui.component;

import com.dalralix.ui.components.spinner.CommonSpinnerBigDecimalModel;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.components.spinner.ThreeStateSpinner;
import com.dalralix.ui.components.textfield.FormattedTextFieldWithBgImage;
import com.dalralix.ui.components.textfield.ThreeStateFormattedTextField;

import java.awt.event.FocusAdapter;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SpinnerModel;
import javax.swing.SwingUtilities;

public class PercentageSpinner extends ThreeStateSpinner {
    /**
     * Six decimal places, matching the 0.000001 step passed to both models.
     */
    public static final int SCALE = 6;

    public PercentageSpinner() {
        // The arguments follow the order of PipSpinner's named constants (initial value, minimum,
        // maximum, step, scale), so the two constructors differ only in the starting value.
        super(new CommonSpinnerBigDecimalModel(0.1, 0.00, 100.0, 0.000001, SCALE));
    }

    public PercentageSpinner(ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(new CommonSpinnerBigDecimalModel(0.01, 0.00, 100.0, 0.000001, SCALE), spinnerInitialValueProvider);
    }

    @Override
    protected JComponent createEditor(SpinnerModel model) {
        ThreeStateFormattedTextField commonFormattedTextField = new ThreeStateFormattedTextField("percentage2.png") {
            public void setValue(Object value) {
                // The formatter factory is built lazily, on the first non-null value; a null value
                // leaves the field with no factory.
                if (value != null && getFormatterFactory() == null) {
                    setFormatterFactory(PercentageSpinner.this.createDefaultFormatterFactory(this));
                }
                super.setValue(value);
            }

            // The adapter overrides no method, so the field reacts to no focus event on its own.
            protected FocusAdapter createFocusListener() {
                return new FocusAdapter() {
                    // do nothing
                };
            }

            @Override
            public void setText(String text) {
                // Null or empty text is ignored, so the field keeps its current text instead of
                // clearing.
                if (text == null || text.equals("")) {
                    return;
                }
                super.setText(text);
            }

        };
        commonFormattedTextField.setLafPropertyBackground("CommonSpinner.background");
        commonFormattedTextField.setLafPropertyImageReplaceColor("CustomIcons.percentage");
        // Seeding the field with the spinner's current value also installs the formatter factory
        // when that value is non-null.
        commonFormattedTextField.setValue(getValue());
        commonFormattedTextField.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(final PropertyChangeEvent e) {
                if ("value".equals(e.getPropertyName())) {
                    // Deferring the update lets the field finish its own value change first; a
                    // value the spinner rejects with IllegalArgumentException is dropped and the
                    // spinner keeps its old value.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                setValue(((FormattedTextFieldWithBgImage) e.getSource()).getValue());
                            } catch (IllegalArgumentException ex) {
                                // do nothing
                            }
                        }
                    });
                }
            }
        });
        commonFormattedTextField.setInheritsPopupMenu(true);
        commonFormattedTextField.setCustomBorderCreator(BorderFactory::createEmptyBorder);
        commonFormattedTextField.setLeftImagePosition(true);

        // This calls the spinner's focus-listener factory, not the empty one inside the field.
        commonFormattedTextField.addFocusListener(createFocusListener());

        ActionMap ftfMap = commonFormattedTextField.getActionMap();
        if (ftfMap != null) {
            // Key bindings for increment and decrement in the field are replaced with
            // DISABLED_ACTION.
            ftfMap.put("increment", DISABLED_ACTION);
            ftfMap.put("decrement", DISABLED_ACTION);
        }

        // The tooltip is copied once, at editor creation; a tooltip set later is not passed on.
        final String toolTipText = getToolTipText();
        if (toolTipText != null) {
            commonFormattedTextField.setToolTipText(toolTipText);
        }

        return commonFormattedTextField;
    }

    public void setEnabled(boolean enabled) {
        boolean wasEnabled = isEnabled();
        super.setEnabled(enabled);
        // Disabling hides the editor and enabling shows it again.
        getEditor().setVisible(enabled);
        // checkBorder runs only on a real change of state, not on repeated calls with the same
        // flag.
        if (wasEnabled != enabled) {
            checkBorder();
        }
    }

}
