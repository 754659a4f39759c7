package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.util.threads.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's clock: server time, worked out from the server times the platform receives
 * ({@link #setServerTime(long)}) and the local clock since, and told to listeners every second.
 */
public final class ApplicationClock {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApplicationClock.class);

    private static final ApplicationClock INSTANCE = new ApplicationClock();

    private final List<ClockListener> listeners = new CopyOnWriteArrayList<ClockListener>();
    /** Server time minus local time; null while no server time was received. */
    private volatile Long offset;
    private ScheduledExecutorService timer;

    private ApplicationClock() {
    }

    public static ApplicationClock getInstance() {
        return INSTANCE;
    }

    /** Takes a server time stamp just received; later ones win. */
    public void setServerTime(long serverTime) {
        offset = Long.valueOf(serverTime - System.currentTimeMillis());
    }

    /** The server's time now, null while not known. */
    public Long getServerTime() {
        Long current = offset;
        return current == null ? null : Long.valueOf(System.currentTimeMillis() + current.longValue());
    }

    /** The server's time now, the local time while the server's is not known. */
    public long getPlatformTime() {
        Long serverTime = getServerTime();
        return serverTime == null ? System.currentTimeMillis() : serverTime.longValue();
    }

    /** Adds the listener and starts the one-second ticks with the first one. */
    public synchronized void addClockListener(ClockListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory("ApplicationClock"));
            timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        }
    }

    public void removeClockListener(ClockListener listener) {
        listeners.remove(listener);
    }

    private void tick() {
        Long time = getServerTime();
        for (ClockListener listener : listeners) {
            try {
                listener.updateTime(time);
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
    }
}
