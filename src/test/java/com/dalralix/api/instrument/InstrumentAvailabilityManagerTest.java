/*
 * Checks the shared availability manager singleton: a status update from the server switches an
 * instrument's tradable flag, and a white list narrows which instruments are allowed, with those
 * left out counted as exotic. Both tests act on the same singleton and on Instrument constants,
 * which persist for the whole test run.
 */
package com.dalralix.api.instrument;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.TradabilityState;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class InstrumentAvailabilityManagerTest {

    private final InstrumentAvailabilityManager manager = InstrumentAvailabilityManager.getInstance();

    /**
     * The manager and the GBPUSD constant outlive each test, so each test ends by setting an empty
     * white list and making GBPUSD tradable again. This keeps a blocked state or a narrowed list
     * from reaching the next test.
     */
    @After
    public void reset() {
        manager.setWhiteList(Set.of());
        Instrument.GBPUSD.setTradable(true);
    }

    @Test
    public void tradabilityFollowsServerUpdates() {
        InstrumentStatusUpdateMessage message = new InstrumentStatusUpdateMessage();
        message.setInstrument("GBP/USD");
        message.setState(TradabilityState.TRADING_TEMPORARY_BLOCKED);
        manager.setInstrumentStatusUpdateMessage(message);
        assertFalse(Instrument.GBPUSD.isTradable());
        // The same message object is sent again with only its state changed.
        message.setState(TradabilityState.TRADING_ALLOWED);
        manager.setInstrumentStatusUpdateMessage(message);
        assertTrue(Instrument.GBPUSD.isTradable());
    }

    @Test
    public void whiteListLimitsAllowedInstruments() {
        // Before any list is set, the exotic pair is allowed.
        assertTrue(manager.isAllowed(Instrument.USDZAR));
        manager.setWhiteList(List.of("EUR/USD"));
        assertTrue(manager.isAllowed(Instrument.EURUSD));
        assertFalse(manager.isAllowed(Instrument.USDZAR));
        assertTrue(manager.isExoticInstrument(Instrument.USDZAR));
    }
}
