package com.dalralix.api.instrument;

import com.dalralix.api.Instrument;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The instruments the platform knows, by group and name.
 */
public enum AvailableInstrumentProvider {
    INSTANCE;

    public Set<Instrument> getInstruments() {
        return new LinkedHashSet<>(Arrays.asList(Instrument.values()));
    }

    /** The instrument of a name ("EUR/USD" form), null when unknown. */
    public IFinancialInstrument getFinancialInstrument(String name) {
        return Instrument.fromString(name);
    }

    /** The group of a name ({@link IInstrumentGroup#getName()}), null when unknown. */
    public IInstrumentGroup getGroup(String name) {
        for (InstrumentGroup group : InstrumentGroup.values()) {
            if (group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    /** Stock and ETF CFDs of US companies. */
    public Set<Instrument> getUsCfdInstruments() {
        Set<Instrument> result = new LinkedHashSet<>();
        for (Instrument instrument : Instrument.values()) {
            if (InstrumentAvailabilityManager.getInstance().isUsCfdInstrument(instrument)) {
                result.add(instrument);
            }
        }
        return result;
    }
}
