package com.dalralix.api.impl.connect.strategy.local;

import com.dalralix.api.JFException;
import com.dalralix.api.strategy.IStrategyResponse;
import com.dalralix.api.strategy.local.ILocalStrategyDescriptor;
import com.dalralix.api.strategy.local.LocalStrategyListener;
import com.dalralix.api.impl.connect.strategy.StrategyResponse;
import com.dalralix.dds2.greed.agent.strategy.bean.IJFRunnablesListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * Starts and stops strategies of this platform on request and tells listeners when they run and
 * stop. A request gets a future that {@link #processResponse} completes when the platform reports
 * the outcome; a running strategy is known by the UUID made from its process id.
 */
public abstract class LocalStrategyManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(LocalStrategyManager.class);

    /** Pending start requests by request id. */
    protected final Map<UUID, CompletableFuture<IStrategyResponse<UUID>>> stratStartMap = new ConcurrentHashMap<>();
    /** Pending stop requests by strategy id. */
    protected final Map<UUID, CompletableFuture<IStrategyResponse<Void>>> stratStopMap = new ConcurrentHashMap<>();
    protected final List<LocalStrategyListener> strategyListeners = new CopyOnWriteArrayList<>();
    /** Set by {@link #setup()} to follow the platform's strategies. */
    protected IJFRunnablesListener jfRunnablesListener;

    protected LocalStrategyManager() {
        setup();
    }

    /** Starts following the platform's strategies. */
    protected abstract void setup();

    /** Stops following them. */
    protected abstract void dispose();

    public abstract Future<IStrategyResponse<UUID>> startStrategy(File strategyFile, Object[] params)
            throws IOException, JFException;

    public abstract Future<IStrategyResponse<Void>> stopStrategy(UUID processId);

    public abstract Future<IStrategyResponse<Set<ILocalStrategyDescriptor>>> getStartedStrategies();

    public void addStrategyListener(LocalStrategyListener listener) {
        strategyListeners.add(listener);
    }

    public void removeStrategyListener(LocalStrategyListener listener) {
        strategyListeners.remove(listener);
    }

    /** The id of a running strategy: its process id in the high bits. */
    static UUID toUUID(long processId) {
        return new UUID(processId, 0L);
    }

    protected UUID getUUID(long processId) {
        return toUUID(processId);
    }

    /** Registers a request and returns the future its response will complete. */
    protected <T> Future<IStrategyResponse<T>> processRequest(Map<UUID, CompletableFuture<IStrategyResponse<T>>> requests,
            UUID requestId) {
        return requests.computeIfAbsent(requestId, id -> new CompletableFuture<>());
    }

    /**
     * Completes the pending request of an id with what the callable returns (an error response if
     * it throws). Nothing is done when no request of that id is pending.
     */
    protected <T> void processResponse(Map<UUID, CompletableFuture<IStrategyResponse<T>>> requests, UUID requestId,
            Callable<IStrategyResponse<T>> response) {
        CompletableFuture<IStrategyResponse<T>> future = requests.remove(requestId);
        if (future == null) {
            return;
        }
        try {
            future.complete(response.call());
        } catch (Exception e) {
            LOGGER.error("Strategy request " + requestId + " failed", e);
            future.complete(StrategyResponse.<T>newErrorRespnose(String.valueOf(e.getMessage())));
        }
    }
}
