/*
 * Turns each ParameterLocal into a ParameterPanel with an editor chosen by the parameter's type,
 * remembers which parameter each panel was built for, and later reads the editor back into a copy
 * of that parameter. The map is keyed by panel, so buildParameterPanel or updateParameterPanel
 * must have run for a panel before extractParameterValue. createEditor, updateParameterPanel and
 * extractParameterValue test editor kinds in the same order, so a new kind of editor needs a
 * branch in all three. Text fields are parsed back by the declared type through toNumber.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.parameter;

import com.dalralix.api.Instrument;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.agent.strategy.params.ParameterLocal;
import com.dalralix.dds2.greed.gui.component.strategy.IParameterChangeNotifier;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.InstrumentBox;
import com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo.FeedDescriptorBox;

import java.io.File;
import java.math.BigDecimal;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Makes the editor of each strategy/plugin parameter by its type: a check box for booleans, a
 * combo box for enums, instrument and feed boxes, a text field for numbers, text and files.
 * Every edit is reported to the presets panel. Numbers that don't parse keep the last value.
 */
public class ParameterPanelBuilder implements IParameterPanelBuilder {

    private final IParameterChangeNotifier changeNotifier;
    private final boolean visualStrategy;
    /**
     * Panels are matched by reference, not by equals; updateParameterPanel replaces the entry for
     * a panel already known.
     */
    private final Map<ParameterPanel, ParameterLocal> parameters = new IdentityHashMap<>();

    /**
     * @param visualStrategy the parameters are those of a visual strategy, whose file parameters
     *                       come with the strategy and are not chosen here
     */
    public ParameterPanelBuilder(IParameterChangeNotifier changeNotifier, boolean visualStrategy) {
        this.changeNotifier = changeNotifier;
        this.visualStrategy = visualStrategy;
    }

    @Override
    public ParameterPanel buildParameterPanel(ParameterLocal parameter) {
        JComponent editor = createEditor(parameter);
        // Mandatory parameters get " *" after the name, so "Amount" is shown as "Amount *".
        String name = parameter.getName() + (parameter.isMandatory() ? " *" : "");
        ParameterPanel panel = new ParameterPanel(parameter.getId(), name, editor);
        parameters.put(panel, parameter);
        return panel;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private JComponent createEditor(ParameterLocal parameter) {
        Class<?> type = parameter.getType();
        Object value = parameter.getValue();
        // Type checks run in order and the first match wins; a null boolean value leaves the box
        // unchecked.
        if (type == boolean.class || type == Boolean.class) {
            JCheckBox checkBox = new JCheckBox();
            checkBox.setOpaque(false);
            checkBox.setSelected(Boolean.TRUE.equals(value));
            checkBox.addItemListener(e -> changeNotifier.parameterChanged());
            return checkBox;
        }
        if (type.isEnum()) {
            // Lists every constant of the enum type in declaration order.
            JComboBox comboBox = new JComboBox(type.getEnumConstants());
            comboBox.setSelectedItem(value);
            comboBox.addActionListener(e -> changeNotifier.parameterChanged());
            return comboBox;
        }
        if (Instrument.class.equals(type)) {
            return new InstrumentBox((Instrument) value, changeNotifier, true);
        }
        // Only a non-null descriptor gets a feed box; a null one falls through to the text field
        // below, which isTextEditable then makes read-only because that type is neither File,
        // String nor numeric.
        if (IFeedDescriptor.class.isAssignableFrom(type) && value != null) {
            return new FeedDescriptorBox((IFeedDescriptor) value, type, changeNotifier);
        }
        // Shows an empty text for null, the path for a File and String.valueOf for anything else.
        JTextField textField = new JTextField(value == null ? "" : value instanceof File ? ((File) value).getPath() : String.valueOf(value));
        textField.setEditable(isTextEditable(type));
        // All three document events report, so text set by updateParameterPanel notifies the
        // change notifier as well as typing does.
        textField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changeNotifier.parameterChanged();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changeNotifier.parameterChanged();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changeNotifier.parameterChanged();
            }
        });
        return textField;
    }

    private boolean isTextEditable(Class<?> type) {
        // File paths can be typed unless the strategy is visual; String is always editable.
        if (File.class.equals(type)) {
            return !visualStrategy;
        }
        // Numeric types are found by parsing "0": for int it parses to 0, so the field is
        // editable, while any type toNumber doesn't know yields null and stays read-only.
        return String.class.equals(type) || toNumber(type, "0") != null;
    }

    @Override
    public void updateParameterPanel(ParameterPanel parameterPanel, ParameterLocal parameter) {
        // Replaces the remembered parameter, so a later extraction copies this one.
        parameters.put(parameterPanel, parameter);
        JComponent editor = parameterPanel.getValueComponent();
        Object value = parameter.getValue();
        // Same editor order as createEditor; each branch writes the value back the same way the
        // editor was first filled.
        if (editor instanceof JCheckBox) {
            ((JCheckBox) editor).setSelected(Boolean.TRUE.equals(value));
        } else if (editor instanceof JComboBox) {
            ((JComboBox<?>) editor).setSelectedItem(value);
        } else if (editor instanceof InstrumentBox) {
            ((InstrumentBox) editor).setValue((Instrument) value);
        } else if (editor instanceof FeedDescriptorBox && value != null) {
            ((FeedDescriptorBox) editor).setValue((FeedDescriptor) value);
        } else if (editor instanceof JTextField) {
            ((JTextField) editor).setText(value == null ? "" : value instanceof File ? ((File) value).getPath() : String.valueOf(value));
        }
    }

    @Override
    public ParameterLocal extractParameterValue(ParameterPanel parameterPanel) {
        ParameterLocal parameter = parameters.get(parameterPanel);
        JComponent editor = parameterPanel.getValueComponent();
        // Starts from the stored value, so an editor that matches no branch, or a number that
        // doesn't parse, keeps it.
        Object value = parameter.getValue();
        if (editor instanceof JCheckBox) {
            value = ((JCheckBox) editor).isSelected();
        } else if (editor instanceof JComboBox) {
            value = ((JComboBox<?>) editor).getSelectedItem();
        } else if (editor instanceof InstrumentBox) {
            value = ((InstrumentBox) editor).getValue();
        } else if (editor instanceof FeedDescriptorBox) {
            value = ((FeedDescriptorBox) editor).getValue();
        } else if (editor instanceof JTextField) {
            // Trimmed before parsing: for an int parameter " 42 " becomes 42, while "4x2" makes
            // toNumber return null and the last value stays.
            String text = ((JTextField) editor).getText().trim();
            Class<?> type = parameter.getType();
            if (String.class.equals(type)) {
                value = text;
            } else if (File.class.equals(type)) {
                // An empty field means no file, giving null rather than a File of empty path.
                value = text.isEmpty() ? null : new File(text);
            } else {
                Object number = toNumber(type, text);
                if (number != null) {
                    value = number;
                }
            }
        }
        return ParameterLocal.copyOf(parameter, value);
    }

    /** The text as a value of the numeric type, or null when it isn't one. */
    static Object toNumber(Class<?> type, String text) {
        // Each branch covers the primitive and its wrapper; out-of-range text also throws
        // NumberFormatException, so "300" for a byte gives null.
        try {
            if (type == int.class || type == Integer.class) {
                return Integer.valueOf(text);
            } else if (type == long.class || type == Long.class) {
                return Long.valueOf(text);
            } else if (type == short.class || type == Short.class) {
                return Short.valueOf(text);
            } else if (type == byte.class || type == Byte.class) {
                return Byte.valueOf(text);
            } else if (type == double.class || type == Double.class) {
                return Double.valueOf(text);
            } else if (type == float.class || type == Float.class) {
                return Float.valueOf(text);
            } else if (BigDecimal.class.equals(type)) {
                return new BigDecimal(text);
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        // Types outside the list, String and File among them, give null, which isTextEditable uses
        // to tell numeric types apart.
        return null;
    }
}
