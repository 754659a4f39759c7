/*
 * Draws tester combo box entries as localized text, delegating to the combo's original renderer
 * and adjusting its font and border. The closed box's display cell shows an italic hint when the
 * value is null or empty, and the selected caption otherwise. List rows are drawn in a plain font
 * with a small left inset. Two value names map to explicit localization keys, and any other
 * value's text is used as the key itself.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester;

import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

public class TesterComboBoxListCellRenderer extends DefaultListCellRenderer {

    /**
     * Maps value strings whose localization key differs from the value; any value not listed here
     * is looked up by its own text.
     */
    private static final Map<String, String> translatingStringConstants = new HashMap<>();

    static {
        translatingStringConstants.put("TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS", "tester.ticks.with.price.difference.in.pips");
        translatingStringConstants.put("TICKS_WITH_TIME_INTERVAL", "tester.ticks.with.time.interval");
    }

    /**
     * The combo's renderer as it was at construction time; every drawing call is delegated to it.
     */
    protected final transient ListCellRenderer origRenderer;
    private final String hint;
    private final JComboBox comboBox;
    /**
     * One shared border with a 3-pixel left inset; it is compared by identity, so a label is only
     * given it when it lacks it.
     */
    private final EmptyBorder border = new EmptyBorder(new Insets(0, 3, 0, 0));

    public TesterComboBoxListCellRenderer(JComboBox comboBox, String hint) {
        this.comboBox = comboBox;
        this.hint = hint;
        this.origRenderer = comboBox.getRenderer();
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // In Swing, index -1 is the closed box's display area. A null value gets the hint at any
        // index, and an empty value gets the hint only at -1. A non-empty value at -1 gets the
        // selected caption. For example, an empty value at index 2 falls through to
        // getDefaultComponent.
        if (value == null || (value.toString().length() == 0 && (index == -1))) {
            return getHintComponent(list, hint, index, isSelected, cellHasFocus);
        } else if ((value.toString().length() > 0) && (index == -1)) {
            return getSelectedComponent(list, value, index, isSelected, cellHasFocus);
        }
        return getDefaultComponent(list, value, index, isSelected, cellHasFocus);
    }

    /**
     * The value passed here is the hint string, which is itself localized as a key.
     */
    protected Component getHintComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        final String localizedText = getLocalizedText(value);
        Component comp = origRenderer.getListCellRendererComponent(list, localizedText, index, isSelected, cellHasFocus);
        // Any style other than exactly italic, bold-italic included, is replaced by plain italic.
        if (comp.getFont().getStyle() != Font.ITALIC) {
            comp.setFont(comp.getFont().deriveFont(Font.ITALIC));
        }
        return comp;
    }

    protected Component getDefaultComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String localizedText = getLocalizedText(value);
        Component component = origRenderer.getListCellRendererComponent(list, localizedText, index, isSelected, cellHasFocus);
        // The delegate can return the same component for every cell, so without this reset a
        // previous hint's italic font would carry over to list rows.
        if (component.getFont().getStyle() != Font.PLAIN) {
            component.setFont(component.getFont().deriveFont(Font.PLAIN));
        }
        if (component instanceof JLabel) {
            final JLabel label = (JLabel) component;
            if (label.getBorder() != border) {
                label.setBorder(border);
            }
        }
        return component;
    }

    /**
     * Like getDefaultComponent, but the font is left as it is and the text comes from the
     * overridable caption hook.
     */
    private Component getSelectedComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        String caption = getSelectedComponentCaption(value);
        Component component = origRenderer.getListCellRendererComponent(list, caption, index, isSelected, cellHasFocus);
        if (component instanceof JLabel) {
            final JLabel label = (JLabel) component;
            if (label.getBorder() != border) {
                label.setBorder(border);
            }
        }
        return component;
    }

    /**
     * Subclasses can override this to show different text in the closed box; by default the text
     * is localized the same way as list rows.
     */
    protected String getSelectedComponentCaption(Object value) {
        return getLocalizedText(value);
    }

    protected String getLocalizedText(Object value) {
        // For example, TICKS_WITH_TIME_INTERVAL is looked up as tester.ticks.with.time.interval.
        String key = translatingStringConstants.get(value.toString());
        if (key != null) {
            return LocalizationManager.getText(key);
        } else {
            return LocalizationManager.getText(value.toString());
        }
    }
}
