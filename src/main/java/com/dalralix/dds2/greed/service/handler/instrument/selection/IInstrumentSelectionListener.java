package com.dalralix.dds2.greed.service.handler.instrument.selection;

/**
 * Told when an instrument is selected in a widget (or in all linked widgets, id 0).
 */
public interface IInstrumentSelectionListener {

    void instrumentSelected(InstrumentSelectionEvent event);
}
