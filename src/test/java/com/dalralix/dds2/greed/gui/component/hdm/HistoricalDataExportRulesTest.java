/*
 * Checks the rules the historical data export rests on. It writes an HST file and reads its bytes
 * back at fixed little-endian offsets. It runs a full CSV export job against a signed-in feed and
 * counts the rows written. It also checks the range boundaries that HDMDateParser computes for the
 * preset intervals, the field count of a kagi row, and the date precision that
 * DateCmbDescriptorEnum picks for each data type and unit.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.IBar;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.charts.data.datacache.FeedCandlesTest;
import com.dalralix.charts.data.datacache.kagi.KagiData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.export.historicaldata.ExportDataParameters;
import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;
import com.dalralix.dds2.greed.gui.component.hdm.converters.KagiConverter;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules the historical data export rests on: the HST file layout, the preset ranges and the
 * date precision of each period.
 */
public class HistoricalDataExportRulesTest {

    /**
     * JUnit gives each test a fresh temporary directory and deletes it afterwards, which lets the
     * export test expect exactly one file in it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void hstFileHoldsHeaderAndOneRecordPerBar() throws Exception {
        File file = new File(folder.getRoot(), "EURUSD_1h.hst");
        // Try-with-resources closes the writer, so every byte is on disk before the file is read
        // back.
        try (HSTWriter writer = new HSTWriter(file.getPath(), Instrument.fromString("EUR/USD"), Period.ONE_HOUR)) {
            writer.writeHeader();
            writer.writeCandleRateInfo(bar(1_600_000_000_000L, 1.1, 1.2, 1.0, 1.15, 42));
        }
        // The file is read as little-endian and is expected to hold exactly the header plus one
        // record for the single bar.
        ByteBuffer data = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(HSTWriter.HEADER_SIZE + HSTWriter.RECORD_SIZE, data.limit());
        assertEquals(401, data.getInt(0));
        // The six bytes at offset 68 are expected to be the instrument name without its slash:
        // "EUR/USD" is stored as "EURUSD".
        assertEquals("EURUSD", new String(data.array(), 68, 6, StandardCharsets.US_ASCII));
        // The period is stored in minutes, so ONE_HOUR is written as 60.
        assertEquals(60, data.getInt(80));
        // The record starts at offset 148 and stores time in seconds, so 1_600_000_000_000 ms
        // becomes 1_600_000_000. Open, high, low and close follow as doubles at 8-byte steps (156,
        // 164, 172, 180).
        assertEquals(1_600_000_000L, data.getLong(148));
        assertEquals(1.1, data.getDouble(156), 0);
        assertEquals(1.2, data.getDouble(164), 0);
        assertEquals(1.0, data.getDouble(172), 0);
        assertEquals(1.15, data.getDouble(180), 0);
        // The volume passed in as the double 42 is stored as a long at offset 188.
        assertEquals(42L, data.getLong(188));
    }

    /**
     * Signed in to the trading server stand-in (a tick a minute), yesterday's EUR/USD 1-minute bars
     * export to a CSV file with one row for each minute of the day, from the server's history.
     */
    @Test
    public void yesterdaysMinuteBarsExportFromTheServersHistory() throws Exception {
        // The feed is registered under FEED_DATA_PROVIDER for the duration of the export, and the
        // finally block clears it so it does not outlive this test.
        FeedCandlesTest.withSignedInFeed(60_000L, (client, feed) -> {
            GreedContext.put(GreedContext.FEED_DATA_PROVIDER, feed);
            try {
                ExportDataParameters parameters = new ExportDataParameters();
                parameters.setInstrumentsToSubscribe(Collections.emptySet());
                parameters.setFeedDescriptors(Collections.singletonList(new TimePeriodAggregationFeedDescriptor(
                        Instrument.EURUSD, Period.ONE_MIN, OfferSide.BID, Filter.NO_FILTER)));
                parameters.setIntervalDescriptor(IntervalDescriptorEnum.YESTERDAY);
                parameters.setClientZone(JFTimeZone.UTC);
                parameters.setOutputDirectory(folder.getRoot().getPath());
                parameters.setExportFormat(ExportFormat.CSV);
                parameters.setDateFormat("yyyy.MM.dd HH:mm");
                parameters.setDateFormatMillisec("yyyy.MM.dd HH:mm:ss.SSS");
                parameters.setDelimiter(",");
                ExportJob job = new ExportJob(parameters);
                job.execute();
                // The timed get bounds the wait at 60 seconds; it throws if the job has not
                // finished by then or has failed.
                job.get(60, TimeUnit.SECONDS);
                assertFalse(job.isCancelled());

                File[] files = folder.getRoot().listFiles();
                assertEquals(1, files.length);
                List<String> lines = Files.readAllLines(files[0].toPath());
                // the header and a row a minute
                assertEquals(1 + 24 * 60, lines.size());
                // A UTC day holds 24 × 60 = 1440 minutes, so 1441 lines are expected with the
                // header. The first row must start at yesterday's 00:00, and the last at 00:00 +
                // 86_400_000 − 60_000 ms, which is 23:59.
                long yesterday = HDMDateParser.calculateFrom(IntervalDescriptorEnum.YESTERDAY, null, JFTimeZone.UTC);
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                // The formatter uses UTC to match the client zone set on the export, so the date
                // strings compare equal.
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                assertTrue(lines.get(1).startsWith(format.format(yesterday)));
                assertTrue(lines.get(lines.size() - 1).startsWith(format.format(yesterday + 86_400_000L - 60_000L)));
            } finally {
                GreedContext.put(GreedContext.FEED_DATA_PROVIDER, null);
            }
        });
    }

    @Test
    public void previousWeekRunsFromMondayToSundayEnd() {
        JFTimeZone zone = JFTimeZone.UTC;
        // Previous week starts on a Monday, and its end lies 7 × 24 × 3600 × 1000 − 1 =
        // 604_799_999 ms later: the last millisecond of Sunday, an inclusive end.
        long from = HDMDateParser.calculateFrom(IntervalDescriptorEnum.PREVIOUS_WEEK, null, zone);
        long to = HDMDateParser.calculateTo(IntervalDescriptorEnum.PREVIOUS_WEEK, null, zone);
        Calendar start = Calendar.getInstance(zone.getTimeZone());
        start.setTimeInMillis(from);
        assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(7L * 24 * 3600 * 1000 - 1, to - from);
    }

    @Test
    public void customRangeKeepsTheChosenTimes() {
        JFTimeZone zone = JFTimeZone.UTC;
        // With CUSTOM, the given start is returned as it is, and a missing end yields −1.
        assertEquals(123L, HDMDateParser.calculateFrom(IntervalDescriptorEnum.CUSTOM, 123L, zone));
        assertEquals(-1L, HDMDateParser.calculateTo(IntervalDescriptorEnum.CUSTOM, null, zone));
    }

    /** A kagi line with no direction yet exports its row, the direction column left open. */
    @Test
    public void kagiLineWithoutDirectionExportsItsRow() {
        // Open, close, high and low are all equal, and no direction is set on the line.
        KagiData line = new KagiData();
        line.setTime(1_600_000_000_000L);
        line.setEndTime(1_600_000_060_000L);
        line.setOpen(1.1);
        line.setClose(1.1);
        line.setHigh(1.1);
        line.setLow(1.1);
        String row = new KagiConverter("yyyy.MM.dd HH:mm", "yyyy.MM.dd HH:mm:ss.SSS", ",", JFTimeZone.UTC).createRow(line);
        // Trim strips a line ending before the row is split on the delimiter; twelve fields are
        // expected even with the direction missing.
        assertEquals(12, row.trim().split(",").length);
    }

    @Test
    public void datePrecisionFollowsThePeriod() {
        // Ticks map to seconds, minute bars to minutes and hour bars to hours, while week bars and
        // renko both map to days.
        assertEquals(DateCmbDescriptorEnum.SECONDS, DateCmbDescriptorEnum.byDataTypeAndUnit(DataType.TICKS, null));
        assertEquals(DateCmbDescriptorEnum.MINUTES, DateCmbDescriptorEnum.byDataTypeAndUnit(DataType.TIME_PERIOD_AGGREGATION, Unit.Minute));
        assertEquals(DateCmbDescriptorEnum.HOURS, DateCmbDescriptorEnum.byDataTypeAndUnit(DataType.TIME_PERIOD_AGGREGATION, Unit.Hour));
        assertEquals(DateCmbDescriptorEnum.DAYS, DateCmbDescriptorEnum.byDataTypeAndUnit(DataType.TIME_PERIOD_AGGREGATION, Unit.Week));
        assertEquals(DateCmbDescriptorEnum.DAYS, DateCmbDescriptorEnum.byDataTypeAndUnit(DataType.RENKO, null));
    }

    private static IBar bar(long time, double open, double high, double low, double close, double volume) {
        return new IBar() {
            public long getTime() { return time; }
            public double getOpen() { return open; }
            public double getClose() { return close; }
            public double getLow() { return low; }
            public double getHigh() { return high; }
            public double getVolume() { return volume; }
        };
    }
}
