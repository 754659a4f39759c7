/*
 * Caches the newest sentiment index for each instrument and notifies registered listeners of each
 * accepted update. setFXSentimentIndex parses the instrument name, drops stale updates and stores
 * the rest. It then queues the listener loop on one background thread, so listeners run off the
 * caller's thread and in the order updates were accepted. dispose clears the listeners and the
 * cache and stops that thread.
 */
package com.dalralix.charts.data.datacache.sentimentindex;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.ICurvesProtocolHandler;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FXSentimentIndexManager implements IFXSentimentIndexManager {

    private final Map<Instrument, FxSentimentIndex> cacheMap = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<IFXSentimentIndexListener> listeners = new CopyOnWriteArrayList<>();
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public FXSentimentIndexManager(ICurvesProtocolHandler curvesProtocolHandler) {
    }

    @Override
    public void setFXSentimentIndexes(List<FxSentimentIndex> fxSentimentIndexes) {
        for (FxSentimentIndex fxSentimentIndex: fxSentimentIndexes) {
            setFXSentimentIndex(fxSentimentIndex);
        }
    }

    @Override
    public void setFXSentimentIndex(FxSentimentIndex fxSentimentIndex) {
        if (fxSentimentIndex == null) {
            return;
        }
        Instrument instrument = Instrument.fromString(fxSentimentIndex.getInstrument());
        if (instrument == null) {
            return;
        }
        // ignore updates that are not newer than the cached one
        FxSentimentIndex cachedSentimentIndex = cacheMap.get(instrument);
        // Equal times count as stale: with a cached time of 1000, an update at 1000 is dropped and
        // one at 1001 replaces it.
        if ((cachedSentimentIndex != null) && (cachedSentimentIndex.getTime() >= fxSentimentIndex.getTime())) {
            return;
        }
        cacheMap.put(instrument, fxSentimentIndex);

        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // The list is read when the task runs, not when it is queued, so listeners added
                // or removed in between are taken into account.
                for (IFXSentimentIndexListener listener: listeners) {
                    listener.fxSentimentIndexUpdated(instrument, fxSentimentIndex);
                }
            }
        });
    }

    @Override
    public FxSentimentIndex getFXSentimentIndex(Instrument instrument) {
        return cacheMap.get(instrument);
    }

    @Override
    public void addFXSentimentIndexListener(IFXSentimentIndexListener listener) {
        // Removing first keeps each listener in the list at most once and moves a re-added
        // listener to the end.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public void removeFXSentimentIndexListener(IFXSentimentIndexListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispose() {
        listeners.clear();
        cacheMap.clear();
        // After shutdown, tasks already queued still run but find no listeners. A later
        // setFXSentimentIndex that passes the checks gets a RejectedExecutionException from
        // submit.
        executorService.shutdown();
    }

}
