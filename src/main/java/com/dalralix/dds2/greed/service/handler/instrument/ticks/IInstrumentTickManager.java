package com.dalralix.dds2.greed.service.handler.instrument.ticks;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.charts.data.datacache.LiveFeedListener;

/**
 * Keeps two listener groups. AWT listeners are notified on the Swing event thread, the others on
 * the delivering thread. The one-argument add and remove act on the AWT group.
 */
public interface IInstrumentTickManager extends LiveFeedListener, InstrumentListener {

  /**
   * Adds AWT listener
   *
   * @param listener
   */
  void addListener(IInstrumentTickListener listener);

  /**
   * Adds listener
   *
   * @param listener
   * @param awt
   */
  void addListener(IInstrumentTickListener listener, boolean awt);
  
  /**
   * Removes AWT listener
   *
   * @param listener
   */
  void removeListener(IInstrumentTickListener listener);
  
  /**
   * Removes listener
   *
   * @param listener
   * @param awt
   */
  void removeListener(IInstrumentTickListener listener, boolean awt);


  /**
   * Returns last received tick from live feeds
   *
   * @param instrument
   * @return last tick
   */
  ITick getLastTick(Instrument instrument);

  /**
   * Disposes
   */
  void dispose();

  // Registers a tick to check later whether it has been received from the live feed.
  void checkTickReceived(Instrument instrument, ITick tick);
}
