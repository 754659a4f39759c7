/*
 * Shows and edits the settings of a Renko feed: a brick size in pips, a Renko type and a base
 * period, combined with the instrument and offer side from a shared common-fields panel. Each of
 * the three fields reports its changes to the sub-panel context. setValue fills the fields from a
 * descriptor, filling gaps with one pip and the regular type; getValue builds a
 * RenkoFeedDescriptor from them, and getStringRepresentation turns them into a caption.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.RenkoType;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class RenkoSubPanel extends FeedTypeSubPanel {

    private FeedDescriptorCommonFieldsPanel commonFields;

    private CommonNumberSpinner spinnerRenko;
    private JComboBox<RenkoType> comboRenkoType;
    private JComboBox<Period> comboBasePeriodRenko;

    RenkoSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;
        spinnerRenko = FieldCreator.createNumberField(BigDecimal.ONE, BigDecimal.ONE);
        // Valid only when the whole-number part of the value maps to a PriceRange; a fraction such
        // as 3.9 is checked as 3, and null is rejected.
        spinnerRenko.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>(){

            public boolean isValidValue(BigDecimal value) {
                if (value == null) {
                    return false;
                }
                Integer pipCountRenko = value.intValue();
                PriceRange priceRangeRenko = PriceRange.valueOf(pipCountRenko.intValue());
                return priceRangeRenko != null;
            }
        });
        spinnerRenko.addChangeListener(subPanelContext);
        // The type combo box lists every RenkoType and starts on REGULAR.
        comboRenkoType = FieldCreator.createComboBoxField(RenkoType.REGULAR, RenkoType.values());
        comboRenkoType.addActionListener(subPanelContext);
        comboRenkoType.setRenderer(subPanelContext.cellRenderer);

        // Starts on a one-day period, chosen from the context's base periods.
        comboBasePeriodRenko = FieldCreator.createComboBoxField(
                Period.createCustomPeriod(Unit.Day, 1), subPanelContext.basePeriods);
        comboBasePeriodRenko.addActionListener(subPanelContext);
        comboBasePeriodRenko.setRenderer(subPanelContext.cellRenderer);
        // Runs after all three fields are created and wired.
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.renko");
    }

    @Override
    Object[][] getFields() {
        return new Object[][] { { LocalizationManager.getText("feed.descr.dialog.renko"), spinnerRenko },
                { LocalizationManager.getText("label.caption.renko.type"), comboRenkoType },
                { LocalizationManager.getText("feed.descr.dialog.base.period"), comboBasePeriodRenko } };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // The descriptor must be non-null; a missing price range becomes 1 pip and a missing type
        // becomes REGULAR, so every field always gets a value.
        int priceRange = feedDescriptor.getPriceRange() != null ? feedDescriptor.getPriceRange().getPipCount() : 1;
        RenkoType renkoType = feedDescriptor.getRenkoType() != null ? feedDescriptor.getRenkoType() : RenkoType.REGULAR;
        spinnerRenko.setValue(priceRange);
        comboRenkoType.setSelectedItem(renkoType);
        comboBasePeriodRenko.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // The range is null unless the spinner holds a value that isValid accepts.
        PriceRange renkoRange = PriceRange.valueOf(spinnerRenko.getIntValue());
        RenkoType renkoType = (RenkoType) comboRenkoType.getSelectedItem();
        Period basePeriodRenko = (Period) comboBasePeriodRenko.getSelectedItem();
        // The two null arguments are passed unchanged into the descriptor; the brick size, offer
        // side, base period and type all come from the fields.
        return new RenkoFeedDescriptor(commonFields.getInstrument(), renkoRange,
                commonFields.getOfferSide(), null, null, basePeriodRenko, renkoType);
    }

    @Override
    boolean isValid() {
        return spinnerRenko.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        int pipsRenko = spinnerRenko.getIntValue();
        RenkoType renkoType = (RenkoType) comboRenkoType.getSelectedItem();
        // Only MEDIAN adds a word: MEDIAN with 3 gives "<instrument> Median Renko 3 Pips", REGULAR
        // with 1 gives "<instrument> Renko 1 Pip", with no trailing space.
        return commonFields.getInstrument() + (renkoType == RenkoType.MEDIAN ? " Median" : "") + " Renko "
                + pipsRenko + " Pip" + (pipsRenko > 1 ? "s" : "");
    }
}
