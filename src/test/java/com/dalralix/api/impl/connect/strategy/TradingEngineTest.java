/*
 * Drives a trading engine over a USD account with a balance of 1000 using ticks. It checks order
 * states, drained messages and the balance. A second, server-side engine builds its orders from
 * order group messages and drops them once the server marks them cancelled.
 */
package com.dalralix.api.impl.connect.strategy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalralix.api.IEngine;
import com.dalralix.api.IMessage;
import com.dalralix.api.IOrder;
import com.dalralix.api.IOrderComponent;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.JFCurrency;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The engine's fill rules: conditional orders wait for their price, stop losses close with their
 * reason, the stop loss of a cancelled order goes with it, labels of active orders are unique,
 * market orders need a price; the trading server's engine takes in the account's orders it didn't
 * place and lets them go once done on the server.
 */
public class TradingEngineTest {

    /**
     * A new engine per test, so labels, orders and the balance start fresh; an amount of 0.01
     * million is 10 000 units.
     */
    private final TradingEngine engine = new TradingEngine(new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100));

    @Test
    public void buyLimitWaitsForAskThenStopLossClosesWithReason() throws JFException {
        // The second and third tick arguments are ask and bid. The ask of 1.1010 is above the
        // 1.1000 limit, so the order stays opened.
        engine.onTick(Instrument.EURUSD, new TickData(1, 1.1010, 1.1008, 1, 1));
        IOrder order = engine.submitOrder("limit", Instrument.EURUSD, IEngine.OrderCommand.BUYLIMIT, 0.01, 1.1000, 0,
                1.0990, 0);
        assertEquals(IOrder.State.OPENED, order.getState());

        // The ask of 1.0999 is at or below the limit, so the order fills at that ask rather than
        // at the limit price.
        engine.onTick(Instrument.EURUSD, new TickData(2, 1.0999, 1.0997, 1, 1));
        assertEquals(IOrder.State.FILLED, order.getState());
        assertEquals(1.0999, order.getOpenPrice(), 1e-12);

        // The bid of 1.0989 reaches the 1.0990 stop loss. The long position exits at that bid, not
        // at the stop price.
        engine.onTick(Instrument.EURUSD, new TickData(3, 1.0991, 1.0989, 1, 1));
        assertEquals(IOrder.State.CLOSED, order.getState());
        List<IMessage> messages = engine.drainMessages();
        // The close message is the last one drained, and its reasons name the stop loss.
        IMessage last = messages.get(messages.size() - 1);
        assertEquals(IMessage.Type.ORDER_CLOSE_OK, last.getType());
        assertTrue(last.getReasons().contains(IMessage.Reason.ORDER_CLOSED_BY_SL));
        // (1.0989 - 1.0999) * 10 000 units
        assertEquals(1000 - 10, engine.getAccount().getBalance(), 1e-9);
    }

    /** A profit or loss in a currency without a price is not passed off as converted. */
    @Test
    public void profitLossIsConvertedOnlyAtAPrice() {
        EngineUtils utils = new EngineUtils(engine);
        BigDecimal hundred = new BigDecimal("100");
        // No EUR/USD tick has come yet, so there is no rate and the result is null rather than the
        // unconverted 100.
        assertNull(utils.convertProfitLoss(hundred, JFCurrency.getInstance("USD"), JFCurrency.getInstance("EUR"), 2));
        // With bid 1.25 and ask 1.2502, 100 / 1.25 = 80.00 at scale 2, while the ask would give
        // 79.99, so the bid is what converts here.
        engine.onTick(Instrument.EURUSD, new TickData(1, 1.2502, 1.25, 1, 1));
        assertEquals(new BigDecimal("80.00"),
                utils.convertProfitLoss(hundred, JFCurrency.getInstance("USD"), JFCurrency.getInstance("EUR"), 2));
    }

    /** The Orders Remove plugin cancels an order's entry, then its stop loss, which went with it. */
    @Test
    public void stopLossOfACancelledOrderIsCancelledQuietly() throws JFException {
        engine.onTick(Instrument.EURUSD, new TickData(1, 1.1010, 1.1008, 1, 1));
        IOrder order = engine.submitOrder("sl", Instrument.EURUSD, IEngine.OrderCommand.BUYLIMIT, 0.01, 1.1000, 0, 1.0990, 0);
        // The stop loss is taken before the entry is cancelled. Cancelling it afterwards must not
        // throw and must leave the order CANCELED.
        IOrderComponent stopLoss = order.getStopLossOrder();
        order.getEntryOrder().cancel();
        stopLoss.cancel();
        assertEquals(IOrder.State.CANCELED, order.getState());
    }

    @Test
    public void activeLabelMustBeUnique() throws JFException {
        engine.onTick(Instrument.EURUSD, new TickData(1, 1.1, 1.0999, 1, 1));
        // The first order fills at the 1.1 ask and stays active, so a second order with its label
        // throws.
        engine.submitOrder("same", Instrument.EURUSD, IEngine.OrderCommand.BUY, 0.01, 0, 0, 0, 0);
        try {
            engine.submitOrder("same", Instrument.EURUSD, IEngine.OrderCommand.SELL, 0.01, 0, 0, 0, 0);
            fail("duplicate label accepted");
        } catch (JFException expected) {
            assertTrue(expected.getMessage().contains("not unique"));
        }
    }

    @Test
    public void marketOrderWithoutPriceIsRejected() throws JFException {
        // GBP/USD has had no tick, so the market order has no price: it ends CANCELED, and the
        // first message is a submit rejection.
        IOrder order = engine.submitOrder("nop", Instrument.GBPUSD, IEngine.OrderCommand.SELL, 0.01, 0, 0, 0, 0);
        assertEquals(IOrder.State.CANCELED, order.getState());
        assertEquals(IMessage.Type.ORDER_SUBMIT_REJECTED, engine.drainMessages().get(0).getType());
    }

    @Test
    public void serverEngineTakesInAnOrderOfTheAccountUntilTheServerCancelsIt() {
        ServerTradingEngine server = new ServerTradingEngine(new EngineAccount("a", JFCurrency.getInstance("USD"), 1000, 100), () -> null);
        OrderMessageExt entry = new OrderMessageExt();
        entry.setDirection(OrderDirection.OPEN);
        entry.setSide(OrderSide.BUY);
        entry.setState(OrderState.PENDING);
        // 10 000 units are read back as 0.01 million.
        entry.setAmount(new BigDecimal("10000"));
        entry.setPriceStop(new BigDecimal("1.1"));
        // A pending buy that triggers when the ask falls to 1.1 comes out as a buy limit.
        entry.setStopDirection(StopDirection.LESS_ASK);
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId("7");
        group.setInstrument("EUR/USD");
        group.setOrders(new ArrayList<>(List.of(entry)));
        server.onServerMessage(group);
        // The group id becomes the order's id.
        IOrder order = server.getOrderById("7");
        assertEquals(List.of(order), server.getOrders());
        assertEquals(IEngine.OrderCommand.BUYLIMIT, order.getOrderCommand());
        assertEquals(0.01, order.getAmount(), 1e-12);

        // The same group, resent with the entry cancelled, updates the existing order instead of
        // adding one and removes it from the engine's list.
        entry.setState(OrderState.CANCELLED);
        server.onServerMessage(group);
        assertEquals(IOrder.State.CANCELED, order.getState());
        assertTrue(server.getOrders().isEmpty());
    }
}
