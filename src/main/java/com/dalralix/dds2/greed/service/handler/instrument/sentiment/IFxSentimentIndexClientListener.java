package com.dalralix.dds2.greed.service.handler.instrument.sentiment;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

/**
 * Client of FxSentimentIndexClientManager. The instrument returned here decides both subscription
 * and delivery. A null instrument means no subscription and no updates.
 */
public interface IFxSentimentIndexClientListener {
  /**
   * Returns instrument listened by the client.
   *
   * @return instrument for which client is interested in sentiment updates.
   */
  Instrument getFxSentimentIndexListenedInstrument();

  /**
   * General method that should update client component if index is changed for {@link #getFxSentimentIndexListenedInstrument()}.
   * @param fxSentimentIndex
   */
  void fxSentimentIndexUpdated(FxSentimentIndex fxSentimentIndex);
}
