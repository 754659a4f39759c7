/*
 * Shows and edits the settings of a tick-bar feed: a tick count spinner and a base-period combo
 * box, with the instrument and offer side read from a shared common-fields panel. Changes in
 * either field are passed to the sub-panel context. setValue loads a descriptor, isValid checks
 * the spinner, getValue builds a TickBarFeedDescriptor and getStringRepresentation builds a
 * caption from the same fields.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class TickBarSubPanel extends FeedTypeSubPanel {

    private CommonNumberSpinner spinnerTickBarSize;
    private JComboBox<Period> comboBasePeriodTickBar;

    private FeedDescriptorCommonFieldsPanel commonFields;

    TickBarSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;
        spinnerTickBarSize = FieldCreator.createNumberField(new BigDecimal(2), BigDecimal.ONE);
        // Valid only when the whole-number part of the value maps to a TickBarSize; 4.5 is checked
        // as 4, and null is rejected.
        spinnerTickBarSize.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {

            public boolean isValidValue(BigDecimal value) {
                if (value == null) {
                    return false;
                }
                Integer size = value.intValue();
                TickBarSize tickBarSize = TickBarSize.valueOf(size.intValue());
                return tickBarSize != null;
            }
        });
        spinnerTickBarSize.addChangeListener(subPanelContext);
        // Starts on a one-day period taken from the context's base periods.
        comboBasePeriodTickBar = FieldCreator.createComboBoxField(
                Period.createCustomPeriod(Unit.Day, 1), subPanelContext.basePeriods);
        comboBasePeriodTickBar.addActionListener(subPanelContext);
        comboBasePeriodTickBar.setRenderer(subPanelContext.cellRenderer);
        // Called only after both fields exist and listen to the context.
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.tick.bar");
    }

    @Override
    Object[][] getFields() {
        return new Object[][] { { LocalizationManager.getText("feed.descr.dialog.tick.bars"), spinnerTickBarSize },
                { LocalizationManager.getText("feed.descr.dialog.base.period"), comboBasePeriodTickBar } };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // The descriptor's tick bar size, when present, is shown in the spinner; the base period is
        // taken over as given.
        TickBarSize tickBarSize = feedDescriptor != null ? feedDescriptor.getTickBarSize() : null;
        // Unlike the other sub-panels, a null descriptor or a missing size leaves the spinner on
        // whatever it showed before instead of resetting it.
        if (tickBarSize != null) {
            spinnerTickBarSize.setValue(new BigDecimal(tickBarSize.getSize()));
        }
        comboBasePeriodTickBar.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // The size is null unless the spinner holds a value that isValid accepts.
        TickBarSize tickBarSize = TickBarSize.valueOf(spinnerTickBarSize.getIntValue());
        Period basePeriodTickBar = (Period) comboBasePeriodTickBar.getSelectedItem();
        return new TickBarFeedDescriptor(commonFields.getInstrument(), tickBarSize,
                commonFields.getOfferSide(), basePeriodTickBar);
    }

    @Override
    boolean isValid() {
        return spinnerTickBarSize.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        int tickBarSize = spinnerTickBarSize.getIntValue();
        // Two ticks give "<instrument> 2 Ticks" and one gives "<instrument> 1 Tick".
        return commonFields.getInstrument() + " " + tickBarSize + " Tick" + (tickBarSize > 1 ? "s" : "");
    }
}
