/*
 * Keeps the client's feed subscription in memory and sends it to the server as one whole request
 * each time it changes. The user's set, which holds EURUSD after construction and after clear, the
 * full-depth and sentiment-index sets, and one set per task manager are merged by createRequest.
 * request sends the message on the caller's thread, hands it to a single daemon thread, or, in
 * pending mode, only records that a request is due. Answers, whether returned from send or pushed
 * through feedbackMessageReceived, go through handleInstrumentSubscriptionResponse, which fills
 * the confirmed and instrument-info sets and then calls each listener. All set state is guarded by
 * the instance monitor, while sends and listener calls run outside it.
 */
package com.dalralix.api.instrument.subscribe;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionConfig;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionRequestMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The feed's instrument subscriptions: what the user, the charts and the running strategies and
 * plugins need, sent to the server as one whole set per request; the server's answer confirms the
 * instruments and is handed to the {@link InstrumentListener}s. In pending mode requests are held
 * until {@link #sendPendingRequests()}.
 */
public class InstrumentManager implements IInstrumentManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentManager.class);

    /** Always subscribed: the account currency conversions start from it. */
    public static final Instrument DEFAULT_SUBSCRIBED_INSTRUMENT = Instrument.EURUSD;

    /** How long a synchronous subscription waits for the server's answer. */
    static final long SYNC_TIMEOUT_MILLIS = 30000L;

    private final TransportClient transportClient;
    /**
     * One worker thread, so asynchronous requests go out in the order they were queued; as a
     * daemon it does not keep the JVM alive, and shutdown interrupts it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "InstrumentManager");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Instruments subscribed outside runnables, including every full-depth one; runnable
     * instruments live in byRunnable and are merged in when read.
     */
    private final Set<Instrument> subscribed = new LinkedHashSet<>();
    /**
     * Instruments whose tick result in an answer was SUBSCRIBED or SUBSCRIBED_FULL; emptied on
     * disconnect and by clear, trimmed on unsubscribe.
     */
    private final Set<Instrument> confirmed = new LinkedHashSet<>();
    private final Set<Instrument> fullDepth = new LinkedHashSet<>();
    private final Set<Instrument> fxSentimentIndex = new LinkedHashSet<>();
    /**
     * Instruments for which an answer carried instrument info; only clear removes them.
     */
    private final Set<Instrument> withInfo = new LinkedHashSet<>();
    /**
     * Instruments each task manager asked for; any instrument in one of these sets is kept
     * subscribed.
     */
    private final Map<JForexTaskManager, Set<Instrument>> byRunnable = new HashMap<>();
    /**
     * Copy-on-write, so listener calls can iterate without the lock while listeners are added or
     * removed.
     */
    private final List<InstrumentListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * While true, request only sets pendingRequest; sendPendingRequests turns it off and sends
     * once if anything was asked for.
     */
    private boolean pendingMode;
    private boolean pendingRequest;
    /**
     * False until the first answer after construction or clear; that answer reaches listeners with
     * isInit true.
     */
    private boolean initReceived;

    public InstrumentManager(TransportClient transportClient) {
        this.transportClient = transportClient;
        subscribed.add(DEFAULT_SUBSCRIBED_INSTRUMENT);
    }

    @Override
    public Set<Instrument> getAvailableInstruments() {
        return new LinkedHashSet<>(Arrays.asList(Instrument.values()));
    }

    @Override
    public synchronized Set<Instrument> getSubscribedInstruments() {
        // Union of the user's set and every runnable's set; sentiment-only instruments are left
        // out here, though createRequest adds them by name.
        Set<Instrument> all = new LinkedHashSet<>(subscribed);
        all.addAll(getInstrumentsUsedByRunnables());
        return all;
    }

    @Override
    public synchronized Set<Instrument> getConfirmedSubscribedInstruments() {
        return new LinkedHashSet<>(confirmed);
    }

    @Override
    public synchronized Set<Instrument> getFullDepthSubscribedInstruments() {
        return new LinkedHashSet<>(fullDepth);
    }

    @Override
    public synchronized Set<Instrument> getFxSentimentIndexSubscribedInstruments() {
        return new LinkedHashSet<>(fxSentimentIndex);
    }

    @Override
    public void addToSubscribed(Set<Instrument> instruments) {
        addToSubscribed(instruments, false);
    }

    @Override
    public void addToSubscribed(Set<Instrument> instruments, boolean sync) {
        // The set is changed under the lock, and request is called after it is released, so a
        // synchronous send does not hold the monitor.
        synchronized (this) {
            subscribed.addAll(instruments);
        }
        request(sync);
    }

    @Override
    public void subscribeToFullDepth(Set<Instrument> instruments) {
        synchronized (this) {
            // Replaces the full-depth set, but instruments dropped from it stay in subscribed;
            // only the new ones are added there.
            fullDepth.clear();
            fullDepth.addAll(instruments);
            subscribed.addAll(instruments);
        }
        request(false);
    }

    @Override
    public void addToFullDepthSubscribed(Set<Instrument> instruments) {
        addToFullDepthSubscribed(instruments, false);
    }

    @Override
    public void addToFullDepthSubscribed(Set<Instrument> instruments, boolean sync) {
        synchronized (this) {
            fullDepth.addAll(instruments);
            subscribed.addAll(instruments);
        }
        request(sync);
    }

    @Override
    public void subscribeToFxSentimentIndex(Set<Instrument> instruments) {
        synchronized (this) {
            // Unlike the full-depth variants, this does not add the instruments to subscribed;
            // createRequest still sends them by name.
            fxSentimentIndex.clear();
            fxSentimentIndex.addAll(instruments);
        }
        request(false);
    }

    @Override
    public void addSubscribeAndWaitForFxSentimentIndex(Instrument instrument) {
        synchronized (this) {
            fxSentimentIndex.add(instrument);
            subscribed.add(instrument);
        }
        // Always a synchronous request: the send runs on the caller's thread, unless pending mode
        // or being offline makes request return first.
        request(true);
    }

    /** Instruments used by runnables stay subscribed, as does the default instrument. */
    @Override
    public void unsubscribe(Set<Instrument> instruments, boolean sync) {
        synchronized (this) {
            // Example: dropping {EURUSD, GBPUSD, USDJPY} while a runnable holds USDJPY removes
            // only GBPUSD from every set.
            Set<Instrument> removable = new LinkedHashSet<>(instruments);
            removable.remove(DEFAULT_SUBSCRIBED_INSTRUMENT);
            removable.removeAll(getInstrumentsUsedByRunnables());
            subscribed.removeAll(removable);
            fullDepth.removeAll(removable);
            fxSentimentIndex.removeAll(removable);
            confirmed.removeAll(removable);
        }
        request(sync);
    }

    @Override
    public synchronized Set<Instrument> findUsedInstrumentsExceptCharts(Set<Instrument> instruments) {
        Set<Instrument> used = new LinkedHashSet<>(instruments);
        used.addAll(getInstrumentsUsedByRunnables());
        return used;
    }

    @Override
    public Set<Instrument> findAllUsedInstruments(Set<Instrument> instruments, DDSChartsController chartsController) {
        Set<Instrument> used = findUsedInstrumentsExceptCharts(instruments);
        used.addAll(findInstrumentsUsedByCharts(chartsController));
        return used;
    }

    /** Of the instruments, those the charts, the user's own subscription or other runnables still use. */
    @Override
    public synchronized Set<Instrument> findInstrumentsThatCanNotBeUnsubscribed(JForexTaskManager taskManager,
            Set<Instrument> instruments, DDSChartsController chartsController) {
        // In use means the user's set, the charts, and every runnable except the given one; the
        // given runnable's own set is left out so its instruments can be released.
        Set<Instrument> inUse = new LinkedHashSet<>(subscribed);
        inUse.addAll(findInstrumentsUsedByCharts(chartsController));
        for (Map.Entry<JForexTaskManager, Set<Instrument>> e : byRunnable.entrySet()) {
            if (e.getKey() != taskManager) {
                inUse.addAll(e.getValue());
            }
        }
        Set<Instrument> result = new LinkedHashSet<>(instruments);
        result.retainAll(inUse);
        return result;
    }

    /**
     * The runnable drops the instruments in {@code difference}; those nobody else uses leave the
     * subscription.
     */
    @Override
    public void unsubscribeFromSDK(JForexTaskManager taskManager, Set<Instrument> instruments, Set<Instrument> difference,
            DDSChartsController chartsController) {
        Set<Instrument> keep = findInstrumentsThatCanNotBeUnsubscribed(taskManager, difference, chartsController);
        synchronized (this) {
            // Only an already registered runnable is updated: its set loses difference and then
            // gains instruments, so an instrument in both stays.
            Set<Instrument> own = byRunnable.get(taskManager);
            if (own != null) {
                own.removeAll(difference);
                own.addAll(instruments);
            }
            // Example: difference {GBPUSD, AUDUSD} with GBPUSD on a chart drops only AUDUSD, and
            // only from confirmed and fullDepth; instruments in subscribed are never dropped,
            // since keep already holds them.
            Set<Instrument> drop = new LinkedHashSet<>(difference);
            drop.removeAll(keep);
            drop.removeAll(getInstrumentsUsedByRunnables());
            confirmed.removeAll(drop);
            fullDepth.removeAll(drop);
        }
        request(false);
    }

    @Override
    public Set<Instrument> findInstrumentsUsedByCharts(DDSChartsController chartsController) {
        Set<Instrument> used = new LinkedHashSet<>();
        // A missing controller or a null chart list gives an empty set.
        if (chartsController != null && chartsController.getAllChartInstruments() != null) {
            used.addAll(chartsController.getAllChartInstruments());
        }
        return used;
    }

    @Override
    public void setSubscribedInstruments(JForexTaskManager taskManager, Set<Instrument> instruments, boolean sync) {
        synchronized (this) {
            // Replaces the runnable's whole set with a copy; an empty set leaves an entry that
            // adds nothing.
            byRunnable.put(taskManager, new LinkedHashSet<>(instruments));
        }
        request(sync);
    }

    @Override
    public void addInstrumentListener(InstrumentListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeInstrumentListener(InstrumentListener listener) {
        listeners.remove(listener);
    }

    @Override
    public List<InstrumentListener> getInstrumentListeners() {
        return Collections.unmodifiableList(new ArrayList<>(listeners));
    }

    @Override
    public void setInstrumentsSubscribedByRunnable(JForexTaskManager taskManager, Set<Instrument> instruments) {
        setSubscribedInstruments(taskManager, instruments, false);
    }

    @Override
    public void removeInstrumentsSubscribedByRunnable(JForexTaskManager taskManager) {
        synchronized (this) {
            // Sends no request, so the server keeps this runnable's instruments until a later
            // change triggers a request.
            byRunnable.remove(taskManager);
        }
    }

    @Override
    public synchronized Set<Instrument> getInstrumentsSubscribedByRunnable(JForexTaskManager taskManager) {
        Set<Instrument> own = byRunnable.get(taskManager);
        return own == null ? new LinkedHashSet<>() : new LinkedHashSet<>(own);
    }

    @Override
    public synchronized Set<Instrument> getInstrumentsUsedByRunnables() {
        Set<Instrument> used = new LinkedHashSet<>();
        for (Set<Instrument> own : byRunnable.values()) {
            used.addAll(own);
        }
        return used;
    }

    @Override
    public synchronized boolean hasInstrumentInfo(Instrument instrument) {
        return withInfo.contains(instrument);
    }

    @Override
    public synchronized void startPendingMode() {
        pendingMode = true;
    }

    @Override
    public void sendPendingRequests() {
        boolean send;
        synchronized (this) {
            // The flags are read and reset together under the lock; pending mode must be off
            // before request is called, or request would only set the flag again.
            send = pendingRequest;
            pendingMode = false;
            pendingRequest = false;
        }
        if (send) {
            request(false);
        }
    }

    /** Confirms the subscribed instruments of the answer and tells the listeners. */
    @Override
    public void handleInstrumentSubscriptionResponse(InstrumentSubscriptionResponseMessage inputMessage,
            boolean calledViaSubscribeAndFullDepth) {
        Map<String, InstrumentSubscriptionResult> results = inputMessage.getInstrumentSubscriptionResult();
        Map<Instrument, InstrumentSubscriptionResult> byInstrument = new LinkedHashMap<>();
        List<CurrencyMarket> lastTicks = new ArrayList<>();
        boolean isInit;
        synchronized (this) {
            for (Map.Entry<String, InstrumentSubscriptionResult> e
                    : results == null ? Collections.<String, InstrumentSubscriptionResult>emptyMap().entrySet() : results.entrySet()) {
                Instrument instrument = Instrument.fromString(e.getKey());
                InstrumentSubscriptionResult result = e.getValue();
                // Unknown names and null results are skipped instead of failing the whole answer.
                if (instrument == null || result == null) {
                    continue;
                }
                byInstrument.put(instrument, result);
                SubscribeResult ticks = result.getSubscribeToTicksResult();
                // Any other tick result leaves confirmed as it was; nothing is removed from it
                // here.
                if (ticks == SubscribeResult.SUBSCRIBED || ticks == SubscribeResult.SUBSCRIBED_FULL) {
                    confirmed.add(instrument);
                }
                if (result.getInstrumentInfo() != null) {
                    withInfo.add(instrument);
                }
                if (result.getLastTick() != null) {
                    lastTicks.add(result.getLastTick());
                }
            }
            // Example: the first answer after construction gives isInit true and every later one
            // false, until clear resets the flag; a disconnect does not.
            isInit = !initReceived;
            initReceived = true;
        }
        // Listeners run outside the lock; one that throws is logged, and the rest are still
        // called.
        for (InstrumentListener listener : listeners) {
            try {
                listener.subscriptionChanged(byInstrument, this, lastTicks, isInit);
            } catch (RuntimeException ex) {
                LOGGER.error("Instrument listener failed", ex);
            }
        }
    }

    @Override
    public synchronized void clear() {
        subscribed.clear();
        subscribed.add(DEFAULT_SUBSCRIBED_INSTRUMENT);
        confirmed.clear();
        fullDepth.clear();
        fxSentimentIndex.clear();
        withInfo.clear();
        byRunnable.clear();
        initReceived = false;
    }

    @Override
    public void shutdown() {
        executor.shutdownNow();
    }

    /** Subscribes again with the whole set after each sign-in. */
    @Override
    public void authorized(ITransportClient client) {
        // Listeners get init with the user and runnable instruments before the request goes out;
        // exceptions here are not caught.
        Set<Instrument> all = getSubscribedInstruments();
        for (InstrumentListener listener : listeners) {
            listener.init(all);
        }
        request(false);
    }

    @Override
    public synchronized void disconnected(ITransportClient client, DisconnectedEvent disconnectedEvent) {
        // Only confirmation is dropped; the wanted sets stay, so authorized can subscribe them
        // again.
        confirmed.clear();
    }

    @Override
    public void feedbackMessageReceived(ITransportClient client, ProtocolMessage message) {
        if (message instanceof InstrumentSubscriptionResponseMessage) {
            handleInstrumentSubscriptionResponse((InstrumentSubscriptionResponseMessage) message, false);
        }
    }

    /** One request with the whole subscription; held in pending mode, or while offline. */
    private void request(boolean sync) {
        final InstrumentSubscriptionRequestMessage message;
        synchronized (this) {
            // Pending mode comes first: no message is built and nothing is sent, only the flag is
            // set.
            if (pendingMode) {
                pendingRequest = true;
                return;
            }
            // Built under the lock, so the message reflects one consistent state of all sets.
            message = createRequest();
        }
        // An offline request is not queued; authorized sends the whole set after sign-in.
        if (transportClient == null || !transportClient.isOnline()) {
            LOGGER.debug("Offline, subscription sent after sign-in");
            return;
        }
        if (sync) {
            // A synchronous send runs on the caller's thread; an asynchronous one queues on the
            // single worker.
            send(message);
        } else {
            executor.execute(() -> send(message));
        }
    }

    private void send(InstrumentSubscriptionRequestMessage message) {
        try {
            // The same 30000 ms timeout is passed for asynchronous sends as well; an answer of
            // another type is ignored.
            ProtocolMessage answer = transportClient.sendRequest(message, SYNC_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
            if (answer instanceof InstrumentSubscriptionResponseMessage) {
                handleInstrumentSubscriptionResponse((InstrumentSubscriptionResponseMessage) answer, false);
            }
        } catch (InterruptedException ex) {
            // Restores the interrupt flag, e.g. when shutdownNow interrupts the worker during the
            // wait.
            Thread.currentThread().interrupt();
        } catch (Exception ex) {
            LOGGER.error("Instrument subscription failed: " + ex.getMessage(), ex);
        }
    }

    private InstrumentSubscriptionRequestMessage createRequest() {
        Set<String> names = new LinkedHashSet<>();
        // Collected as names, so an instrument that is both subscribed and in the sentiment set is
        // listed once.
        for (Instrument instrument : getSubscribedInstruments()) {
            names.add(instrument.getName());
        }
        for (Instrument instrument : fxSentimentIndex) {
            names.add(instrument.getName());
        }
        InstrumentSubscriptionConfig config = new InstrumentSubscriptionConfig();
        config.setInstruments(names);
        // Every request asks for the last tick, instrument info and status; the info and last tick
        // in the answer feed withInfo and the listeners' tick list.
        config.setNeedLastTick(true);
        config.setNeedInstrumentInfo(true);
        config.setNeedInstrumentStatus(true);
        // The sentiment flag covers the whole request and is on whenever any instrument is in
        // fxSentimentIndex.
        config.setSubscribeOnFxSentimentIndex(!fxSentimentIndex.isEmpty());
        InstrumentSubscriptionRequestMessage request = new InstrumentSubscriptionRequestMessage();
        request.setGroupedInstrumentSubscriptionConfig(Collections.singleton(config));
        return request;
    }
}
