package com.dalralix.dds2.greed.gui.component.settings.instruments;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.dds2.greed.actions.subscribe.InstrumentSubscriptionUtils;
import com.dalralix.dds2.greed.util.InstrumentUtils;

import java.util.Arrays;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instrument availability checks for Instruments Settings visual classes.
 */
public class InstrumentsSettingsUtils {

    /** Private logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(InstrumentsSettingsUtils.class);

    /**
     * Checks forex instruments are available.
     * @return true / false wether there are some available instruments.
     */
    public static boolean hasForexInstrumentsAvailable() {
        // An empty array gives false. The loop stops at the first forex instrument.
        Instrument[] instruments = InstrumentSubscriptionUtils.getAvailableInstruments();
        for (Instrument instrument : instruments) {
            if (InstrumentUtils.isForex(instrument)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return <code>true</code> if XAU/USD instrument is available
     */
    public static boolean hasXauInstrumentAvailable() {
        // Each call fetches the available instruments again. The contains check relies on
        // Instrument equality.
        return Arrays.asList(InstrumentSubscriptionUtils.getAvailableInstruments()).contains(Instrument.XAUUSD);
    }

    /**
     * @return <code>true</code> if XAG/USD instrument is available
     */
    public static boolean hasXagInstrumentAvailable() {
        return Arrays.asList(InstrumentSubscriptionUtils.getAvailableInstruments()).contains(Instrument.XAGUSD);
    }

    /**
     * Checks CFD instruments are available in instruments manager.
     * @return true / false wether there are some available instruments.
     */
    public static boolean hasCfdInstrumentsAvailable() {
        // Unlike the other checks, this one reads the available set from the instrument manager,
        // which may not be there yet.
        IInstrumentManager instrumentManager = InstrumentSubscriptionUtils.getInstrumentManager();
        if (instrumentManager != null) {
            Set<Instrument> instruments = instrumentManager.getAvailableInstruments();
            for (Instrument instument : instruments) {
                if (InstrumentUtils.isCfd(instument)) {
                    return true;
                }
            }
        } else {
            // A missing manager is logged with an exception so the stack trace is kept, and it is
            // reported as no CFD instruments.
            LOGGER.error("Unable to get available instruments.", new IllegalStateException("InstrumentManager is not available."));
        }
        return false;
    }

    /**
     * Checks crypto instruments are available.
     * @return true / false wether there are some available instruments.
     */
    public static boolean hasCryptoInstrumentsAvailable() {
        // An empty array gives false. The loop stops at the first crypto instrument.
        Instrument[] instruments = InstrumentSubscriptionUtils.getAvailableInstruments();
        for (Instrument instrument : instruments) {
            if (InstrumentUtils.isCrypto(instrument)) {
                return true;
            }
        }
        return false;
    }

}
