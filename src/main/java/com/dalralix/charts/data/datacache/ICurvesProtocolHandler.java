/*
 * Declares the contract for a handler that connects through a TransportClient under a provider
 * name, accepts incoming ProtocolMessage objects and disconnect notices, and loads candle data,
 * orders, ticks, server times and time intervals. Most loaders take an ILoadingProgressListener
 * and report failure as DataCacheException.
 */
package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.wrapper.TimeInterval;
import com.dalralix.dds3.transport.msg.dfs.AbstractDFSMessage;
import com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData;
import com.dalralix.dds3.transport.msg.dfs.OrderGroupHistMergeData;
import com.dalralix.dds3.transport.msg.dfs.OrderHistData;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface ICurvesProtocolHandler {

    void connect(TransportClient client, String providerName);

    void disconnected();

    boolean processMessage(ProtocolMessage message);

    /**
     * Unlike the processMessage overloads below, this takes no ProtocolMessageHandler and returns
     * only a boolean.
     */
    boolean submitMessageToDFSWithoutResponse(AbstractDFSMessage request, ILoadingProgressListener listener) throws DataCacheException;

    void close();

    /**
     * Returns Data for one instrument, period and offer side between fromTime and toTime. The
     * flags are passed through unchanged by callers.
     */
    Data[] loadDataFromDFS(final Instrument instrument, final Period period, final OfferSide offerSide, final long fromTime,
                           final long toTime, final boolean checkCache, final boolean skipTransformation, final ILoadingProgressListener listener) throws DataCacheException;

    Data[] loadChunkFileFromCFG(final Instrument instrument, final Period period, final OfferSide offerSide, final long time,
                                final boolean full, final ILoadingProgressListener listener) throws DataCacheException;

    /**
     * Result of both order loaders: three public, mutable lists for groups, orders and merge
     * records.
     */
    public class OrdersDataStruct {
        public List<OrderGroupHistData> groups;
        public List<OrderHistData> orders;
        public List<OrderGroupHistMergeData> merges;
    }

    OrdersDataStruct loadOrders(final Instrument instrument, final long from, final long to, final ILoadingProgressListener listener) throws DataCacheException;

    OrdersDataStruct loadOrdersById(Set<String> orderIds, ILoadingProgressListener listener) throws DataCacheException;

    <REQUEST_MSG extends AbstractDFSMessage, RESPONSE_MSG extends AbstractDFSMessage, T> T processMessage(final ProtocolMessageHandler<REQUEST_MSG, RESPONSE_MSG, T> handler,
                                                                                                          final ILoadingProgressListener listener) throws DataCacheException;

    <REQUEST_MSG extends AbstractDFSMessage, RESPONSE_MSG extends AbstractDFSMessage, T> T processMessage(final ProtocolMessageHandler<REQUEST_MSG, RESPONSE_MSG, T> handler,
                                                                                                          final long timeout, final ILoadingProgressListener listener) throws DataCacheException;

    Long loadServerTime(final ILoadingProgressListener listener) throws DataCacheException;

    /**
     * The only loader declared to throw plain Exception instead of DataCacheException.
     */
    Long loadServerSystemTime() throws Exception;

    /** Time of the first data of the server's history. */
    Long loadHistoryStart() throws DataCacheException;

    Map<Instrument, TickData> loadLastTicks(Set<Instrument> instruments, ILoadingProgressListener listener) throws DataCacheException;

    TickData loadLastTick(Instrument instrument, ILoadingProgressListener listener) throws DataCacheException;

    boolean isTransportClientOnline();

    /**
     * Same check, with a time limit given in milliseconds.
     */
    boolean isTransportClientOnline(long timeoutMillis);

    /**
     * For one day, returns TimeInterval lists grouped first by instrument and then by period.
     */
    Map<Instrument, Map<Period, List<TimeInterval>>> loadCCFileFromCFG(Set<Instrument> instruments, long day, long timeout) throws DataCacheException;
}
