/*
 * Line break card of the feed descriptor editor, with a lookback-lines spinner and a base-period
 * combo wired to the shared SubPanelContext. setValue loads the fields from a descriptor, falling
 * back to two lines, and isValid defers to the spinner's validator. getValue combines the fields
 * with the instrument and offer side from the common fields into a LineBreakFeedDescriptor.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.ui.components.spinner.CommonNumberSpinner;
import com.dalralix.ui.components.spinner.ISpinnerModelValueValidator;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;

import javax.swing.JComboBox;
import javax.swing.JComponent;

class LineBreakSubPanel extends FeedTypeSubPanel {
    private CommonNumberSpinner spinnerLookbackLines;
    private JComboBox<Period> comboBasePeriodLineBreak;
    private FeedDescriptorCommonFieldsPanel commonFields;

    LineBreakSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;

        // The spinner starts at two lookback lines, which matches the fallback used in setValue.
        spinnerLookbackLines = FieldCreator.createNumberField(new BigDecimal(2), BigDecimal.ONE);
        // A value is valid only when its integer part maps to a LineBreakLookback.
        // BigDecimal.intValue truncates, so 3.9 is checked as 3, and a null from
        // LineBreakLookback.valueOf marks the input invalid.
        spinnerLookbackLines.getModel().setValueValidator(new ISpinnerModelValueValidator<BigDecimal>() {
            public boolean isValidValue(final BigDecimal value) {
                if (value == null) {
                    return false;
                }
                final Integer lineNum = value.intValue();
                final LineBreakLookback lookbackLines = LineBreakLookback.valueOf(lineNum);
                return lookbackLines != null;
            }
        });
        // Both editors report to the shared context, which was built around the parent panel.
        spinnerLookbackLines.addChangeListener(subPanelContext);

        comboBasePeriodLineBreak = FieldCreator.createComboBoxField(Period.createCustomPeriod(Unit.Day, 1),
                subPanelContext.basePeriods);
        comboBasePeriodLineBreak.addActionListener(subPanelContext);
        comboBasePeriodLineBreak.setRenderer(subPanelContext.cellRenderer);

        // Registers this card in the shared container that the parent's type combo switches.
        addCard(cards);
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.line.break");
    }

    @Override
    Object[][] getFields() {
        return new Object[][] {
                {LocalizationManager.getText("feed.descr.dialog.lb.lines"), spinnerLookbackLines},
                {LocalizationManager.getText("feed.descr.dialog.base.period"), comboBasePeriodLineBreak}
        };
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // A descriptor with no lookback loads two lines.
        int lookbackLines = feedDescriptor.getLineBreakLookback() != null ? feedDescriptor.getLineBreakLookback()
                .getNumOfLines() : 2;
        spinnerLookbackLines.setValue(lookbackLines, true);
        comboBasePeriodLineBreak.setSelectedItem(basePeriod);
    }

    @Override
    IFeedDescriptor getValue() {
        // The parent calls this only after isValid passed, so the lookback built here comes from a
        // line count the validator accepted.
        final LineBreakLookback lookbackLines = LineBreakLookback.valueOf(spinnerLookbackLines.getIntValue());
        final Period basePeriodLineBreak = (Period) comboBasePeriodLineBreak.getSelectedItem();

        final IFeedDescriptor result = new LineBreakFeedDescriptor(commonFields.getInstrument(),
                commonFields.getOfferSide());
        result.setLineBreakLookback(lookbackLines);
        result.setPeriod(basePeriodLineBreak);
        return result;
    }

    @Override
    boolean isValid() {
        return spinnerLookbackLines.isValidValue();
    }

    @Override
    String getStringRepresentation() {
        // For 3 lookback lines the text is the instrument followed by "3 Line Break".
        int lookbackLines = spinnerLookbackLines.getIntValue();
        return commonFields.getInstrument() + " " + lookbackLines + " Line Break";
    }
}
