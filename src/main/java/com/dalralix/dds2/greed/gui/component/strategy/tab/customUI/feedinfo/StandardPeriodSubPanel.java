/*
 * Offers a combo box of every named period except ticks and, joined with the shared instrument,
 * offer side and filter, turns the choice into a time-period aggregation descriptor. The combo
 * uses the context's renderer, so periods show localized names, and each selection notifies the
 * panel through the context. The constructor registers the card under its localized label right
 * away, so the card exists as soon as the sub-panel does.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Card for time bars of one of the platform's standard periods.
 */
class StandardPeriodSubPanel extends FeedTypeSubPanel {

    private final JComboBox<Period> comboPeriod;
    private final FeedDescriptorCommonFieldsPanel commonFields;

    StandardPeriodSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;
        comboPeriod = FieldCreator.createComboBoxField(Period.ONE_MIN, standardPeriods());
        comboPeriod.setRenderer(subPanelContext.cellRenderer);
        comboPeriod.addActionListener(subPanelContext);
        addCard(cards);
    }

    /** The named periods without ticks. */
    private static Period[] standardPeriods() {
        // Keeps the order of Period.values(); leaving TICK out keeps ticks to their own card.
        java.util.List<Period> periods = new java.util.ArrayList<>();
        for (Period period : Period.values()) {
            if (!Period.TICK.equals(period)) {
                periods.add(period);
            }
        }
        return periods.toArray(new Period[0]);
    }

    @Override
    Object[][] getFields() {
        return new Object[][] {{"feed.descr.dialog.period", comboPeriod}};
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.std.period");
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // A descriptor without a period falls back to one minute, the same as the starting choice.
        comboPeriod.setSelectedItem(feedDescriptor.getPeriod() != null ? feedDescriptor.getPeriod() : Period.ONE_MIN);
    }

    @Override
    IFeedDescriptor getValue() {
        return new TimePeriodAggregationFeedDescriptor(commonFields.getInstrument(), (Period) comboPeriod.getSelectedItem(),
                commonFields.getOfferSide(), commonFields.getFilter());
    }

    @Override
    boolean isValid() {
        // The combo is the only field of its own; instrument and filter are not checked here.
        return comboPeriod.getSelectedItem() != null;
    }

    @Override
    String getStringRepresentation() {
        // Joins instrument and period with one space using their toString, not the renderer's
        // localized period name.
        return commonFields.getInstrument() + " " + comboPeriod.getSelectedItem();
    }
}
