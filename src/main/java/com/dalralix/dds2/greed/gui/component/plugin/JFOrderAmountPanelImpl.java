/*
 * Builds a plug-in order amount panel: one row with a card panel on the left, showing either a lot
 * label or a lot check box, and an amount spinner combo on the right. createComponent, called by
 * the superclass constructor, creates all four parts from the instrument LotAmountChanger
 * currently has selected. Value getters and setters go through the spinner, setSelectable flips
 * the left card, and the selection methods use the check box, which keeps its state while the
 * label card is shown. setInstrument updates the label, check box and spinner together.
 */
package com.dalralix.dds2.greed.gui.component.plugin;

import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.strategy.CardLayoutPanel;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountCheckBox;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * JFOrderAmountPanel implementation
 */
class JFOrderAmountPanelImpl
                    extends AbstractJFComponent<JComponent, JComponent>
                    implements JFOrderAmountPanel {
    
    /**
     * Card names; the same strings must be used when adding the cards and when switching with
     * showComponent.
     */
    private static final String     CARD_LABEL = "label";
    private static final String     CARD_CHECKBOX = "checkbox";
    
    /**
     * These fields are assigned in createComponent while the superclass constructor runs, before
     * this class's field initializers. They must stay without initializers, or the assigned parts
     * would be overwritten with null.
     */
    private LotAmountLabelCardPanel orderAmountLabel;
    private LotAmountCheckBox       orderAmountCheckBox;
    private CardLayoutPanel         orderAmountCardPanel;
    private AmountSpinnerComboBox   orderAmountSpinner;

    @Override
    protected JComponent createComponent() {
        JComponent panel = new TransparentPanel();
        // One row with two columns and a 5 px horizontal gap: the label or check box first, the
        // spinner second.
        panel.setLayout(new GridLayout(1, 2, 5, 0));
        
        Instrument instrument = LotAmountChanger.getSelectedInstrument();
        InstrumentsType instrumentType = InstrumentsType.getType(instrument);
        
        orderAmountLabel = new LotAmountLabelCardPanel();
        orderAmountLabel.setInstrumentsType(instrumentType);
        orderAmountLabel.setHorizontalAlignment(SwingConstants.LEFT);
        
        orderAmountCheckBox = new LotAmountCheckBox(instrument);
        orderAmountCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
        
        orderAmountCardPanel = new CardLayoutPanel();
        AmountJSpinner amountJSpinner = AmountJSpinner.getInstance(
                        instrument, instrumentType, true);
        amountJSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        orderAmountSpinner = new AmountSpinnerComboBox(amountJSpinner);
        orderAmountCardPanel.add(orderAmountLabel, CARD_LABEL);
        orderAmountCardPanel.add(orderAmountCheckBox, CARD_CHECKBOX);
        // Starts on the label card, so the panel is not selectable until setSelectable(true) is
        // called.
        orderAmountCardPanel.showComponent(CARD_LABEL);
        panel.add(orderAmountCardPanel);
        
        panel.add(orderAmountSpinner);
        
        return panel;
    }

    public BigDecimal getValue() {
        return orderAmountSpinner.getValue();
    }

    /**
     * Passes the units value with the lot pair (ONE, ONE_MILLION); setValueInMillions uses the
     * reverse pair (ONE_MILLION, ONE), so the two conversions mirror each other.
     */
    public BigDecimal getValueInMillions() {
        return LotAmountChanger.calculateAmountForDifferentLot(
                        orderAmountSpinner.getAmountValueInUnits(),
                        BigDecimal.ONE, GuiUtilsAndConstants.ONE_MILLION);
    }

    public BigDecimal getValueInUnits() {
        return orderAmountSpinner.getAmountValueInUnits();
    }

    /**
     * getValue and setValue use the spinner's plain value, while the InUnits methods go through
     * its units value.
     */
    public void setValue(BigDecimal value) {
        orderAmountSpinner.setValue(value);
    }

    public void setValueInMillions(BigDecimal valueInMillions) {
        orderAmountSpinner.setValueInUnits(LotAmountChanger.calculateAmountForDifferentLot(
                        valueInMillions, GuiUtilsAndConstants.ONE_MILLION, BigDecimal.ONE));
    }

    public void setValueInUnits(BigDecimal valueInUnits) {
        orderAmountSpinner.setValueInUnits(valueInUnits);
    }

    public boolean isValidValue() {
        return orderAmountSpinner.isValidValue();
    }

    public BigDecimal getLastValidValue() {
        return orderAmountSpinner.getLastValidValue();
    }

    /**
     * Derives the instrument type and its amount units, then updates the label, the check box lot
     * and the spinner so all three follow the same instrument.
     */
    public void setInstrument(Instrument instrument) {
        InstrumentsType instrumentType = InstrumentsType.getType(instrument);
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(instrumentType);
        orderAmountLabel.setInstrumentsType(instrumentType);
        orderAmountCheckBox.changeLot(instrument, amountUnits);
        orderAmountSpinner.changeSelectedInstrument(instrument);
    }

    public void addActionListener(ActionListener listener) {
        orderAmountSpinner.addActionListener(listener);
    }

    public void removeActionListener(ActionListener listener) {
        orderAmountSpinner.removeActionListener(listener);
    }

    /**
     * True shows the check box card and false the label card; the check box's selection is not
     * reset.
     */
    public void setSelectable(boolean selectable) {
        orderAmountCardPanel.showComponent(selectable ? CARD_CHECKBOX : CARD_LABEL);
    }

    public boolean isSelected() {
        return orderAmountCheckBox.isSelected();
    }

    public void setSelected(boolean selected) {
        orderAmountCheckBox.setSelected(selected);
    }

    public void addSelectableItemListener(ItemListener itemListener) {
        orderAmountCheckBox.addItemListener(itemListener);

    }

    public void removeSelectableItemListener(ItemListener itemListener) {
        orderAmountCheckBox.removeItemListener(itemListener);
    }

}
