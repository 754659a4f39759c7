/*
 * Turns trading and informational events into JSON records and hands them to the RemoteLog send
 * queue. The events are order group opens and closes, condition changes, order cancels and
 * free-text messages. Each add method gathers fields from the order group, the market view's best
 * offers and the platform clock, then calls addJSONObject. addJSONObject numbers each record from
 * a shared counter and offers it to the queue. Trade records flagged as deferred are kept in a map
 * keyed by a caller id instead of being queued.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.api.impl.connect.PingResult;
import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.GuiUtilsAndConstants;
import com.dalralix.dds2.greed.gui.component.moverview.MiniPanel;
import com.dalralix.dds2.greed.gui.component.positions.PositionsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogDataBean;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OfferSide;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.json.JSONObject;
import com.dalralix.transport.common.model.type.Position;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Remote activity log that queues JSON messages to the remote log.
 */
public class OldRemoteActLog implements IRemoteActLog {
    private static final Logger LOGGER = LoggerFactory.getLogger(OldRemoteActLog.class);

    /**
     * SimpleDateFormat keeps mutable parse state, so each thread gets its own instance from this
     * ThreadLocal rather than sharing one formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> GMT_DATE_FORMAT_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            // Parsing in GMT makes the epoch millis in getTimeStamp independent of the JVM's
            // default time zone.
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
            return simpleDateFormat;
        }
    };

    /**
     * Sequence number for queued records; incrementAndGet means the first record is numbered 1.
     */
    private final AtomicLong messageIndex = new AtomicLong(0);
    /**
     * Deferred trade records keyed by the caller's millisId; putting a repeated id replaces the
     * earlier record.
     */
    private final Map<Long, JSONObject> jaForDeferedSend = new HashMap<>();

    /** @param RATE - unused */
    public OldRemoteActLog(int RATE) {
    }

    /** Adds trade action to the event log. */
    @Override
    public void add(OrderGroupMessage orderGroup, OrderDirection direction) {
        // Immediate variant: with defered false the record is queued at once and the millisId of 0
        // plays no part.
        add(orderGroup, direction, false, 0);
    }

    /**
     * Builds a "trade" record for an open or close of the order group, either queuing it now or
     * parking it for deferred sending.
     */
    @Override
    public void add(OrderGroupMessage orderGroup, OrderDirection direction, boolean defered, long millisId) {
        // The assert only runs with assertions enabled; otherwise a null group fails later with a
        // NullPointerException in createConditions.
        assert orderGroup != null;

        LOGGER.debug("open trade : " + orderGroup + " direction = " + direction);

        // get conditions (describes SLxx, TPyy, OIF zz and other conditions
        // that are a part of the initial order
        String conditions = createConditions(orderGroup, direction == OrderDirection.OPEN);

        // particular close condition
        BigDecimal closingAmount;
        // Finds the first CLOSE order still in CREATED state; the break below means at most one
        // partial-close note is appended.
        for (OrderMessage co : orderGroup.getOrders()) {
            if (co.getDirection() != OrderDirection.CLOSE) {
                continue;
            }
            if (co.getState() != OrderState.CREATED) {
                continue;
            }

            closingAmount = co.getAmount();
            // Without a computable position no partial-close note is added, even if a pending
            // close exists.
            Position pos = ProtocolUtils.calculatePositionModified(orderGroup);
            BigDecimal actualAmount;
            if (null != pos) {
                actualAmount = pos.getAmount();
                // Appended only when the pending close is smaller than the position. For example,
                // closing 500000 of 1000000 adds "Particulary close: 0.5/1" after any condition
                // lines.
                if (closingAmount.compareTo(actualAmount) < 0) {
                    conditions = new StringBuffer(conditions).append("Particulary close: ")
                                                             .append(closingAmount.movePointLeft(6)
                                                                                  .stripTrailingZeros()
                                                                                  .toPlainString())
                                                             .append("/")
                                                             .append(actualAmount.movePointLeft(6)
                                                                                 .stripTrailingZeros()
                                                                                 .toPlainString())
                                                             .toString();
                }
            }
            break;
        }

        // relation between price side and requested side:
        // the correct price and opposite price are assigned to the appropriate "side" and "priceClient"

        final OrderMessage openingOrder = ProtocolUtils.getOpeningOrder(orderGroup);
        // The group id is emitted only for CLOSE records; OPEN records carry a null positionId.
        final String positionId = orderGroup.getOrderGroupId();

        BigDecimal amount = BigDecimal.ZERO;

        // OPEN takes the opening order's amount. Otherwise every CLOSE order in CREATED state is
        // summed, so pending closes of 300000 and 200000 give 500000.
        if (OrderDirection.OPEN == direction) {
            amount = openingOrder.getAmount();
        } else {
            for (OrderMessage co : orderGroup.getOrders()) {
                if (OrderDirection.CLOSE == co.getDirection() && OrderState.CREATED == co.getState()) {
                    amount = amount.add(co.getAmount());
                }
            }
        }

        // Requires the client GUI to be registered in CommonContext, since the one-click flag is
        // read from its status bar checkbox.
        final ClientForm clientForm = CommonContext.get(GreedContext.CLIENT_GUI);
        final boolean oneClick = clientForm.getStatusBar().getAccountStatement().getOneClickCheckbox().isSelected();

        PositionSide side = ProtocolUtils.calculatePositionSide(orderGroup);
        // Nothing is logged or queued when the position side cannot be derived.
        if (side == null) {
            LOGGER.error("ERROR: side calculation for group failed");
            return;
        }

        final String instrument = orderGroup.getInstrument();
        BigDecimal clientPrice;
        OrderSide orderSide;
        final CurrencyOffer closingOffer, openingOffer;

        MarketView marketView = GreedContext.getMarketView();
        // A LONG position closes against the BID and a SHORT against the ASK; the opening offer
        // uses the opposite side.
        closingOffer = marketView.getBestOffer(instrument, PositionSide.LONG.equals(side) ? OfferSide.BID : OfferSide.ASK);
        openingOffer = marketView.getBestOffer(instrument, PositionSide.SHORT.equals(side) ? OfferSide.BID : OfferSide.ASK);

        // For OPEN, the order's own client price wins and the best opening offer is only a
        // fallback. A SHORT group is reported as SELL.
        if (OrderDirection.OPEN == direction) { // open position, details are available
            clientPrice = openingOrder.getPriceClient();

            orderSide = PositionSide.SHORT.equals(side) ? OrderSide.SELL : OrderSide.BUY;

            if (null == clientPrice) {
                clientPrice = null != openingOffer ? openingOffer.getPrice() : null;
            }

        } else { // close existing position
            // A close trades opposite to the position, so LONG becomes SELL, and it is priced from
            // the best closing offer, or null if there is none.
            clientPrice = null != closingOffer ? closingOffer.getPrice() : null;
            orderSide = PositionSide.LONG.equals(side) ? OrderSide.SELL : OrderSide.BUY;
        }

        JSONObject json = new JSONObject();
        json.put("datumType", "trade");
        json.put("instrument", instrument);
        json.put("type", direction.toString());
        json.put("side", orderSide.toString());
        json.put("amount", getAmount(amount));
        json.put("priceClient", getPriceClient(clientPrice));
        json.put("conditions", conditions);

        json.put("buttonType", CommonContext.getConfig(CommonContext.CONTROL));
        long decisionTime = 0;
        // actionTime is the milliseconds elapsed since the TIME_IN config value, e.g. 1500 when
        // TIME_IN was set 1.5 s earlier, and 0 when TIME_IN is unset.
        if (CommonContext.getConfig(CommonContext.TIME_IN) != null) {
            decisionTime = System.currentTimeMillis() - CommonContext.getConfig(CommonContext.TIME_IN).longValue();
        }
        json.put("actionTime", decisionTime);

        json.put("timestamp", getTimeStamp());
        json.put("clientTime", getClientTime());

        json.put("oneclickmode", oneClick ? "1" : "0");
        json.put("positionId", OrderDirection.CLOSE == direction ? positionId : null);
        // options becomes {"no_server_time":1}.
        json.put("options", getOptsParam(1));

        // A deferred record is stored only when millisId is positive; with 0 or a negative id it
        // is dropped after the debug log.
        if (!defered) {
            addJSONObject(json);
        } else {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("for defered send (start): " + millisId + " : " + json);
            }

            if (millisId > 0) {
                jaForDeferedSend.put(millisId, json);
            }
        }
    }

    /** Adds modify conditions action to the event log.
     * 
     * @param prevOrderGroup     Initial order group
     * @param modifiedOrderGroup Modified order group */
    @Override
    public void add(final OrderGroupMessage prevOrderGroup, OrderGroupMessage modifiedOrderGroup) {
        // Passing false omits already FILLED conditions from both the before and after
        // descriptions.
        final String prevConditions = createConditions(prevOrderGroup, false);
        final String modifiedConditions = createConditions(modifiedOrderGroup, false);

        LOGGER.debug("modified ogm, initial: " + prevOrderGroup + " modified: " + modifiedOrderGroup
                     + " initial conditions: " + prevConditions + " modified: " + modifiedConditions);

        CurrencyOffer offer;
        MarketView marketView = GreedContext.getMarketView();
        final String instrument = modifiedOrderGroup.getInstrument();
        offer = marketView.getBestOffer(instrument, OfferSide.BID);
        // Each side is an empty string when there is no offer or its amount is null, so
        // priceClient can be "bid/ask", "bid/" or just "/".
        final String clientPriceBid = null != offer && null != offer.getAmount()
                                                                           ? offer.getPrice()
                                                                                  .stripTrailingZeros()
                                                                                  .toPlainString()
                                                                           : "";
        offer = marketView.getBestOffer(instrument, OfferSide.ASK);
        final String clientPriceAsk = null != offer && null != offer.getAmount()
                                                                                ? offer.getPrice()
                                                                                       .stripTrailingZeros()
                                                                                       .toPlainString()
                                                                                : "";

        BigDecimal amount;
        // Amount preference: the computed position amount, then the opening order amount, then the
        // group amount, which may be null and then yields a null "amount".
        final Position pos = ProtocolUtils.calculatePositionModified(modifiedOrderGroup);
        if (null == pos) {
            if (ProtocolUtils.getOpeningOrder(modifiedOrderGroup) == null) {
                if (modifiedOrderGroup.getAmount() != null) {
                    amount = modifiedOrderGroup.getAmount();
                } else {
                    amount = null;
                }
            } else {
                amount = ProtocolUtils.getOpeningOrder(modifiedOrderGroup).getAmount();
            }
        } else {
            amount = pos.getAmount();
        }

        JSONObject json = new JSONObject();
        json.put("datumType", "conditions_change");
        json.put("ogid", modifiedOrderGroup.getOrderGroupId());
        json.put("instrument", modifiedOrderGroup.getInstrument());
        json.put("amount", getAmount(amount));
        json.put("condWas", prevConditions);
        json.put("condIs", modifiedConditions);
        json.put("timestamp", getTimeStamp());
        json.put("clientTime", getClientTime());
        json.put("priceClient", clientPriceBid + "/" + clientPriceAsk);
        json.put("options", getOptsParam(1));

        addJSONObject(json);
    }

    @Override
    public void add(String message) {
        // Passes a null platform type, so addJSONObject falls back to the platform name.
        this.add(message, null, RemoteLogMessageType.NOT_REGISTERED, null);
    }

    @Override
    public void add(String message, String platformType, RemoteLogMessageType remoteLogMessageType,
                    AlsMessageBean alsMessageBean) {
        JSONObject json = new JSONObject();
        json.put("datumType", "message");
        json.put("message", message);
        json.put("timestamp", getTimeStamp());
        json.put("clientTime", getClientTime());
        json.put("options", getOptsParam(1));

        // platform_type rides in the JSON only until addJSONObject strips it and uses it as the
        // bean's platform type.
        if (platformType != null) {
            json.put("platform_type", platformType);
        }
        addJSONObject(json);
    }

    /**
     * Every caller in this class passes 1.
     */
    private JSONObject getOptsParam(int noServerTime) {
        JSONObject json = new JSONObject();

        json.put("no_server_time", noServerTime);

        return json;
    }

    @Override
    public void add(String message, long serverTimestamp) {
        add(message, serverTimestamp, null);
    }

    /**
     * Stamps the record with the caller's server time instead of the platform logger time, and
     * adds no options object, unlike the other message variant.
     */
    @Override
    public void add(String message, long serverTimestamp, String platformType) {
        JSONObject json = new JSONObject();
        json.put("datumType", "message");
        json.put("message", message);
        json.put("timestamp", Long.toString(serverTimestamp));
        json.put("clientTime", getClientTime());
        if (platformType != null) {
            json.put("platform_type", platformType);
        }
        addJSONObject(json);
    }

    /** Adds order cancel action to the event log.
     * 
     * @param cancelledOrder */
    @Override
    public void add(OrderMessage cancelledOrder) {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Cancelling order: " + cancelledOrder);
        }

        // The record's type and side come straight from the order's direction and side; the amount
        // is scaled by getAmount.
        JSONObject json = new JSONObject();
        json.put("datumType", "order_cancel");
        json.put("orderId", cancelledOrder.getOrderId());
        json.put("instrument", cancelledOrder.getInstrument());
        json.put("type", cancelledOrder.getDirection().toString());
        json.put("side", cancelledOrder.getSide()
                                       .toString());
        json.put("amount", getAmount(cancelledOrder.getAmount()));

        json.put("timestamp", getTimeStamp());
        json.put("clientTime", getClientTime());
        json.put("options", getOptsParam(1));
        addJSONObject(json);
    }

    /**
     * Builds newline-terminated condition lines from the first open-if, the first take-profit and
     * the first stop-loss order, in that order. FILLED orders are skipped unless filled is true.
     * Returns an empty string when nothing applies.
     */
    private String createConditions(OrderGroupMessage pOrderGroup, boolean filled) {
        String conditions = "";

        // OIF
        List<OrderMessage> openIfList = OrderMessageUtils.getOpenIfOrderList(pOrderGroup);
        OrderMessage openIf = null;
        // Only the first open-if order is described; any others are ignored.
        if (openIfList.size() > 0) {
            openIf = openIfList.get(0);
        }
        if (null != openIf) {
            boolean included = filled || (openIf.getState() != OrderState.FILLED);
            if (included) {
                conditions = new StringBuffer(conditions).append("Open if: ")
                                                         .append(openIf.getStopDirection()
                                                                       .toString())
                                                         .append(" ")
                                                         .append(openIf.getPriceStop()
                                                                       .toPlainString())
                                                         .append("\n")
                                                         .append("Amount: ")
                                                         .append(getAmount(openIf.getAmount()))
                                                         .append("\n")
                                                         .toString();

                // The slippage line appears only when the open-if order has a trailing limit
                // price.
                if (null != openIf.getPriceTrailingLimit()) {
                    conditions = new StringBuffer(conditions).append("Slippage: ")
                                                             .append(openIf.getPriceTrailingLimit()
                                                                           .toPlainString())
                                                             .append("\n")
                                                             .toString();
                }
            }
        }

        // TP
        for (OrderMessage coTp : pOrderGroup.getOrders()) {
            if (!coTp.isTakeProfit()) {
                continue;
            }

            boolean included = filled || (coTp.getState() != OrderState.FILLED);
            if (included) {
                conditions = new StringBuffer(conditions).append("tp: ")
                                                         .append(coTp.getStopDirection()
                                                                     .toString())
                                                         .append(" ")
                                                         .append(coTp.getPriceStop()
                                                                     .toPlainString())
                                                         .append("\n")
                                                         .toString();
            }
            // The loop stops at the first take-profit order even when that order was excluded as
            // FILLED, so a later take-profit is never described.
            break;
        }

        // SL
        for (OrderMessage coSl : pOrderGroup.getOrders()) {
            if (!coSl.isStopLoss()) {
                continue;
            }

            boolean included = filled || (coSl.getState() != OrderState.FILLED);
            if (included) {
                conditions = new StringBuffer(conditions).append("sl: ")
                                                         .append(coSl.getStopDirection()
                                                                     .toString())
                                                         .append(" ")
                                                         .append(coSl.getPriceStop()
                                                                     .toPlainString())
                                                         .append("\n")
                                                         .toString();
            }
            // Same as above: only the first stop-loss order is considered.
            break;
        }

        return conditions;
    }

    /**
     * Resolves the URL's host and probes it with a 1000 ms timeout. A malformed URL, an unknown
     * host or any other IOException is logged and gives false.
     */
    private boolean isNetworkOn(String request) {
        boolean isNetworkOn = false;
        try {
            URL url = new URL(request);
            String host = url.getHost();
            LOGGER.debug("pinging host: " + host + " ");
            InetAddress hostInetAddress = InetAddress.getByName(host);
            LOGGER.debug("pinging address: " + hostInetAddress + " ");
            isNetworkOn = hostInetAddress.isReachable(1000);
        } catch (IOException e) {
            LOGGER.warn(e.getMessage());
        }
        return isNetworkOn;
    }

    /**
     * Adds the client zone's offset at that instant to platform time, giving local wall-clock
     * millis; a +2 h zone adds 7200000.
     */
    private String getClientTime() {
        long clientTime = GreedContext.getPlatformTime();
        TimeZone clientTimeZone = PlatformTimeZoneManager.getTimeZone().getTimeZone();
        clientTime = clientTime + clientTimeZone.getOffset(clientTime);
        return String.valueOf(clientTime);
    }

    /**
     * Parses the platform logger time string as GMT and returns epoch millis as a string, or null
     * when the string is absent or unparseable.
     */
    private String getTimeStamp() {
        Date result = null;
        String ts = GreedContext.getPlatformTimeForLogger();
        if (ts != null) {
            try {
                // Thread safe formatter
                SimpleDateFormat simpleDateFormat = GMT_DATE_FORMAT_THREAD_LOCAL.get();
                result = simpleDateFormat.parse(ts);
            } catch (Throwable ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }
        if (null == result) {
            return null;
        }
        return Long.toString(result.getTime());
    }

    /**
     * Divides by GuiUtilsAndConstants.ONE_MILLION keeping six decimal places with half-even
     * rounding, then strips trailing zeros; a null amount passes through as null.
     */
    private String getAmount(BigDecimal amount) {
        return null == amount ? null
                              : amount.divide(GuiUtilsAndConstants.ONE_MILLION, 6, RoundingMode.HALF_EVEN)
                                      .stripTrailingZeros()
                                      .toPlainString();
    }

    protected String getPriceClient(BigDecimal priceClient) {
        return null == priceClient ? null : priceClient.stripTrailingZeros().toPlainString();
    }

    /**
     * Maps the UI component that started an order to a control label. TickerButtonsPanel is tested
     * before JButton, so ticker buttons get spot or detached big labels by parent, BUY giving the
     * ask label and any other side the bid label. Other buttons are "detached_npf_submit_button",
     * menu items are split by a PositionsPanel parent, and anything else is "n/a".
     */
    public static String getControlType(Object originator, Object parent, OrderSide side) {
        if (originator instanceof TickerButtonsPanel) {
            if (parent instanceof MiniPanel) {
                return OrderSide.BUY == side ? "spot_ask_button" : "spot_bid_button";
            } else {
                return OrderSide.BUY == side ? "detached_npf_big_ask_button" : "detached_npf_big_bid_button";
            }
        } else if (originator instanceof JButton) {
            return "detached_npf_submit_button";
        } else if (originator instanceof JMenuItem) {
            return parent instanceof PositionsPanel ? "positions_cmenu" : "exposure_cmenu";
        } else {
            return "n/a";
        }
    }

    @Override
    public void addMessage(String key, List<String> value) {
        // Null or empty key or list is rejected with an error log before the key is examined.
        if (key == null || value == null || key.isEmpty() || value.isEmpty()) {
            LOGGER.error("No data to send to the remote log.");
            return;
        }

        switch (key) {
            // "ping" is accepted but nothing is queued; any other key is logged as an error.
            case "ping":
                //magical key. Use addPingMessage(String key, List<PingResult> pingResults) instead
                break;
            default:
                LOGGER.error("No implementation for the message type: " + key);
                break;
        }
    }

    @Override
    public void addPingMessage(String key, List<PingResult> pingResults) {
        // Same guard as addMessage: null or empty inputs are logged and ignored.
        if (key == null || pingResults == null || key.isEmpty() || pingResults.isEmpty()) {
            LOGGER.error("No data to send to the remote log.");
            return;
        }

        switch (key) {
            case "ping":
                // ping results are not sent by this implementation
                break;
            default:
                LOGGER.error("No implementation for the message type: " + key);
                break;
        }
    }

    /**
     * Catching Throwable keeps logging failures from propagating into the trading code that called
     * an add method.
     */
    private void addJSONObject(JSONObject jsonObject) {
        try {
            // A platform_type set by a caller is removed so it is not part of the sent payload;
            // otherwise the platform name is used. A non-String value fails the cast and is caught
            // below.
            String platformType = (String) jsonObject.get("platform_type");
            if (platformType != null) {
                jsonObject.remove("platform_type");
            } else {
                platformType = GuiUtilsAndConstants.getPlatformName();
            }
            // The index is taken before the queue check, so a record dropped for a missing queue
            // still consumes a number.
            RemoteLogDataBean remoteLogDataBean = new RemoteLogDataBean(
                    messageIndex.incrementAndGet(),
                    jsonObject,
                    platformType
            );
            java.util.concurrent.LinkedBlockingQueue<RemoteLogDataBean> messagesToSend = RemoteLog.getInstance().getMessagesToSend();
            if (messagesToSend != null) {
                messagesToSend.offer(remoteLogDataBean);
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
    }
}
