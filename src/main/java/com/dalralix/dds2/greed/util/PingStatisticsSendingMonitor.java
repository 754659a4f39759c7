/*
 * Runs one background thread that waits a minute, then once a minute reports connection health as
 * remote log messages until it is cancelled. Each cycle reads the latest ping statistics of the
 * primary and secondary sessions from the transport client stored in GreedContext, and posts both
 * when either session's maximum ping interval is over 500 ms. It then formats per-class queue and
 * processing timings into one message when the "transport.session.statistics" property is "true".
 * Callers get the shared object through getInstance, start it once with initilaize, and stop it
 * with cancelSynchronously, which waits until run has finished.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds4.ping.PingManager;
import com.dalralix.dds4.ping.PingStats;
import com.dalralix.dds4.ping.StatsStruct;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.client.util.TransportSessionStats;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PingStatisticsSendingMonitor extends Thread {

    private static final Logger LOGGER = LoggerFactory.getLogger(PingStatisticsSendingMonitor.class);

    /**
     * Created lazily inside the synchronized getInstance, so every caller gets the same thread
     * object.
     */
    private static volatile PingStatisticsSendingMonitor INSTANCE = null;

    /**
     * Milliseconds, compared with the rounded maximum ping interval; a maximum of exactly 500 does
     * not trigger a report.
     */
    private static final long MAX_PING_TIME = 500;

    public synchronized static PingStatisticsSendingMonitor getInstance() {
        
        if (INSTANCE == null) {
            INSTANCE = new PingStatisticsSendingMonitor();
        }
        
        return INSTANCE;
    }

    private static final long INITIAL_PAUSE = TimeUnit.SECONDS.toMillis(60); // milliseconds

    private static final long CHECKING_PAUSE = TimeUnit.SECONDS.toMillis(60); // milliseconds
    
    /**
     * Set only after start() has returned, so a repeated initilaize call returns early instead of
     * calling start() twice, which Thread rejects with IllegalThreadStateException.
     */
    private volatile boolean initialized = false;

    /**
     * Requested-stop flag, written by cancelSynchronously and read by the run loop and by pause.
     */
    private volatile boolean cancel = false;

    /**
     * Set by the worker thread as the last step of run; cancelSynchronously polls it to know the
     * loop has ended.
     */
    private volatile boolean canceled = false;

    private PingStatisticsSendingMonitor() {
    }

    public synchronized void initilaize() {
        if (initialized) {
            return;
        }

        start();

        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void run() {

        pause(INITIAL_PAUSE);

        while (true) {

            // Checked before every cycle, so a cancel that arrives during a pause ends the loop
            // before anything more is sent.
            if (cancel) {
                break;
            }

            // Each send method catches its own Throwables, so a failure in one does not stop the
            // other or end the loop.
            sendPingStatistics();
            sendTransportSessionStatistics();
            pause(CHECKING_PAUSE);
        }

        canceled = true;
    }

    private void pause(long pause) {
        // Skips the sleep once cancel is set, so a late cycle does not wait a further full minute.
        if (cancel) {
            return;
        }

        // The interrupt from cancelSynchronously wakes this sleep early; the exception is dropped
        // and the loop then sees the cancel flag.
        try {
            sleep(pause);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Holds this object's lock while polling every 100 ms, so isCanceled and initilaize callers
     * block until run has set canceled.
     */
    public synchronized void cancelSynchronously() {
        cancel = true;

        interrupt();
        
        while(true) {
            
            if (canceled) {
                break;
            }
            
            try {
                Thread.sleep(100);
            } catch (Throwable e) {}
        }
    }

    public synchronized boolean isCanceled() {
        return canceled;
    }

    private void sendTransportSessionStatistics() {

        try {

            Properties greedProperties = GreedContext.getGreedProperties();
            String transportSessionStatistics = (String) greedProperties.get("transport.session.statistics");
            // Boolean.valueOf yields false for null or any text other than "true" in any case, so
            // a missing property turns this report off.
            boolean isTransportSessionStatistics = Boolean.valueOf(transportSessionStatistics);

            if (!isTransportSessionStatistics) {
                return;
            }

            GreedTransportClient tc = GreedContext.get(GreedContext.TRANSPORT_CLIENT);

            if (tc == null) {
                return;
            }

            TransportClient transportClient = tc.getTransportClient();
            TransportSessionStats transportSessionStats = transportClient.getSessionStats();

            StringBuilder stringBuilder = new StringBuilder(8192);
            prepareTransportSessionStatsLog(stringBuilder, transportSessionStats);

            AlsMessageBean statisticsAlsBean = AlsMessageFactory.createTransportSessionStatisticsAlsMessageBean(stringBuilder.toString());
            NotificationUtils.getInstance().postMessage(statisticsAlsBean);

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /**
     * Produces text such as "ServerMsgsInClientQueue[Foo: f=2ms,l=1ms,mx=5ms,mn=1ms,c=4,a=2ms]
     * ServerMsgsProcessing[n/a]".
     */
    private void prepareTransportSessionStatsLog(StringBuilder builder, TransportSessionStats transportSessionStats) {

        builder.append("ServerMsgsInClientQueue[");
        prepareStatsLog(transportSessionStats.pollServerMsgInClientQueueStats(), builder);
        builder.append("]");

        builder.append(" ServerMsgsProcessing[");
        prepareStatsLog(transportSessionStats.pollServerMsgProcessingStats(), builder);
        builder.append("]");
    }

    /**
     * A null or empty map yields "n/a"; otherwise entries appear in the map's key order as
     * "SimpleName: stats", joined with "; ".
     */
    private void prepareStatsLog(Map<Class<?>, StatsStruct> stats, StringBuilder builder) {

        if (stats != null && !stats.isEmpty()) {

            boolean first = true;

            for (Class<?> clazz : stats.keySet()) {

                if (!first) {
                    builder.append("; ");
                }

                StatsStruct ss = stats.get(clazz);
                builder.append(clazz.getSimpleName()).append(": ");
                append(builder, ss, false, "ms");

                first = false;
            }

            return;
        }

        builder.append("n/a");
    }

    private void sendPingStatistics() {

        // Labels placed in the ping log: the initiator side is this client and the opponent side
        // is the server.
        String initiatorName = "JFrorex";
        String opponentName = "API Server";
        
        try {

            GreedTransportClient tc = GreedContext.get(GreedContext.TRANSPORT_CLIENT);

            if (tc == null) {
                return;
            }

            TransportClient transportClient = tc.getTransportClient();

            if (transportClient == null || !transportClient.isOnline()) {
                return;
            }
            

            // Both maxima are read before any check; if either session has no latest stats,
            // NoPingStatistics jumps to the catch below and nothing is sent this cycle.
            long primaryMaxPingTime = getMaxPingTime(transportClient, true);
            long secondaryMaxPingTime = getMaxPingTime(transportClient, false);
            
            String bestApiHost = GreedContext.getBestApiHost();


            // For example, a primary maximum of 620 and a secondary of 40 sends reports for both
            // sessions, while 500 and 480 send none.
            if (primaryMaxPingTime > MAX_PING_TIME || secondaryMaxPingTime > MAX_PING_TIME) {

                // prepare primary session ping statistics and send it

                PingStats primaryPingStats = getPingStats(transportClient, true);

                StringBuilder primaryPingStatsBuf = new StringBuilder(512);

                preparePingsLog(primaryPingStats, primaryPingStatsBuf, initiatorName, opponentName);
                
                // secondary
                PingStats secondaryPingStats = getPingStats(transportClient, false);
                StringBuilder secondaryPingStatsBuf = new StringBuilder(512);
                preparePingsLog(secondaryPingStats, secondaryPingStatsBuf, initiatorName, opponentName);
                
                // The final flag marks the message as primary (true) or secondary (false); both
                // carry the same best API host.
                AlsMessageBean primaryPingStatAlsMessageBean = AlsMessageFactory.createSlowPingAlsMessageBean(bestApiHost, primaryPingStatsBuf.toString(), true);
                AlsMessageBean secondaryPingStatAlsMessageBean = AlsMessageFactory.createSlowPingAlsMessageBean(bestApiHost, secondaryPingStatsBuf.toString(), false);
                
                NotificationUtils.getInstance().postMessage(primaryPingStatAlsMessageBean);
                NotificationUtils.getInstance().postMessage(secondaryPingStatAlsMessageBean);
            }
            
            
        } catch (NoPingStatistics statistics) {

            // no ping statistics

        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }

    }
    
    /**
     * Unchecked signal used only to abandon a ping cycle when a session has no latest stats;
     * sendPingStatistics catches and ignores it.
     */
    private static class NoPingStatistics extends RuntimeException {

        public NoPingStatistics() {
        }
    }
    
    /**
     * Reads the latest stats again instead of reusing the ones read by getMaxPingTime, and throws
     * NoPingStatistics when there are none.
     */
    private PingStats getPingStats(TransportClient transportClient, boolean isPrimarySessoin) {
        
        PingManager pingManager = transportClient.getPingManager(isPrimarySessoin);

        PingStats latestStats = pingManager.getLatestStats();

        // no ping statistics available -- skip it
        if (latestStats == null) {

            throw new NoPingStatistics();
        }

        return latestStats;
    }
    
    private long getMaxPingTime(TransportClient transportClient, boolean isPrimarySessoin) {
        
        PingManager pingManager = transportClient.getPingManager(isPrimarySessoin);

        PingStats latestStats = pingManager.getLatestStats();

        // no ping statistics available -- skip it
        if (latestStats == null) {

            throw new NoPingStatistics();
        }
        
        StatsStruct pingInterval = latestStats.getPingInterval();
        
        // The rounded maximum of the ping interval is the only value tested against MAX_PING_TIME.
        return pingInterval.getRoundedMax();
    }

    /**
     * Each "] " is followed by another " ", so sections are separated by two spaces, e.g. " Ping
     * turnover[...]  API Server socket[...]  JFrorex socket[...] ".
     */
    private void preparePingsLog(PingStats pingStats, StringBuilder builder, String initiatorName, String opponentName) {
        
        builder.append(" Ping turnover[");
        append(builder, pingStats.getPingInterval(), false, "ms");
        builder.append("] ");

        builder.append(" ").append(opponentName).append(" socket[");
        append(builder, pingStats.getOpponentSocketWriteInterval(), false, "ms");
        builder.append("] ");

        builder.append(" ").append(initiatorName).append(" socket[");
        append(builder, pingStats.getInitiatorSocketWriteInterval(), false, "ms");
        builder.append("] ");
    }

    /**
     * A count of zero or less prints "n/a"; otherwise fields follow a fixed order f, l, mx, mn, c,
     * a, with the unit on every field except the count. Every caller here passes false, giving
     * rounded values such as "f=12ms,l=9ms,mx=40ms,mn=3ms,c=60,a=11ms".
     */
    private void append(StringBuilder builder, StatsStruct ss, boolean percents, String metric) {

        if (ss.getCount() <= 0) {

            builder.append("n/a");

        } else {

            if (percents) {

                // Raw values are scaled by 100 and the cast truncates toward zero, so 0.256 prints
                // as 25.
                builder.append("f=").append((long) (ss.getFirst() * 100.0)).append(metric).append(",");
                builder.append("l=").append((long) (ss.getLast() * 100.0)).append(metric).append(",");
                builder.append("mx=").append((long) (ss.getMax() * 100.0)).append(metric).append(",");
                builder.append("mn=").append((long) (ss.getMin() * 100.0)).append(metric).append(",");
                builder.append("c=").append(ss.getCount()).append(",");
                builder.append("a=").append((long) (ss.getAverage() * 100.0)).append(metric);

            } else {

                builder.append("f=").append(ss.getRoundedFirst()).append(metric).append(",");
                builder.append("l=").append(ss.getRoundedLast()).append(metric).append(",");
                builder.append("mx=").append(ss.getRoundedMax()).append(metric).append(",");
                builder.append("mn=").append(ss.getRoundedMin()).append(metric).append(",");
                builder.append("c=").append(ss.getCount()).append(",");
                builder.append("a=").append(ss.getRoundedAverage()).append(metric);
            }
        }
    }
}
