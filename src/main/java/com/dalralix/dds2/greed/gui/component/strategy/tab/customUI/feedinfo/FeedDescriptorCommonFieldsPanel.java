/*
 * Builds the fields every feed kind shares into one grid panel, commonParams, which the descriptor
 * panel places and the sub-panels read through the getters when they build a descriptor or its
 * short text. Each combo box reports to the shared SubPanelContext, so any selection here reaches
 * the panel's paramChanged like an edit in a card. setValue loads a descriptor, showHideFields
 * follows the chosen feed kind, and the getters always return what is selected at the moment.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * The fields every feed kind has: instrument and offer side, and the filter of time bars (shown
 * only for the two time-bar kinds).
 */
class FeedDescriptorCommonFieldsPanel {

    /**
     * Package-visible so the descriptor panel can place it; rows 0 to 2 of its grid hold the
     * caption and field pairs added by the constructor.
     */
    final JComponent commonParams = new TransparentPanel(new GridBagLayout());

    private final JComboBox<Instrument> comboInstrument;
    private final JComboBox<OfferSide> comboOfferSide;
    private final JComboBox<Filter> comboFilter;
    /**
     * Kept as a field, unlike the other captions, so showHideFields can hide it together with its
     * combo box.
     */
    private final JLabel filterLabel = new JLocalizableLabel("feed.descr.dialog.filter");

    FeedDescriptorCommonFieldsPanel(SubPanelContext subPanelContext) {
        // Starting selections before any descriptor is loaded: EURUSD, the bid side and no filter.
        comboInstrument = FieldCreator.createComboBoxField(Instrument.EURUSD, Instrument.values());
        comboOfferSide = FieldCreator.createComboBoxField(OfferSide.BID, OfferSide.values());
        comboFilter = FieldCreator.createComboBoxField(Filter.NO_FILTER, Filter.values());
        comboInstrument.addActionListener(subPanelContext);
        comboOfferSide.addActionListener(subPanelContext);
        comboFilter.addActionListener(subPanelContext);

        addRow(0, new JLocalizableLabel("feed.descr.dialog.instrument"), comboInstrument);
        addRow(1, new JLocalizableLabel("feed.descr.dialog.offer.side"), comboOfferSide);
        addRow(2, filterLabel, comboFilter);
    }

    /**
     * The caption goes in column 0 without stretch and the field in column 1 with weightx 1, so
     * extra width goes to the field; both are left-anchored with 3 px above and below and 5 px on
     * the right.
     */
    private void addRow(int row, JComponent label, JComponent field) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 5);
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridy = row;
        gbc.gridx = 0;
        commonParams.add(label, gbc);
        gbc.gridx = 1;
        gbc.weightx = 1;
        commonParams.add(field, gbc);
    }

    /** The filter belongs to time bars only. */
    void showHideFields(int typeIndex) {
        // Only the standard-period and custom-period kinds show the filter; any other type index,
        // ticks for example, hides both caption and combo.
        boolean timeBars = typeIndex == FeedDescriptorPanel.TYPE_STD_PERIOD || typeIndex == FeedDescriptorPanel.TYPE_CUST_PERIOD;
        filterLabel.setVisible(timeBars);
        comboFilter.setVisible(timeBars);
    }

    void setValue(IFeedDescriptor descriptor) {
        // A null instrument or offer side keeps the current selection, while a null filter resets
        // the combo to NO_FILTER.
        if (descriptor.getInstrument() != null) {
            comboInstrument.setSelectedItem(descriptor.getInstrument());
        }
        if (descriptor.getOfferSide() != null) {
            comboOfferSide.setSelectedItem(descriptor.getOfferSide());
        }
        comboFilter.setSelectedItem(descriptor.getFilter() != null ? descriptor.getFilter() : Filter.NO_FILTER);
    }

    void focus() {
        comboInstrument.requestFocusInWindow();
    }

    JComboBox<Instrument> getComboInstrument() {
        return comboInstrument;
    }

    /**
     * Cast back from the combo's Object selection; null when nothing is selected.
     */
    Instrument getInstrument() {
        return (Instrument) comboInstrument.getSelectedItem();
    }

    OfferSide getOfferSide() {
        return (OfferSide) comboOfferSide.getSelectedItem();
    }

    Filter getFilter() {
        return (Filter) comboFilter.getSelectedItem();
    }
}
