/*
 * Gives the tick kind an empty card, since ticks need no field of their own. The descriptor is
 * built from the shared instrument alone, and the card counts as valid whenever an instrument is
 * selected.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.util.TicksFeedDescriptor;
import com.dalralix.ui.l10n.LocalizationManager;

import javax.swing.JComponent;

/**
 * Card for tick feeds: nothing beyond the instrument (the panel adds the offer side).
 */
class TickSubPanel extends FeedTypeSubPanel {

    private final FeedDescriptorCommonFieldsPanel commonFields;

    TickSubPanel(FeedDescriptorCommonFieldsPanel commonFields, SubPanelContext subPanelContext, JComponent cards) {
        this.commonFields = commonFields;
        addCard(cards);
    }

    @Override
    Object[][] getFields() {
        // No rows, so addCard still adds an empty grid panel and registers the card name.
        return new Object[0][];
    }

    @Override
    String getLabel() {
        return LocalizationManager.getText("feed.descr.dialog.type.ticks");
    }

    @Override
    void setValue(IFeedDescriptor feedDescriptor, Period basePeriod) {
        // ticks have no fields of their own
    }

    @Override
    IFeedDescriptor getValue() {
        return new TicksFeedDescriptor(commonFields.getInstrument());
    }

    @Override
    boolean isValid() {
        // Valid exactly when getValue has an instrument to build from.
        return commonFields.getInstrument() != null;
    }

    @Override
    String getStringRepresentation() {
        // The instrument followed by the localized ticks name, the same text that names the card.
        return commonFields.getInstrument() + " " + LocalizationManager.getText("feed.descr.dialog.type.ticks");
    }
}
