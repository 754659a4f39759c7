/*
 * Supplies market data for a strategy under test, answering from the tester's view rather than
 * from live time and the live feed. Current time and both sentiment queries use the strategy
 * runner's last tick time, subscription checks go to the tester feed provider, and last ticks come
 * from the tester history. High/low managers are built lazily per period and cached in the
 * inherited map. Each one wraps a new HighLowManager together with the tester history, runner,
 * notifications, strategy and tester feed provider.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.ICurrency;
import com.dalralix.api.ICurrencyConverter;
import com.dalralix.api.IFXSentimentIndex;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.JForexDataService;
import com.dalralix.api.impl.connect.JForexHighLowManager;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.dds2.greed.agent.strategy.tester.listener.TesterHighLowManager;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TesterDataService extends JForexDataService{
  private static final Logger LOGGER = LoggerFactory.getLogger(TesterDataService.class);
  private final IStrategyRunner strategyRunner;
  private final TesterHistory testerHistory;
  private final INotificationUtils notificationUtils;
  private final IStrategy  strategy;
  private final IFeedDataProvider testerFeedDataProvider; 

  public TesterDataService(IFeedDataProvider testerFeedDataProvider,
                           IFeedDataProvider feedDataProvider,
                           TesterHistory testerHistory, 
                           IStrategyRunner strategyRunner,
                           INotificationUtils notificationUtils,
                           final IStrategy strategy, ICurrency accountCurrency, ICurrencyConverter currencyConverter){
    // The base class gets the regular feed provider and empty properties, while the tester feed
    // provider is kept apart for subscription checks and high/low managers.
    super(feedDataProvider, new Properties(), null, accountCurrency, currencyConverter);
    this.testerFeedDataProvider = testerFeedDataProvider;
    this.strategyRunner = strategyRunner;
    this.testerHistory = testerHistory;
    this.notificationUtils = notificationUtils;
    this.strategy = strategy;
  }

  @Override
  public IFXSentimentIndex getFXSentimentIndex(Instrument instrument) {
    // Passing the runner's last tick time makes the index reflect the simulated moment of the
    // test, not the present.
    return super.getFXSentimentIndex(instrument, strategyRunner.getLastTickTime());
  }

  @Override
  public IFXSentimentIndex getFXSentimentIndex(ICurrency currency) {
    return super.getFXSentimentIndex(currency, strategyRunner.getLastTickTime());
  }

  @Override
  protected long getCurrentTime() {
    return strategyRunner.getLastTickTime();
  }

  @Override
  protected JForexHighLowManager getHighLowManager(Period period) {
    // Holding the shared map's lock over both the lookup and the insert means concurrent callers
    // asking for the same period get one manager, not two.
    synchronized (highLowManagersByPeriod) {
      JForexHighLowManager highLowManager = highLowManagersByPeriod.get(period);
      if (highLowManager == null){
        highLowManager = new TesterHighLowManager(new HighLowManager(null, period), testerHistory,
          this.strategyRunner, notificationUtils, strategy, testerFeedDataProvider);
        highLowManagersByPeriod.put(period, highLowManager);
      }
      return highLowManager;
    }
  }

    
  @Override
  protected boolean isSubscribedToInstrument(Instrument instrument) {
    return this.testerFeedDataProvider.isSubscribedToInstrument(instrument);
  }

  @Override
  protected ITick getLastTick(Instrument instrument) {
    ITick lastTick = null;
    try {
      // On a JFException the error is logged and null is returned, so callers must expect a null
      // tick.
      lastTick = this.testerHistory.getLastTick(instrument);
    } catch (JFException ex) {
      LOGGER.error(ex.getMessage(), ex);
    }
    return lastTick;
  }
}
