package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.dds2.greed.holiday.ClientHolidayScheduleService;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The feed a tested strategy (and a tester chart) sees: the ticks of the test enter it one by one
 * as the run goes, so its time is the run's data time and its history ends at the last tick handed
 * to the strategies. The instruments of the test count as subscribed. With writeHTDataToFiles the
 * ticks are also written to one text file per instrument in a folder named after the cache. Charts
 * showing the run register as consumers; closing waits until the last consumer is gone.
 */
public class TesterFeedDataProvider extends FeedDataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(TesterFeedDataProvider.class);

    private final String cacheName;
    private final TesterOrdersProvider ordersProvider;
    private final ICustomTicksLoadingDescriptor ticksLoadingDescriptor;
    private final long from;
    private final long to;
    private final boolean writeHTDataToFiles;
    private final Set<Object> htFeedConsumers = ConcurrentHashMap.newKeySet();
    private final Map<Instrument, BufferedWriter> dataWriters = new EnumMap<>(Instrument.class);
    private volatile ClientHolidayScheduleService holidayScheduleService;
    private volatile Map<Instrument, Boolean> instrumentsSubscribed = Collections.emptyMap();
    private volatile boolean closeRequested;

    public TesterFeedDataProvider(String cacheName, TesterOrdersProvider ordersProvider,
            ICustomTicksLoadingDescriptor ticksLoadingDescriptor, long from, long to, boolean writeHTDataToFiles) {
        super(null, null, null, null);
        this.cacheName = cacheName;
        this.ordersProvider = ordersProvider;
        this.ticksLoadingDescriptor = ticksLoadingDescriptor;
        this.from = from;
        this.to = to;
        this.writeHTDataToFiles = writeHTDataToFiles;
    }

    public String getCacheName() {
        return cacheName;
    }

    public TesterOrdersProvider getOrdersProvider() {
        return ordersProvider;
    }

    /** How the ticks of the test are made (from ticks, or from bars of a period). */
    public ICustomTicksLoadingDescriptor getTicksLoadingDescriptor() {
        return ticksLoadingDescriptor;
    }

    /** Start of the tested time range. */
    public long getFrom() {
        return from;
    }

    /** End of the tested time range. */
    public long getTo() {
        return to;
    }

    @Override
    public ClientHolidayScheduleService getHolidayScheduleService() {
        return holidayScheduleService;
    }

    public void setHolidayScheduleService(ClientHolidayScheduleService holidayScheduleService) {
        this.holidayScheduleService = holidayScheduleService;
    }

    /** The instruments of the test, each mapped to whether its data is kept in the cache. */
    public void setInstrumentsSubscribed(Map<Instrument, Boolean> instrumentsSubscribed) {
        this.instrumentsSubscribed = Collections.unmodifiableMap(new ConcurrentHashMap<>(instrumentsSubscribed));
    }

    public Map<Instrument, Boolean> getInstrumentsSubscribed() {
        return instrumentsSubscribed;
    }

    @Override
    public boolean isSubscribedToInstrument(Instrument instrument) {
        return instrumentsSubscribed.containsKey(instrument);
    }

    /** The run's data time: the last tick's time, the start of the range before the first tick. */
    @Override
    public long getCurrentTime() {
        long last = getLastTickTime();
        return last > 0 ? last : from;
    }

    @Override
    public boolean processTick(Instrument instrument, TickData tick) {
        boolean accepted = super.processTick(instrument, tick);
        if (accepted && writeHTDataToFiles && Boolean.TRUE.equals(instrumentsSubscribed.get(instrument))) {
            writeTick(instrument, tick);
        }
        return accepted;
    }

    private void writeTick(Instrument instrument, TickData tick) {
        synchronized (dataWriters) {
            try {
                BufferedWriter writer = dataWriters.get(instrument);
                if (writer == null) {
                    File folder = new File(System.getProperty("java.io.tmpdir"), cacheName == null ? "tester" : cacheName);
                    Files.createDirectories(folder.toPath());
                    File file = new File(folder, instrument.name() + "_" + from + "_" + to + ".csv");
                    writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8, StandardOpenOption.CREATE,
                            StandardOpenOption.TRUNCATE_EXISTING);
                    writer.write("time;ask;bid;askVolume;bidVolume");
                    writer.newLine();
                    dataWriters.put(instrument, writer);
                }
                writer.write(tick.getTime() + ";" + tick.getAsk() + ";" + tick.getBid() + ";" + tick.getAskVolume() + ";"
                        + tick.getBidVolume());
                writer.newLine();
            } catch (IOException e) {
                LOGGER.warn("Tester data of {} not written: {}", instrument, e.getMessage());
            }
        }
    }

    /** A chart (or another user) keeps the feed open until it removes itself. */
    public void addHTFeedConsumer(Object consumer) {
        htFeedConsumers.add(consumer);
    }

    /** Removes a consumer; the last one gone closes the feed when closing was asked for meanwhile. */
    public void removeHTFeedConsumer(Object consumer) {
        htFeedConsumers.remove(consumer);
        if (closeRequested && htFeedConsumers.isEmpty()) {
            closeNow();
        }
    }

    /** Closes the feed, or, while consumers use it, once the last of them is gone. */
    @Override
    public void close() {
        closeRequested = true;
        if (htFeedConsumers.isEmpty()) {
            closeNow();
        }
    }

    private synchronized void closeNow() {
        if (isStopped()) {
            return;
        }
        synchronized (dataWriters) {
            for (Map.Entry<Instrument, BufferedWriter> entry : dataWriters.entrySet()) {
                try {
                    entry.getValue().close();
                } catch (IOException e) {
                    LOGGER.warn("Tester data file of {} not closed: {}", entry.getKey(), e.getMessage());
                }
            }
            dataWriters.clear();
        }
        super.close();
    }
}
