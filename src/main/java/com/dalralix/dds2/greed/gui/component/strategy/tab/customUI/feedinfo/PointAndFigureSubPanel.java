/*
 * Point and figure card of the feed descriptor editor, with spinners for box size and reversal
 * amount and a base-period combo. All three fields report changes to the shared SubPanelContext.
 * setValue loads the spinners from a descriptor, using one for any missing part, and isValid
 * requires both spinner validators to pass. getValue passes the three fields, plus the instrument
 * and offer side from the common fields, to the PointAndFigureFeedDescriptor constructor.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class PointAndFigureSubPanel extends FeedTypeSubPanel {
    private CommonNumberSpinner spinnerBoxSize;
    private CommonNumberSpinner spinnerReversalAmount;
    private JComboBox<Period> comboBasePeriodPointFigure;
    private FeedDescriptorCommonFieldsPanel commonFields;

    PointAndFigureSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext,
            JComponent cards) {
        this.commonFields = commonFields;

        spinnerBoxSize = FieldCreator.createNumberField(BigDecimal.ONE,
                BigDecimal.ONE);
        // The box size is valid only when its integer part maps to a PriceRange.
        // BigDecimal.intValue drops any fraction, and a null from PriceRange.valueOf marks the
        // input invalid.
        spinnerBoxSize.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {
            public boolean isValidValue(final BigDecimal value) {
                if (value == null) {
                    return false;
                }
                final Integer pipCountPF = value.intValue();
                final PriceRange priceRangePF = PriceRange.valueOf(pipCountPF);
                return priceRangePF != null;
            }
        });
        // Box size changes go to the shared context, which was built around the parent panel.
        spinnerBoxSize.addChangeListener(subPanelContext);

        spinnerReversalAmount = FieldCreator.createNumberField(BigDecimal.ONE,
                BigDecimal.ONE);
        // The reversal amount is checked the same way against ReversalAmount.valueOf, so it is
        // valid only for amounts that type returns non-null for.
        spinnerReversalAmount.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {
            public boolean isValidValue(final BigDecimal value) {
                if (value == null) {
                    return false;
                }
                final Integer amount = value.intValue();
                final ReversalAmount reversalAmountPF = ReversalAmount.valueOf(amount);
                return reversalAmountPF != null;
            }
        });
        spinnerReversalAmount.addChangeListener(subPanelContext);

        // The combo starts at the one-day default and offers the context's base periods alongside
        // it.
        comboBasePeriodPointFigure = FieldCreator.createComboBoxField(Period.createCustomPeriod(Unit.Day, 1),
                subPanelContext.basePeriods);
        comboBasePeriodPointFigure.addActionListener(subPanelContext);
        comboBasePeriodPointFigure.setRenderer(subPanelContext.cellRenderer);

        // Registers this card in the shared container that the parent's type combo switches.
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.point.figure");
    }

    @Override
    Object[][] getFields() {
        return new Object[][] {
                {LocalizationManager.getText("feed.descr.dialog.pf.box"), spinnerBoxSize},
                {LocalizationManager.getText("feed.descr.dialog.pf.reversal"), spinnerReversalAmount},
                {LocalizationManager.getText("feed.descr.dialog.base.period"), comboBasePeriodPointFigure}
        };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // A descriptor with no price range loads a box size of one pip.
        final int priceRange = feedDescriptor.getPriceRange() != null ? feedDescriptor.getPriceRange().getPipCount()
                : 1;
        spinnerBoxSize.setValue(priceRange);
        // A missing reversal amount loads one, the same default as the box size.
        final int reversalAmount = feedDescriptor.getReversalAmount() != null
                ? feedDescriptor.getReversalAmount().getAmount()
                : 1;
        spinnerReversalAmount.setValue(reversalAmount);
        comboBasePeriodPointFigure.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // Both valueOf calls run only after isValid passed in the parent, so each sees a number
        // its validator accepted.
        final PriceRange boxSize = PriceRange.valueOf(spinnerBoxSize.getIntValue());
        final ReversalAmount reversalAmount = ReversalAmount.valueOf(spinnerReversalAmount.getIntValue());

        final Period basePeriodPF = (Period) comboBasePeriodPointFigure.getSelectedItem();
        return new PointAndFigureFeedDescriptor(commonFields.getInstrument(), boxSize,
                reversalAmount, commonFields.getOfferSide(), basePeriodPF);
    }

    @Override
    boolean isValid() {
        // Both spinners must pass. For example, a valid box size with a rejected reversal amount
        // still makes the whole card invalid.
        return spinnerBoxSize.isValidValue() && spinnerReversalAmount.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        // Box size and reversal are read as ints, so the text shows the same truncated numbers the
        // validators checked.
        final int size = spinnerBoxSize.getIntValue();
        final int reversal = spinnerReversalAmount.getIntValue();
        // The plural follows the box size: size 1 and reversal 3 give "P&F(1 Pip x 3)", while size
        // 5 gives "P&F(5 Pips x 3)", each after the instrument.
        return commonFields.getInstrument()
                + " P&F(" + size + " " + "Pip" + (size > 1 ? "s" : "") + " x " + reversal + ")";
    }
}
