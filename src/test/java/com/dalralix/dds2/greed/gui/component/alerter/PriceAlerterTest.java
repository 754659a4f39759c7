/*
 * Drives the price alerter by hand with EUR/USD bid and ask ticks and checks each alert's status
 * after every tick. setUp puts a feed data provider and a new tick manager in place, registers the
 * tick manager in the shared context and sets the alerter's notification to sound. Each test adds
 * one alert through the alerts manager and then feeds ticks through onTick. tearDown disposes the
 * alerter and the tick manager and clears the context entry, undoing setUp.
 */
package com.dalralix.dds2.greed.gui.component.alerter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.alerts.Alert;
import com.dalralix.dds2.greed.gui.alerts.AlertNotification;
import com.dalralix.dds2.greed.gui.alerts.AlertStatus;
import com.dalralix.dds2.greed.gui.alerts.AlertsManager;
import com.dalralix.dds2.greed.gui.alerts.Condition;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.InstrumentTickManager;

import java.math.BigDecimal;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Price alerts as the alerter checks them on every tick of the feed: an alert fires once the price
 * crosses it in its direction, and only then.
 */
public class PriceAlerterTest {

    private InstrumentTickManager tickManager;

    @Before
    public void setUp() {
        // The alerter runs against a default feed provider, but here ticks come from onTick rather
        // than from a feed.
        FeedDataProvider.setDefaultInstance(new FeedDataProvider(null, null, null, null));
        tickManager = new InstrumentTickManager();
        // Registered under the context key so code that looks the tick manager up finds this
        // instance; tearDown puts null back.
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, tickManager);
        PriceAlerter.getInstance().setAlertEvent(AlertNotification.SOUND);
    }

    @After
    public void tearDown() {
        PriceAlerter.dispose();
        tickManager.dispose();
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, null);
    }

    /**
     * Builds a tick with only bid and ask set; every other field keeps TickData's defaults.
     */
    private static TickData tick(double bid, double ask) {
        TickData tick = new TickData();
        tick.setBid(bid);
        tick.setAsk(ask);
        return tick;
    }

    private static void onTick(double bid, double ask) throws Exception {
        // invokeAndWait runs the alerter's handling on the event thread and returns only once it
        // has finished, so the next assertion sees the alert's updated status.
        SwingUtilities.invokeAndWait(() -> PriceAlerter.getInstance().onTickReceived(Instrument.EURUSD, tick(bid, ask)));
    }

    @Test
    public void crossingUpAlertFiresWhenTheBidCrossesItsPrice() throws Exception {
        // Bid side, crossing up at 1.1000. The bids 1.0990 and 1.0995 stay below it, and 1.1001 is
        // the first bid above it, so that tick completes the alert.
        Alert alert = new Alert(Instrument.EURUSD, OfferSide.BID, Condition.CROSSING_UP, new BigDecimal("1.1000"), AlertStatus.ACTIVE, null);
        AlertsManager.getInstance().addAlert(alert);

        onTick(1.0990, 1.0992);
        // the ask is above the alert, but a bid alert follows the bid
        onTick(1.0995, 1.1002);
        assertEquals(AlertStatus.ACTIVE, alert.getStatus());

        onTick(1.1001, 1.1003);
        assertEquals(AlertStatus.COMPLETED, alert.getStatus());
        // BigDecimal equals also compares scale, so the completed price must be 1.1001 with
        // exactly four decimals.
        assertEquals(new BigDecimal("1.1001"), alert.getCompletedPrice());
        assertNotNull(alert.getCompletedTime());
    }

    @Test
    public void crossingDownAlertDoesNotFireWithoutAPreviousPriceAboveIt() throws Exception {
        Alert alert = new Alert(Instrument.EURUSD, OfferSide.ASK, Condition.CROSSING_DOWN, new BigDecimal("1.1000"), AlertStatus.ACTIVE, null);
        AlertsManager.getInstance().addAlert(alert);

        // the first tick is already below: no crossing seen
        onTick(1.0990, 1.0995);
        onTick(1.0980, 1.0985);
        assertEquals(AlertStatus.ACTIVE, alert.getStatus());

        // Ask side: the asks 1.0995 and 1.0985 are only ever below 1.1000. The ask 1.1010 then
        // puts a price above it, and 1.0999 crosses back down.
        onTick(1.1005, 1.1010);
        onTick(1.0990, 1.0999);
        assertEquals(AlertStatus.COMPLETED, alert.getStatus());
    }

    @Test
    public void greaterThanAlertDoesNotFireAtEquality() throws Exception {
        // 1.1 as a double is not exactly 1.1; the alerter must still compare the typed price exactly
        Alert alert = new Alert(Instrument.EURUSD, OfferSide.BID, Condition.GREATER_THAN, new BigDecimal("1.1"), AlertStatus.ACTIVE, null);
        AlertsManager.getInstance().addAlert(alert);

        // A bid exactly at the typed price must leave a greater-than alert active; 1.10001 is
        // above it and completes the alert.
        onTick(1.1, 1.1002);
        assertEquals(AlertStatus.ACTIVE, alert.getStatus());
        onTick(1.10001, 1.1002);
        assertEquals(AlertStatus.COMPLETED, alert.getStatus());
    }
}
