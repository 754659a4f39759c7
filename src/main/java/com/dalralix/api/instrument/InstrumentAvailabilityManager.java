package com.dalralix.api.instrument;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.types.TradabilityState;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Which instruments the user may use: the white list of the session (empty: all), tradability
 * updates from the server, and the exotic / US CFD kinds that need disclaimers.
 */
public final class InstrumentAvailabilityManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentAvailabilityManager.class);
    private static final InstrumentAvailabilityManager INSTANCE = new InstrumentAvailabilityManager();

    private volatile Set<String> whiteList = Collections.emptySet();

    private InstrumentAvailabilityManager() {
    }

    public static InstrumentAvailabilityManager getInstance() {
        return INSTANCE;
    }

    /** Names ("EUR/USD" form) of the instruments allowed in this session; empty when all are. */
    public Set<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(Collection<String> instrumentNames) {
        whiteList = Collections.unmodifiableSet(new LinkedHashSet<>(instrumentNames));
    }

    /** Whether an instrument may be used: true for every instrument while the white list is empty. */
    public boolean isAllowed(Instrument instrument) {
        Set<String> names = whiteList;
        return instrument != null && (names.isEmpty() || names.contains(instrument.getName()));
    }

    public boolean isExoticInstrument(Instrument instrument) {
        return instrument != null && instrument.isExotic();
    }

    /** Stock and ETF CFDs of US companies. */
    public boolean isUsCfdInstrument(Instrument instrument) {
        return instrument != null && (instrument.getGroup().isCfdStocks() || instrument.getGroup().isCfdETF())
                && "US".equalsIgnoreCase(instrument.getCountry());
    }

    /** Takes a tradability update of the server: trading of the instrument is allowed or blocked. */
    public void setInstrumentStatusUpdateMessage(InstrumentStatusUpdateMessage message) {
        Instrument instrument = Instrument.fromString(message.getInstrument());
        if (instrument == null) {
            LOGGER.warn("Tradability update for unknown instrument {}", message.getInstrument());
            return;
        }
        instrument.setTradable(message.getState() != TradabilityState.TRADING_TEMPORARY_BLOCKED);
    }
}
