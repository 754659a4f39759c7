/*
 * Bridges a trading-platform strategy to a JSON gateway. Tick and order-message callbacks from the
 * platform become Gson envelopes of the form {"args":[...],"kwargs":{}}, which are handed to the
 * EventHandler. Query methods and the Callable request classes read or change orders through the
 * engine. Each order event seen in onMessage is also stored in the shared handled list under a
 * fresh reference; the request classes poll that list through waitForMessage to learn whether
 * their order was accepted and under which reference it was announced. onStart must run first
 * because it sets the engine, account and history; the query methods wait for it, but the Callable
 * classes do not.
 */
package com.fenvavex.gateway;

import com.dalralix.api.IAccount;
import com.dalralix.api.IBar;
import com.dalralix.api.IContext;
import com.dalralix.api.IEngine;
import com.dalralix.api.IHistory;
import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;
import com.dalralix.api.IStopLossOrder;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITakeProfitOrder;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class TradeProcessor implements IStrategy {

    /**
     * Supplies the logger, the reference generator and the two outbound channels, one for prices
     * and one for account messages.
     */
    public EventHandler eventHandler;
    /**
     * The context and the three services below are null until onStart sets them. Every query and
     * request method dereferences engine, account or history.
     */
    public IContext context;
    public IEngine engine = null;
    public IAccount account = null;
    public IHistory history = null;

    /**
     * Volatile, so the write in onStart is seen by other threads spinning in waitUntilStarted.
     */
    public volatile boolean isStarted = false;
    /**
     * Recent order events, each holding ref_id, order_id, type, accepted and a timestamp in
     * seconds. onMessage appends and prunes entries older than 60 seconds. waitForMessage removes
     * the entry it matches, so each event answers at most one waiter.
     */
    public List<JsonObject> handled;

    /**
     * Starts with an empty event list. The processor cannot serve requests until the platform
     * calls onStart.
     */
    public TradeProcessor(EventHandler eventHandler) {
        this.handled = new ArrayList<JsonObject>();
        this.eventHandler = eventHandler;
    }

    /**
     * Copies the platform services before raising isStarted. Because the flag is volatile, a
     * thread released by it never sees a null engine, account or history.
     */
    @Override
    public void onStart(IContext context) throws JFException {
        this.eventHandler.getLogger().info("[onStart] Starting...");

        this.context = context;
        this.engine = context.getEngine();
        this.account = context.getAccount();
        this.history = context.getHistory();
        this.isStarted = true;

        this.eventHandler.getLogger().info("[onStart] Complete");
    }

    /**
     * Publishes each tick as one price record, routed by instrument name. period is always "TICK"
     * and bar_end always false here.
     */
    @Override
    public void onTick(Instrument instrument, ITick tick) throws JFException {
        String instrument_name = instrument.getName();
        double ask = tick.getAsk();
        double bid = tick.getBid();
        // Platform time is in milliseconds; integer division cuts it to whole seconds, e.g.
        // 12345678 ms becomes 12345.
        long time = tick.getTime() / 1000;

        JsonObject jobj = new JsonObject();
        jobj.addProperty("timestamp", time);
        jobj.addProperty("instrument", instrument_name);
        jobj.addProperty("period", "TICK");
        jobj.addProperty("ask", ask);
        jobj.addProperty("bid", bid);
        jobj.addProperty("bar_end", false);

        JsonObject res = new JsonObject();
        JsonArray args = new JsonArray();
        args.add(jobj);
        res.add("args", args);
        res.add("kwargs", new JsonObject());

        this.eventHandler.sendPriceMessage(instrument_name, res);
    }

    @Override
    public void onBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) throws JFException {    }

    /**
     * Turns each order message into a gateway event. It chooses a type string and an accepted flag
     * per message type, then builds the item in position shape or order shape. The event is
     * recorded in handled and sent on the account channel under a new reference. Message types
     * outside the switch leave result null, so nothing is recorded or sent, but the age-based
     * pruning still runs.
     */
    @Override
    public void onMessage(IMessage message) throws JFException {
        JsonObject result = null;
        String order_type = "";
        boolean accepted = true;

        // Timestamp sources differ by case: submit and rejected fill use creation time, fill uses
        // fill time, and SL/TP closes use close time. All other changes and closes use the local
        // clock.
        switch (message.getType()) {
            // Market and pending submits both land here. convertOrderCommandToOrderType yields
            // "marketorder", "stoporder" or "limitorder", which are the types createOrder waits
            // for.
            case ORDER_SUBMIT_OK:
                this.eventHandler.getLogger().info("[onMessage] Order opened: " + message.getOrder() + ", " + message.getOrder().getOrderCommand());

                result = new JsonObject();
                order_type = this.convertOrderCommandToOrderType(message.getOrder().getOrderCommand());
                result.addProperty("timestamp", message.getOrder().getCreationTime() / 1000);
                result.addProperty("accepted", accepted);
                result.addProperty("type", order_type);
                result.add("item", convertToJsonOrder(message.getOrder()));

                break;
            // Same shape as the accepted submit, but accepted is false. A waiter for the same type
            // therefore receives the rejection instead of timing out.
            case ORDER_SUBMIT_REJECTED:
                this.eventHandler.getLogger().info("[onMessage] Order open failed: " + message.getOrder());

                result = new JsonObject();
                order_type = this.convertOrderCommandToOrderType(message.getOrder().getOrderCommand());
                accepted = false;
                result.addProperty("timestamp", message.getOrder().getCreationTime() / 1000);
                result.addProperty("accepted", accepted);
                result.addProperty("type", order_type);
                result.add("item", convertToJsonOrder(message.getOrder()));

                break;
            // Yields "marketentry", "stopentry" or "limitentry"; createPosition waits for
            // "marketentry". The item is in position shape, so its open_time is the fill time.
            case ORDER_FILL_OK: //marketentry, stopentry, limitentry
                this.eventHandler.getLogger().info("[onMessage] Order filled: " + message.getOrder() + ", " + message.getOrder().getOrderCommand());

                result = new JsonObject();
                order_type = this.convertOrderCommandToFilledOrderType(message.getOrder().getOrderCommand());
                result.addProperty("timestamp", message.getOrder().getFillTime() / 1000);
                result.addProperty("accepted", accepted);
                result.addProperty("type", order_type);
                result.add("item", convertToJsonPosition(message.getOrder()));
                break;
            // Keeps the fill type name with accepted false, and stamps the event with the order's
            // creation time.
            case ORDER_FILL_REJECTED:
                this.eventHandler.getLogger().info("[onMessage] Order filled: " + message.getOrder());

                result = new JsonObject();
                order_type = this.convertOrderCommandToFilledOrderType(message.getOrder().getOrderCommand());
                accepted = false;
                result.addProperty("timestamp", message.getOrder().getCreationTime() / 1000);
                result.addProperty("accepted", accepted);
                result.addProperty("type", order_type);
                result.add("item", convertToJsonPosition(message.getOrder()));
                break;
            // Order changes and stop-loss level changes share this branch. They report
            // "positionmodify" when isPosition holds (state FILLED or CLOSED) and "ordermodify"
            // otherwise; modifyPosition waits only for "positionmodify".
            case ORDER_CHANGED_OK: //positionmodify, ordermodify
            case STOP_LOSS_LEVEL_CHANGED:
                this.eventHandler.getLogger().info("[onMessage] Order changed: " + message.getOrder());

                result = new JsonObject();
                result.addProperty("timestamp", System.currentTimeMillis() / 1000);
                result.addProperty("accepted", accepted);
                if (isPosition(message.getOrder())){
                    order_type = "positionmodify";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonPosition(message.getOrder()));
                } else {
                    order_type = "ordermodify";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonOrder(message.getOrder()));
                }

                break;
            // Mirrors the accepted change case, with accepted false.
            case ORDER_CHANGED_REJECTED:
                this.eventHandler.getLogger().info("[onMessage] Order changed: " + message.getOrder());

                result = new JsonObject();
                accepted = false;
                result.addProperty("timestamp", System.currentTimeMillis() / 1000);
                result.addProperty("accepted", accepted);
                if (isPosition(message.getOrder())){
                    order_type = "positionmodify";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonPosition(message.getOrder()));
                } else {
                    order_type = "ordermodify";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonOrder(message.getOrder()));
                }

                break;
            // SL is tested before TP, so a message carrying both reasons is reported as
            // "stoploss". Only when neither reason is present does the order state choose between
            // "positionclose" and "ordercancel". deletePosition waits for "positionclose";
            // deleteOrder and modifyOrder wait for "ordercancel".
            case ORDER_CLOSE_OK: //positionclose, ordercancel, stoploss, takeprofit
                this.eventHandler.getLogger().info("[onMessage] Position closed: " + message.getOrder() + ", " + message.getReasons());
                this.eventHandler.getLogger().info("[onMessage] SL: " + message.getReasons().contains(IMessage.Reason.ORDER_CLOSED_BY_SL));
                this.eventHandler.getLogger().info("[onMessage] TP: " + message.getReasons().contains(IMessage.Reason.ORDER_CLOSED_BY_TP));

                result = new JsonObject();

                if (message.getReasons().contains(IMessage.Reason.ORDER_CLOSED_BY_SL)){
                    order_type = "stoploss";
                    result.addProperty("timestamp", message.getOrder().getCloseTime() / 1000);
                    result.addProperty("accepted", accepted);
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonPosition(message.getOrder()));
                } else if (message.getReasons().contains(IMessage.Reason.ORDER_CLOSED_BY_TP)) {
                    order_type = "takeprofit";
                    result.addProperty("timestamp", message.getOrder().getCloseTime() / 1000);
                    result.addProperty("accepted", accepted);
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonPosition(message.getOrder()));
                } else {
                    result.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    result.addProperty("accepted", accepted);
                    if (isPosition(message.getOrder())){
                        order_type = "positionclose";
                        result.addProperty("type", order_type);
                        result.add("item", convertToJsonPosition(message.getOrder()));
                    } else {
                        order_type = "ordercancel";
                        result.addProperty("type", order_type);
                        result.add("item", convertToJsonOrder(message.getOrder()));
                    }
                }

                break;
            // The same state test as a plain close picks the type, with accepted false and the
            // local clock as timestamp.
            case ORDER_CLOSE_REJECTED:
                this.eventHandler.getLogger().info("[onMessage] Position closed: " + message.getOrder());

                result = new JsonObject();
                accepted = false;
                result.addProperty("timestamp", System.currentTimeMillis() / 1000);
                result.addProperty("accepted", accepted);
                if (isPosition(message.getOrder())){
                    order_type = "positionclose";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonPosition(message.getOrder()));
                } else {
                    order_type = "ordercancel";
                    result.addProperty("type", order_type);
                    result.add("item", convertToJsonOrder(message.getOrder()));
                }
                break;
        }

        if (result != null){
            // One reference per event is used both in the handled record and as the key of the
            // outbound message. A request's response can then reuse the reference the account
            // channel already carried.
            String ref_id = this.eventHandler.generateReference();

            JsonObject handledMessage = new JsonObject();
            handledMessage.addProperty("ref_id", ref_id);
            // waitForMessage matches on this id, together with the type below.
            handledMessage.addProperty("order_id", message.getOrder().getId());
            handledMessage.addProperty("type", order_type);
            handledMessage.addProperty("accepted", accepted);
            // Local clock in seconds rather than the event time. Pruning therefore measures how
            // long the record has waited, not how old the order event is.
            handledMessage.addProperty("timestamp", System.currentTimeMillis() / 1000);
            this.handled.add(handledMessage);

            this.eventHandler.getLogger().info("[HANDLE] " + this.handled.size() + ", " + handledMessage.toString());

            // Outbound shape is {"args":[{ref_id: result}],"kwargs":{}}.
            JsonObject res = new JsonObject();
            JsonObject result_parent = new JsonObject();
            result_parent.add(ref_id, result);
            JsonArray args = new JsonArray();
            args.add(result_parent);
            res.add("args", args);
            res.add("kwargs", new JsonObject());

            this.eventHandler.sendAccountMessage(res);
        }

        // Drop handled messages older than 60 seconds
        for (int i=handled.size()-1; i>=0; i--){
            // Walking from the end keeps the indexes of unvisited entries valid after remove. A
            // record stamped 100 is removed at second 161 (61 > 60) but kept at second 160.
            if (System.currentTimeMillis() / 1000 - handled.get(i).get("timestamp").getAsDouble() > 60 ) {
                this.handled.remove(i);
            }
        }
    }

    @Override
    public void onAccount(IAccount account) throws JFException {  }

    @Override
    public void onStop() throws JFException {    }

    /**
     * Returns parallel arrays timestamp, asks and bids; each bar is [open, high, low, close] and
     * times are in seconds. An explicit range is used when dl_start and dl_end are both positive;
     * otherwise count bars are taken if count is positive. With neither, the arrays come back
     * empty.
     */
    public JsonObject downloadHistoricalData(String instrument, String period, String tz, long dl_start, long dl_end, int count){
        // A request right after login may come before the strategy has started.
        waitUntilStarted();
        // Both converters return null for names they do not know. Only "EUR_USD" is known as an
        // instrument.
        Instrument jfx_instrument = convertToJForexInstrument(instrument);
        Period jfx_period = convertToJForexPeriod(period);
        List<IBar> asks = new ArrayList<IBar>();
        List<IBar> bids = new ArrayList<IBar>();

        if (dl_start > 0 && dl_end > 0){
            try {
                // If a history call throws, the trace is printed and each list keeps whatever was
                // assigned before the throw.
                asks = history.getBars(jfx_instrument, jfx_period, OfferSide.ASK, dl_start, dl_end);
                bids = history.getBars(jfx_instrument, jfx_period, OfferSide.BID, dl_start, dl_end);

            } catch (JFException e) {
                e.printStackTrace();
            }
        } else if (count > 0){
            try {
                // Anchors on the previous bar start relative to the last tick's time.
                // getTimeForNBarsBack then steps count bars back from that anchor to get the range
                // start.
                long prevBarTime = history.getPreviousBarStart(jfx_period, history.getLastTick(jfx_instrument).getTime());
                long startTime = history.getTimeForNBarsBack(jfx_period, prevBarTime, count);

                asks = history.getBars(jfx_instrument, jfx_period, OfferSide.ASK, startTime, prevBarTime);
                bids = history.getBars(jfx_instrument, jfx_period, OfferSide.BID, startTime, prevBarTime);

            } catch (JFException e) {
                e.printStackTrace();
            }
        }


        JsonObject result = new JsonObject();
        JsonArray timestamps_arr = new JsonArray();
        JsonArray asks_arr = new JsonArray();
        JsonArray bids_arr = new JsonArray();

        // Timestamps come from the ask bars only. The i-th bid bar is paired with the i-th ask
        // bar, so both lists are expected to have the same length and order.
        for (int i=0; i<asks.size(); i++){
            IBar ask = asks.get(i);
            long timestamp = ask.getTime() / 1000;
            timestamps_arr.add(timestamp);

            JsonArray ask_obj = new JsonArray();
            ask_obj.add(ask.getOpen());
            ask_obj.add(ask.getHigh());
            ask_obj.add(ask.getLow());
            ask_obj.add(ask.getClose());
            asks_arr.add(ask_obj);

            IBar bid = bids.get(i);
            JsonArray bid_obj = new JsonArray();
            bid_obj.add(bid.getOpen());
            bid_obj.add(bid.getHigh());
            bid_obj.add(bid.getLow());
            bid_obj.add(bid.getClose());
            bids_arr.add(bid_obj);

        }

        result.add("timestamp", timestamps_arr);
        result.add("asks", asks_arr);
        result.add("bids", bids_arr);

        this.eventHandler.getLogger().info("[downloadHistoricalData] " + result);

        return result;
    }

    /**
     * Polls handled for an entry whose order_id equals the given id and whose type is one of
     * order_types. The match is removed and returned; null is returned once the window closes. The
     * window is counted in whole seconds: a start at 10.9 s stores 10, so waiting ends when the
     * clock reaches 15.0 s, about 4.1 s later. A start at exactly 10.0 s gets the full 5 s.
     */
    public JsonObject waitForMessage(String order_id, String[] order_types) {
        this.eventHandler.getLogger().info("[waitForMessage] Waiting for " + order_id);

        double startTime = System.currentTimeMillis() / 1000;

        while (System.currentTimeMillis() / 1000 - startTime < 5){
            // Scans newest first, so when several records match, the latest event is returned.
            for (int i=handled.size()-1; i>=0; i--) {
                JsonObject message = this.handled.get(i);

                if (message.get("order_id").getAsString().equals(order_id) && Arrays.asList(order_types).contains(message.get("type").getAsString())) {
                    this.eventHandler.getLogger().info("[waitForMessage] FOUND: " + order_id + ", " + message.get("type").getAsString());

                    this.handled.remove(i);
                    return message;
                }
            }

            try {
                // 10 ms pause between scans. An interrupt is printed and polling continues.
                Thread.sleep(10);

            } catch (InterruptedException e){
                e.printStackTrace();
            }
        }

        this.eventHandler.getLogger().info("[waitForMessage] NOT FOUND: " + order_id);

        return null;
    }

    /** Blocks until onStart has run: the history and the engine are set there. */
    private void waitUntilStarted() {
        // An interrupt does not end the wait; the loop exits only once isStarted is true.
        while(!this.isStarted) {
            try {
                Thread.sleep(10);
            } catch(InterruptedException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns {accountId: {balance, equity, leverage, used_margin, currency}}, read only after
     * onStart has run. The two log lines show the flag before and after the wait.
     */
    public JsonObject getAccountInfo(){
        this.eventHandler.getLogger().info("[getAccountInfo] " + this.isStarted);
        waitUntilStarted();
        this.eventHandler.getLogger().info("[getAccountInfo] " + this.isStarted + ", Complete");

        JsonObject jobj_parent = new JsonObject();
        JsonObject jobj_account = new JsonObject();
        jobj_account.addProperty("balance", account.getBalance());
        jobj_account.addProperty("equity", account.getEquity());
        jobj_account.addProperty("leverage", account.getLeverage());
        jobj_account.addProperty("used_margin", account.getUsedMargin());
        jobj_account.addProperty("currency", account.getAccountCurrency().toString());

        jobj_parent.add(account.getAccountId(), jobj_account);

        return jobj_parent;
    }

    /**
     * Lists orders in FILLED state in position shape, under the account id key. If the engine call
     * throws, the result holds an "error" text next to whatever positions were collected before
     * the throw.
     */
    public JsonObject getAllPositions() {
        // A request right after login may come before the strategy has started.
        waitUntilStarted();
        JsonObject result = new JsonObject();

        JsonArray positions = new JsonArray();
        try {
            List<IOrder> jfx_orders = engine.getOrders();

            for(IOrder i: jfx_orders) {
                if (i.getState() == IOrder.State.FILLED){
                    positions.add(convertToJsonPosition(i));
                }
            }

        } catch (JFException e) {
            e.printStackTrace();
            result.addProperty("error", e.getMessage());
        }

        result.add(account.getAccountId(), positions);

        return result;
    }

    /**
     * Request to open a market position. Only product "EUR_USD" and direction "long" or "short"
     * pass; any other value yields {"error":"Bad Request"}. Reads engine directly, so it must run
     * after onStart.
     */
    public static class createPosition implements Callable<JsonObject> {
        private double lotsize;
        private double sl_range;
        private double tp_range;
        private double sl_price;
        private double tp_price;

        private String product;
        private String direction;
        private TradeProcessor tradeProcessor;

        public createPosition(TradeProcessor tradeProcessor, String product, double lotsize, String direction, double sl_range, double tp_range, double sl_price, double tp_price) {
            this.tradeProcessor = tradeProcessor;
            this.product = product;
            this.lotsize = lotsize;
            this.direction = direction;
            this.sl_range = sl_range;
            this.tp_range = tp_range;
            this.sl_price = sl_price;
            this.tp_price = tp_price;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();

            Instrument instrument = null;
            if (this.product.equals("EUR_USD")){
                instrument = Instrument.EURUSD;
            }
            IEngine.OrderCommand orderCommand = null;
            if (this.direction.equals("long")){
                orderCommand = IEngine.OrderCommand.BUY;
            } else if (this.direction.equals("short")){
                orderCommand = IEngine.OrderCommand.SELL;
            }

            // Converted before validation, e.g. 1.0 lots becomes 0.1 for the engine.
            this.lotsize = this.tradeProcessor.convertToJForexLotsize(this.lotsize);

            if (instrument == null || orderCommand == null){
                result.addProperty("error", "Bad Request");
                return result;
            }


            try {
                // Submitted with price 0 and the given stop-loss and take-profit prices. The label
                // is "AW" plus a fresh reference.
                IOrder order = this.tradeProcessor.engine.submitOrder("AW"+this.tradeProcessor.eventHandler.generateReference(), instrument, orderCommand, this.lotsize, 0, 2, this.sl_price, this.tp_price);
                // Blocks until the order is filled. The fill event, recorded by onMessage as
                // "marketentry" for a BUY or SELL command, is then claimed from handled.
                order.waitForUpdate(IOrder.State.FILLED);

                JsonObject message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"marketentry"});

                if (message != null){
                    JsonObject item = new JsonObject();
                    item.addProperty("timestamp", order.getFillTime() / 1000);
                    item.addProperty("accepted", message.get("accepted").getAsBoolean());
                    item.addProperty("type", "marketentry");
                    item.add("item", this.tradeProcessor.convertToJsonPosition(order));

                    // Keyed by the ref_id onMessage already sent on the account channel. accepted
                    // is copied from that record, and the item is rebuilt from the current order.
                    result.add(message.get("ref_id").getAsString(), item);
                } else {
                    result.addProperty("error", "Generic Error.");
                }

            } catch (JFException e) {
                e.printStackTrace();
                result.addProperty("error", e.getMessage());
            }

            return result;
        }
    }

    /**
     * Changes the stop-loss, then the take-profit, of an existing position, each only when the new
     * price differs exactly from the current one; an equal price sends nothing. Each change waits
     * for its own "positionmodify" record. The response can hold two entries under separate
     * references, plus an "error" key if either record never arrived.
     */
    public static class modifyPosition implements Callable<JsonObject> {
        private double sl_price;
        private double tp_price;
        private TradeProcessor tradeProcessor;
        private String order_id;

        public modifyPosition(TradeProcessor tradeProcessor, String order_id, double sl_price, double tp_price) {
            this.tradeProcessor = tradeProcessor;
            this.order_id = order_id;
            this.sl_price = sl_price;
            this.tp_price = tp_price;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();
            // An unknown id gives null and the generic error, without any further engine call.
            IOrder order = this.tradeProcessor.engine.getOrderById(this.order_id);

            if (order == null) {
                result.addProperty("error", "Generic Error.");
                return result;
            }

            try {
                if (this.sl_price != order.getStopLossPrice()){
                    order.setStopLossPrice(this.sl_price);
                    // Waits for an order update, bounded by the 2000 argument, before looking for
                    // the event record.
                    order.waitForUpdate(2000);

                    // onMessage writes "positionmodify" only while the order is FILLED or CLOSED,
                    // so this request expects a filled position.
                    JsonObject sl_message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"positionmodify"});

                    if (sl_message != null){
                        JsonObject item = new JsonObject();
                        item.addProperty("timestamp", System.currentTimeMillis() / 1000);
                        item.addProperty("accepted", sl_message.get("accepted").getAsBoolean());
                        item.addProperty("type", "positionmodify");
                        item.add("item", this.tradeProcessor.convertToJsonPosition(order));

                        result.add(sl_message.get("ref_id").getAsString(), item);
                    } else {
                        result.addProperty("error", "Generic Error.");
                    }
                }

                // Compared against the order as it stands after the stop-loss step.
                if (this.tp_price != order.getTakeProfitPrice()){
                    order.setTakeProfitPrice(this.tp_price);
                    order.waitForUpdate(2000);

                    JsonObject tp_message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"positionmodify"});

                    if (tp_message != null){
                        JsonObject item = new JsonObject();
                        item.addProperty("timestamp", System.currentTimeMillis() / 1000);
                        item.addProperty("accepted", tp_message.get("accepted").getAsBoolean());
                        item.addProperty("type", "positionmodify");
                        item.add("item", this.tradeProcessor.convertToJsonPosition(order));

                        result.add(tp_message.get("ref_id").getAsString(), item);
                    } else {
                        result.addProperty("error", "Generic Error.");
                    }
                }

            } catch (JFException e) {
                e.printStackTrace();
                result.addProperty("error", e.getMessage());
            }

            return result;
        }
    }

    /**
     * Closes an existing position for the given lot size, e.g. 0.5 lots closes 0.05 in engine
     * amount. Waits for the "positionclose" record, which onMessage writes only for a close
     * without SL or TP reason on a FILLED or CLOSED order.
     */
    public static class deletePosition implements Callable<JsonObject> {
        private double lotsize;
        private TradeProcessor tradeProcessor;
        private String order_id;

        public deletePosition(TradeProcessor tradeProcessor, String order_id, double lotsize) {
            this.tradeProcessor = tradeProcessor;
            this.order_id = order_id;
            this.lotsize = lotsize;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();
            IOrder order = this.tradeProcessor.engine.getOrderById(this.order_id);

            if (order == null) {
                result.addProperty("error", "Generic Error.");
                return result;
            }

            try {
                order.close(this.tradeProcessor.convertToJForexLotsize(this.lotsize));
                order.waitForUpdate(2000);

                JsonObject message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"positionclose"});

                if (message != null){
                    JsonObject item = new JsonObject();
                    // Close time in whole seconds, read after the update wait.
                    item.addProperty("timestamp", order.getCloseTime() / 1000);
                    item.addProperty("accepted", message.get("accepted").getAsBoolean());
                    item.addProperty("type", "positionclose");
                    item.add("item", this.tradeProcessor.convertToJsonPosition(order));

                    result.add(message.get("ref_id").getAsString(), item);
                } else {
                    result.addProperty("error", "Generic Error.");
                }

            } catch (JFException e) {
                e.printStackTrace();
                // Any engine exception is reported with the fixed generic text, not the
                // exception's message.
                result.addProperty("error", "Generic Error.");
            }

            return result;
        }
    }

    /**
     * Lists orders in OPENED state in order shape under the account id, logging each order's state
     * as it is examined. An engine exception is reported as in getAllPositions.
     */
    public JsonObject getAllOrders(){
        // A request right after login may come before the strategy has started.
        waitUntilStarted();
        JsonObject result = new JsonObject();
        JsonArray orders = new JsonArray();

        try {
            List<IOrder> jfx_orders = engine.getOrders();

            for(IOrder i: jfx_orders) {
                this.eventHandler.getLogger().info("[getAllOrders] , " + i.getState() + ", " + i);
                if (i.getState() == IOrder.State.OPENED){
                    orders.add(convertToJsonOrder(i));
                }
            }

        } catch (JFException e) {
            e.printStackTrace();
            result.addProperty("error", e.getMessage());
        }

        result.add(account.getAccountId(), orders);

        return result;
    }

    /**
     * Request to place an order. order_type "stoporder" or "limitorder" selects a stop or limit
     * command with label prefix "SO" or "LO". Any other order_type gives a market command with
     * prefix "MO"; these prefixes are the ones getFillOrderTypeFromLabel recognises. An unknown
     * product or direction yields "Bad Request".
     */
    public static class createOrder implements Callable<JsonObject> {
        private double lotsize;
        private double entry_range;
        private double entry_price;
        private double sl_range;
        private double tp_range;
        private double sl_price;
        private double tp_price;

        private String product;
        private String direction;
        private String order_type;
        private TradeProcessor tradeProcessor;

        public createOrder(TradeProcessor tradeProcessor, String product, double lotsize, String direction, String order_type, double entry_range, double entry_price, double sl_range, double tp_range, double sl_price, double tp_price) {
            this.tradeProcessor = tradeProcessor;
            this.product = product;
            this.lotsize = lotsize;
            this.direction = direction;
            this.order_type = order_type;
            this.entry_range = entry_range;
            this.entry_price = entry_price;
            this.sl_range = sl_range;
            this.tp_range = tp_range;
            this.sl_price = sl_price;
            this.tp_price = tp_price;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();

            Instrument instrument = null;
            String label = "";
            if (this.product.equals("EUR_USD")){
                instrument = Instrument.EURUSD;
            }
            IEngine.OrderCommand orderCommand = null;
            if (this.order_type.equals("stoporder")){
                label = "SO"+this.tradeProcessor.eventHandler.generateReference();
                if (this.direction.equals("long")){
                    orderCommand = IEngine.OrderCommand.BUYSTOP;
                } else if (this.direction.equals("short")){
                    orderCommand = IEngine.OrderCommand.SELLSTOP;
                }
            } else if (this.order_type.equals("limitorder")){
                label = "LO"+this.tradeProcessor.eventHandler.generateReference();
                if (this.direction.equals("long")){
                    orderCommand = IEngine.OrderCommand.BUYLIMIT;
                } else if (this.direction.equals("short")){
                    orderCommand = IEngine.OrderCommand.SELLLIMIT;
                }
            } else {
                label = "MO"+this.tradeProcessor.eventHandler.generateReference();
                // "long" gives BUY, "short" gives SELL, and anything else gives null, which the
                // check below rejects.
                orderCommand = this.direction.equals("long") ? IEngine.OrderCommand.BUY : this.direction.equals("short") ? IEngine.OrderCommand.SELL : null;
            }

            this.lotsize = this.tradeProcessor.convertToJForexLotsize(this.lotsize);

            if (instrument == null || orderCommand == null){
                result.addProperty("error", "Bad Request");
                return result;
            }

            try {
                this.tradeProcessor.eventHandler.getLogger().info("[createOrder] " + instrument + ", " +orderCommand + ", " + this.entry_price + ", " + this.sl_price + ", " + this.tp_price);
                // entry_price is passed as the order price; the log line shows the values exactly
                // as submitted.
                IOrder order = this.tradeProcessor.engine.submitOrder(label, instrument, orderCommand, this.lotsize, this.entry_price, 2, this.sl_price, this.tp_price);
                // Waits for OPENED, then claims the submit record, whose type is "marketorder",
                // "stoporder" or "limitorder" according to the command.
                order.waitForUpdate(IOrder.State.OPENED);

                JsonObject message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"marketorder", "stoporder", "limitorder"});

                if (message != null){
                    JsonObject item = new JsonObject();
                    item.addProperty("timestamp", order.getCreationTime() / 1000);
                    item.addProperty("accepted", message.get("accepted").getAsBoolean());
                    // Reports the requested order_type string itself, not the type found in the
                    // record.
                    item.addProperty("type", this.order_type);
                    item.add("item", this.tradeProcessor.convertToJsonOrder(order));

                    result.add(message.get("ref_id").getAsString(), item);
                } else {
                    result.addProperty("error", "Generic Error.");
                }

            } catch (JFException e) {
                e.printStackTrace();
                result.addProperty("error", e.getMessage());
            }

            return result;
        }
    }

    /**
     * Changes a pending order by cancelling it and submitting a new one. The new order keeps the
     * instrument and command but takes the new lot size, entry, stop-loss and take-profit; it gets
     * a different id and an "AW" label. The response can hold both the cancel entry and the create
     * entry under two references.
     */
    public static class modifyOrder implements Callable<JsonObject> {
        private double lotsize;
        private double entry_price;
        private double sl_price;
        private double tp_price;
        private TradeProcessor tradeProcessor;
        private String order_id;

        public modifyOrder(TradeProcessor tradeProcessor, String order_id, double lotsize, double entry_price, double sl_price, double tp_price) {
            this.tradeProcessor = tradeProcessor;
            this.order_id = order_id;
            this.lotsize = lotsize;
            this.entry_price = entry_price;
            this.sl_price = sl_price;
            this.tp_price = tp_price;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();

            IOrder order = this.tradeProcessor.engine.getOrderById(this.order_id);

            if (order == null) {
                result.addProperty("error", "Generic Error.");
                return result;
            }

            try {
                // Cancel the existing order, then resubmit it with the new values
                order.close();
                order.waitForUpdate(IOrder.State.CANCELED);
                JsonObject cancel_message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"ordercancel"});

                if (cancel_message != null) {
                    JsonObject cancel_item = new JsonObject();
                    cancel_item.addProperty("timestamp", order.getCloseTime() / 1000);
                    cancel_item.addProperty("accepted", cancel_message.get("accepted").getAsBoolean());
                    cancel_item.addProperty("type", "ordercancel");
                    cancel_item.add("item", this.tradeProcessor.convertToJsonOrder(order));

                    result.add(cancel_message.get("ref_id").getAsString(), cancel_item);

                    // Resubmits only when the cancel was accepted. Otherwise the response holds
                    // just the cancel entry and an error.
                    if (cancel_message.get("accepted").getAsBoolean()) {

                        IOrder new_order = this.tradeProcessor.engine.submitOrder("AW"+this.tradeProcessor.eventHandler.generateReference(),
                                order.getInstrument(), order.getOrderCommand(),
                                this.tradeProcessor.convertToJForexLotsize(this.lotsize),
                                this.entry_price, 2,
                                this.sl_price, this.tp_price);

                        new_order.waitForUpdate(IOrder.State.OPENED);

                        // Only "limitorder" and "stoporder" records match here, so the command is
                        // expected to be a stop or limit one.
                        JsonObject create_message = this.tradeProcessor.waitForMessage(new_order.getId(), new String[]{"limitorder", "stoporder"});
                        if (create_message != null){
                            JsonObject create_item = new JsonObject();
                            // Local clock rather than the order's creation time.
                            create_item.addProperty("timestamp", System.currentTimeMillis() / 1000);
                            create_item.addProperty("accepted", create_message.get("accepted").getAsBoolean());
                            create_item.addProperty("type", create_message.get("type").getAsString());
                            create_item.add("item", this.tradeProcessor.convertToJsonOrder(new_order));

                            result.add(create_message.get("ref_id").getAsString(), create_item);
                        } else {
                            result.addProperty("error", "Generic Error.");
                        }
                    } else {
                        result.addProperty("error", "Generic Error.");
                    }
                } else {
                    result.addProperty("error", "Generic Error.");
                }

            } catch (JFException e) {
                e.printStackTrace();

                result.addProperty("error", e.getMessage());
            }

            return result;
        }
    }


    /**
     * Cancels a pending order by id: closes it, waits until CANCELED, then claims the
     * "ordercancel" record. onMessage writes that record for a close without SL or TP reason on an
     * order not in FILLED or CLOSED state.
     */
    public static class deleteOrder implements Callable<JsonObject> {
        private TradeProcessor tradeProcessor;
        private String order_id;

        public deleteOrder(TradeProcessor tradeProcessor, String order_id) {
            this.tradeProcessor = tradeProcessor;
            this.order_id = order_id;
        }

        @Override
        public JsonObject call() throws Exception {
            JsonObject result = new JsonObject();
            IOrder order = this.tradeProcessor.engine.getOrderById(this.order_id);
            this.tradeProcessor.eventHandler.getLogger().info("[deleteOrder] " + order);
            if (order == null) {
                result.addProperty("error", "Generic Error.");
                return result;
            }

            try {
                order.close();
                order.waitForUpdate(IOrder.State.CANCELED);

                JsonObject message = this.tradeProcessor.waitForMessage(order.getId(), new String[]{"ordercancel"});

                if (message != null){
                    JsonObject item = new JsonObject();
                    item.addProperty("timestamp", order.getCloseTime() / 1000);
                    item.addProperty("accepted", message.get("accepted").getAsBoolean());
                    item.addProperty("type", "ordercancel");
                    item.add("item", this.tradeProcessor.convertToJsonOrder(order));

                    result.add(message.get("ref_id").getAsString(), item);
                } else {
                    result.addProperty("error", "Generic Error.");
                }

            } catch (JFException e) {
                e.printStackTrace();
                result.addProperty("error", e.getMessage());
            }

            return result;
        }
    }

    /**
     * Exact match only, so "eur_usd" or "EUR/USD" give null.
     */
    public Instrument convertToJForexInstrument(String instrument){
        if (instrument.equals("EUR_USD")){
            return Instrument.EURUSD;
        }

        return null;
    }

    /**
     * Maps gateway period codes to platform periods; M2, M3 and H2 are built as custom periods.
     * "M" alone means monthly, while "M" followed by digits means minutes. Matching is exact, so
     * "m1" and unknown codes give null.
     */
    private Period convertToJForexPeriod(String period){
        if (period.equals("M1")){
            return Period.ONE_MIN;
        }
        if (period.equals("M2")){
            return Period.createCustomPeriod(Unit.Minute, 2);
        }
        if (period.equals("M3")){
            return Period.createCustomPeriod(Unit.Minute, 3);
        }
        if (period.equals("M5")){
            return Period.FIVE_MINS;
        }
        if (period.equals("M10")){
            return Period.TEN_MINS;
        }
        if (period.equals("M15")){
            return Period.FIFTEEN_MINS;
        }
        if (period.equals("M30")){
            return Period.THIRTY_MINS;
        }
        if (period.equals("H1")){
            return Period.ONE_HOUR;
        }
        if (period.equals("H2")){
            return Period.createCustomPeriod(Unit.Hour, 2);
        }
        if (period.equals("H4")){
            return Period.FOUR_HOURS;
        }
        if (period.equals("D")){
            return Period.DAILY;
        }
        if (period.equals("W")){
            return Period.WEEKLY;
        }
        if (period.equals("M")){
            return Period.MONTHLY;
        }

        return null;
    }

    /**
     * Gateway lots to engine amount: 1 becomes 0.1 and 2.5 becomes 0.25. convertFromJForexLotsize
     * reverses it.
     */
    private double convertToJForexLotsize(double lotsize){
        return lotsize / 10.0;
    }

    /**
     * Engine amount back to lots, e.g. 0.25 becomes 2.5.
     */
    private double convertFromJForexLotsize(double lotsize){
        return lotsize * 10.0;
    }

    /**
     * Replaces slashes with underscores, e.g. "EUR/USD" becomes "EUR_USD", the form
     * convertToJForexInstrument accepts.
     */
    private String convertFromJForexInstrument(String instrument){
        return instrument.replace("/", "_");
    }

    /**
     * Reads the entry type from the label prefix that createOrder assigns. Any other prefix, such
     * as "AW", falls back to "marketentry".
     */
    private String getFillOrderTypeFromLabel(String label){
        if (label.startsWith("MO")){
            return "marketentry";
        }
        if (label.startsWith("SO")){
            return "stopentry";
        }
        if (label.startsWith("LO")){
            return "limitentry";
        }

        return "marketentry";
    }

    /**
     * Substring test on the command name, with BUY checked first. A name containing neither gives
     * an empty string.
     */
    private String convertOrderCommandToDirection(IEngine.OrderCommand orderCommand){
        if (orderCommand.toString().contains("BUY")){
            return "long";
        }
        if (orderCommand.toString().contains("SELL")){
            return "short";
        }

        return "";
    }

    /**
     * Pending-order type names. Only the six exact command names listed match; any other command
     * gives an empty string.
     */
    private String convertOrderCommandToOrderType(IEngine.OrderCommand orderCommand){
        if (orderCommand.toString().equals("BUY") || orderCommand.toString().equals("SELL")){
            return "marketorder";
        }
        if (orderCommand.toString().equals("BUYSTOP") || orderCommand.toString().equals("SELLSTOP")){
            return "stoporder";
        }
        if (orderCommand.toString().equals("BUYLIMIT") || orderCommand.toString().equals("SELLLIMIT")){
            return "limitorder";
        }

        return "";
    }

    /**
     * Fill type names for the same six commands, with an empty string for any other.
     */
    private String convertOrderCommandToFilledOrderType(IEngine.OrderCommand orderCommand){
        if (orderCommand.toString().equals("BUY") || orderCommand.toString().equals("SELL")){
            return "marketentry";
        }
        if (orderCommand.toString().equals("BUYSTOP") || orderCommand.toString().equals("SELLSTOP")){
            return "stopentry";
        }
        if (orderCommand.toString().equals("BUYLIMIT") || orderCommand.toString().equals("SELLLIMIT")){
            return "limitentry";
        }

        return "";
    }

    /**
     * Only FILLED and CLOSED orders count as positions. In onMessage this choice picks both the
     * event type and the JSON shape.
     */
    private boolean isPosition(IOrder order){
        if (order.getState() == IOrder.State.FILLED || order.getState() == IOrder.State.CLOSED){
            return true;
        }
        return  false;
    }

    /**
     * Position shape: order_type comes from the fill names and open_time from the fill time. Times
     * are whole seconds, lotsize is in gateway lots, and sl_id and tp_id are empty strings when no
     * attached order exists.
     */
    private JsonObject convertToJsonPosition(IOrder order){
        JsonObject pos_obj = new JsonObject();
        pos_obj.addProperty("order_id", order.getId());
        pos_obj.addProperty("account_id", account.getAccountId());
        pos_obj.addProperty("product", convertFromJForexInstrument(order.getInstrument().getName()));
        pos_obj.addProperty("order_type", convertOrderCommandToFilledOrderType(order.getOrderCommand()));
        pos_obj.addProperty("direction", convertOrderCommandToDirection(order.getOrderCommand()));
        pos_obj.addProperty("lotsize", convertFromJForexLotsize(order.getAmount()));
        pos_obj.addProperty("open_time", order.getFillTime() / 1000);
        pos_obj.addProperty("close_time", order.getCloseTime() / 1000);
        pos_obj.addProperty("entry_price", order.getOpenPrice());
        pos_obj.addProperty("close_price", order.getClosePrice());
        pos_obj.addProperty("sl", order.getStopLossPrice());

        IStopLossOrder sl = order.getStopLossOrder();
        if (sl != null){
            pos_obj.addProperty("sl_id", order.getStopLossOrder().getId());
        } else {
            pos_obj.addProperty("sl_id", "");
        }

        pos_obj.addProperty("tp", order.getTakeProfitPrice());

        ITakeProfitOrder tp = order.getTakeProfitOrder();
        if (tp != null){
            pos_obj.addProperty("tp_id", tp.getId());
        } else {
            pos_obj.addProperty("tp_id", "");
        }

        // The engine-side label, e.g. "AW", "MO", "SO" or "LO" followed by a reference for orders
        // placed by this class.
        pos_obj.addProperty("label", order.getLabel());

        return pos_obj;
    }

    /**
     * Order shape: same keys as the position shape, but order_type uses the pending-order names
     * and open_time is the creation time.
     */
    private JsonObject convertToJsonOrder(IOrder order){
        JsonObject order_obj = new JsonObject();
        order_obj.addProperty("order_id", order.getId());
        order_obj.addProperty("account_id", account.getAccountId());
        order_obj.addProperty("product", convertFromJForexInstrument(order.getInstrument().getName()));
        order_obj.addProperty("order_type", convertOrderCommandToOrderType(order.getOrderCommand()));
        order_obj.addProperty("direction", convertOrderCommandToDirection(order.getOrderCommand()));
        order_obj.addProperty("lotsize", convertFromJForexLotsize(order.getAmount()));
        order_obj.addProperty("open_time", order.getCreationTime() / 1000);
        order_obj.addProperty("close_time", order.getCloseTime() / 1000);
        order_obj.addProperty("entry_price", order.getOpenPrice());
        order_obj.addProperty("close_price", order.getClosePrice());
        order_obj.addProperty("sl", order.getStopLossPrice());

        IStopLossOrder sl = order.getStopLossOrder();
        if (sl != null){
            order_obj.addProperty("sl_id", order.getStopLossOrder().getId());
        } else {
            order_obj.addProperty("sl_id", "");
        }

        order_obj.addProperty("tp", order.getTakeProfitPrice());

        ITakeProfitOrder tp = order.getTakeProfitOrder();
        if (tp != null){
            order_obj.addProperty("tp_id", order.getTakeProfitOrder().getId());
        } else {
            order_obj.addProperty("tp_id", "");
        }

        order_obj.addProperty("label", order.getLabel());

        return order_obj;
    }
}
