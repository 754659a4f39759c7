/*
 * Callback for sentiment index updates that the manager accepts; FXSentimentIndexManager calls it
 * on its background thread.
 */
package com.dalralix.charts.data.datacache.sentimentindex;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

public interface IFXSentimentIndexListener {

    void fxSentimentIndexUpdated(Instrument instrument, FxSentimentIndex fxSentimentIndex);

}
