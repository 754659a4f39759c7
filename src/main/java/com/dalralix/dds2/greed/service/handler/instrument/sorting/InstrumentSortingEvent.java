/*
 * Carries an instrument ordering to IInstrumentSortingListener, holding the given list reference
 * as passed, without copying.
 */
package com.dalralix.dds2.greed.service.handler.instrument.sorting;

import com.dalralix.api.Instrument;

import java.util.List;

public class InstrumentSortingEvent {

  private List<Instrument> instrumentsSorting;

  public InstrumentSortingEvent(List<Instrument> instrumentsSorting) {
    this.instrumentsSorting = instrumentsSorting;
  }

  public List<Instrument> getInstrumentsSorting() {
    return instrumentsSorting;
  }
}
