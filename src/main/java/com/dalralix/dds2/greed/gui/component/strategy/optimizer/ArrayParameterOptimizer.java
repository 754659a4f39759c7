/*
 * Offers one value out of a fixed list through a combo box, or several through a pop-up check list
 * opened by the "+" button. Ticked values are kept in an insertion-ordered set. While that set
 * holds more than one value, the combo is disabled, a count label appears, and getParams returns
 * those values; otherwise it returns the combo's single item. Every change of the combo or of a
 * tick notifies the listeners, so the dialog can recount its runs.
 */
package com.dalralix.dds2.greed.gui.component.strategy.optimizer;

import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

/**
 * A parameter with a fixed set of values (instrument, offer side, period…): the chosen value, or
 * several values picked from a check list to try them all.
 */
public class ArrayParameterOptimizer extends AbstractOptimizer {

    /**
     * Copied in the constructor, so later changes to the caller's array don't alter the offered
     * list.
     */
    private final Object[] values;
    private final JComboBox<Object> comboBox;
    private final Set<Object> selected = new LinkedHashSet<>();
    private final JButton chooseButton = new JButton("+");
    private final JLabel countLabel = new JLabel();

    public ArrayParameterOptimizer(Object[] values, Object value, boolean mandatory, boolean readOnly) {
        super(mandatory, readOnly);
        this.values = values.clone();
        comboBox = new JComboBox<>(this.values);
        comboBox.setSelectedItem(value);
        comboBox.setEnabled(!readOnly);
        comboBox.addActionListener(e -> fireParametersChanged());
        chooseButton.setEnabled(!readOnly);
        chooseButton.addActionListener(e -> showChoices());
        updateLabel();
    }

    private void showChoices() {
        JPopupMenu popup = new JPopupMenu();
        for (Object value : values) {
            // The popup is rebuilt on every click, so each item starts from the current ticks.
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(String.valueOf(value), selected.contains(value));
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    selected.add(value);
                } else {
                    selected.remove(value);
                }
                updateLabel();
                fireParametersChanged();
            });
            popup.add(item);
        }
        popup.show(chooseButton, 0, chooseButton.getHeight());
    }

    private void updateLabel() {
        countLabel.setText(selected.size() > 1
                ? java.text.MessageFormat.format(LocalizationManager.getText("optimizer.label.template.number.of.selected"), selected.size())
                : "");
        // With two or more values ticked, getParams ignores the combo's value, so the combo is
        // locked.
        comboBox.setEnabled(!readOnly && selected.size() <= 1);
    }

    @Override
    public Component getMainComponent() {
        return comboBox;
    }

    @Override
    public void layoutOptimizerComponents(JComponent container, Object value) {
        super.layoutOptimizerComponents(container, value);
        container.setLayout(new FlowLayout(FlowLayout.LEADING, 4, 0));
        container.add(chooseButton);
        container.add(countLabel);
    }

    @Override
    public void validateParams() throws CommitErrorException {
        // Only a mandatory parameter needs a value; an optional one may return null.
        if (mandatory && getParams() == null) {
            throw new CommitErrorException("optimizer.dialog.error.value.must.be.selected");
        }
    }

    /** The values ticked when more than one is, else the chosen value; null when there is none. */
    @Override
    public Object[] getParams() {
        // A single tick doesn't count: with only A ticked, the combo's item is still returned.
        if (selected.size() > 1) {
            return selected.toArray();
        }
        Object value = comboBox.getSelectedItem();
        return value == null ? null : new Object[] {value};
    }

    @Override
    public void setParams(Object[] newValues) {
        selected.clear();
        if (newValues == null || newValues.length == 0) {
            updateLabel();
            return;
        }
        List<Object> known = new ArrayList<>(Arrays.asList(values));
        for (Object value : newValues) {
            if (known.contains(value)) {
                selected.add(value);
            }
        }
        // The first value is shown even when it was dropped as unknown; a non-editable combo then
        // keeps its current item.
        comboBox.setSelectedItem(newValues[0]);
        // One known value is carried by the combo alone: [A, X] with X not in the list leaves the
        // set empty and A chosen.
        if (selected.size() <= 1) {
            selected.clear();
        }
        updateLabel();
    }

    @Override
    public long getParamsNumber() {
        Object[] params = getParams();
        // No chosen value counts as 0 tries; the dialog treats that as 1 when it multiplies the
        // counts.
        return params == null ? 0 : params.length;
    }
}
