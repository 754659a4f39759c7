package com.dalralix.api.system;

import com.dalralix.api.Instrument;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Overnight (rollover) rates the tester charges: per instrument, the rate for long and for short
 * positions in pips; applied only when enabled.
 */
public class Overnights {

    private final boolean enabled;
    private final Map<Instrument, double[]> rates;

    public Overnights(boolean enabled, Map<Instrument, double[]> rates) {
        this.enabled = enabled;
        this.rates = Collections.unmodifiableMap(new LinkedHashMap<>(rates));
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** {long rate, short rate} of an instrument, null when none is set. */
    public double[] getRates(Instrument instrument) {
        double[] r = rates.get(instrument);
        return r == null ? null : r.clone();
    }

    /** Writes the settings under a node: "enabled" and one child node per instrument. */
    public void save(Preferences node) {
        node.putBoolean("enabled", enabled);
        for (Map.Entry<Instrument, double[]> e : rates.entrySet()) {
            Preferences child = node.node(e.getKey().name());
            child.putDouble("long", e.getValue()[0]);
            child.putDouble("short", e.getValue()[1]);
        }
    }

    /** Reads what {@link #save} wrote; an empty node gives disabled overnights without rates. */
    public static Overnights read(Preferences node) {
        Map<Instrument, double[]> rates = new LinkedHashMap<>();
        try {
            for (String name : node.childrenNames()) {
                Instrument instrument;
                try {
                    instrument = Instrument.valueOf(name);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                Preferences child = node.node(name);
                rates.put(instrument, new double[] {child.getDouble("long", 0), child.getDouble("short", 0)});
            }
        } catch (BackingStoreException e) {
            rates.clear();
        }
        return new Overnights(node.getBoolean("enabled", false), rates);
    }
}
