/*
 * Turns subscription results into instrument-info notifications. The constructor registers the
 * manager with InstrumentSubscriptionUtils when an instrument manager exists, so init and
 * subscriptionChanged then arrive as callbacks. Both collect the instruments that now have info
 * and pass one instrument to instrumentInfoUpdated or several to instrumentsInfoUpdated. Those two
 * queue a task on AWTThreadExecutor that calls every registered listener, held strongly in a
 * CopyOnWriteArrayList.
 */
package com.dalralix.dds2.greed.service.handler.instrument.info;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.util.AWTThreadExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class InstrumentInfoUpdateManager implements IInstrumentInfoUpdateManager {

    private final List<IInstrumentInfoUpdateListener> listeners = new CopyOnWriteArrayList<>();

    public InstrumentInfoUpdateManager() {
        // Without an instrument manager the object is never registered, so only direct calls to
        // the update methods reach listeners.
        if (InstrumentSubscriptionUtils.getInstrumentManager() != null) {
            InstrumentSubscriptionUtils.addInstrumentListener(this);
        }
    }

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        // With no listeners the instrument manager is not queried at all.
        if (listeners.size() == 0) {
            return;
        }
        List<Instrument> updated = new ArrayList<>();
        // Info presence is checked against the default FeedDataProvider's manager, not the one
        // passed to subscriptionChanged.
        IInstrumentManager instrumentManager = FeedDataProvider.getDefaultInstance().getInstrumentManager();
        for (Instrument subscribedInstrument : subscribedInstruments) {
            if (instrumentManager.hasInstrumentInfo(subscribedInstrument)) {
                updated.add(subscribedInstrument);
            }
        }
        if (updated.size() == 0) {
            return;
        }
        if (updated.size() == 1) {
            instrumentInfoUpdated(updated.get(0));
            return;
        }
        instrumentsInfoUpdated(updated);
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> resultMap, IInstrumentManager instrumentManager,
                                    Collection<CurrencyMarket> lastTicks, boolean instrumentListUpdated) {
        List<Instrument> updated = new ArrayList<>();
        for (Instrument subscribedInstrument : resultMap.keySet()) {
            InstrumentSubscriptionResult result = resultMap.get(subscribedInstrument);
            // Only the result's instrument info matters; the manager, last ticks and list-updated
            // flag are ignored. Example: results for A with info and B without send A alone
            // through instrumentInfoUpdated.
            if (result.getInstrumentInfo() != null) {
                updated.add(subscribedInstrument);
            }
        }
        if (updated.size() == 0) {
            return;
        }
        if (updated.size() == 1) {
            instrumentInfoUpdated(updated.get(0));
            return;
        }
        instrumentsInfoUpdated(updated);
    }

    @Override
    public void instrumentInfoUpdated(final Instrument instrument) {
        AWTThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                for (IInstrumentInfoUpdateListener listener : listeners) {
                    listener.instrumentInfoUpdated(instrument);
                }
            }
        });
    }

    @Override
    public void instrumentsInfoUpdated(final List<Instrument> instruments) {
        AWTThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The listener loop is outer, so each listener gets every instrument before the
                // next listener starts; the whole batch runs as one task.
                for (IInstrumentInfoUpdateListener listener : listeners) {
                    for (Instrument instrument : instruments) {
                        listener.instrumentInfoUpdated(instrument);
                    }
                }
            }
        });

    }

    @Override
    public void addListener(IInstrumentInfoUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(IInstrumentInfoUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void dispose() {
        // Only empties the listener list; later callbacks still run but reach no one.
        listeners.clear();
    }
}
