/*
 * Keeps the newest tick per subscribed instrument and hands each one to two listener sets: one
 * called on the delivering thread, the other later through SwingUtilities.invokeLater. The
 * subscribed set mirrors the instrument manager through init and subscriptionChanged, subscribing
 * or unsubscribing live feeds for the differences and seeding new instruments with the provider's
 * last tick. getLastTick starts a background load for a missing tick, marking it with a
 * placeholder. checkTickReceived records ticks expected from the live feed; a once-per-second task
 * delivers any not seen within five seconds and re-checks the subscription. dispose unsubscribes,
 * clears state and stops both executors.
 */
package com.dalralix.dds2.greed.service.handler.instrument.ticks;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidgetDecorator;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerController;
import com.dalralix.dds2.greed.gui.docking.left.OrderWidgetsPanel;
import com.dalralix.dds2.greed.util.CurrencyMarketUtils;
import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstrumentTickManager implements IInstrumentTickManager {

  private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentTickManager.class);
  // Marker for an instrument whose last tick is being loaded
  private static final ITick TICK_IS_LOADING = new TickData();

  /**
   * Also used as the lock in checkSubscription and updateSubscribedInstruments, so diffing and
   * feed subscription steps do not interleave.
   */
  private final Set<Instrument> subscribedInstruments = Collections.synchronizedSet(new HashSet<>());
  /**
   * Newest tick per instrument, or TICK_IS_LOADING while one is being fetched.
   */
  private final Map<Instrument, ITick> lastReceivedLiveTicks = new ConcurrentHashMap<>();
  /**
   * Ticks announced via checkTickReceived that no equal-or-newer newTick has matched yet.
   */
  private final Map<Instrument, CheckTickBean> unreceivedLiveTicks = new ConcurrentHashMap<>();
  private final Set<IInstrumentTickListener> awtListeners = new CopyOnWriteArraySet<>();
  private final Set<IInstrumentTickListener> listeners = new CopyOnWriteArraySet<>();
  private final ThreadPoolExecutor executor;
  private final ScheduledExecutorService unreceivedLiveTicksExecutor;
  /**
   * Set on every AWT listener add or remove, and cleared after checkSubscribers has run once on
   * the AWT thread.
   */
  private boolean checkSubscribers = true;
  private boolean disposed = false;

  public InstrumentTickManager() {
    if (InstrumentSubscriptionUtils.getInstrumentManager() != null) {
      InstrumentSubscriptionUtils.addInstrumentListener(this);
    }

    // Three threads with an unbounded queue; allowCoreThreadTimeOut lets all of them die after 5
    // idle seconds.
    executor = new ThreadPoolExecutor(3, 3, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<>(),
        new NamedThreadFactory("InstrumentTickManagerPool"));
    executor.allowCoreThreadTimeOut(true);
    
    unreceivedLiveTicksExecutor = Executors.newScheduledThreadPool(1, new NamedThreadFactory("InstrumentTickManagerUnreceivedLiveTicksPool"));
    // Starts immediately, then repeats every second.
    unreceivedLiveTicksExecutor.scheduleAtFixedRate(new Runnable() {      
      @Override
      public void run() {
        // fires ticks not received from the live feed within 5 seconds and checks the subscription
        if (unreceivedLiveTicks.isEmpty()) {
          return;
        }
        
        long now = System.currentTimeMillis();
        Set<Instrument> instruments = unreceivedLiveTicks.keySet();
        for (Instrument instrument: instruments) {
          CheckTickBean data = unreceivedLiveTicks.get(instrument);
          // The entry may be null if newTick removed it meanwhile. Example: registered at 10000
          // ms, so at 14000 the gap of 4000 skips it and at 15000 the gap of 5000 fires it.
          if (data == null || (now - data.checkTime) < 5000) {
            continue;
          }

          ITick tick = data.tick;
          // Passing the stored tick through newTick removes this entry, since its time is not
          // above itself, unless a newer check replaced it in between.
          newTick(instrument, (TickData) tick);
          checkSubscription(instrument);
        }
      }
    }, 0, 1, TimeUnit.SECONDS);
  }

  private void checkSubscription(Instrument instrument) {
    synchronized (subscribedInstruments) {
      boolean inSubscriptionList = subscribedInstruments.contains(instrument);
      boolean isFeedSubscribed = FeedDataProvider.getDefaultInstance().isSubscribedToInstrument(instrument);
      boolean inFeedDataProvider = FeedDataProvider.getDefaultInstance().isSubscribedToLiveFeed(instrument, this);
      boolean inGeneralSubscription = InstrumentSubscriptionUtils.getSubscribedInstruments().contains(instrument);

      LOGGER.error("JFOREX-10977. Instrument: " + instrument + "; in Subscribed: " + inSubscriptionList + "; is Feed Subscribed: " + isFeedSubscribed +
          "; in Feed: " + inFeedDataProvider + "; in General: " + inGeneralSubscription);

      // Re-subscription needs both the instrument manager listing and the provider's subscription;
      // whether this manager is already a live feed listener does not gate it.
      if (!inGeneralSubscription || !isFeedSubscribed) {
        return;
      }

      subscribedInstruments.add(instrument);
      FeedDataProvider.getDefaultInstance().subscribeToLiveFeed(instrument, this);
    }
  }

  @Override
  public void addListener(IInstrumentTickListener listener) {
    addListener(listener, true);
  }
  
  @Override
  public void addListener(IInstrumentTickListener listener, boolean awt) {
    if (awt) {
      // Arms the one-time order entry listener check for the next AWT dispatch.
      checkSubscribers = true;
      
      awtListeners.add(listener);
    } else {
      listeners.add(listener);
    }
  }

  @Override
  public void removeListener(IInstrumentTickListener listener) {
    removeListener(listener, true);
  }

  @Override
  public void removeListener(IInstrumentTickListener listener, boolean awt) {
    if (awt) {
      checkSubscribers = true;
      
      awtListeners.remove(listener);
    } else {
      listeners.remove(listener);
    }
  }

  @Override
  public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open, double close, double low, double high,
      double vol) {
    // do nothing
  }

  @Override
  public void newTick(Instrument instrument, TickData tick) {
    // The incoming tick wins over null, the placeholder or an older tick; at equal time the stored
    // one stays. Example: stored time 100, incoming 90, so listeners receive the stored 100 tick,
    // not the incoming one.
    ITick lastTick = lastReceivedLiveTicks.compute(instrument, (key, t) -> (t == null) || (t == TICK_IS_LOADING) || (t.getTime() < tick.time) ? tick : t);
    
    // Clears a pending check once a tick at least as new arrives. Example: pending 200 is removed
    // by incoming 200 but kept by incoming 150.
    unreceivedLiveTicks.computeIfPresent(instrument, (key, data) -> data.tick.getTime() <= tick.time ? null : data);

    fireNAWTListeners(instrument, lastTick);
    // AWT listeners get the same tick later on the event thread, after the direct listeners have
    // run.
    SwingUtilities.invokeLater(() -> fireAWTListeners(instrument, lastTick));
  }

  private void fireNAWTListeners(Instrument instrument, ITick tick) {
    for (IInstrumentTickListener listener : listeners) {
      try {
        // A null listened instrument means every instrument; otherwise instruments are compared by
        // reference.
        if ((listener.getListenedInstrument() == null) || (listener.getListenedInstrument() == instrument)) {
          listener.onTickReceived(instrument, tick);
        }
      } catch (Throwable t) {
        // A failing listener is logged and does not stop delivery to the rest.
        LOGGER.error(t.getMessage(), t);
      }
    }
  }

  private void fireAWTListeners(Instrument instrument, ITick tick) {
    // Both checks only log; ticks are still delivered after dispose.
    checkDisposed();
    checkSubscribers();
    
    for (IInstrumentTickListener listener : awtListeners) {
      try {
        if ((listener.getListenedInstrument() == null) || (listener.getListenedInstrument() == instrument)) {
          listener.onTickReceived(instrument, tick);
        }
      } catch (Throwable t) {
        LOGGER.error(t.getMessage(), t);
      }
    }
  }

  @Override
  public void init(Set<Instrument> subscribedInstruments) {
    // The passed set is ignored; state is re-read from the instrument manager.
    updateSubscribedInstruments();
  }

  @Override
  public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap, IInstrumentManager instrumentService,
      Collection<CurrencyMarket> lastTicks, boolean waitForTicks) {
    updateSubscribedInstruments();
  }

  private void updateSubscribedInstruments() {
    Map<Instrument, TickData> lastTicks = new HashMap<>();
    // Feed calls happen under the lock, but newTick runs after it is released, so listener
    // callbacks never hold it.
    synchronized (subscribedInstruments) {
      IInstrumentManager instrumentManager = InstrumentSubscriptionUtils.getInstrumentManager();
      Set<Instrument> subscribedInstruments = instrumentManager.getSubscribedInstruments();
      // Removed is old minus new and added is new minus old. Example: old {A,B} and new {B,C} give
      // removed {A} and added {C}, while B is left untouched.
      Set<Instrument> removedInstruments = new HashSet<>(this.subscribedInstruments);
      removedInstruments.removeAll(subscribedInstruments);
      Set<Instrument> addedInstruments = new HashSet<>(subscribedInstruments);
      addedInstruments.removeAll(this.subscribedInstruments);
      this.subscribedInstruments.clear();
      this.subscribedInstruments.addAll(subscribedInstruments);
      for (Instrument instrument : removedInstruments) {
        FeedDataProvider.getDefaultInstance().unsubscribeFromLiveFeed(instrument, this);
        // A removed instrument loses its cached tick and pending check, so re-adding it starts
        // fresh.
        lastReceivedLiveTicks.remove(instrument);
        unreceivedLiveTicks.remove(instrument);
      }

      for (Instrument instrument : addedInstruments) {
        FeedDataProvider.getDefaultInstance().subscribeToLiveFeed(instrument, this);

        // The provider's last tick seeds each added instrument and is delivered through newTick
        // once the lock is released.
        TickData lastTick = FeedDataProvider.getDefaultInstance().getLastTick(instrument);
        if (lastTick != null) {
          lastTicks.put(instrument, lastTick);
        }
      }
    }
    for (Map.Entry<Instrument, TickData> entry : lastTicks.entrySet()) {
      Instrument instrument = entry.getKey();
      TickData lastTick = entry.getValue();
      newTick(instrument, lastTick);
    }
  }

  @Override
  public ITick getLastTick(Instrument instrument) {
    if (instrument == null) {
      LOGGER.error("Cannot find tick for NULL instrument");
      return null;
    }

    ITick lastTick = lastReceivedLiveTicks.get(instrument);
    // Loads start only for subscribed instruments; this call still returns null, and the loaded
    // tick arrives later through newTick and the listeners.
    if ((lastTick == null) && subscribedInstruments.contains(instrument)) {
      loadLastTick(instrument);
    }
    else if (lastTick == TICK_IS_LOADING) {
      lastTick = null;
    }
    return lastTick;
  }

  @Override
  public void dispose() {
    if (InstrumentSubscriptionUtils.getInstrumentManager() != null) {
      InstrumentSubscriptionUtils.removeInstrumentListener(this);
    }

    // Iterates an array copy of the synchronized set.
    for (Instrument instrument : subscribedInstruments.toArray(new Instrument[0])) {
      FeedDataProvider.getDefaultInstance().unsubscribeFromLiveFeed(instrument, this);
    }

    // From here on, checkSubscribers returns early and checkDisposed logs any further AWT
    // dispatch.
    disposed = true;
    
    lastReceivedLiveTicks.clear();
    awtListeners.clear();
    listeners.clear();
    // shutdownNow interrupts running loads and cancels the periodic check.
    executor.shutdownNow();
    unreceivedLiveTicksExecutor.shutdownNow();
  }

  private void loadLastTick(Instrument instrument) {
    LOGGER.error("Loading last tick for instrument: " + instrument);
    // putIfAbsent lets only the first caller start a load per instrument; later callers find the
    // placeholder and return.
    if (lastReceivedLiveTicks.putIfAbsent(instrument, TICK_IS_LOADING) != null) {
      return;
    }

    CurrencyMarketUtils.ILastTickListener lastTickListener = new CurrencyMarketUtils.ILastTickListener() {
      @Override
      public void newTick(Instrument instrument, ITick tick) {
        // The loaded tick goes through newTick, which replaces the placeholder and notifies
        // listeners.
        InstrumentTickManager.this.newTick(instrument, (TickData) tick);
      }
    };
    executor.execute(() -> CurrencyMarketUtils.getSafeLastTicks(Collections.singletonList(instrument),
        FeedDataProvider.getDefaultInstance(), lastTickListener));
  }

  @Override
  public void checkTickReceived(Instrument instrument, ITick tick) {
    if (tick == null) {
      return;
    }

    ITick lastTick = lastReceivedLiveTicks.get(instrument);
    // Registers only a tick newer than the cached one, or any tick when nothing is cached.
    if ((lastTick == null) || (lastTick.getTime() < tick.getTime())) {
      // A newer tick replaces an existing entry but keeps its checkTime, so the 5-second deadline
      // counts from first registration. Example: tick 100 registered at 10000 ms, then tick 120
      // gives bean(120, 10000); an older or equal tick changes nothing.
      unreceivedLiveTicks.compute(instrument, (key, data) -> data == null ? new CheckTickBean(tick, System.currentTimeMillis()) : data.tick.getTime() < tick.getTime() ? new CheckTickBean(tick, data.checkTime) : data);
    }
  }

  private void checkSubscribers() {
    if (!checkSubscribers || disposed) {
      return;
    }

    // Counts AWT listeners that are order entry decorators with a panel id of 0.
    int orderEntries = 0;
    for (IInstrumentTickListener awtListener : awtListeners) {
      if (awtListener instanceof OrderEntryWidgetDecorator) {
        long orderWidgetPanelId = ((OrderEntryWidgetDecorator) awtListener).getOrderWidgetPanelId();
        if (orderWidgetPanelId == 0) {
          orderEntries++;
        }
      }
    }

    // Exactly one is expected; zero is logged only when the layout has an order widgets panel, and
    // more than one is logged with its count.
    if (orderEntries != 1) {
      if (orderEntries == 0) {
        ClientFormLayoutManager clientFormLayoutManager = GreedContext.<ClientFormLayoutManager>get(GreedContext.LAYOUT_MANAGER);
        if (clientFormLayoutManager != null) {
          LeftContainerController leftContainerController = clientFormLayoutManager.getLeftContainerController();
          if (leftContainerController != null) {
            OrderWidgetsPanel orderWidgetsPanel = leftContainerController.getOrderWidgetsPanel();
            if (orderWidgetsPanel != null) {
              LOGGER.error("JFOREX-10977. No Order Entry is subscribed.");
            }
          }
        }
      } else {
        LOGGER.error("JFOREX-10977. Wrong orderEntry subscribers count: " + orderEntries);
      }
    }
    
    // Cleared even after a mismatch, so the check reruns only after another AWT listener change.
    checkSubscribers = false;
  }

  private void checkDisposed() {
    if (disposed) {
      LOGGER.error("JFOREX-10977. Receiving ticks after dispose.");
    }
  }

  /**
   * Pairs an expected tick with the wall-clock time in milliseconds when its instrument was first
   * registered.
   */
  private static class CheckTickBean {

    private final ITick tick;
    private final long checkTime;

    public CheckTickBean(ITick tick, long checkTime) {
      this.tick = tick;
      this.checkTime = checkTime;
    }
  }

}
