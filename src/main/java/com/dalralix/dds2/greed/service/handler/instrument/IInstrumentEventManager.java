/*
 * Declares how to track the instrument each widget id has selected, with a separate full-depth
 * selection. It also declares how selection and instrument-order changes reach registered
 * selection and sorting listeners.
 */
package com.dalralix.dds2.greed.service.handler.instrument;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.service.handler.instrument.selection.IInstrumentSelectionListener;
import com.dalralix.dds2.greed.service.handler.instrument.sorting.IInstrumentSortingListener;

import java.util.List;
import java.util.Set;

public interface IInstrumentEventManager {

    void subscribe(IInstrumentSelectionListener listener);

    void unsubscribe(IInstrumentSelectionListener listener);

    void subscribe(IInstrumentSortingListener listener);

    void unsubscribe(IInstrumentSortingListener listener);

    void fireInstrumentSelected();

    void fireInstrumentSelected(Instrument instrument);

    /**
     * Selections are kept per widget id, so different widgets can hold different instruments.
     */
    void fireInstrumentSelected(Long id, Instrument instrument);

    void fireInstrumentSelected(Long id, Instrument instrument, boolean fullDepth);

    /**
     * Stores a selection without notifying any listener.
     */
    void setSelectedInstrumentSilently(Instrument instrument);

    Instrument getSelectedInstrument();

    Instrument getSelectedInstrument(Long widgetId);

    Set<Instrument> getSelectedInstruments();

    Set<Instrument> getSelectedFullDepthInstruments();

    void fireInstrumentsSortingChanged(List<Instrument> instruments);

    List<Instrument> getInstrumentsSorting();

    void clear();
}
