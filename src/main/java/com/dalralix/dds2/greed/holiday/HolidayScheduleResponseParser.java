/*
 * Converts one server response into a schedule per schedule type and instrument. parseResponse
 * walks the nested map, resolves each type and instrument name, and passes each schedule message
 * to parseHolidaySchedule. That method feeds each of the five regular detail lists (hourly, daily,
 * weekly, monthly, yearly) through parseDetails into one builder. parseDetails checks the class of
 * each element and catches runtime failures one element at a time, so a bad entry costs only
 * itself. The id, zone and interval helpers turn missing wire values into what the detail
 * factories then accept or refuse; the parser keeps no instance state.
 */
package com.dalralix.dds2.greed.holiday;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleMessage;
import com.dalralix.dds3.transport.msg.api.HolidayScheduleResponseMessage;
import com.dalralix.dds3.transport.msg.api.RegularDailyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularHourlyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularMonthlyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularWeeklyHolidayScheduleDetailMessage;
import com.dalralix.dds3.transport.msg.api.RegularYearlyHolidayScheduleDetailMessage;
import com.dalralix.holiday.HolidayScheduleImpl;
import com.dalralix.holiday.HolidayScheduleType;
import com.dalralix.holiday.RegularDailyHolidayScheduleDetailImpl;
import com.dalralix.holiday.RegularHourlyHolidayScheduleDetailImpl;
import com.dalralix.holiday.RegularMonthlyHolidayScheduleDetailImpl;
import com.dalralix.holiday.RegularWeeklyHolidayScheduleDetailImpl;
import com.dalralix.holiday.RegularYearlyHolidayScheduleDetailImpl;

import java.time.Instant;
import java.time.ZoneId;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.threeten.extra.Interval;

/**
 * Turns the holiday schedule messages of the server into {@link HolidayScheduleImpl} objects. The
 * response maps a schedule type name (READ, TRADE, ...) to a map of instrument name ("EUR/USD") to
 * its schedule message. A detail's validity interval is given in epoch milliseconds; a missing
 * bound means the detail is valid without limit on that side.
 */
public class HolidayScheduleResponseParser {

    private static final Logger LOGGER = LoggerFactory.getLogger(HolidayScheduleResponseParser.class);

    /**
     * Unknown type names and instrument names are logged and left out.
     */
    public Map<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> parseResponse(HolidayScheduleResponseMessage response) {
        // The EnumMap keeps its keys in the declaration order of HolidayScheduleType, and a
        // response without a map gives back this empty map rather than null.
        Map<HolidayScheduleType, Map<Instrument, HolidayScheduleImpl>> result = new EnumMap<>(HolidayScheduleType.class);
        Map<?, ?> scheduleByTypeByInstrument = response.getScheduleByTypeByInstrument();
        if (scheduleByTypeByInstrument == null) {
            return result;
        }
        // The map is only typed with wildcards, so every key is turned into text with
        // String.valueOf and every value is checked with instanceof before the cast.
        for (Map.Entry<?, ?> typeEntry : scheduleByTypeByInstrument.entrySet()) {
            // safeValueOf gives null for a name it does not know, and the check below skips that
            // entry.
            HolidayScheduleType type = HolidayScheduleType.safeValueOf(String.valueOf(typeEntry.getKey()));
            if (type == null || !(typeEntry.getValue() instanceof Map)) {
                LOGGER.warn("Holiday schedules of unknown type skipped: type={}", typeEntry.getKey());
                continue;
            }
            // Each type gets its own map, so an instrument listed under both READ and TRADE ends
            // up with two independent schedules.
            Map<Instrument, HolidayScheduleImpl> scheduleByInstrument = new HashMap<>();
            for (Map.Entry<?, ?> instrumentEntry : ((Map<?, ?>) typeEntry.getValue()).entrySet()) {
                // fromString gives null for a name that matches no instrument, and such entries
                // are skipped together with values that are not schedule messages.
                Instrument instrument = Instrument.fromString(String.valueOf(instrumentEntry.getKey()));
                if (instrument == null || !(instrumentEntry.getValue() instanceof HolidayScheduleMessage)) {
                    LOGGER.warn("Holiday schedule of unknown instrument skipped: type={}, instrument={}", type, instrumentEntry.getKey());
                    continue;
                }
                scheduleByInstrument.put(instrument, parseHolidaySchedule((HolidayScheduleMessage) instrumentEntry.getValue()));
            }
            // The type is stored even when every instrument under it was skipped, so an empty
            // inner map means the type arrived but none of its entries could be used.
            result.put(type, scheduleByInstrument);
        }
        return result;
    }

    /**
     * A detail the schedule model refuses (a missing or out-of-range field, an unknown time zone)
     * is logged and left out; the other details of the schedule are kept.
     */
    public HolidayScheduleImpl parseHolidaySchedule(HolidayScheduleMessage message) {
        // A schedule without an id is built with id 0.
        HolidayScheduleImpl.Builder builder = new HolidayScheduleImpl.Builder(message.getId() == null ? 0 : message.getId());

        List<?> custom = message.getCustomHolidayScheduleDetails();
        if (custom != null && !custom.isEmpty()) {
            // The custom detail message carries no fields (id, zone or dates), so there is nothing
            // to build a CustomHolidayScheduleDetail from.
            LOGGER.warn("Custom holiday schedule details carry no data and are skipped: scheduleId={}, count={}", message.getId(), custom.size());
        }

        // Each call passes the detail list, the class its elements must have, a factory that
        // copies the wire fields onto the detail in the same order, and the builder method that
        // collects the result.
        parseDetails(message.getRegularHourlyHolidayScheduleDetails(), RegularHourlyHolidayScheduleDetailMessage.class,
                d -> RegularHourlyHolidayScheduleDetailImpl.of(id(d.getId()), zone(d.getTimezone()),
                        interval(d.getDetailIntervalStart(), d.getDetailIntervalEnd()), d.getStartMinute(), d.getEndMinute()),
                builder::addRegularHourlyHolidayScheduleDetail);
        parseDetails(message.getRegularDailyHolidayScheduleDetails(), RegularDailyHolidayScheduleDetailMessage.class,
                d -> RegularDailyHolidayScheduleDetailImpl.of(id(d.getId()), zone(d.getTimezone()),
                        interval(d.getDetailIntervalStart(), d.getDetailIntervalEnd()),
                        d.getStartHour(), d.getStartMinute(), d.getEndHour(), d.getEndMinute()),
                builder::addRegularDailyHolidayScheduleDetail);
        parseDetails(message.getRegularWeeklyHolidayScheduleDetails(), RegularWeeklyHolidayScheduleDetailMessage.class,
                d -> RegularWeeklyHolidayScheduleDetailImpl.of(id(d.getId()), zone(d.getTimezone()),
                        interval(d.getDetailIntervalStart(), d.getDetailIntervalEnd()),
                        d.getStartDayOfWeek(), d.getStartHour(), d.getStartMinute(),
                        d.getEndDayOfWeek(), d.getEndHour(), d.getEndMinute()),
                builder::addRegularWeeklyHolidayScheduleDetail);
        parseDetails(message.getRegularMonthlyHolidayScheduleDetails(), RegularMonthlyHolidayScheduleDetailMessage.class,
                d -> RegularMonthlyHolidayScheduleDetailImpl.of(id(d.getId()), zone(d.getTimezone()),
                        interval(d.getDetailIntervalStart(), d.getDetailIntervalEnd()),
                        d.getStartDayOfMonth(), d.getStartHour(), d.getStartMinute(),
                        d.getEndDayOfMonth(), d.getEndHour(), d.getEndMinute()),
                builder::addRegularMonthlyHolidayScheduleDetail);
        parseDetails(message.getRegularYearlyHolidayScheduleDetails(), RegularYearlyHolidayScheduleDetailMessage.class,
                d -> RegularYearlyHolidayScheduleDetailImpl.of(id(d.getId()), zone(d.getTimezone()),
                        interval(d.getDetailIntervalStart(), d.getDetailIntervalEnd()),
                        d.getStartMonth(), d.getStartDayOfMonth(), d.getStartHour(), d.getStartMinute(),
                        d.getEndMonth(), d.getEndDayOfMonth(), d.getEndHour(), d.getEndMinute()),
                builder::addRegularYearlyHolidayScheduleDetail);

        return builder.build();
    }

    /**
     * M is the wire message class and D the built detail; a null list just means the message
     * carries no details of that kind.
     */
    private static <M, D> void parseDetails(List<?> messages, Class<M> messageClass, Function<M, D> parser, Consumer<D> target) {
        if (messages == null) {
            return;
        }
        for (Object message : messages) {
            if (!messageClass.isInstance(message)) {
                LOGGER.warn("Holiday schedule detail of unexpected class skipped: expected={}, detail={}", messageClass.getSimpleName(), message);
                continue;
            }
            try {
                // Both the factory and the builder call sit inside the try, so a refusal from
                // either one drops only this detail and the loop goes on with the next.
                target.accept(parser.apply(messageClass.cast(message)));
            } catch (RuntimeException e) {
                // Only the exception text is logged here, not its stack trace.
                LOGGER.error("Invalid holiday schedule detail skipped: detail=" + message + ", reason=" + e.getMessage());
            }
        }
    }

    /**
     * A missing id becomes 0, which the detail refuses as incorrect.
     */
    private static int id(Integer id) {
        return id == null ? 0 : id;
    }

    /**
     * A missing zone stays null, which the detail refuses.
     */
    private static ZoneId zone(String timezone) {
        // ZoneId.of throws a DateTimeException, which is a RuntimeException, for an id it cannot
        // parse or does not know; parseDetails catches it and skips the detail.
        return timezone == null ? null : ZoneId.of(timezone);
    }

    private static Interval interval(Long start, Long end) {
        // A missing bound becomes Instant.MIN or Instant.MAX. Interval.of throws when the end is
        // before the start: for example, a start of 2000 and an end of 1000 fails, and
        // parseDetails logs that detail and drops it.
        return Interval.of(start == null ? Instant.MIN : Instant.ofEpochMilli(start),
                end == null ? Instant.MAX : Instant.ofEpochMilli(end));
    }
}
