/*
 * Delivers each market state synchronously on the calling thread to every registered listener,
 * with all methods synchronized on the manager so registration changes and deliveries never
 * interleave.
 */
package com.dalralix.dds2.greed.service.handler.market;

import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketStateAWTManager implements IMarketStateManager  {

	private static final Logger LOGGER = LoggerFactory.getLogger(MarketStateAWTManager.class);
	
	private List<IMarketStateListener> listeners;
	
	public MarketStateAWTManager() {
		this.listeners = new ArrayList<IMarketStateListener>();
	}
	
	@Override
	public synchronized void addListener(IMarketStateListener listener) {
		// Uses equals, so registering the same listener twice keeps one entry.
		if(!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public synchronized void removeListener(IMarketStateListener listener) {
		listeners.remove(listener);
	}

	@Override
	public synchronized void fireMarketState(CurrencyMarketWrapper state) {
		// Iterates a copy, so a listener that adds or removes listeners while being notified
		// changes only later deliveries.
		for (IMarketStateListener listener : new ArrayList<IMarketStateListener>(listeners)) {
			try {
				listener.onMarketState(state);
			} catch (Throwable t) {
				LOGGER.error(t.getLocalizedMessage(), t);
			}
		}
	}

	@Override
	public synchronized void clear(){
		listeners.clear();
	}
}
