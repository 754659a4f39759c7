package com.dalralix.dds2.greed.holiday;

import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleMessage;
import com.dalralix.holiday.HolidaySchedule;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.threeten.extra.Interval;

/**
 * The platform's access to the market (READ) and trading (TRADE) holiday schedules of instruments:
 * loading them from the server and asking whether, and when, an instrument is on holiday. Times
 * are epoch milliseconds.
 */
public interface ClientHolidayScheduleService {

    void init() throws Exception;

    /**
     * Lets pending asynchronous loads finish and forgets which instruments were marked as loaded.
     */
    void shutdown() throws Exception;

    /**
     * Requests the READ and TRADE schedules of the named instruments ("EUR/USD" form) and stores
     * them, replacing the ones held for those instruments.
     *
     * @param printReport log the loaded schedules
     */
    void loadSchedule(Set<String> instrumentNames, boolean printReport) throws Exception;

    CompletableFuture<Void> loadScheduleAsync(Set<String> instrumentNames, boolean printReport);

    CompletableFuture<Void> loadScheduleAsync(Set<String> instrumentNames, boolean printReport, Executor executor);

    /**
     * @return true if the market of the instrument is closed at the time; false without a schedule
     */
    boolean isHoliday(Instrument instrument, long time);

    /**
     * @return true if the whole period starting at the time lies inside one market holiday
     */
    boolean isHolidayFullPeriod(Instrument instrument, long time, Period period);

    /**
     * @return true if trading of the instrument is closed at the time; false without a schedule
     */
    boolean isTradeHoliday(Instrument instrument, long time);

    /**
     * @return the market holiday containing the time, joined with the holidays touching it, or null
     */
    Interval getHolidayInterval(Instrument instrument, long time);

    Interval getTradeHolidayInterval(Instrument instrument, long time);

    /**
     * @return the market holidays in [from, to], sorted and merged; empty if from > to, null
     * without a schedule
     */
    List<Interval> getHolidayIntervals(Instrument instrument, long from, long to);

    List<Interval> getTradeHolidayIntervals(Instrument instrument, long from, long to);

    HolidaySchedule getHolidaySchedule(Instrument instrument);

    HolidaySchedule getTradeHolidaySchedule(Instrument instrument);

    /**
     * Takes schedules another component received, keyed by {@link com.dalralix.holiday.HolidayScheduleType} name.
     */
    void processLoadedScheduleData(Instrument instrument, Map<String, HolidayScheduleMessage> rules);

    boolean hasHolidaysScheduleLoaded(Instrument instrument);

    /**
     * @return the approximate share of working time in data of the period between from and to
     */
    float getApproximateWorkingRatio(Instrument instrument, Period period, long from, long to);
}
