/*
 * Caches the latest account info messages and forwards init messages to weakly held listeners.
 * onAccountInfo stores any non-null message as the latest state; for an init message it also
 * stores the init state and calls each live listener, dropping references whose listener was
 * collected. Writes and listener changes synchronize on the instance, while getters read the
 * volatile fields without locking.
 */
package com.dalralix.dds2.greed.model;

import com.dalralix.api.ICurrency;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.impl.connect.PlatformAccountImpl;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * DDS account statement listener.
 * listens account info messages, and redirect their to listeners.
 * </p>
 */
public class AccountStatement implements AccountInfoListener {
	private volatile AccountInfoMessage lastAccountState;
	private volatile AccountInfoMessageInit lastAccountInitState;
	
	/**
	 * Weak references let listeners be garbage-collected without calling remove; duplicates are
	 * not checked, so a listener added twice is notified twice.
	 */
	private final List<WeakReference<IAccountInfoInitListener>> CACHE = new ArrayList<WeakReference<IAccountInfoInitListener>>();

	public AccountInfoMessage getLastAccountState() {
		// Falls back to the init snapshot when no state is stored; both are null before the first
		// message.
		if (lastAccountState == null) {
			return lastAccountInitState;
		} else {
			return lastAccountState;
		}
	}

	public AccountInfoMessageInit getLastAccountInitState() {
		return lastAccountInitState;
	}

	@Override
	public synchronized void onAccountInfo(AccountInfoMessage accountInfo) {
		if (accountInfo instanceof AccountInfoMessageInit) {
			lastAccountInitState = (AccountInfoMessageInit) accountInfo;
			lastAccountState = accountInfo;
			for (Iterator<WeakReference<IAccountInfoInitListener>> iterator = CACHE.iterator(); iterator.hasNext();) {
				WeakReference<IAccountInfoInitListener> listenerRef = iterator.next();
				IAccountInfoInitListener listener = listenerRef.get();
				if (listener != null) {
					// Listeners run while this object's lock is held, so a slow listener blocks
					// further onAccountInfo, add and remove calls until it returns.
					listener.onAccountInitInfo(lastAccountInitState);
				} else {
					iterator.remove();
				}
			}
		} else if(accountInfo != null) {
			lastAccountState = accountInfo;
		}
	}

	public synchronized void add(IAccountInfoInitListener iAccountInfoInitListener) {
		CACHE.add(new WeakReference<IAccountInfoInitListener>(iAccountInfoInitListener));
	}

	public synchronized void remove(IAccountInfoInitListener iAccountInfoInitListener) {
		for (Iterator<WeakReference<IAccountInfoInitListener>> iterator = CACHE.iterator(); iterator.hasNext();) {
			WeakReference<IAccountInfoInitListener> listenerRef = iterator.next();
			// Matches by identity and removes only the first matching reference.
			if (listenerRef.get() == iAccountInfoInitListener) {
				iterator.remove();
				break;
			}
		}
	}

	public int getCurrencyPrecision() {
		return getCurrencyPrecision(lastAccountInitState);
	}
	
	public static int getCurrencyPrecision(AccountInfoMessageInit accountInfo) {
		// A null message gives 2; otherwise baseCcyRnd wins, and the currency's platform default
		// applies only when it is null and a currency is set.
		int precision = 2;
		if(accountInfo != null){
			Integer baseCcyRndObject  = accountInfo.getBaseCcyRnd();			
			
			if(baseCcyRndObject != null){
				precision = baseCcyRndObject;
			}else {
				if(accountInfo.getCurrency() != null){
					ICurrency currency = JFCurrency.getInstance(accountInfo.getCurrency());
					precision = PlatformAccountImpl.getDefaultCurrencyPrecision(currency);
				}	
			}	
		}

		return precision;
	}
}
