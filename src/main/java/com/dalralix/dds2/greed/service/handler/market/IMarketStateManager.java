package com.dalralix.dds2.greed.service.handler.market;

import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;

/**
 * Manager for market state events
 *
 */
public interface IMarketStateManager {
	/**
	 * adds listener to manager
	 *
	 * @param listener listener to add
	 */
	public void addListener(IMarketStateListener listener);

	/**
	 * removes listener from manager
	 *
	 * @param listener listener to remove
	 */
	public void removeListener(IMarketStateListener listener);

	/**
	 *
	 * @param state state to fire
	 */
	public void fireMarketState(CurrencyMarketWrapper state);
	
	/**
	 * Removes every listener. An implementation may also release whatever it uses to deliver
	 * events.
	 */
	public void clear();
}
