package com.dalralix.dds2.greed.gui.util.lotamount;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Amounts in the user's amount units. Each instrument type (forex, gold, silver, CFD, crypto) has
 * units chosen in the preferences (millions, lots, thousands, units, ...); an amount in units is the
 * raw amount divided by the units' lot. The limits of an instrument (minimum, maximum, step) are
 * given here in such units, and components showing amounts register to be told when the units
 * change.
 */
public final class LotAmountChanger {

    private static final Logger LOGGER = LoggerFactory.getLogger(LotAmountChanger.class);

    /** Components told of unit changes; held weakly, so closed screens need not unregister. */
    private static final Set<LotAmountChangable> CHANGABLES = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<LotAmountChangable, Boolean>()));

    /** The four forex lots; {@link #mode} is the lot's size in units. */
    public enum AmountLot {
        MILLIONS(BigDecimal.valueOf(1_000_000L)),
        LOTS(BigDecimal.valueOf(100_000L)),
        THOUSANDS(BigDecimal.valueOf(1_000L)),
        UNITS(BigDecimal.ONE);

        public final BigDecimal mode;

        AmountLot(BigDecimal mode) {
            this.mode = mode;
        }

        /** The lot of that size, or null when the size is none of the four (e.g. gold's units). */
        public static AmountLot fromValue(BigDecimal value) {
            if (value != null) {
                for (AmountLot amountLot : values()) {
                    if (value.compareTo(amountLot.mode) == 0) {
                        return amountLot;
                    }
                }
            }
            return null;
        }
    }

    private LotAmountChanger() {
    }

    public static void addChangable(LotAmountChangable changable) {
        if (changable != null) {
            CHANGABLES.add(changable);
        }
    }

    public static void removeChangable(LotAmountChangable changable) {
        CHANGABLES.remove(changable);
    }

    /** Tells every registered component that the amount units changed (on the AWT thread). */
    public static void doChangeLotAmount() {
        List<LotAmountChangable> changables;
        synchronized (CHANGABLES) {
            changables = new ArrayList<>(CHANGABLES);
        }
        Runnable task = () -> {
            for (LotAmountChangable changable : changables) {
                try {
                    changable.changeLot();
                } catch (RuntimeException e) {
                    LOGGER.error(e.getMessage(), e);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
        } else {
            SwingUtilities.invokeLater(task);
        }
    }

    /** The instrument screens start with when none is chosen. */
    public static Instrument getSelectedInstrument() {
        return GreedContext.getDefaultInstrument();
    }

    public static InstrumentsType getCurrentInstrumentsType() {
        return InstrumentsType.getType(getSelectedInstrument());
    }

    public static IAmountUnits getCurrentAmountUnits() {
        return getAmountUnits(getCurrentInstrumentsType());
    }

    public static IAmountUnits getAmountUnits(Instrument instrument) {
        return getAmountUnits(InstrumentsType.getType(instrument != null ? instrument : getSelectedInstrument()));
    }

    /** The units chosen in the preferences for the type, else the type's default units. */
    public static IAmountUnits getAmountUnits(InstrumentsType instrumentsType) {
        ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        IAmountUnits units = null;
        if (settings != null && instrumentsType != null) {
            try {
                units = settings.restoreAmountUnit(instrumentsType);
            } catch (RuntimeException e) {
                LOGGER.warn("Amount units of " + instrumentsType + " not readable: " + e.getMessage());
            }
        }
        if (units == null) {
            units = (instrumentsType != null ? instrumentsType : InstrumentsType.FX_CCY).getDefaultAmountUnits();
        }
        return units;
    }

    /** The same amount in other units: value * lotFrom / lotTo (e.g. 1.5 M is 1500 K). */
    public static BigDecimal calculateAmountForDifferentLot(BigDecimal value, BigDecimal lotFrom, BigDecimal lotTo) {
        if (value == null) {
            return null;
        }
        BigDecimal raw = value.multiply(lotFrom);
        BigDecimal result = raw.divide(lotTo, Math.max(0, raw.scale()) + lotTo.precision() + 2, RoundingMode.HALF_EVEN).stripTrailingZeros();
        return result.scale() < 0 ? result.setScale(0) : result;
    }

    /**
     * The default order amount of the type in the given units: the amount stored in the preferences
     * (in the units stored with it) or the units' default, kept within the instrument's limits.
     */
    public static BigDecimal getAmountValue(Instrument instrument, InstrumentsType instrumentsType, IAmountUnits amountUnits) {
        IAmountUnits units = amountUnits != null ? amountUnits : getAmountUnits(instrumentsType);
        BigDecimal amount = null;
        ClientSettingsStorage settings = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        if (settings != null && instrumentsType != null) {
            try {
                IAmountUnits storedUnits = settings.restoreAmountUnit(instrumentsType);
                BigDecimal stored = settings.restoreAmount(instrumentsType);
                if (storedUnits != null && stored != null) {
                    amount = calculateAmountForDifferentLot(stored, storedUnits.getLot(), units.getLot());
                }
            } catch (RuntimeException e) {
                LOGGER.warn("Default amount of " + instrumentsType + " not readable: " + e.getMessage());
            }
        }
        if (amount == null || amount.signum() <= 0) {
            amount = units.getDefaultAmount();
        }
        BigDecimal min = getMinTradableAmount(instrument, units);
        BigDecimal max = getMaxTradableAmount(instrument, units);
        if (amount.compareTo(min) < 0) {
            amount = min;
        }
        if (amount.compareTo(max) > 0) {
            amount = max;
        }
        return amount;
    }

    /** The smallest amount the instrument trades, in the units; the units' own limit without instrument. */
    public static BigDecimal getMinTradableAmount(Instrument instrument, IAmountUnits amountUnits) {
        if (instrument == null) {
            return amountUnits.getMinAmountLimit();
        }
        return calculateAmountForDifferentLot(BigDecimal.valueOf(instrument.getMinTradeAmount()), BigDecimal.ONE, amountUnits.getLot());
    }

    /** The largest amount the instrument trades, in the units, never above the units' own limit. */
    public static BigDecimal getMaxTradableAmount(Instrument instrument, IAmountUnits amountUnits) {
        BigDecimal limit = amountUnits.getMaxAmountLimit();
        if (instrument == null) {
            return limit;
        }
        BigDecimal max = calculateAmountForDifferentLot(BigDecimal.valueOf(instrument.getMaxTradeAmount()), BigDecimal.ONE, amountUnits.getLot());
        return max.min(limit);
    }

    /**
     * The spinner's step, which is also what a typed amount must be a multiple of: the instrument's
     * trade increment in the units; the units' own step without instrument. The arrows work out
     * their step from the amount (AmountJSpinner's model).
     */
    public static BigDecimal getAmountStepSize(Instrument instrument, IAmountUnits amountUnits) {
        if (instrument == null) {
            return amountUnits.getAmountStepSize();
        }
        return calculateAmountForDifferentLot(BigDecimal.valueOf(instrument.getTradeAmountIncrement()), BigDecimal.ONE, amountUnits.getLot());
    }

    /**
     * Decimal places an amount in the units can have: those of the instrument's trade increment in
     * these units (e.g. 1,000 in millions is 0.001, so 3).
     */
    public static BigDecimal getAmountPrecision(Instrument instrument, IAmountUnits amountUnits) {
        BigDecimal smallest = instrument == null ? amountUnits.getMinAmountLimit()
                : calculateAmountForDifferentLot(BigDecimal.valueOf(instrument.getTradeAmountIncrement()), BigDecimal.ONE, amountUnits.getLot());
        return BigDecimal.valueOf(Math.max(0, smallest.stripTrailingZeros().scale()));
    }
}
