package com.dalralix.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A bar length: a number of {@link Unit}s, optionally aligned to a {@link JFTimeZone}. The named
 * periods ({@link #values()}) behave like enum constants (name, ordinal, valueOf); custom periods
 * come from {@link #createCustomPeriod(Unit, int, JFTimeZone)} and have ordinal -1. Periods are
 * ordered by their length in milliseconds, {@link #TICK} being the shortest.
 */
public final class Period implements Comparable<Period>, Serializable {

    private static final long serialVersionUID = 1L;

    private static final List<Period> NAMED = new ArrayList<>();
    private static final Pattern TO_STRING_PATTERN = Pattern.compile("(\\d+) ([A-Za-z]+?)s?(?: \\((\\w+)\\))?");

    public static final Period TICK = new Period("TICK", null, 0, null, "Ticks");
    public static final Period ONE_SEC = named("ONE_SEC", Unit.Second, 1);
    public static final Period TEN_SECS = named("TEN_SECS", Unit.Second, 10);
    public static final Period ONE_MIN = named("ONE_MIN", Unit.Minute, 1);
    public static final Period FIVE_MINS = named("FIVE_MINS", Unit.Minute, 5);
    public static final Period TEN_MINS = named("TEN_MINS", Unit.Minute, 10);
    public static final Period FIFTEEN_MINS = named("FIFTEEN_MINS", Unit.Minute, 15);
    public static final Period THIRTY_MINS = named("THIRTY_MINS", Unit.Minute, 30);
    public static final Period ONE_HOUR = named("ONE_HOUR", Unit.Hour, 1);
    public static final Period FOUR_HOURS = named("FOUR_HOURS", Unit.Hour, 4);
    public static final Period DAILY = named("DAILY", Unit.Day, 1);
    /** Daily bars where Sunday's trading is added to Monday's bar. */
    public static final Period DAILY_SUNDAY_IN_MONDAY =
            new Period("DAILY_SUNDAY_IN_MONDAY", Unit.Day, 1, JFTimeZone.UTC, "Daily Sunday in Monday");
    /** Daily bars where Sunday's trading is left out. */
    public static final Period DAILY_SKIP_SUNDAY =
            new Period("DAILY_SKIP_SUNDAY", Unit.Day, 1, JFTimeZone.UTC, "Daily Skip Sunday");
    public static final Period WEEKLY = named("WEEKLY", Unit.Week, 1);
    public static final Period MONTHLY = named("MONTHLY", Unit.Month, 1);

    private final String name;
    private final int ordinal;
    private final Unit unit;
    private final int numOfUnits;
    private final JFTimeZone jfTimeZone;
    private final String text;

    private Period(String name, Unit unit, int numOfUnits, JFTimeZone jfTimeZone, String text) {
        this.name = name;
        this.unit = unit;
        this.numOfUnits = numOfUnits;
        this.jfTimeZone = jfTimeZone;
        this.text = text != null ? text : describe(unit, numOfUnits, jfTimeZone);
        if (name != null) {
            this.ordinal = NAMED.size();
            NAMED.add(this);
        } else {
            this.ordinal = -1;
        }
    }

    private static Period named(String name, Unit unit, int numOfUnits) {
        return new Period(name, unit, numOfUnits, JFTimeZone.UTC, null);
    }

    private static String describe(Unit unit, int numOfUnits, JFTimeZone zone) {
        if (numOfUnits == Integer.MAX_VALUE) {
            return "Infinity";
        }
        String s = numOfUnits + " " + unit.getCompactDescription() + (numOfUnits > 1 ? "s" : "");
        return zone == null || zone == JFTimeZone.UTC ? s : s + " (" + zone.name() + ")";
    }

    /** The named periods in declaration order. */
    public static Period[] values() {
        return NAMED.toArray(new Period[0]);
    }

    /**
     * The named period of a constant name.
     *
     * @throws IllegalArgumentException for an unknown name
     */
    public static Period valueOf(String name) {
        for (Period p : NAMED) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        throw new IllegalArgumentException("No period named " + name);
    }

    /**
     * Reads a period back from its {@link #toString()} text; null for null or a text that names no
     * period.
     */
    public static Period valueOfToString(String text) {
        if (text == null) {
            return null;
        }
        for (Period p : NAMED) {
            if (p.text.equals(text)) {
                return p;
            }
        }
        Matcher m = TO_STRING_PATTERN.matcher(text.trim());
        if (!m.matches()) {
            return "Infinity".equals(text) ? createCustomPeriod(Unit.Year, Integer.MAX_VALUE) : null;
        }
        try {
            Unit unit = null;
            for (Unit u : Unit.values()) {
                if (u.getCompactDescription().equals(m.group(2))) {
                    unit = u;
                }
            }
            JFTimeZone zone = m.group(3) == null ? JFTimeZone.UTC : JFTimeZone.valueOf(m.group(3));
            return unit == null ? null : createCustomPeriod(unit, Integer.parseInt(m.group(1)), zone);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static Period createCustomPeriod(Unit unit, int numOfUnits) {
        return createCustomPeriod(unit, numOfUnits, JFTimeZone.UTC);
    }

    /**
     * A period of numOfUnits units aligned to a time zone; the named period of the same length and
     * zone when there is one.
     *
     * @throws IllegalArgumentException for a null unit, a count below 1 or a zone the period can
     *             not be aligned to (see {@link #isTimeZoneValid})
     */
    public static Period createCustomPeriod(Unit unit, int numOfUnits, JFTimeZone jfTimeZone) {
        if (unit == null || numOfUnits < 1) {
            throw new IllegalArgumentException("Invalid period: " + numOfUnits + " " + unit);
        }
        JFTimeZone zone = jfTimeZone == null ? JFTimeZone.UTC : jfTimeZone;
        if (!isTimeZoneValid(unit, numOfUnits, zone)) {
            throw new IllegalArgumentException("Time zone " + zone + " is not valid for " + numOfUnits + " " + unit);
        }
        for (Period p : NAMED) {
            if (p.unit == unit && p.numOfUnits == numOfUnits && p.jfTimeZone == zone
                    && p != DAILY_SKIP_SUNDAY && p != DAILY_SUNDAY_IN_MONDAY) {
                return p;
            }
        }
        return new Period(null, unit, numOfUnits, zone, null);
    }

    /**
     * UTC suits every period; another zone only periods of whole hours or longer, as a shifted
     * start of shorter bars would not fall on a unit boundary.
     */
    public static boolean isTimeZoneValid(Unit unit, int numOfUnits, JFTimeZone jfTimeZone) {
        if (jfTimeZone == null || jfTimeZone == JFTimeZone.UTC) {
            return true;
        }
        return unit != null && numOfUnits > 0 && unit.getInterval() >= Unit.Hour.getInterval();
    }

    /** Whether the period's bars may start at an offset from UTC (that is, be aligned to another zone). */
    public static boolean canHaveNonZeroOffset(Period period) {
        return period != null && period.unit != null
                && isTimeZoneValid(period.unit, period.numOfUnits, JFTimeZone.EET);
    }

    /** Whether the period is the endless one (Integer.MAX_VALUE units), used as "no session". */
    public static boolean isInfinity(Period period) {
        return period != null && period.numOfUnits == Integer.MAX_VALUE;
    }

    /**
     * Periods of from..to units that fit their larger unit evenly: shorter than a day, the length
     * divides a day; months divide a year; days, weeks and years always fit.
     */
    public static List<Period> generateCompliantPeriods(Unit unit, int from, int to) {
        List<Period> result = new ArrayList<>();
        for (int n = Math.max(1, from); n <= to; n++) {
            boolean compliant;
            if (unit.getInterval() < Unit.Day.getInterval()) {
                compliant = Unit.Day.getInterval() % (n * unit.getInterval()) == 0;
            } else if (unit == Unit.Month) {
                compliant = 12 % n == 0;
            } else {
                compliant = true;
            }
            if (compliant) {
                result.add(createCustomPeriod(unit, n));
            }
        }
        return result;
    }

    public Unit getUnit() {
        return unit;
    }

    public int getNumOfUnits() {
        return numOfUnits;
    }

    public JFTimeZone getJFTimeZone() {
        return jfTimeZone;
    }

    /** Length in milliseconds: 0 for {@link #TICK}, Long.MAX_VALUE when it does not fit a long. */
    public long getInterval() {
        if (unit == null) {
            return 0;
        }
        long interval = unit.getInterval();
        return numOfUnits > Long.MAX_VALUE / interval ? Long.MAX_VALUE : interval * numOfUnits;
    }

    public boolean isTickBasedPeriod() {
        return unit == null;
    }

    /** Constant name of a named period; null for a custom one. */
    public String name() {
        return name;
    }

    /** Position among {@link #values()}; -1 for a custom period. */
    public int ordinal() {
        return ordinal;
    }

    /** Whether this period is strictly shorter than another. */
    public boolean isSmallerThan(Period other) {
        return compareTo(other) < 0;
    }

    /** Compares lengths; returns -1, 0 or 1. */
    @Override
    public int compareTo(Period o) {
        return Long.compare(getInterval(), o.getInterval());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Period)) {
            return false;
        }
        Period other = (Period) obj;
        if (name != null || other.name != null) {
            return Objects.equals(name, other.name);
        }
        return unit == other.unit && numOfUnits == other.numOfUnits && jfTimeZone == other.jfTimeZone;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : Arrays.hashCode(new Object[] {unit, numOfUnits, jfTimeZone});
    }

    @Override
    public String toString() {
        return text;
    }

    /** Keeps the named periods single after deserialization. */
    private Object readResolve() {
        return name != null ? valueOf(name) : this;
    }
}
