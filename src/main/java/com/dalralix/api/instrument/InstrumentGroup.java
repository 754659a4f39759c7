/*
 * Lists the fixed instrument groups, each with a display description and a localization key, and
 * answers the kind questions of IInstrumentGroup by comparing against the constant itself.
 * Membership is not stored here: getInstruments scans every Instrument constant and keeps those
 * whose getGroup returns this group, so each instrument's own group decides which set it appears
 * in.
 */
package com.dalralix.api.instrument;

import com.dalralix.api.Instrument;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The instrument groups; each instrument belongs to one.
 */
public enum InstrumentGroup implements IInstrumentGroup {
    FOREX("Forex", "instrument.group.type.forex"),
    METALS("Metals", "instrument.group.type.metals"),
    CFD_COMMODITIES("Commodities", "instrument.group.type.cfd.commodities"),
    CFD_INDICES("Indices", "instrument.group.type.cfd.indices"),
    CFD_STOCKS("Stocks", "instrument.group.type.cfd.stocks"),
    CFD_ETF("ETF", "instrument.group.type.cfd.etf"),
    CFD_BONDS("Bonds", "instrument.group.type.cfd.bonds"),
    CRYPTO("Crypto", "instrument.group.type.crypto");

    private final String description;
    private final String titleKey;

    InstrumentGroup(String description, String titleKey) {
        this.description = description;
        this.titleKey = titleKey;
    }

    /** Localization key of the group's title. */
    public String getTitleKey() {
        return titleKey;
    }

    @Override
    public String getName() {
        // The name is the constant's own name (e.g. CFD_STOCKS), not the description, and
        // AvailableInstrumentProvider.getGroup matches against this value.
        return name();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Set<IFinancialInstrument> getInstruments() {
        // Built anew on each call, in Instrument constant order, so changing the returned set
        // changes no group.
        Set<IFinancialInstrument> result = new LinkedHashSet<>();
        for (Instrument instrument : Instrument.values()) {
            if (instrument.getGroup() == this) {
                result.add(instrument);
            }
        }
        return result;
    }

    @Override
    public boolean isForex() {
        return this == FOREX;
    }

    @Override
    public boolean isMetal() {
        return this == METALS;
    }

    @Override
    public boolean isCrypto() {
        return this == CRYPTO;
    }

    @Override
    public boolean isCfd() {
        // Relies on the naming: every CFD constant starts with CFD_, so a new CFD group counts as
        // CFD only if it keeps that prefix.
        return name().startsWith("CFD_");
    }

    @Override
    public boolean isCfdCommodities() {
        return this == CFD_COMMODITIES;
    }

    @Override
    public boolean isCfdIndices() {
        return this == CFD_INDICES;
    }

    @Override
    public boolean isCfdStocks() {
        return this == CFD_STOCKS;
    }

    @Override
    public boolean isCfdETF() {
        return this == CFD_ETF;
    }

    @Override
    public boolean isCfdBonds() {
        return this == CFD_BONDS;
    }
}
