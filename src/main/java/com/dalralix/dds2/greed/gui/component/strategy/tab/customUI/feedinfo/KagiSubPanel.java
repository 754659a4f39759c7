/*
 * Kagi card of the feed descriptor editor, with a turnaround spinner and a base-period combo that
 * both report changes to the shared SubPanelContext. setValue loads both fields from a descriptor,
 * and isValid defers to the spinner's validator. getValue builds a KagiFeedDescriptor from the two
 * fields plus the instrument and offer side held by the common fields.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class KagiSubPanel extends FeedTypeSubPanel {
    private CommonNumberSpinner spinnerTurnaroundAmounts;
    private JComboBox<Period> comboBasePeriodKagi;
    private FeedDescriptorCommonFieldsPanel commonFields;

    KagiSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;

        spinnerTurnaroundAmounts = FieldCreator.createNumberField(BigDecimal.ONE, BigDecimal.ONE);
        // A value is valid only when its integer part maps to a PriceRange. BigDecimal.intValue
        // drops the fraction, so 2.7 is checked as 2, and a null from PriceRange.valueOf marks the
        // input invalid.
        spinnerTurnaroundAmounts.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {
            public boolean isValidValue(final BigDecimal value) {
                if (value == null) {
                    return false;
                }
                final Integer pipCountKagi = value.intValue();
                final PriceRange turnaroundAmount = PriceRange.valueOf(pipCountKagi);
                return turnaroundAmount != null;
            }
        });
        // Spinner changes and combo actions both go to the shared context, which was built around
        // the parent panel.
        spinnerTurnaroundAmounts.addChangeListener(subPanelContext);

        comboBasePeriodKagi = FieldCreator.createComboBoxField(Period.createCustomPeriod(Unit.Day, 1),
                subPanelContext.basePeriods);
        comboBasePeriodKagi.addActionListener(subPanelContext);
        comboBasePeriodKagi.setRenderer(subPanelContext.cellRenderer);

        // Registers this card in the shared container that the parent's type combo switches.
        addCard(cards);
    }

    @Override
    Object[][] getFields() {
        // Label and editor pairs in display order: the turnaround spinner first, then the
        // base-period combo.
        return new Object[][] {
                {"feed.descr.dialog.kagi", spinnerTurnaroundAmounts},
                {"feed.descr.dialog.base.period", comboBasePeriodKagi}
        };
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.kagi");
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // A descriptor with no price range loads the default of one pip.
        final int priceRange = feedDescriptor.getPriceRange() != null ? feedDescriptor.getPriceRange().getPipCount()
                : 1;
        spinnerTurnaroundAmounts.setValue(priceRange, true);
        comboBasePeriodKagi.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // The parent calls this only after isValid passed, so valueOf here sees a pip count that
        // the validator already accepted.
        final PriceRange kagiTurnaroundAmount = PriceRange.valueOf(spinnerTurnaroundAmounts.getIntValue());
        final Period basePeriodKagi = (Period) comboBasePeriodKagi.getSelectedItem();
        final KagiFeedDescriptor result = new KagiFeedDescriptor(commonFields.getInstrument(),
                commonFields.getOfferSide());
        result.setPriceRange(kagiTurnaroundAmount);
        result.setPeriod(basePeriodKagi);
        return result;
    }

    @Override
    boolean isValid() {
        return spinnerTurnaroundAmounts.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        // The instrument is read from the combo's selected item. For a turnaround of 3 the text is
        // the instrument followed by "3 Pip Kagi".
        int turnaroundAmount = spinnerTurnaroundAmounts.getIntValue();
        return commonFields.getComboInstrument().getSelectedItem() + " " + turnaroundAmount + " Pip Kagi";
    }
}
