package com.dalralix.dds2.greed.service.handler.instrument.sentiment;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.sentimentindex.IFXSentimentIndexListener;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

/**
 * Extends IFXSentimentIndexListener so the manager itself registers with FeedDataProvider and fans
 * updates out to clients. Adding or removing a client does not change the subscription; call
 * updateFxSentimentIndexSubscription afterwards.
 */
public interface IFxSentimentIndexClientManager extends IFXSentimentIndexListener {
  /**
   * Update subscription for client instruments.
   */
  void updateFxSentimentIndexSubscription();

  /**
   * Return last valid sentiment index for instrument.
   * @param instrument
   * @return sentiment index.
   */
  FxSentimentIndex getLastSentimentIndex(Instrument instrument);

  /**
   * Add client sentiment listener.
   * @param listener
   */
  void addListener(IFxSentimentIndexClientListener listener);

  /**
   * Remove  client sentiment listener.
   * @param listener
   */
  void removeListener(IFxSentimentIndexClientListener listener);

  /**
   * Remove all client listeners that are spread on different widget and  GUI components that are subscribed on sentiment index updates.
   */

  void dispose();

}
