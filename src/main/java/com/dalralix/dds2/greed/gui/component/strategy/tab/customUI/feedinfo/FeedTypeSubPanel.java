package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * The fields of one kind of feed (time bars, renko, ticks…) in the descriptor panel: shown as a
 * card named by its label, one "caption: field" row per field.
 */
abstract class FeedTypeSubPanel {

    /** Rows of {caption localization key, field component}. */
    abstract Object[][] getFields();

    /** Localized name of the feed kind; also the name of its card. */
    abstract String getLabel();

    abstract void setValue(IFeedDescriptor feedDescriptor, Period basePeriod);

    abstract IFeedDescriptor getValue();

    abstract boolean isValid();

    /** Short text of the descriptor shown in the closed box. */
    abstract String getStringRepresentation();

    /** Lays the fields out and adds them to the cards under {@link #getLabel()}. */
    void addCard(JComponent cards) {
        TransparentPanel card = new TransparentPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(3, 0, 3, 5);
        gbc.anchor = GridBagConstraints.WEST;
        Object[][] fields = getFields();
        for (int row = 0; row < fields.length; row++) {
            gbc.gridy = row;
            gbc.gridx = 0;
            gbc.weightx = 0;
            card.add(new JLocalizableLabel((String) fields[row][0]), gbc);
            gbc.gridx = 1;
            gbc.weightx = 1;
            card.add((Component) fields[row][1], gbc);
        }
        cards.add(card, getLabel());
    }
}
