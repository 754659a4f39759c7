/*
 * One card of the feed descriptor dialog, which builds a time-aggregated feed with a custom period
 * from a unit combo box and a count spinner. The instrument, offer side and filter come from the
 * shared common-fields panel; this card supplies only the period. Both fields report changes to
 * the sub-panel context. A count is valid only when Period.createCustomPeriod accepts it together
 * with the currently selected unit.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class CustomPeriodSubPanel extends FeedTypeSubPanel {

    private CommonNumberSpinner spinnerUnitCount;
    private JComboBox<Unit> comboUnit;
    private FeedDescriptorCommonFieldsPanel commonFields;

    CustomPeriodSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;
        this.spinnerUnitCount = FieldCreator.createNumberField(BigDecimal.ONE, BigDecimal.ONE);
        this.spinnerUnitCount.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {
            @Override
            public boolean isValidValue(BigDecimal value) {
                // A cleared spinner gives null, which is treated as invalid rather than defaulted.
                if (value == null) {
                    return false;
                }
                try {
                    // intValue drops any fraction, so 2.7 is checked as 2.
                    Integer unitsCount = value.intValue();

                    // valid only if a custom period can be built from the selected unit and this count
                    Period.createCustomPeriod((Unit) comboUnit.getSelectedItem(), unitsCount);
                } catch (IllegalArgumentException e) {
                    return false;
                }
                return true;
            }
        });
        this.spinnerUnitCount.addChangeListener(subPanelContext);
        // The choice is limited to these seven units, from seconds to years.
        Unit[] units = {Unit.Second, Unit.Minute, Unit.Hour, Unit.Day, Unit.Week, Unit.Month, Unit.Year};
        // Minute is the starting unit, matching the fallback used in setValue.
        this.comboUnit = FieldCreator.createComboBoxField(Unit.Minute, units);
        this.comboUnit.setPreferredSize(FieldCreator.PARAMETER_DEFAULT_SIZE);
        this.comboUnit.setMinimumSize(FieldCreator.PARAMETER_DEFAULT_SIZE);
        this.comboUnit.addActionListener(subPanelContext);
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.cust.period");
    }

    @Override
    Object[][] getFields() {
        return new Object[][]{
            {LocalizationManager.getText("feed.descr.dialog.unit"), comboUnit},
            {LocalizationManager.getText("feed.descr.dialog.unit.count"), spinnerUnitCount}
        };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // A descriptor without a period falls back to 1 Minute. The basePeriod argument plays no
        // part.
        int unitCount = feedDescriptor.getPeriod() != null ? feedDescriptor.getPeriod().getNumOfUnits() : 1;
        spinnerUnitCount.setValue(unitCount);
        Unit unit = feedDescriptor.getPeriod() != null ? feedDescriptor.getPeriod().getUnit() : Unit.Minute;
        comboUnit.setSelectedItem(unit);
    }

    @Override
    IFeedDescriptor getValue() {
        // A new descriptor is built on each call. createCustomPeriod can throw
        // IllegalArgumentException for a combination it rejects, and isValid checks exactly that
        // through the spinner's validator.
        Period customPeriod = Period.createCustomPeriod((Unit) comboUnit.getSelectedItem(), spinnerUnitCount.getIntValue());
        return new TimePeriodAggregationFeedDescriptor(commonFields.getInstrument(), customPeriod, commonFields.getOfferSide(), commonFields.getFilter());
    }

    @Override
    boolean isValid() {
        return spinnerUnitCount.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        // Gives the instrument, a space, and the period's own text form, and is built fresh from
        // the current fields.
        Period customPeriod = Period.createCustomPeriod((Unit) comboUnit.getSelectedItem(), spinnerUnitCount.getIntValue());
        return commonFields.getInstrument() + " " + customPeriod;
    }

}
