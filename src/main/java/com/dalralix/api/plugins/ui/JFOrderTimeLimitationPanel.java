package com.dalralix.api.plugins.ui;

import com.dalralix.api.Instrument;

import javax.swing.JPanel;

/**
 * Choice of how long an order stays (good till cancelled or a time).
 */
public interface JFOrderTimeLimitationPanel extends JFComponent<JPanel>, JFSelectable {

    /** The good-till time in ms, null for good till cancelled. */
    Long getTimeValue();

    void setInstrument(Instrument instrument);
}
