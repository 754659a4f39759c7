/*
 * Relays sentiment index updates from the default FeedDataProvider to GUI-side listeners. Each
 * listener is tied to one instrument, and updates are delivered on the AWT thread. Registration
 * with the provider is lazy: the constructor tries it, and getLastSentimentIndex retries while no
 * provider existed yet. updateFxSentimentIndexSubscription collects the instruments the listeners
 * name and passes them on as the sentiment subscription. dispose drops all listeners and detaches
 * from the provider.
 */
package com.dalralix.dds2.greed.service.handler.instrument.sentiment;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;
import com.dalralix.util.AWTThreadExecutor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Helper class for GUI component that are listening changes in sentiment indexes.
 *
 */
public class FxSentimentIndexClientManager implements IFxSentimentIndexClientManager {
  /**
   * Flag what indicate that FeedDataProvider listener is activated or not.
   */
  private boolean subscribed = false;
  /**
   * List of all listeners.
   */
  private final CopyOnWriteArrayList<IFxSentimentIndexClientListener> listeners =
      new CopyOnWriteArrayList<IFxSentimentIndexClientListener>();

  /**
   * General constructor. Activates listener for FeedDataProvider.
   */
  public FxSentimentIndexClientManager() {
    // If no default provider exists yet, subscribed stays false and getLastSentimentIndex retries
    // the registration later.
    subscribe();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void updateFxSentimentIndexSubscription() {
    // The set collapses duplicates, so two listeners on the same instrument give one entry; with
    // no non-null instruments an empty set is passed on.
    Set<Instrument> instruments = new HashSet<>();

    for (IFxSentimentIndexClientListener listener : listeners) {
      Instrument instrument = listener.getFxSentimentIndexListenedInstrument();
      if (instrument == null) {
        continue;
      }
      instruments.add(instrument);
    }

    InstrumentSubscriptionUtils.subscribeToSentimentIndexes(instruments);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public synchronized FxSentimentIndex getLastSentimentIndex(Instrument instrument) {
    // Lazy retry of the provider registration each time a value is asked for until it succeeds.
    if (!subscribed) {
      subscribe();
    }

    // With no provider, the result is null rather than an exception.
    if (FeedDataProvider.getDefaultInstance() != null) {
      return FeedDataProvider.getDefaultInstance().getFXSentimentIndex(instrument);
    }

    return null;
  }

  /**
   * Activates listener for {@link FeedDataProvider}
   */
  private void subscribe() {
    if (subscribed) {
      return;
    }

    if (FeedDataProvider.getDefaultInstance() == null) {
      return;
    }

    FeedDataProvider.getDefaultInstance().addFXSentimentIndexListener(this);
    subscribed = true;
  }


  @Override
  public void addListener(IFxSentimentIndexClientListener listener) {
    // Removing first keeps a single entry per listener (by equals) and moves a re-added one to the
    // end of the notification order.
    listeners.remove(listener);
    listeners.add(listener);
  }

  @Override
  public void removeListener(IFxSentimentIndexClientListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void dispose() {
    // remove all client listeners and the FeedDataProvider listener
    listeners.clear();

    if (subscribed) {
      // Resetting the flag lets a later getLastSentimentIndex call register again.
      FeedDataProvider.getDefaultInstance().removeFXSentimentIndexListener(this);
      subscribed = false;
    }
  }

  @Override
  public void fxSentimentIndexUpdated(final Instrument instrument, final FxSentimentIndex fxSentimentIndex) {
    // Updates missing either part are dropped without notifying anyone.
    if (fxSentimentIndex == null || instrument == null) {
      return;
    }

    // Listeners run on the AWT thread; the copy-on-write list iterates a snapshot, so adds or
    // removes during dispatch do not disturb the loop.
    new AWTThreadExecutor() {
      @Override
      protected void invoke() {
        for (IFxSentimentIndexClientListener listener : listeners) {
          // Matched with equals; a listener whose instrument is null never matches.
          if (instrument.equals(listener.getFxSentimentIndexListenedInstrument())) {
            listener.fxSentimentIndexUpdated(fxSentimentIndex);
          }
        }
      }
    }.execute();
  }
}
