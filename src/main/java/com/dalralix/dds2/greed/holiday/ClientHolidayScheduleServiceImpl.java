/*
 * Keeps holiday schedules per instrument in two concurrent maps, one for READ and one for TRADE.
 * The maps are filled either by a blocking request and response over the transport client or by
 * schedule messages handed in through processLoadedScheduleData. Each query looks up the
 * instrument in the matching map and delegates to that schedule, answering false, null or 1 when
 * nothing is stored. Async loads run the same blocking load on a caller-given executor or on a
 * lazily created single-thread executor that shutdown stops. Only processLoadedScheduleData marks
 * an instrument as loaded, and shutdown clears those marks but keeps the schedule maps.
 */
package com.dalralix.dds2.greed.holiday;

import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleRequestMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleResponseMessage;
import com.dalralix.dds4.common.ExceptionsStatisticService;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.holiday.CustomHolidayScheduleDetail;
import com.dalralix.holiday.CustomHolidayScheduleDetailImpl;
import com.dalralix.holiday.HolidaySchedule;
import com.dalralix.holiday.HolidayScheduleImpl;
import com.dalralix.holiday.HolidayScheduleType;
import com.dalralix.holiday.RegularDailyHolidayScheduleDetail;
import com.dalralix.holiday.RegularHolidayScheduleDetail;
import com.dalralix.holiday.RegularWeeklyHolidayScheduleDetail;

import java.net.ConnectException;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.extra.Interval;

/**
 * Generic client implementation that loads market and trading holiday schedules and provides access methods for them.
 */
public class ClientHolidayScheduleServiceImpl implements ClientHolidayScheduleService {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientHolidayScheduleServiceImpl.class);

    private final TransportClient transportClient;
    private final HolidayScheduleResponseParser holidayScheduleResponseParser;

    /**
     * READ schedules, used by isHoliday, isHolidayFullPeriod, the read interval queries and the
     * working ratio; entries are replaced on reload but never removed.
     */
    private final Map<Instrument, HolidayScheduleImpl> readSchedule = new ConcurrentHashMap<>();
    /**
     * TRADE schedules, read only by the trade-prefixed query methods.
     */
    private final Map<Instrument, HolidayScheduleImpl> tradeSchedule = new ConcurrentHashMap<>();

    /**
     * Filled only by processLoadedScheduleData, not by loadSchedule, so hasHolidaysScheduleLoaded
     * ignores request-based loads.
     */
    private final Set<Instrument> loadedInstruments = ConcurrentHashMap.newKeySet();
    /**
     * Stays null until the first loadScheduleAsync call made without an executor.
     */
    private final AtomicReference<ExecutorService> executorHolder = new AtomicReference<>();

    public ClientHolidayScheduleServiceImpl(TransportClient transportClient,
                                            HolidayScheduleResponseParser holidayScheduleResponseParser) {
        this.transportClient = transportClient;
        this.holidayScheduleResponseParser = holidayScheduleResponseParser;
    }

    @Override
    public void init() throws Exception {
        // no-op
    }

    @Override
    public void shutdown() throws Exception {
        ExecutorService executor = executorHolder.get();
        if (executor != null) {
            executor.shutdown();
            // Waits up to 15 seconds for queued loads; the result of awaitTermination is not
            // checked.
            executor.awaitTermination(15, TimeUnit.SECONDS);
        }
        // Only the loaded markers are cleared; schedules already in the two maps still answer
        // queries.
        loadedInstruments.clear();
    }

    @Override
    public void loadSchedule(Set<String> instrumentNames, boolean printReport) throws Exception {
        Set<String> types = new HashSet<>();
        // Both schedule types are asked for in a single request.
        Collections.addAll(types, HolidayScheduleType.READ.name(), HolidayScheduleType.TRADE.name());

        HolidayScheduleRequestMessage request = new HolidayScheduleRequestMessage();
        request.setHolidayScheduleTypes(types);
        request.setInstruments(instrumentNames);

        ProtocolMessage response;
        try {
            // Blocks up to 3 seconds; these three exception types are logged, counted and
            // rethrown, while any other failure propagates without logging.
            response = transportClient.sendRequest(request, 3, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException | ConnectException e) {
            LOGGER.error(e.getMessage(), e);
            ExceptionsStatisticService.registerError(e);
            throw e;
        }

        // A null response also fails this check, because instanceof is false for null.
        if (!(response instanceof HolidayScheduleResponseMessage)) {
            LOGGER.error("Unexpected response message class: response=" + response);
            throw new Exception("Unexpected response message class");
        }

        // The parser groups schedules by type, then by instrument.
        Map<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> result =
                holidayScheduleResponseParser.parseResponse((HolidayScheduleResponseMessage) response);

        for (Map.Entry<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> entry : result.entrySet()) {
            HolidayScheduleType holidayScheduleType = entry.getKey();
            Map<Instrument, HolidayScheduleImpl> scheduleByInstrument = entry.getValue();

            for (Map.Entry<Instrument, HolidayScheduleImpl> entry2 : scheduleByInstrument.entrySet()) {
                Instrument instrument = entry2.getKey();
                HolidayScheduleImpl holidaySchedule = entry2.getValue();

                // Puts overwrite an earlier schedule for the same instrument, instruments missing
                // from this response keep their old entries, and types other than READ and TRADE
                // are dropped.
                if (holidayScheduleType == HolidayScheduleType.READ) {
                    readSchedule.put(instrument, holidaySchedule);
                } else if (holidayScheduleType == HolidayScheduleType.TRADE) {
                    tradeSchedule.put(instrument, holidaySchedule);
                }
            }
        }
        if (printReport) {
            // The report covers only this response, not everything stored in the maps.
            String report = generateReport(result);
            LOGGER.info(report);
        }
    }

    @Override
    public CompletableFuture<Void> loadScheduleAsync(Set<String> instrumentNames, boolean printReport) {
        return loadScheduleAsync(instrumentNames, printReport, getExecutor());
    }

    @Override
    public CompletableFuture<Void> loadScheduleAsync(Set<String> instrumentNames, boolean printReport,
                                                     Executor executor) {
        // Checked exceptions are wrapped so the returned future completes exceptionally instead of
        // the failure being lost.
        return CompletableFuture.runAsync(() -> {
            try {
                loadSchedule(instrumentNames, printReport);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }, executor);
    }

    private Executor getExecutor() {
        // Creates the executor on first use and reuses it after that, so async loads on it run one
        // at a time in submission order.
        return executorHolder.updateAndGet(executor -> executor == null ? Executors.newSingleThreadExecutor() : executor);
    }

    @Override
    public boolean isHoliday(Instrument instrument, long time) {
        HolidaySchedule holidaySchedule = readSchedule.get(instrument);
        // An instrument with no READ schedule is never a holiday.
        return holidaySchedule != null && holidaySchedule.isHoliday(time);
    }

    @Override
    public boolean isHolidayFullPeriod(Instrument instrument, long time, Period period) {
        // non tick-based periods get corrected interval for check
        if (period.isTickBasedPeriod()) {
            // Tick-based periods are checked as a single point in time.
            return isHoliday(instrument, time);
        }
        HolidaySchedule holidaySchedule = readSchedule.get(instrument);
        if (holidaySchedule == null) {
            return false;
        }

        Interval holidayInterval = holidaySchedule.getHolidayInterval(time);
        // No holiday interval for this time means the period cannot lie wholly inside a holiday.
        if (holidayInterval == null) {
            return false;
        }
        Instant startTime = Instant.ofEpochMilli(time);
        Interval periodInterval = null;
        // Periods of one or two days are measured in Los Angeles wall-clock days, so a day that
        // crosses a daylight-saving change spans 23 or 25 hours rather than a fixed 24.
        if (period.getUnit() == Unit.Day && period.getNumOfUnits() <= 2) {
            ZonedDateTime zonedStartTime = ZonedDateTime.ofInstant(startTime, ZoneId.of("America/Los_Angeles"));
            periodInterval = Interval.of(startTime, zonedStartTime.plus(period.getNumOfUnits(), ChronoUnit.DAYS)
                    .toInstant().minusMillis(1));
        } else if (period.getUnit() == Unit.Hour && period.getNumOfUnits() > 1) {
            ZonedDateTime zonedStartTime = ZonedDateTime.ofInstant(startTime, ZoneId.of("America/Los_Angeles"));
            // Adding HOURS to a ZonedDateTime moves along the instant timeline, so the zone does
            // not change this span.
            periodInterval = Interval.of(startTime, zonedStartTime.plus(period.getNumOfUnits(), ChronoUnit.HOURS)
                    .toInstant().minusMillis(1));
        } else {
            // Other periods use their fixed length; for example, a length of 60000 ms gives an
            // interval from start to start plus 59999 ms.
            periodInterval = Interval.of(startTime, Duration.ofMillis(period.getInterval() - 1));
        }
        // True only when the whole period interval, whose end is pulled back by 1 ms, fits inside
        // the holiday interval.
        return holidayInterval.encloses(periodInterval);
    }

    @Override
    public boolean isTradeHoliday(Instrument instrument, long time) {
        HolidaySchedule holidaySchedule = tradeSchedule.get(instrument);
        return holidaySchedule != null && holidaySchedule.isHoliday(time);
    }

    @Override
    public Interval getHolidayInterval(Instrument instrument, long time) {
        HolidaySchedule holidaySchedule = readSchedule.get(instrument);
        return holidaySchedule != null ? holidaySchedule.getHolidayInterval(time) : null;
    }

    @Override
    public Interval getTradeHolidayInterval(Instrument instrument, long time) {
        HolidaySchedule holidaySchedule = tradeSchedule.get(instrument);
        return holidaySchedule != null ? holidaySchedule.getHolidayInterval(time) : null;
    }

    @Override
    public List<Interval> getHolidayIntervals(Instrument instrument, long from, long to) {
        // An inverted range gives an empty list, but a missing schedule gives null, so callers
        // must handle both.
        if (from > to) {
            return Collections.emptyList();
        }
        HolidaySchedule holidaySchedule = readSchedule.get(instrument);
        return holidaySchedule != null ? holidaySchedule.getHolidayIntervalsSortedAndMerged(from, to) : null;
    }

    @Override
    public List<Interval> getTradeHolidayIntervals(Instrument instrument, long from, long to) {
        if (from > to) {
            return Collections.emptyList();
        }
        HolidaySchedule holidaySchedule = tradeSchedule.get(instrument);
        // Same contract as getHolidayIntervals but read from the TRADE map.
        return holidaySchedule != null ? holidaySchedule.getHolidayIntervalsSortedAndMerged(from, to) : null;
    }

    @Override
    public HolidaySchedule getHolidaySchedule(Instrument instrument) {
        return readSchedule.get(instrument);
    }

    @Override
    public HolidaySchedule getTradeHolidaySchedule(Instrument instrument) {
        return tradeSchedule.get(instrument);
    }

    private String generateReport(Map<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> scheduleByTypeByInstrument) {
        // Builds a tab-indented tree of type, instrument name, schedule id and detail lines; empty
        // detail lists are left out.
        StringBuilder holidayScheduleReport = new StringBuilder("Holiday schedule loaded:");

        for (Map.Entry<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> entry : scheduleByTypeByInstrument.entrySet()) {
            HolidayScheduleType holidayScheduleType = entry.getKey();
            Map<Instrument, HolidayScheduleImpl> scheduleByInstrument = entry.getValue();

            holidayScheduleReport.append("\n\t").append(holidayScheduleType).append("=[");

            for (Map.Entry<Instrument, HolidayScheduleImpl> entry2 : scheduleByInstrument.entrySet()) {
                Instrument instrument = entry2.getKey();
                HolidayScheduleImpl holidaySchedule = entry2.getValue();

                holidayScheduleReport
                        .append("\n\t\t[").append("name=").append(instrument.getName()).append("]=[");

                holidayScheduleReport
                        .append("\n\t\t\tholidayScheduleId=").append(holidaySchedule.getId());

                if (!holidaySchedule.getCustomHolidayScheduleDetails().isEmpty()) {
                    holidayScheduleReport.append("\n\t\t\tcustomHolidayScheduleDetails=[");
                    for (CustomHolidayScheduleDetail holidayScheduleDetail : holidaySchedule.getCustomHolidayScheduleDetails()) {
                        // Relies on each custom detail being the Impl class, which provides
                        // toReportString.
                        holidayScheduleReport.append("\n\t\t\t\t")
                                .append(((CustomHolidayScheduleDetailImpl) holidayScheduleDetail).toReportString());
                    }
                    holidayScheduleReport.append("\n\t\t\t]");
                }

                if (!holidaySchedule.getRegularHolidayScheduleDetails().isEmpty()) {
                    holidayScheduleReport.append("\n\t\t\tregularHolidayScheduleDetails=[");
                    for (RegularHolidayScheduleDetail holidayScheduleDetail : holidaySchedule.getRegularHolidayScheduleDetails()) {
                        holidayScheduleReport.append("\n\t\t\t\t").append(holidayScheduleDetail.toReportString());
                    }
                    holidayScheduleReport.append("\n\t\t\t]");
                }

                holidayScheduleReport.append("\n\t\t]");
            }
            holidayScheduleReport.append("\n\t]");
        }

        return holidayScheduleReport.toString();
    }

    @Override
    public void processLoadedScheduleData(Instrument instrument, Map<String, HolidayScheduleMessage> rules) {
        // The instrument is marked before parsing, so it counts as loaded even when rules is empty
        // or parsing throws.
        loadedInstruments.add(instrument);
        rules.forEach((t, h) -> {
            // Keys are type names; valueOf throws IllegalArgumentException for any name that is
            // not a HolidayScheduleType.
            HolidayScheduleType type = HolidayScheduleType.valueOf(t);
            HolidayScheduleImpl schedule = holidayScheduleResponseParser.parseHolidaySchedule(h);
            if (type == HolidayScheduleType.READ) {
                readSchedule.put(instrument, schedule);
            } else if (type == HolidayScheduleType.TRADE) {
                tradeSchedule.put(instrument, schedule);
            }
        });
    }

    @Override
    public boolean hasHolidaysScheduleLoaded(Instrument instrument) {
        return loadedInstruments.contains(instrument);
    }

    @Override
    public float getApproximateWorkingRatio(Instrument instrument, Period period, long from, long to) {
        // Periods longer than daily, and instruments with no READ schedule, get ratio 1.
        if (period.compareTo(Period.DAILY) > 0) {
            return 1f;
        }

        HolidaySchedule schedule = readSchedule.get(instrument);
        if (schedule == null) {
            return 1f;
        }

        // Interval.of throws DateTimeException when to is before from.
        Interval approxInterval = Interval.of(Instant.ofEpochMilli(from), Instant.ofEpochMilli(to));
        float dailyWorkingRatio = 1f;

        // Daily breaks reduce the ratio only for periods shorter than daily.
        if (period.compareTo(Period.DAILY) < 0) {
            float dailyBreakTime = 0f;
            for (RegularDailyHolidayScheduleDetail dailyDetail : schedule.getRegularDailyHolidayScheduleDetails()) {
                // The end minute counts as part of the break; for example, 22:00 to 22:59 gives 60
                // minutes, or 3600000 ms.
                float breakTime = TimeUnit.MINUTES.toMillis(dailyDetail.getEndHour() * 60 + dailyDetail.getEndMinute() + 1 -
                        (dailyDetail.getStartHour() * 60 + dailyDetail.getStartMinute()));

                Interval detailInterval = dailyDetail.getDetailInterval();
                // A detail valid for all time or covering the whole range counts fully, while
                // partial overlap is weighted by the overlapped share of the range; for example, a
                // 60-minute break overlapping half the range adds 30 minutes. Intervals that only
                // touch give a zero-length intersection and add nothing.
                if (detailInterval.equals(Interval.ALL) || detailInterval.encloses(approxInterval)) {
                    dailyBreakTime += breakTime;
                } else if (approxInterval.isConnected(detailInterval)) {
                    Interval intersection = approxInterval.intersection(detailInterval);

                    dailyBreakTime += breakTime / approxInterval.toDuration().toMillis() * intersection.toDuration().toMillis();
                }
            }
            if (dailyBreakTime > 0f) {
                // For example, 60 minutes of daily breaks gives (24 h - 1 h) / 24 h, about 0.958.
                dailyWorkingRatio = ((float) TimeUnit.DAYS.toMillis(1) - dailyBreakTime) / TimeUnit.DAYS.toMillis(1);
            }
        }

        float weeklyWorkingTime = TimeUnit.DAYS.toMillis(7);
        float weeklyBreakTime = 0f;
        for (RegularWeeklyHolidayScheduleDetail weeklyDetail : schedule.getRegularWeeklyHolidayScheduleDetails()) {
            // Offsets are counted in minutes from the start of the week, with the end minute
            // inclusive; for example, day 5 22:00 to day 7 21:59 gives 10080+1320+60 minus
            // 7200+1320, which is 2880 minutes, or 2 days.
            float breakTime = TimeUnit.MINUTES.toMillis(weeklyDetail.getEndDayOfWeek() * 24 * 60 + weeklyDetail.getEndHour() * 60 + weeklyDetail.getEndMinute() + 1 -
                    (weeklyDetail.getStartDayOfWeek() * 24 * 60 + weeklyDetail.getStartHour() * 60 + weeklyDetail.getStartMinute()));

            Interval detailInterval = weeklyDetail.getDetailInterval();
            if (weeklyDetail.getDetailInterval().equals(Interval.ALL) || detailInterval.encloses(approxInterval)) {
                weeklyBreakTime += breakTime;
            } else if (approxInterval.isConnected(detailInterval)) {
                Interval intersection = approxInterval.intersection(detailInterval);

                weeklyBreakTime += breakTime / approxInterval.toDuration().toMillis() * intersection.toDuration().toMillis();
            }
        }
        if (weeklyBreakTime > 0f) {
            // The weekly break is rounded down to whole days, so 2.5 days becomes 2 and anything
            // under one day becomes 0.
            weeklyBreakTime = (int) (weeklyBreakTime / TimeUnit.DAYS.toMillis(1)) * TimeUnit.DAYS.toMillis(1);
            weeklyWorkingTime -= weeklyBreakTime;
        }
        // For example, 2 break days and a daily ratio of 23/24 give 5/7 times 0.958, about 0.685.
        return weeklyWorkingTime * dailyWorkingRatio / TimeUnit.DAYS.toMillis(7);
    }
}
