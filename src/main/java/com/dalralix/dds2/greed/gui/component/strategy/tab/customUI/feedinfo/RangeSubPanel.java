/*
 * Shows and edits the settings of a range-bar feed: a pip-count spinner and a base-period combo
 * box, with the instrument and offer side read from a shared common-fields panel. Every edit is
 * reported to the sub-panel context, which listens to both fields. setValue loads a descriptor
 * into the fields, isValid checks the spinner, and getValue and getStringRepresentation read the
 * fields back into a new descriptor or a short caption.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class RangeSubPanel extends FeedTypeSubPanel {

    private CommonNumberSpinner spinnerPriceRange;
    private JComboBox<Period> cmbBasePeriodRangeBars;

    private FeedDescriptorCommonFieldsPanel commonFields;

    RangeSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext,
            JComponent cards) {
        this.commonFields = commonFields;
        spinnerPriceRange = FieldCreator.createNumberField(BigDecimal.ONE, BigDecimal.ONE);
        // The spinner is only valid when its value, cut to a whole number, maps to a PriceRange;
        // intValue drops any fraction, so 2.7 is checked as 2, and a null value is rejected.
        spinnerPriceRange.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>(){

            public boolean isValidValue(BigDecimal value) {
                if (value == null) {
                    return false;
                }
                Integer pipCount = value.intValue();
                PriceRange priceRange = PriceRange.valueOf(pipCount.intValue());
                return priceRange != null;
            }
        });
        spinnerPriceRange.addChangeListener(subPanelContext);
        // The combo box starts on a one-day period and offers the base periods held by the shared
        // context.
        cmbBasePeriodRangeBars = FieldCreator.createComboBoxField(
                Period.createCustomPeriod(Unit.Day, 1), subPanelContext.basePeriods);
        cmbBasePeriodRangeBars.addActionListener(subPanelContext);
        cmbBasePeriodRangeBars.setRenderer(subPanelContext.cellRenderer);
        // Called last, once both fields exist and are wired to the context.
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.range");
    }

    @Override
    Object[][] getFields() {
        return new Object[][] { { LocalizationManager.getText("feed.descr.dialog.range"), spinnerPriceRange },
                { LocalizationManager.getText("feed.descr.dialog.base.period"), cmbBasePeriodRangeBars } };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // The descriptor must be non-null; a missing price range puts 1 pip in the spinner.
        int priceRange = feedDescriptor.getPriceRange() != null ? feedDescriptor.getPriceRange().getPipCount() : 1;
        spinnerPriceRange.setValue(priceRange);
        cmbBasePeriodRangeBars.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // PriceRange.valueOf is only known to give a range when isValid holds; otherwise the
        // descriptor may get a null range.
        PriceRange priceRange = PriceRange.valueOf(spinnerPriceRange.getIntValue());
        Period basePeriodRangeBars = (Period) cmbBasePeriodRangeBars.getSelectedItem();
        return new RangeBarFeedDescriptor(commonFields.getInstrument(), priceRange,
                commonFields.getOfferSide(), basePeriodRangeBars);
    }

    @Override
    boolean isValid() {
        return spinnerPriceRange.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        int pipsRange = spinnerPriceRange.getIntValue();
        // Five pips give "<instrument> 5 Pips " and one pip gives "<instrument> 1 Pip "; both end
        // in a space.
        return commonFields.getInstrument() + " " + pipsRange + " Pip" + (pipsRange > 1 ? "s " : " ");
    }
}
