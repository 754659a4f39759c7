/*
 * Queues each market state to a single worker thread, which delivers states one after another in
 * the order they were fired, so callers never wait for listeners. Listeners sit in a copy-on-write
 * list that other threads may change while the worker iterates. Calling clear() shuts the executor
 * down for good, so the instance stops delivering afterwards.
 */
package com.dalralix.dds2.greed.service.handler.market;

import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketStateOutsideAWTManager implements IMarketStateManager {
	private final static Logger LOGGER = LoggerFactory.getLogger(MarketStateOutsideAWTManager.class);
	private final List<IMarketStateListener> listenersOutsideAWT = new CopyOnWriteArrayList<IMarketStateListener>();

	/**
	 * One thread and an unbounded queue, so execute is only rejected after shutdown.
	 */
	protected ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, Long.MAX_VALUE, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("MarketStateOutsideAWTManager"));
	
	
	@Override
	public void addListener(IMarketStateListener listener) {
		listenersOutsideAWT.add(listener);
	}

	@Override
	public void removeListener(IMarketStateListener listener) {
		listenersOutsideAWT.remove(listener);
	}

	@Override
	public void fireMarketState(final CurrencyMarketWrapper state) {
		// With no listeners nothing is queued. After clear() this return usually keeps work away from
		// the shut-down executor; a state it still rejects is dropped.
		if (listenersOutsideAWT.size() == 0) {
			return;
		}
		try {
			executor.execute(new Runnable() {			
				@Override
				public void run() {
					// The list is read when the task runs, not when the state is fired, so a
					// listener added in between still gets this state.
					for (IMarketStateListener listener : listenersOutsideAWT) {
						try{
							listener.onMarketState(state);
						}catch (Throwable t) {
							LOGGER.error(t.getMessage(), t);
						}
					}
				}
			});
		} catch (RejectedExecutionException e) {
			LOGGER.debug("Market state not delivered, manager was cleared");
		}
	}
	
	@Override
	public void clear() {
		executor.shutdown();
		listenersOutsideAWT.clear();
	}
}
