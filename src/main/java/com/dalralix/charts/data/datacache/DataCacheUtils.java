package com.dalralix.charts.data.datacache;

import com.dalralix.api.JFTimeZone;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;

/**
 * Candle time arithmetic: where the candle of a period that holds a time starts, and the starts of
 * its neighbours. Periods under a day are aligned to whole multiples of their length since the
 * epoch; days, weeks (from Monday), months and years to the calendar of the period's time zone
 * (UTC when it has none).
 */
public final class DataCacheUtils {

    private DataCacheUtils() {
    }

    private static ZoneId zoneOf(Period period) {
        JFTimeZone tz = period.getJFTimeZone();
        return tz == null ? ZoneOffset.UTC : tz.getTimeZone().toZoneId();
    }

    /**
     * Start of the candle of the period that contains the time; the time itself for ticks.
     */
    public static long getCandleStartFast(Period period, long time) {
        Unit unit = period.getUnit();
        if (unit == null) {
            return time;
        }
        int n = period.getNumOfUnits();
        if (unit.getInterval() < Unit.Day.getInterval()) {
            long interval = period.getInterval();
            long offset = zoneOf(period).getRules().getOffset(Instant.ofEpochMilli(time)).getTotalSeconds() * 1000L;
            return Math.floorDiv(time + offset, interval) * interval - offset;
        }
        ZonedDateTime t = Instant.ofEpochMilli(time).atZone(zoneOf(period)).truncatedTo(ChronoUnit.DAYS);
        switch (unit) {
            case Day:
                t = t.minusDays(Math.floorMod(t.toLocalDate().toEpochDay(), n));
                break;
            case Week:
                t = t.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                t = t.minusWeeks(Math.floorMod(Math.floorDiv(t.toLocalDate().toEpochDay() + 3, 7), n));
                break;
            case Month:
                t = t.withDayOfMonth(1);
                t = t.minusMonths(Math.floorMod(t.getYear() * 12L + t.getMonthValue() - 1, n));
                break;
            default:
                t = t.withDayOfYear(1);
                t = t.minusYears(Math.floorMod(t.getYear(), n));
                break;
        }
        return t.toInstant().toEpochMilli();
    }

    /**
     * Start of the candle after the one that holds the time.
     */
    public static long getNextCandleStartFast(Period period, long time) {
        return shift(period, getCandleStartFast(period, time), 1);
    }

    /**
     * Start of the candle before the one that holds the time.
     */
    public static long getPreviousCandleStartFast(Period period, long time) {
        return shift(period, getCandleStartFast(period, time), -1);
    }

    /**
     * Start of the candle the given number of candles before the one that holds the time.
     */
    public static long getTimeForNCandlesBackFast(Period period, long time, int numberOfCandles) {
        return shift(period, getCandleStartFast(period, time), -(numberOfCandles - 1));
    }

    /**
     * Start of the trading day (the daily candle) that holds the time.
     */
    public static long getTradingSessionStart(long time) {
        return getCandleStartFast(Period.DAILY, time);
    }

    /**
     * The last time before the price aggregation bar that starts at the time: such bars have no
     * fixed length, so the bar before it is known only to end before it.
     */
    public static long getPreviousPriceAggregationBarStart(long barStart) {
        return barStart - 1;
    }

    private static long shift(Period period, long candleStart, long candles) {
        Unit unit = period.getUnit();
        if (unit == null) {
            return candleStart + candles;
        }
        long amount = candles * period.getNumOfUnits();
        if (unit.getInterval() < Unit.Day.getInterval()) {
            return candleStart + amount * unit.getInterval();
        }
        ZonedDateTime t = Instant.ofEpochMilli(candleStart).atZone(zoneOf(period));
        switch (unit) {
            case Day:
                t = t.plusDays(amount);
                break;
            case Week:
                t = t.plusWeeks(amount);
                break;
            case Month:
                t = t.plusMonths(amount);
                break;
            default:
                t = t.plusYears(amount);
                break;
        }
        return t.toInstant().toEpochMilli();
    }
}
