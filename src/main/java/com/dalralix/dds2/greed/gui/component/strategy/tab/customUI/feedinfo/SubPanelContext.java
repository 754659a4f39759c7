package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ListCellRenderer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * What the descriptor's sub-panels share: the renderer and base periods of their combo boxes,
 * and the listener every field reports to, which tells the panel a value changed.
 */
class SubPanelContext implements ChangeListener, ActionListener {

    final ListCellRenderer<Object> cellRenderer;
    final Period[] basePeriods;
    private final FeedDescriptorPanel panel;

    SubPanelContext(FeedDescriptorPanel panel, ListCellRenderer<Object> cellRenderer, Period[] basePeriods) {
        this.panel = panel;
        this.cellRenderer = cellRenderer;
        this.basePeriods = basePeriods;
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        panel.paramChanged();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        panel.paramChanged();
    }
}
