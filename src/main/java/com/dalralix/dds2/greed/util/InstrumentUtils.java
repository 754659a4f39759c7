/*
 * Answers questions about instruments: asset class from the instrument's group, whether automated
 * trading is barred, display name, currency pair split, applicable leverage and tick subscription
 * state. Leverage depends on isWeekend, which trusts the server's weekend mode only when its event
 * time precedes the system time, and otherwise falls back to a fixed GMT weekend window. Account
 * and platform data are fetched from their providers on each call.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.PlatformAccountImpl;
import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.IInstrumentGroup;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.agent.indicator.AccountProvider;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.transport.common.msg.PlatformWeekendMode;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentUtils {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(InstrumentUtils.class);
	/**
	 * Only its daylight-saving state is used, moving the Sunday end of the fallback weekend window
	 * one hour earlier.
	 */
	public static final TimeZone FOREX_TIME_ZONE = TimeZone.getTimeZone("America/Los_Angeles");
	
	/**
	 * Exact instrument names that are barred regardless of group or country.
	 */
	private static final List<String> FORBIDDEN_FOR_AUTOMATED_TRADING 
		= Arrays.asList("IND.IDX/USD", "SGD.IDX/SGD", "CHI.IDX/USD");	
	
	/**
	 * An instrument without a group counts as not forex; isMetal, isCfd and isCrypto follow the
	 * same rule with their own group flag.
	 */
	public static boolean isForex(IFinancialInstrument instrument) {
		
		boolean isForex = false;
		
		IInstrumentGroup group = instrument.getGroup();
		
		if (group != null) {
			isForex = group.isForex();
		}
		
		return isForex;
	}

	public static boolean isMetal(IFinancialInstrument instrument) {
		
		boolean isMetal = false;
		
		IInstrumentGroup group = instrument.getGroup();
		
		if (group != null) {
			isMetal = group.isMetal();
		}
		
		return isMetal;
	}
	
	public static boolean isCfd(IFinancialInstrument instrument) {
		
		boolean isCfd = false;
		
		IInstrumentGroup group = instrument.getGroup();
		
		if (group != null) {
			isCfd = group.isCfd();
		}
		
		return isCfd;
	}
	
	public static boolean isMaximumExposureDisclaimerNeeded(Instrument instrument) {
		PlatformServiceProvider platformServiceProvider = PlatformServiceProvider.getInstance();
        Properties platformProperties = platformServiceProvider.getPlatformProperties();
        // The property's string form is parsed with Boolean.valueOf, so only "true" in any letter
        // case enables the check; a missing or other value returns false before the instrument is
        // consulted.
        Object object = platformProperties.get("reducedExposure");
        if (null == object) {
            return false;
        }
        Boolean reducedExposure = Boolean.valueOf(object.toString());
        if (!reducedExposure) {
        	return false;
        }
        if (!instrument.isReducedExp()) {
            return false;
        }
        return true;
    }

    public static boolean isCrypto(IFinancialInstrument instrument) {
        boolean isCrypto = false;

        IInstrumentGroup group = instrument.getGroup();

        if (group != null) {
            isCrypto = group.isCrypto();
        }

        return isCrypto;
    }

    public static boolean isForbiddenForAutomatedTrading(IFinancialInstrument instrument) {
        boolean isUsStockOrETF = false;

        IInstrumentGroup group = instrument.getGroup();
        String country = instrument.getCountry();

        if ((group != null) && (country != null)) {
            // The country comparison ignores case, so "US" matches. A missing group or country
            // skips the stock check, but the name list still applies.
            isUsStockOrETF = (group.isCfdStocks() || group.isCfdETF()) && country.toLowerCase(Locale.ENGLISH).equals("us");
        }

        return isUsStockOrETF || FORBIDDEN_FOR_AUTOMATED_TRADING.contains(instrument.getName());
    }
	
	public static String getName(Instrument instrument) {
		
		String name = instrument.toString();
		
		if (isCfd(instrument)) {
			name = instrument.getPrimaryJFCurrency().getCurrencyCode();
		}
		
		return name;
	}
	
	public static String getName(String instrumentAsString) {
		String name = null;
		
		// Returns null when the text does not resolve to an instrument.
		Instrument instrument = Instrument.fromString(instrumentAsString);
		
		if (instrument != null) {	
			name = getName(instrument);
		}
		
		return name;
	}
	
	public static String[] getPairs(String instrument) {
		// String.split treats the separator as a regular expression; null or text without the
		// separator is rejected.
		if (instrument != null && instrument.contains(Instrument.getPairsSeparator())) {
			return instrument.split(Instrument.getPairsSeparator());
		}
		throw new IllegalArgumentException("Illegal instrument specified: " + instrument);
	}
	
	/**
	 * Returns leverage for current moment (weekend or not)
	 * @return leverage if found or null
	 */
	public static BigDecimal getLeverage(Instrument instrument) {
		BigDecimal leverage = null;
        
        // With no account both account leverages stay 0, and a null instrument leaves its leverage
        // at 0, which turns off the matching branches below.
        PlatformAccountImpl account = AccountProvider.getAccount();
        double accountLeverage = 0;
        double accountWeekendLeverage = 0;
        double instrumentLeverage = 0;
		
		if(account != null) {
			accountLeverage = account.getLeverage();
			accountWeekendLeverage = account.getOverWeekEndLeverage();
		}
        
        if(instrument != null) {
        	instrumentLeverage = instrument.getLeverageUse();
        }
        // On weekends the account's weekend leverage wins only when it is positive and below the
        // instrument's; otherwise a positive instrument leverage is used. Example: weekend 30 and
        // instrument 100 give 30, while weekend 0 and instrument 100 give 100.
        if (isWeekend()) {
            if(accountWeekendLeverage > 0 && accountWeekendLeverage < instrumentLeverage) {
                leverage = new BigDecimal(accountWeekendLeverage);
            } else if (instrumentLeverage > 0) {
                leverage = new BigDecimal(instrumentLeverage);
            }
        } else {
            if(instrumentLeverage > 0) {
                leverage = new BigDecimal(instrumentLeverage);
            }
        }

        // Account leverage is the last resort when no instrument-based value was found; if it is 0
        // too, the result is null.
        if (leverage == null && accountLeverage > 0) {
	        if (accountLeverage > 0) {
	            leverage = new BigDecimal(accountLeverage);
	        } else {
	            leverage = BigDecimal.ONE;
	        }
        }
        
        return leverage;
    }
	
	public static BigDecimal getWeekendLeverage(Instrument instrument) {
		// Requires an account and a non-null getLeverage result, and returns the smaller of the
		// two: leverage 100 against weekend 30 gives 30.
		BigDecimal overWeekendLeverage = BigDecimal.valueOf(AccountProvider.getAccount().getOverWeekEndLeverage());
		BigDecimal instrumentLeverage = getLeverage(instrument);
		
		if (instrumentLeverage.compareTo(overWeekendLeverage) < 0) {
			return instrumentLeverage;
		}
		return overWeekendLeverage;
	}
    
    public static boolean isWeekend() {
        Boolean weekend = null;
        PlatformWeekendMode weekendMode = CommonContext.getPlatformWeekendMode();
        if (weekendMode != null) {
            Long eventTimestamp = weekendMode.getEventTimestamp();
            Long systemTimestamp = SystemInfo.getTime();
            // The server mode is used only when its event time is strictly earlier than the system
            // time, with ObjectUtils.compare placing null first; equal or later times are logged
            // and the clock decides.
            if (org.apache.commons.lang3.ObjectUtils.compare(eventTimestamp, systemTimestamp) < 0) {
                weekend = weekendMode.isOn();
            } else {
                LOGGER.warn(String.format("Inconsistency detected. System timestamp \"%d\" is less than last server's WeekendMode's event timestamp \"%d\". Skip it and check weekend manually.", systemTimestamp, eventTimestamp));
            }
        } else {
            LOGGER.debug("Server's WeekendMode info is absent. Check weekend manually.");
        }
        if (weekend == null) {
            // fallback: check the weekend window by GMT time
            Calendar date = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // In GMT the weekend runs from Friday 18:00 to Sunday 22:00, or to Sunday 21:00 while
            // the forex time zone is in daylight time. So Sunday 21:30 GMT counts as weekend in
            // winter but not in summer.
            int leverageDecreaseTime = 18;//GMT+00
            int leverageIncreaseTime = 22;//GMT+00
            if(FOREX_TIME_ZONE.inDaylightTime(date.getTime())){
            	 leverageIncreaseTime = 21;//GMT+00
            }
            weekend =    (date.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY    && date.get(Calendar.HOUR_OF_DAY) >= leverageDecreaseTime ) ||
                         date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY ||
                        (date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY    && date.get(Calendar.HOUR_OF_DAY) < leverageIncreaseTime );

        }
        return weekend;
    }
    
    public static boolean isSubscribed(InstrumentSubscriptionResult subscriptionInfo) {
    	SubscribeResult subscribeResult = subscriptionInfo.getSubscribeToTicksResult();
    	// Plain and full subscribe results, both ignored-subscribe results and UNSUBSCRIBED_FULL
    	// count as subscribed; any other result, including null, does not.
    	return subscribeResult == SubscribeResult.SUBSCRIBED
    			|| subscribeResult == SubscribeResult.SUBSCRIBED_FULL
    			|| subscribeResult == SubscribeResult.IGNORED_SUBSCRIBE
    			|| subscribeResult == SubscribeResult.IGNORED_SUBSCRIBE_FULL
    			|| subscribeResult == SubscribeResult.UNSUBSCRIBED_FULL;
    }
    
    public static boolean isFullDepthSubscribed(InstrumentSubscriptionResult subscriptionInfo) {
    	SubscribeResult subscribeResult = subscriptionInfo.getSubscribeToTicksResult();
    	// Only the two full-depth results count, a subset of those isSubscribed accepts.
    	return subscribeResult == SubscribeResult.SUBSCRIBED_FULL
    			|| subscribeResult == SubscribeResult.IGNORED_SUBSCRIBE_FULL;
    }
}
