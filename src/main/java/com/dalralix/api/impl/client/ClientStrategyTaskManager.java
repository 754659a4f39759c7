package com.dalralix.api.impl.client;

import com.dalralix.api.IConsole;
import com.dalralix.api.IMessage;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.strategy.ServerTradingEngine;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.IFeedDataProvider;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The strategy engine of the headless client. A task given to {@link #executeTask} may wait for
 * what the strategy's onMessage records about the orders the task placed (as the gateway's tasks
 * do): so the task runs on a thread of its own while the strategy's thread does nothing but hand
 * the engine's messages to the strategy, until the task ends. Ticks wait meanwhile.
 */
public class ClientStrategyTaskManager extends StrategyTaskManager {

    /** How often the strategy's thread hands messages over while a task runs, ms. */
    private static final long MESSAGE_POLL_INTERVAL = 5;

    private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Strategy task");
        t.setDaemon(true);
        return t;
    });

    public ClientStrategyTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler,
            ServerTradingEngine engine, IFeedDataProvider feed) {
        super(console, exceptionHandler, engine, feed, null);
    }

    @Override
    public <T> Future<T> executeTask(Callable<T> task) {
        return super.executeTask(() -> {
            Future<T> running = taskExecutor.submit(task);
            while (true) {
                try {
                    return running.get(MESSAGE_POLL_INTERVAL, TimeUnit.MILLISECONDS);
                } catch (TimeoutException stillRunning) {
                    deliverMessages();
                } catch (ExecutionException e) {
                    throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                }
            }
        });
    }

    private void deliverMessages() {
        for (IMessage message : getEngine().drainMessages()) {
            try {
                dispatchMessage(getRunnable(), message);
            } catch (Throwable t) {
                reportError(IStrategyExceptionHandler.Source.ON_MESSAGE, t);
            }
        }
    }

    /** Takes the live ticks of these instruments too (the client's subscription grew). */
    public void subscribeInstruments(Set<Instrument> instruments) {
        subscribe(instruments);
    }

    @Override
    public Future<Void> stopStrategy(String reason) {
        taskExecutor.shutdown();
        return super.stopStrategy(reason);
    }
}
