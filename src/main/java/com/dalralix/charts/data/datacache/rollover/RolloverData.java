/*
 * Holder that pairs an instrument with its long and short swap values; all three fields are set
 * once in the constructor and have only getters.
 */
package com.dalralix.charts.data.datacache.rollover;

import com.dalralix.api.Instrument;

import java.math.BigDecimal;

public class RolloverData {
    
    private final Instrument instrument;
    
    /**
     * RolloverManager fills this from the long swap rate coefficient of the rollover details, and
     * shortSwap from the short one.
     */
    private final BigDecimal longSwap;
    
    private final BigDecimal shortSwap;
    
    public RolloverData(Instrument instrument, BigDecimal longSwap, BigDecimal shortSwap) {
        this.instrument = instrument;
        this.longSwap = longSwap;
        this.shortSwap = shortSwap;
    }
    
    public Instrument getInstrument() {
        return instrument;
    }
    
    public BigDecimal getLongSwap() {
        return longSwap;
    }
    
    public BigDecimal getShortSwap() {
        return shortSwap;
    }

}
