/*
 * Contract for caching the latest sentiment index for each instrument and notifying listeners of
 * updates, with dispose releasing the state it holds.
 */
package com.dalralix.charts.data.datacache.sentimentindex;

import com.dalralix.api.IFXSentimentIndexBar;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

import java.util.List;

public interface IFXSentimentIndexManager {

    void setFXSentimentIndexes(List<FxSentimentIndex> fxSentimentIndexes);

    void setFXSentimentIndex(FxSentimentIndex fxSentimentIndex);

    FxSentimentIndex getFXSentimentIndex(Instrument instrument);

    /**
     * The default returns null for any arguments, and FXSentimentIndexManager does not override
     * it.
     */
    @Deprecated
    default <T> List<IFXSentimentIndexBar> getFXSentimentIndex(T indexInstrument,
                                                               Period period,
                                                               long from,
                                                               long to) {
        return null;
    }

    void addFXSentimentIndexListener(IFXSentimentIndexListener listener);

    void removeFXSentimentIndexListener(IFXSentimentIndexListener listener);

    void dispose();

}
