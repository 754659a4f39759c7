/*
 * Tests ClientHolidayScheduleServiceImpl and HolidayScheduleResponseParser without a server.
 * Before each test, a hand-built schedule message for EUR/USD (id 7, one weekly detail, two yearly
 * details) is passed to processLoadedScheduleData as the READ schedule. The tests then query
 * single instants, windows of intervals and the interval around an instant, including where yearly
 * holidays join a weekend. A separate test feeds the parser a raw response with unknown keys and
 * an invalid detail to check what it keeps.
 */
package com.dalralix.dds2.greed.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleResponseMessage;
import com.dalralix.dds3.transport.msg.api.RegularWeeklyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularYearlyHolidayScheduleDetailMessage;
import com.dalralix.holiday.HolidayScheduleImpl;
import com.dalralix.holiday.HolidayScheduleType;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.threeten.extra.Interval;

/**
 * EUR/USD with a weekend rule (Friday 22:00 to Sunday 21:59 UTC) and yearly Christmas (25-26
 * December) and New Year (1 January) rules.
 */
public class ClientHolidayScheduleServiceImplTest {

    /**
     * The same parser backs the service built before each test and is also called directly in the
     * parser test.
     */
    private final HolidayScheduleResponseParser parser = new HolidayScheduleResponseParser();
    private ClientHolidayScheduleServiceImpl service;

    @Before
    public void loadSchedule() {
        // The client is null because the schedule is handed in through processLoadedScheduleData
        // rather than loaded over a connection.
        service = new ClientHolidayScheduleServiceImpl(null, parser);
        // The map is keyed by type name, so only a READ schedule exists; TRADE queries find
        // nothing.
        service.processLoadedScheduleData(Instrument.EURUSD,
                Collections.singletonMap(HolidayScheduleType.READ.name(), scheduleMessage()));
    }

    private static HolidayScheduleMessage scheduleMessage() {
        RegularWeeklyHolidayScheduleDetailMessage weekend = new RegularWeeklyHolidayScheduleDetailMessage();
        weekend.setId(1);
        weekend.setTimezone("UTC");
        // Day numbers 5 and 7 with end time 21:59 give the Friday 22:00 to Sunday 21:59 window
        // from the class comment.
        weekend.setStartDayOfWeek(5);
        weekend.setStartHour(22);
        weekend.setStartMinute(0);
        weekend.setEndDayOfWeek(7);
        weekend.setEndHour(21);
        weekend.setEndMinute(59);

        HolidayScheduleMessage message = new HolidayScheduleMessage();
        message.setId(7);
        message.setRegularWeeklyHolidayScheduleDetails(Collections.singletonList(weekend));
        message.setRegularYearlyHolidayScheduleDetails(Arrays.asList(yearly(2, 12, 25, 12, 26), yearly(3, 1, 1, 1, 1)));
        return message;
    }

    /**
     * Builds a whole-day yearly rule in UTC, from 00:00 of the start month and day to 23:59 of the
     * end month and day; for example yearly(2, 12, 25, 12, 26) covers two full days.
     */
    private static RegularYearlyHolidayScheduleDetailMessage yearly(int id, int startMonth, int startDay, int endMonth, int endDay) {
        RegularYearlyHolidayScheduleDetailMessage detail = new RegularYearlyHolidayScheduleDetailMessage();
        detail.setId(id);
        detail.setTimezone("UTC");
        detail.setStartMonth(startMonth);
        detail.setStartDayOfMonth(startDay);
        detail.setStartHour(0);
        detail.setStartMinute(0);
        detail.setEndMonth(endMonth);
        detail.setEndDayOfMonth(endDay);
        detail.setEndHour(23);
        detail.setEndMinute(59);
        return detail;
    }

    private static long ms(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    private static Interval interval(String start, String end) {
        return Interval.of(Instant.parse(start), Instant.parse(end));
    }

    @Test
    public void isHolidayAcrossMonthAndYearEnd() {
        assertTrue(service.hasHolidaysScheduleLoaded(Instrument.EURUSD));
        // A Friday at 21:59 is one minute before the weekend rule starts, so it is not a holiday;
        // the Saturday 23:59 and Sunday noon checks fall inside it.
        assertFalse(service.isHoliday(Instrument.EURUSD, ms("2026-01-30T21:59:00Z")));
        assertTrue(service.isHoliday(Instrument.EURUSD, ms("2026-01-31T23:59:00Z")));
        assertTrue(service.isHoliday(Instrument.EURUSD, ms("2026-02-01T12:00:00Z")));
        // This instant is a Thursday that no rule covers; the next day is New Year, matched by the
        // yearly rule although its time is not in the weekly window.
        assertFalse(service.isHoliday(Instrument.EURUSD, ms("2026-12-31T12:00:00Z")));
        assertTrue(service.isHoliday(Instrument.EURUSD, ms("2027-01-01T12:00:00Z")));
        // Only a READ schedule was given.
        assertFalse(service.isTradeHoliday(Instrument.EURUSD, ms("2027-01-01T12:00:00Z")));
    }

    @Test
    public void holidayIntervalsAcrossMonthAndYearEnd() {
        // The window runs Wednesday to Wednesday and holds one weekend. Its end is
        // 21:59:59.999999999 because the end minute 21:59 counts in full, up to its last
        // nanosecond.
        assertEquals(Collections.singletonList(interval("2026-01-30T22:00:00Z", "2026-02-01T21:59:59.999999999Z")),
                service.getHolidayIntervals(Instrument.EURUSD, ms("2026-01-28T00:00:00Z"), ms("2026-02-04T00:00:00Z")));

        // Christmas and New Year fall on Fridays and join the weekends that follow them.
        assertEquals(Arrays.asList(
                interval("2026-12-25T00:00:00Z", "2026-12-27T21:59:59.999999999Z"),
                interval("2027-01-01T00:00:00Z", "2027-01-03T21:59:59.999999999Z")),
                service.getHolidayIntervals(Instrument.EURUSD, ms("2026-12-21T00:00:00Z"), ms("2027-01-05T00:00:00Z")));

        // getHolidayInterval returns the whole merged interval that holds the instant, not just
        // the yearly day it matched.
        assertEquals(interval("2027-01-01T00:00:00Z", "2027-01-03T21:59:59.999999999Z"),
                service.getHolidayInterval(Instrument.EURUSD, ms("2027-01-01T12:00:00Z")));
    }

    @Test
    public void instrumentWithoutScheduleHasNoHolidays() {
        assertFalse(service.isHoliday(Instrument.GBPUSD, ms("2027-01-01T12:00:00Z")));
        // An instrument with no schedule gives null here. EUR/USD with the window's start after
        // its end gives an empty list, so null and empty mean different things to callers.
        assertNull(service.getHolidayIntervals(Instrument.GBPUSD, ms("2026-12-21T00:00:00Z"), ms("2027-01-05T00:00:00Z")));
        assertEquals(Collections.emptyList(),
                service.getHolidayIntervals(Instrument.EURUSD, ms("2027-01-05T00:00:00Z"), ms("2026-12-21T00:00:00Z")));
    }

    @Test
    public void parserSkipsUnknownTypesInstrumentsAndInvalidDetails() {
        HolidayScheduleMessage message = scheduleMessage();
        RegularYearlyHolidayScheduleDetailMessage invalid = yearly(4, 12, 31, 12, 31);
        // Hour 24 is outside 0 to 23, so the parser should drop this detail and keep the Christmas
        // one beside it.
        invalid.setEndHour(24);
        message.setRegularYearlyHolidayScheduleDetails(Arrays.asList(yearly(2, 12, 25, 12, 26), invalid));

        Map<String, Object> read = new HashMap<>();
        read.put("EUR/USD", message);
        read.put("XXX/YYY", message);
        Map<String, Object> byType = new HashMap<>();
        byType.put("READ", read);
        // The same instrument map sits under an unknown type name, and an unknown instrument sits
        // beside EUR/USD; neither may show up in the result.
        byType.put("NO_SUCH_TYPE", read);
        HolidayScheduleResponseMessage response = new HolidayScheduleResponseMessage();
        response.setScheduleByTypeByInstrument(byType);

        Map<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> result = parser.parseResponse(response);

        assertEquals(Collections.singleton(HolidayScheduleType.READ), result.keySet());
        assertEquals(Collections.singleton(Instrument.EURUSD), result.get(HolidayScheduleType.READ).keySet());
        HolidayScheduleImpl schedule = result.get(HolidayScheduleType.READ).get(Instrument.EURUSD);
        // The message id 7 and the one valid weekly detail pass through unchanged, while the
        // yearly list shrinks from two to one.
        assertEquals(7, schedule.getId());
        assertEquals(1, schedule.getRegularYearlyHolidayScheduleDetails().size());
        assertEquals(1, schedule.getRegularWeeklyHolidayScheduleDetails().size());
    }
}
