package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.wrapper.TimeInterval;
import com.dalralix.dds3.transport.msg.dfs.AbstractDFSMessage;
import com.dalralix.dds3.transport.msg.dfs.CandleDataMessage;
import com.dalralix.dds3.transport.msg.dfs.CandleHistoryGroupMessage;
import com.dalralix.dds3.transport.msg.dfs.DFHistoryStartRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.DFHistoryStartResponseMessage;
import com.dalralix.dds3.transport.msg.dfs.ServerTimeRequestMessage;
import com.dalralix.dds3.transport.msg.feeder.FeedHistoryRequestMessage;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ErrorResponseMessage;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.system.SystemTimeRequestMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The feed's way to the trading server's history: ticks and candles of a time range
 * (FeedHistoryRequestMessage answered by a CandleHistoryGroupMessage; ticks an hour per request), where
 * that history begins and the server's time, through the platform's transport client, waited for.
 * The last answer of each
 * instrument, period and side is kept, so a range asked again (a chart reloading) is served from
 * it. The server has no service for order history, last ticks or chunk files: those loads fail.
 */
public class CurvesProtocolHandler implements ICurvesProtocolHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(CurvesProtocolHandler.class);

    /** Longest span of ticks asked for in one request: an hour's answer fits the transport's message size. */
    private static final long TICKS_SPAN_PER_REQUEST = 3_600_000L;

    private volatile TransportClient transportClient;
    private volatile String providerName;
    private final Map<List<Object>, Answer> lastAnswers = new ConcurrentHashMap<>();

    /** A history answer: the range asked for and its data. */
    private static final class Answer {
        final long from;
        final long to;
        final Data[] data;

        Answer(long from, long to, Data[] data) {
            this.from = from;
            this.to = to;
            this.data = data;
        }
    }

    @Override
    public void connect(TransportClient client, String providerName) {
        this.transportClient = client;
        this.providerName = providerName;
    }

    /** Forgets the kept answers: the server's history may have changed meanwhile. */
    @Override
    public void disconnected() {
        lastAnswers.clear();
    }

    /** Takes no message pushed by the server: its history comes only as answers to requests. */
    @Override
    public boolean processMessage(ProtocolMessage message) {
        return false;
    }

    @Override
    public boolean submitMessageToDFSWithoutResponse(AbstractDFSMessage request, ILoadingProgressListener listener)
            throws DataCacheException {
        TransportClient client = onlineClient();
        client.sendMessageNaive(request);
        return true;
    }

    /** Lets go of the transport client; the handler is offline from then on. */
    @Override
    public void close() {
        transportClient = null;
        lastAnswers.clear();
    }

    /**
     * The ticks (period null or tick based) or the candles of the period and side of [fromTime,
     * toTime] in the server's history, oldest first. With checkCache a range within the last
     * answer of the same instrument, period, side and end is taken from it. There is no
     * transformation to skip: the data come as the server keeps them.
     */
    @Override
    public Data[] loadDataFromDFS(Instrument instrument, Period period, OfferSide offerSide, long fromTime, long toTime,
            boolean checkCache, boolean skipTransformation, ILoadingProgressListener listener) throws DataCacheException {
        boolean ticks = period == null || period.isTickBasedPeriod();
        List<Object> key = List.of(instrument, ticks ? Period.TICK : period, ticks || offerSide == null ? "" : offerSide);
        Answer kept = lastAnswers.get(key);
        Data[] data;
        if (checkCache && kept != null && kept.to == toTime && kept.from <= fromTime) {
            data = Arrays.stream(kept.data).filter(d -> d.getTime() >= fromTime)
                    .toArray(ticks ? TickData[]::new : CandleData[]::new);
        } else {
            List<Data> loaded = new ArrayList<>();
            for (long start = fromTime; start <= toTime; ) {
                long end = ticks && toTime - start >= TICKS_SPAN_PER_REQUEST ? start + TICKS_SPAN_PER_REQUEST - 1 : toTime;
                FeedHistoryRequestMessage request = new FeedHistoryRequestMessage();
                request.setInstrument(instrument.getName());
                request.setPeriod(ticks ? null : period.getInterval());
                request.setOfferSide(ticks ? null : (offerSide == null ? OfferSide.BID : offerSide).name());
                request.setFrom(start);
                request.setTo(end);
                CandleHistoryGroupMessage answer = request(request, CandleHistoryGroupMessage.class,
                        TransportClient.DEFAULT_REQUEST_TIMEOUT);
                loaded.addAll(Arrays.asList(ticks ? toTicks(answer.getTicks()) : toCandles(answer.getCandles())));
                if (end == toTime) {
                    break;
                }
                start = end + 1;
            }
            data = loaded.toArray(ticks ? new TickData[0] : new CandleData[0]);
            lastAnswers.put(key, new Answer(fromTime, toTime, data));
        }
        if (listener != null) {
            listener.dataLoaded(fromTime, toTime, data.length == 0 ? fromTime : data[data.length - 1].getTime(), null);
        }
        return data;
    }

    private static TickData[] toTicks(List<CurrencyMarket> markets) {
        if (markets == null) {
            return new TickData[0];
        }
        return markets.stream().map(FeedDataProvider::toTick).filter(Objects::nonNull).toArray(TickData[]::new);
    }

    private static CandleData[] toCandles(List<CandleDataMessage> candles) {
        if (candles == null) {
            return new CandleData[0];
        }
        return candles.stream().map(c -> new CandleData(c.getTime(), c.getOpen().doubleValue(), c.getClose().doubleValue(),
                c.getLow().doubleValue(), c.getHigh().doubleValue(),
                c.getVolume() == null ? 0 : c.getVolume().doubleValue()))
                .toArray(CandleData[]::new);
    }

    @Override
    public Data[] loadChunkFileFromCFG(Instrument instrument, Period period, OfferSide offerSide, long time, boolean full,
            ILoadingProgressListener listener) throws DataCacheException {
        throw new DataCacheException("The server has no chunk file service");
    }

    @Override
    public OrdersDataStruct loadOrders(Instrument instrument, long from, long to, ILoadingProgressListener listener)
            throws DataCacheException {
        throw new DataCacheException("The server has no order history service");
    }

    @Override
    public OrdersDataStruct loadOrdersById(Set<String> orderIds, ILoadingProgressListener listener)
            throws DataCacheException {
        throw new DataCacheException("The server has no order history service");
    }

    @Override
    public <REQUEST_MSG extends AbstractDFSMessage, RESPONSE_MSG extends AbstractDFSMessage, T> T processMessage(
            ProtocolMessageHandler<REQUEST_MSG, RESPONSE_MSG, T> handler, ILoadingProgressListener listener)
            throws DataCacheException {
        return processMessage(handler, TransportClient.DEFAULT_REQUEST_TIMEOUT, listener);
    }

    /** Sends the handler's request and makes its result of the answer; the timeout is in milliseconds. */
    @SuppressWarnings("unchecked")
    @Override
    public <REQUEST_MSG extends AbstractDFSMessage, RESPONSE_MSG extends AbstractDFSMessage, T> T processMessage(
            ProtocolMessageHandler<REQUEST_MSG, RESPONSE_MSG, T> handler, long timeout, ILoadingProgressListener listener)
            throws DataCacheException {
        return handler.processResponse((RESPONSE_MSG) request(handler.createRequest(), AbstractDFSMessage.class, timeout));
    }

    @Override
    public Long loadServerTime(ILoadingProgressListener listener) throws DataCacheException {
        return request(new ServerTimeRequestMessage(), ProtocolMessage.class, TransportClient.DEFAULT_REQUEST_TIMEOUT)
                .getTimestamp();
    }

    @Override
    public Long loadServerSystemTime() throws Exception {
        return request(new SystemTimeRequestMessage(), ProtocolMessage.class, TransportClient.DEFAULT_REQUEST_TIMEOUT)
                .getTimestamp();
    }

    /** Asks the server where its history begins (DFHistoryStartRequestMessage); the answer's timestamp tells. */
    @Override
    public Long loadHistoryStart() throws DataCacheException {
        return request(new DFHistoryStartRequestMessage(), DFHistoryStartResponseMessage.class,
                TransportClient.DEFAULT_REQUEST_TIMEOUT).getTimestamp();
    }

    @Override
    public Map<Instrument, TickData> loadLastTicks(Set<Instrument> instruments, ILoadingProgressListener listener)
            throws DataCacheException {
        throw new DataCacheException("The server has no last tick service");
    }

    @Override
    public TickData loadLastTick(Instrument instrument, ILoadingProgressListener listener) throws DataCacheException {
        throw new DataCacheException("The server has no last tick service");
    }

    @Override
    public boolean isTransportClientOnline() {
        TransportClient client = transportClient;
        return client != null && client.isOnline();
    }

    /** Waits up to the timeout for the transport client to be online. */
    @Override
    public boolean isTransportClientOnline(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!isTransportClientOnline()) {
            if (transportClient == null || System.currentTimeMillis() >= end) {
                return false;
            }
            try {
                Thread.sleep(Math.min(100, Math.max(1, end - System.currentTimeMillis())));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    @Override
    public Map<Instrument, Map<Period, List<TimeInterval>>> loadCCFileFromCFG(Set<Instrument> instruments, long day,
            long timeout) throws DataCacheException {
        throw new DataCacheException("The server has no chunk file service");
    }

    private TransportClient onlineClient() throws DataCacheException {
        TransportClient client = transportClient;
        if (client == null || !client.isOnline()) {
            throw new DataCacheException("Transport client of " + providerName + " is not online");
        }
        return client;
    }

    /** Sends the request and waits for its answer of the type; a refusal or no answer is a DataCacheException. */
    private <T extends ProtocolMessage> T request(ProtocolMessage request, Class<T> answerType, long timeoutMillis)
            throws DataCacheException {
        ProtocolMessage answer;
        try {
            answer = onlineClient().sendRequest(request, timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new DataCacheException("Interrupted", e);
        } catch (TimeoutException e) {
            throw new DataCacheException("No answer from the server to " + request.getClass().getSimpleName(), e);
        } catch (Exception e) {
            LOGGER.warn("[{}] {} failed: {}", providerName, request.getClass().getSimpleName(), e.toString());
            throw new DataCacheException(e.getMessage() == null ? e.toString() : e.getMessage(), e);
        }
        if (answer instanceof ErrorResponseMessage) {
            String reason = ((ErrorResponseMessage) answer).getReason();
            throw new DataCacheException(reason == null ? "Refused by the server" : reason);
        }
        if (!answerType.isInstance(answer)) {
            throw new DataCacheException("Unexpected answer " + (answer == null ? null : answer.getClass().getSimpleName()));
        }
        return answerType.cast(answer);
    }
}
