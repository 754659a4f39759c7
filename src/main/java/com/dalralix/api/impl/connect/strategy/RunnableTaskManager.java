package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IJFRunnable;
import com.dalralix.api.IMessage;
import com.dalralix.api.IStrategyListener;
import com.dalralix.api.ITick;
import com.dalralix.api.IUserInterface;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.ISystemListenerExtended;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.PlatformMessageImpl;
import com.dalralix.api.impl.connect.StrategyBroadcastMessageImpl;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one strategy or plugin on a thread of its own: every call into it (start, ticks, bars,
 * messages, tasks, stop) is made there. Ticks come from the feed for the instruments the platform
 * is subscribed to (or are handed in by the tester); each goes through the trading engine first,
 * then to the runnable, and the engine's order messages follow. Errors thrown by the runnable are
 * printed to its console and given to the exception handler.
 */
public abstract class RunnableTaskManager<CONTEXT extends IContext, RUNNABLE extends IJFRunnable<CONTEXT>,
        UI extends IUserInterface> extends JForexTaskManager<CONTEXT, RUNNABLE, UI> {

    private static final Logger LOGGER = LoggerFactory.getLogger(RunnableTaskManager.class);
    private static final AtomicLong PROCESS_IDS = new AtomicLong();

    protected final IConsole console;
    protected final IStrategyExceptionHandler exceptionHandler;
    protected final TradingEngine engine;
    protected final EngineHistory history;
    protected final IFeedDataProvider feed;
    private final ExecutorService executor;
    private final BarAggregator barAggregator = new BarAggregator();
    private final Set<Instrument> instruments = ConcurrentHashMap.newKeySet();
    private final Map<String, List<PropertyChangeListener>> configurationListeners = new ConcurrentHashMap<>();
    private final LiveFeedListener liveFeedListener = new LiveFeedListener() {
        @Override
        public void newTick(Instrument instrument, TickData tick) {
            execute(() -> onTickInternal(instrument, tick));
        }

        @Override
        public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open,
                double close, double low, double high, double vol) {
            // bars are built from the ticks
        }
    };

    private volatile ISystemListenerExtended systemListener;
    private volatile IStrategyListener strategyListener;
    private volatile RUNNABLE runnable;
    private volatile long processId;
    private volatile CompletableFuture<Void> stopFuture;

    protected RunnableTaskManager(String threadName, IConsole console, IStrategyExceptionHandler exceptionHandler,
            TradingEngine engine, IFeedDataProvider feed) {
        this.console = console;
        this.exceptionHandler = exceptionHandler;
        this.engine = engine;
        this.feed = feed;
        this.history = createHistory(engine, feed);
        this.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, threadName);
            t.setDaemon(true);
            return t;
        });
    }

    /** The history the runnable reads; made once, while the manager is built. */
    protected EngineHistory createHistory(TradingEngine engine, IFeedDataProvider feed) {
        return new EngineHistory(engine, feed);
    }

    public TradingEngine getEngine() {
        return engine;
    }

    public EngineHistory getHistory() {
        return history;
    }

    public IConsole getConsole() {
        return console;
    }

    public long getProcessId() {
        return processId;
    }

    protected RUNNABLE getRunnable() {
        return runnable;
    }

    /** The context handed to the runnable's onStart. */
    protected abstract CONTEXT createContext();

    /** Hands a tick to the runnable (on its thread). */
    protected abstract void dispatchTick(RUNNABLE runnable, Instrument instrument, ITick tick) throws Exception;

    /** Hands completed bars to the runnable. */
    protected abstract void dispatchBar(RUNNABLE runnable, BarAggregator.CompletedBar bar) throws Exception;

    /** Hands a message to the runnable. */
    protected abstract void dispatchMessage(RUNNABLE runnable, IMessage message) throws Exception;

    /** Word for the runnable in console lines ("Strategy", "Plugin"). */
    protected abstract String kind();

    @Override
    public void setSystemListener(ISystemListenerExtended systemListener) {
        this.systemListener = systemListener;
    }

    /**
     * Calls the runnable's onStart on its thread and waits for it; the instruments the platform is
     * subscribed to are its subscribed instruments from then on. Afterwards it takes their live
     * ticks.
     *
     * @return the new process id; 0 when onStart failed
     */
    @Override
    public long startJfRunnable(RUNNABLE runnable, IStrategyListener listener, String strategyKey,
            boolean fullAccessGranted, String md5HexString, List<File> custIndFiles, long runnableId, boolean remote) {
        this.runnable = runnable;
        this.strategyListener = listener;
        long id = PROCESS_IDS.incrementAndGet();
        this.processId = id;
        CONTEXT context = createContext();
        ISystemListenerExtended sl = systemListener;
        if (sl != null) {
            // the platform's instruments are the runnable's in its onStart already
            instruments.addAll(sl.getSubscribedInstruments());
        }
        try {
            executor.submit(() -> {
                runnable.onStart(context);
                deliverMessages();
                return null;
            }).get();
        } catch (ExecutionException e) {
            reportError(IStrategyExceptionHandler.Source.ON_START, e.getCause());
            if (feed != null) {
                for (Instrument instrument : instruments) {
                    feed.unsubscribeFromLiveFeed(instrument, liveFeedListener);
                }
            }
            executor.shutdown();
            return 0;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            executor.shutdown();
            return 0;
        }
        console.getOut().println(kind() + " " + strategyKey + " started");
        if (sl != null) {
            sl.onStart(id);
        }
        if (listener != null) {
            listener.onStart(id);
        }
        if (feed != null) {
            for (Instrument instrument : instruments) {
                feed.subscribeToLiveFeed(instrument, liveFeedListener);
            }
        }
        return id;
    }

    /** Takes the live ticks of the instruments too. */
    protected void subscribe(Set<Instrument> toSubscribe) {
        for (Instrument instrument : toSubscribe) {
            if (instruments.add(instrument) && feed != null) {
                feed.subscribeToLiveFeed(instrument, liveFeedListener);
            }
        }
    }

    /** Hands a tick in (the tester does so), on the runnable's thread, and waits for it to be handled. */
    public void processTick(Instrument instrument, ITick tick) throws InterruptedException {
        try {
            executor.submit(() -> onTickInternal(instrument, tick)).get();
        } catch (ExecutionException e) {
            LOGGER.error("Tick processing failed", e.getCause());
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    private void onTickInternal(Instrument instrument, ITick tick) {
        if (isStrategyStopping()) {
            return;
        }
        engine.onTick(instrument, tick);
        deliverMessages();
        try {
            dispatchTick(runnable, instrument, tick);
        } catch (Throwable t) {
            reportError(IStrategyExceptionHandler.Source.ON_TICK, t);
        }
        deliverMessages();
        for (BarAggregator.CompletedBar bar : barAggregator.onTick(instrument, tick)) {
            try {
                dispatchBar(runnable, bar);
            } catch (Throwable t) {
                reportError(IStrategyExceptionHandler.Source.ON_BAR, t);
            }
            deliverMessages();
        }
    }

    private void deliverMessages() {
        for (IMessage message : engine.drainMessages()) {
            if (message.getType() == IMessage.Type.ORDER_SUBMIT_REJECTED
                    || message.getType() == IMessage.Type.ORDER_CLOSE_REJECTED) {
                console.getErr().println(message.getType() + " " + message.getOrder() + " "
                        + ((PlatformMessageImpl) message).getContent());
            }
            try {
                dispatchMessage(runnable, message);
            } catch (Throwable t) {
                reportError(IStrategyExceptionHandler.Source.ON_MESSAGE, t);
            }
        }
    }

    protected void reportError(IStrategyExceptionHandler.Source source, Throwable t) {
        LOGGER.warn(kind() + " error in " + source, t);
        console.getErr().println(source + ": " + t);
        if (exceptionHandler != null && source != IStrategyExceptionHandler.Source.ON_START) {
            exceptionHandler.onException(processId, source, t);
        }
    }

    private void execute(Runnable task) {
        try {
            executor.execute(task);
        } catch (RejectedExecutionException e) {
            // stopped
        }
    }

    /**
     * Calls the runnable's onStop on its thread, prints the reason and tells the listeners; the
     * future ends then. A second call returns the first one's future.
     */
    @Override
    public synchronized Future<Void> stopStrategy(String reason) {
        if (stopFuture != null) {
            return stopFuture;
        }
        CompletableFuture<Void> future = new CompletableFuture<>();
        stopFuture = future;
        if (feed != null) {
            for (Instrument instrument : instruments) {
                feed.unsubscribeFromLiveFeed(instrument, liveFeedListener);
            }
        }
        Runnable stop = () -> {
            try {
                if (runnable != null) {
                    runnable.onStop();
                }
                deliverMessages();
            } catch (Throwable t) {
                reportError(IStrategyExceptionHandler.Source.ON_STOP, t);
            }
            console.getOut().println(kind() + " stopped: " + reason);
            ISystemListenerExtended sl = systemListener;
            if (sl != null) {
                sl.onStop(processId);
            }
            IStrategyListener l = strategyListener;
            if (l != null) {
                l.onStop(processId);
            }
            future.complete(null);
        };
        try {
            executor.execute(stop);
            executor.shutdown();
        } catch (RejectedExecutionException e) {
            stop.run();
        }
        return future;
    }

    @Override
    public boolean isStrategyStopping() {
        return stopFuture != null;
    }

    @Override
    public <T> Future<T> executeTask(Callable<T> task) {
        try {
            return executor.submit(() -> {
                T result = task.call();
                deliverMessages();
                return result;
            });
        } catch (RejectedExecutionException e) {
            return CompletableFuture.failedFuture(e);
        }
    }

    @Override
    public void onMessage(PlatformMessageImpl message) {
        execute(() -> {
            try {
                dispatchMessage(runnable, message);
            } catch (Throwable t) {
                reportError(IStrategyExceptionHandler.Source.ON_MESSAGE, t);
            }
        });
    }

    /**
     * An engine that trades on the server takes the server's order updates and account states,
     * and what they change reaches the runnable on its thread at once; a local engine keeps its
     * own orders, so the messages are only traced.
     */
    @Override
    public void processMessage(ProtocolMessage message) {
        if (engine instanceof ServerTradingEngine) {
            ((ServerTradingEngine) engine).onServerMessage(message);
            if (runnable != null) {
                execute(this::deliverMessages);
            }
        } else {
            LOGGER.trace("{} ignores {}", kind(), message);
        }
    }

    @Override
    public void onConnect(boolean connected) {
        ISystemListenerExtended sl = systemListener;
        if (sl != null) {
            if (connected) {
                sl.onConnect();
            } else {
                sl.onDisconnect();
            }
        }
    }

    /** Hands the account's order groups in as {@link #processMessage} does. */
    @Override
    public void orderSynch(PackedAccountInfoMessage packedAccountInfo) {
        if (packedAccountInfo.getGroups() != null) {
            packedAccountInfo.getGroups().forEach(this::processMessage);
        }
    }

    @Override
    public void onBroadcastMessage(String transactionId, StrategyBroadcastMessageImpl message) {
        onMessage(message);
    }

    public void addConfigurationChangeListener(String parameter, PropertyChangeListener listener) {
        configurationListeners.computeIfAbsent(parameter, p -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeConfigurationChangeListener(String parameter, PropertyChangeListener listener) {
        List<PropertyChangeListener> list = configurationListeners.get(parameter);
        if (list != null) {
            list.remove(listener);
        }
    }

    @Override
    public void fireConfigurationPropertyChange(PropertyChangeEvent event) {
        List<PropertyChangeListener> list = configurationListeners.get(event.getPropertyName());
        if (list != null) {
            execute(() -> list.forEach(l -> l.propertyChange(event)));
        }
    }

    @Override
    public Set<Instrument> getInstrumentsSubscribedByRunnables() {
        return Collections.unmodifiableSet(new HashSet<>(instruments));
    }
}
