package com.dalralix.dds2.greed.service.handler.instrument.sorting;

/**
 * Receives the new instrument order wrapped in an InstrumentSortingEvent.
 */
public interface IInstrumentSortingListener {

  /**
   * Notify listeners about instrument sorting changes
   *
   * @param sortingEvent
   */
  void instrumentSortingChanged(InstrumentSortingEvent sortingEvent);

}
