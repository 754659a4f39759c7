/*
 * Declares the contract for tracking which instruments are available, subscribed, confirmed,
 * subscribed to full depth and subscribed to the FX sentiment index, and for adding or removing
 * those subscriptions. Several mutators come in pairs, one of which takes a sync flag. It also
 * records instrument sets per JForexTaskManager, and has lookups for instruments used by runnables
 * or by charts, which callers can consult before unsubscribing. Registered InstrumentListeners are
 * the observers of subscription state, and as a ClientListener an implementation also receives
 * transport client events.
 */
package com.dalralix.api.instrument.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage;
import com.dalralix.dds4.transport.common.mina.ClientListener;

import java.util.List;
import java.util.Set;

public interface IInstrumentManager extends ClientListener {
    public Set<Instrument> getAvailableInstruments();

    public Set<Instrument> getSubscribedInstruments();

    public Set<Instrument> getConfirmedSubscribedInstruments();

    public Set<Instrument> getFullDepthSubscribedInstruments();

    public Set<Instrument> getFxSentimentIndexSubscribedInstruments();

    public void addToSubscribed(Set<Instrument> instruments);

    /**
     * Differs from the one-argument overload only by the sync flag; what the flag changes is left
     * to the implementation.
     */
    public void addToSubscribed(Set<Instrument> instruments, boolean sync);

    public void subscribeToFullDepth(Set<Instrument> instruments);

    public void addToFullDepthSubscribed(Set<Instrument> instruments);

    public void addToFullDepthSubscribed(Set<Instrument> instruments, boolean sync);

    public void subscribeToFxSentimentIndex(Set<Instrument> instruments);

    /**
     * The default body does nothing, so an implementation that does not override it ignores this
     * call.
     */
    public default void addSubscribeAndWaitForFxSentimentIndex(Instrument instrument) {
    }

    public void unsubscribe(Set<Instrument> instruments, boolean sync);

    public Set<Instrument> findUsedInstrumentsExceptCharts(Set<Instrument> instruments);

    public Set<Instrument> findAllUsedInstruments(Set<Instrument> instruments, DDSChartsController chartsController);

    public Set<Instrument> findInstrumentsThatCanNotBeUnsubscribed(JForexTaskManager taskManager,
            Set<Instrument> instruments, DDSChartsController chartsController);

    public void unsubscribeFromSDK(JForexTaskManager taskManager, Set<Instrument> instruments, Set<Instrument> difference,
            DDSChartsController chartsController);

    public Set<Instrument> findInstrumentsUsedByCharts(DDSChartsController chartsController);

    public void setSubscribedInstruments(JForexTaskManager taskManager, Set<Instrument> instruments, boolean sync);

    public void addInstrumentListener(InstrumentListener listener);

    public void removeInstrumentListener(InstrumentListener listener);

    public List<InstrumentListener> getInstrumentListeners();

    /**
     * Per-runnable sets are keyed by the task manager passed in. getInstrumentsUsedByRunnables
     * takes no such key.
     */
    public void setInstrumentsSubscribedByRunnable(JForexTaskManager taskManager, Set<Instrument> instruments);

    public void removeInstrumentsSubscribedByRunnable(JForexTaskManager taskManager);

    public Set<Instrument> getInstrumentsSubscribedByRunnable(JForexTaskManager taskManager);

    public Set<Instrument> getInstrumentsUsedByRunnables();

    boolean hasInstrumentInfo(Instrument instrument);

    public void startPendingMode();

    public void sendPendingRequests();

    public void handleInstrumentSubscriptionResponse(InstrumentSubscriptionResponseMessage inputMessage, boolean calledViaSubscribeAndFullDepth);

    public void clear();

    public void shutdown();
}
