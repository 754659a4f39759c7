/*
 * Each add method starts an entry with entry(), adds its details (text lines, ping results, order
 * and group snapshots from group() and order(), or the ALS key and parameters), and passes it to
 * queue(). queue() first asks takeSlot() for room in the current minute, then stamps the id,
 * login, time and platform type, and offers a NewRemoteLogDataBean to RemoteLog's outgoing queue.
 * An entry refused by the rate limit, or made while RemoteLog has no queue, is only logged at
 * debug level. The sequence counter and the per-minute window are shared by all callers.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.PingResult;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.remotelog.NewRemoteLogDataBean;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.json.JSONArray;
import com.dalralix.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes user activity (trading requests, messages, ping results) as entries of the activity log
 * service ({@code LOGIN, MESSAGE_ID, PLATFORM_TIMESTAMP, MESSAGE_TYPE, MSG} and the details) to
 * the queue RemoteLog sends. At most {@code rate} entries are queued per minute; more are dropped.
 */
public class NewRemoteActLog implements IRemoteActLog {

    private static final Logger LOGGER = LoggerFactory.getLogger(NewRemoteActLog.class);

    private final int rate;
    /**
     * Numbers the queued entries; the number is appended to the message id and passed to the bean.
     */
    private final AtomicLong sequence = new AtomicLong();
    /**
     * minuteStart and minuteCount are only read and written inside the synchronized takeSlot().
     */
    private long minuteStart;
    private int minuteCount;

    /**
     * @param rate the most entries queued per minute; 0 or less means no limit
     */
    public NewRemoteActLog(int rate) {
        this.rate = rate;
    }

    @Override
    public void addMessage(String key, List<String> value) {
        JSONArray lines = new JSONArray();
        for (String line : value) {
            lines.put(line);
        }
        queue(entry(RemoteLogMessageType.NOT_REGISTERED, key).put("LINES", lines), null, null);
    }

    @Override
    public void addPingMessage(String key, List<PingResult> pingResults) {
        JSONArray results = new JSONArray();
        for (PingResult result : pingResults) {
            results.put(new JSONObject(true).put("ADDRESS", result.getAddress()).put("ROUND_TRIP", result.getRoundTripMillis())
                    .put("REACHABLE", result.isReachable()));
        }
        queue(entry(RemoteLogMessageType.PING, key).put("PING_RESULTS", results), null, null);
    }

    @Override
    public void add(OrderGroupMessage orderGroup, OrderDirection direction) {
        // Delegates with defered false and millisId 0, so the entry gets no ACTION_ID.
        add(orderGroup, direction, false, 0L);
    }

    @Override
    public void add(OrderGroupMessage orderGroup, OrderDirection direction, boolean defered, long millisId) {
        // Any direction other than OPEN, null included, is labelled "Close".
        JSONObject json = entry(RemoteLogMessageType.TRADE_LOG, (direction == OrderDirection.OPEN ? "Open" : "Close")
                + " request for order group " + orderGroup.getOrderGroupId());
        json.put("DIRECTION", String.valueOf(direction)).put("GROUP", group(orderGroup)).put("DEFERED", defered);
        // 0 means no action id here, so ACTION_ID is left out.
        if (millisId != 0L) {
            json.put("ACTION_ID", millisId);
        }
        queue(json, null, null);
    }

    @Override
    public void add(OrderGroupMessage prevOrderGroup, OrderGroupMessage modifiedOrderGroup) {
        JSONObject json = entry(RemoteLogMessageType.TRADE_LOG, "Modify request for order group " + modifiedOrderGroup.getOrderGroupId());
        // The entry carries snapshots from before and after the change so both can be compared.
        json.put("PREVIOUS", group(prevOrderGroup)).put("GROUP", group(modifiedOrderGroup));
        queue(json, null, null);
    }

    @Override
    public void add(String message) {
        add(message, null, RemoteLogMessageType.NOT_REGISTERED, null);
    }

    @Override
    public void add(String message, String platformType, RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean) {
        // A null type falls back to NOT_REGISTERED, as in add(String).
        JSONObject json = entry(remoteLogMessageType == null ? RemoteLogMessageType.NOT_REGISTERED : remoteLogMessageType, message);
        if (alsMessageBean != null) {
            json.put("ALS_KEY", alsMessageBean.getKey());
            JSONObject parameters = new JSONObject(true);
            for (Map.Entry<String, Object> parameter : alsMessageBean.getParameters().entrySet()) {
                // Every parameter value is stored as text through String.valueOf, so a null value
                // becomes "null".
                parameters.put(parameter.getKey(), String.valueOf(parameter.getValue()));
            }
            json.put("ALS_PARAMS", parameters);
        }
        queue(json, platformType, null);
    }

    @Override
    public void add(String message, long serverTimestamp) {
        add(message, serverTimestamp, null);
    }

    @Override
    public void add(String message, long serverTimestamp, String platformType) {
        // Boxing the server timestamp makes queue() use it rather than asking GreedContext for the
        // server time.
        queue(entry(RemoteLogMessageType.NOT_REGISTERED, message), platformType, Long.valueOf(serverTimestamp));
    }

    @Override
    public void add(OrderMessage cancelledOrder) {
        JSONObject json = entry(RemoteLogMessageType.TRADE_LOG, "Cancel request for order " + cancelledOrder.getOrderId());
        json.put("ORDER", order(cancelledOrder));
        queue(json, null, null);
    }

    private static JSONObject entry(RemoteLogMessageType type, String message) {
        return new JSONObject(true).put("MESSAGE_TYPE", type.getValue()).put("MSG", message);
    }

    private static JSONObject group(OrderGroupMessage group) {
        JSONObject json = new JSONObject(true).put("ORDER_GROUP_ID", group.getOrderGroupId())
                .put("INSTRUMENT", group.getInstrument()).put("EXTERNAL_SYS_ID", group.getExternalSysId());
        JSONArray orders = new JSONArray();
        // A group with a null order list still gets an empty ORDERS array.
        if (group.getOrders() != null) {
            for (OrderMessageExt order : group.getOrders()) {
                orders.put(order(order));
            }
        }
        return json.put("ORDERS", orders);
    }

    private static JSONObject order(OrderMessage order) {
        // Enum fields go through String.valueOf, so missing values appear as "null"; prices and
        // amount go through plain().
        return new JSONObject(true).put("ORDER_ID", order.getOrderId()).put("INSTRUMENT", order.getInstrument())
                .put("SIDE", String.valueOf(order.getSide())).put("DIRECTION", String.valueOf(order.getDirection()))
                .put("STATE", String.valueOf(order.getState())).put("AMOUNT", plain(order.getAmount()))
                .put("PRICE_CLIENT", plain(order.getPriceClient())).put("PRICE_STOP", plain(order.getPriceStop()))
                .put("STOP_LOSS", order.isStopLoss()).put("TAKE_PROFIT", order.isTakeProfit());
    }

    private static String plain(java.math.BigDecimal value) {
        // toPlainString writes no exponent: 1E+6 becomes "1000000".
        return value == null ? null : value.toPlainString();
    }

    /**
     * Stamps the entry (login, id, time: the server's when given or known) and queues it.
     */
    private void queue(JSONObject json, String platformType, Long serverTimestamp) {
        // The rate check comes first, so a refused entry uses no sequence number.
        if (!takeSlot()) {
            LOGGER.debug("Activity log rate {} per minute exceeded, entry dropped: {}", rate, json);
            return;
        }
        long sn = sequence.incrementAndGet();
        // A random UUID with the sequence number appended, for example "<uuid>-42" for the 42nd
        // entry.
        String messageId = UUID.randomUUID() + "-" + sn;
        json.put("MESSAGE_ID", messageId);
        String login = CommonContext.getConfig(CommonContext.ACCOUNT_NAME);
        if (login != null) {
            json.put("LOGIN", login.trim());
        }
        // The time is the timestamp passed in, else GreedContext's server time, else the local
        // clock. serverTime records whether a server time was used and is passed on to the bean.
        Long time = serverTimestamp != null ? serverTimestamp : GreedContext.getServerTime();
        boolean serverTime = time != null;
        json.put("PLATFORM_TIMESTAMP", String.valueOf(serverTime ? time.longValue() : System.currentTimeMillis()));
        if (platformType != null) {
            json.put("platform_type", platformType);
        }
        // This check runs after stamping, so an entry dropped here has already used a rate slot
        // and a sequence number.
        if (!RemoteLog.isInitialized() || RemoteLog.getInstance().getNewMessagesToSend() == null) {
            LOGGER.debug("Activity log not initialized, entry dropped: {}", json);
            return;
        }
        LinkedBlockingQueue<NewRemoteLogDataBean> queue = RemoteLog.getInstance().getNewMessagesToSend();
        queue.offer(new NewRemoteLogDataBean(sn, json, platformType, messageId, serverTime));
    }

    /**
     * Keeps a fixed one-minute window. minuteStart starts at 0, so the first call opens a window.
     * Example with rate 2: calls at 0 s and 10 s are accepted, one at 20 s is refused, and one at
     * 61 s opens a new window and is accepted.
     */
    private synchronized boolean takeSlot() {
        if (rate <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        if (now - minuteStart >= 60000L) {
            minuteStart = now;
            minuteCount = 0;
        }
        if (minuteCount >= rate) {
            return false;
        }
        minuteCount++;
        return true;
    }
}
