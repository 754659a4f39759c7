/*
 * Drives ClientOrderUpdateManager with built order group messages and fake ticks, then checks the
 * positions, pending orders, used margin and profit/loss it works out. Setup stores a EUR account
 * statement (USD quoted at 0.9) and a proxy tick manager in GreedContext, and tearDown clears
 * both. The manager updates these values asynchronously, so every check first waits with await.
 * The first test opens a buy, reprices it with a lower tick and closes it; the second shows that a
 * pending entry is kept as an order, not a position.
 */
package com.dalralix.dds2.greed.service.order.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.service.account.AccountInfoMessageOutsideAWTManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.transport.common.model.type.Position;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The positions, used margin and profit/loss the platform shows, fed by the server's account and
 * order group messages and the ticks.
 */
public class ClientOrderUpdateManagerTest {

    private ClientOrderUpdateManager manager;
    /**
     * Volatile because the proxy tick manager may read it from the manager's own thread after the
     * test thread swaps in a new tick.
     */
    private volatile ITick lastTick;

    /**
     * Builds an ITick through a dynamic proxy that answers only bid, ask and time; any other
     * method returns null.
     */
    private static ITick tick(double bid, double ask) {
        return (ITick) Proxy.newProxyInstance(ITick.class.getClassLoader(), new Class<?>[] {ITick.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getBid":
                    return bid;
                case "getAsk":
                    return ask;
                case "getTime":
                    return System.currentTimeMillis();
                default:
                    return null;
            }
        });
    }

    @Before
    public void setUp() {
        AccountInfoMessageInit account = new AccountInfoMessageInit();
        account.setState(AccountState.OK);
        account.setCurrency("EUR");
        account.setBaseCcyRnd(2);
        // The USD quote is how USD profit/loss becomes EUR: 500 USD times 0.9 gives the 450 EUR
        // checked below.
        account.setInstrQuote(Collections.singletonMap("USD", new BigDecimal("0.9")));
        account.setBaseEquity(new BigDecimal("50000"));
        // The statement is put into GreedContext first because the next line fetches it from
        // there.
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, new com.dalralix.dds2.greed.model.AccountStatement());
        GreedContext.getAccountStatement().onAccountInfo(account);

        lastTick = tick(1.1050, 1.1052);
        // The proxy reads the lastTick field on every getLastTick call, so replacing the field
        // changes what the manager sees.
        IInstrumentTickManager tickManager = (IInstrumentTickManager) Proxy.newProxyInstance(
                IInstrumentTickManager.class.getClassLoader(), new Class<?>[] {IInstrumentTickManager.class},
                (proxy, method, args) -> "getLastTick".equals(method.getName()) ? lastTick : null);
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, tickManager);
        manager = new ClientOrderUpdateManager(new AccountInfoMessageOutsideAWTManager(), tickManager);
    }

    @After
    public void tearDown() {
        // Clears the shared GreedContext entries so no other test sees this account or tick
        // manager.
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, null);
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, null);
    }

    private static OrderMessageExt filled(OrderDirection direction, OrderSide side, String price) {
        OrderMessageExt order = new OrderMessageExt();
        // The order id is built from direction and side, for example OPEN-BUY, so the open and
        // close orders of one group get different ids.
        order.setOrderId(direction + "-" + side);
        order.setOrderGroupId("1001");
        order.setInstrument("EUR/USD");
        order.setDirection(direction);
        order.setSide(side);
        order.setAmount(new BigDecimal("100000"));
        order.setState(OrderState.FILLED);
        order.setPriceClient(new BigDecimal(price));
        order.setPriceClientInitial(new BigDecimal(price));
        return order;
    }

    private static OrderGroupMessage group(PositionStatus status, OrderMessageExt... orders) {
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId("1001");
        group.setInstrument("EUR/USD");
        group.setStatus(status);
        // The orders are copied into a new ArrayList rather than kept in the fixed-size list from
        // Arrays.asList.
        group.setOrders(new ArrayList<OrderMessageExt>(java.util.Arrays.asList(orders)));
        return group;
    }

    /**
     * Polls up to 200 times at 10 ms, about two seconds, then asserts once more, so a condition
     * that never holds fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void filledBuyBecomesPositionWithMarginAndProfitThenCloses() throws Exception {
        OrderMessageExt open = filled(OrderDirection.OPEN, OrderSide.BUY, "1.1000");
        manager.fireUpdateOrderGroup(group(PositionStatus.OPEN, open));
        // Profit/loss stays null until the manager has finished its first pass over the group.
        await(() -> manager.getTotalProfitLoss() != null);

        List<Position> positions = manager.getPositions();
        assertEquals(1, positions.size());
        assertEquals(PositionSide.LONG, positions.get(0).getPositionSide());
        // 100 000 EUR at leverage 100, in the EUR account
        assertEquals(new BigDecimal("1000.00"), manager.getTotalUsedMargin());
        // sold back at the bid 1.1050: 0.0050 * 100 000 = 500 USD, at 0.9 EUR per USD
        assertEquals(0, new BigDecimal("450").compareTo(manager.getTotalProfitLoss().get(0)));

        lastTick = tick(1.0990, 1.0992);
        manager.onTickReceived(Instrument.EURUSD, lastTick);
        // Waiting for a negative value, not just a non-null one, skips the old 450 that is still
        // there until the new tick is applied. Traced: (1.0990 − 1.1000) × 100 000 = −100 USD,
        // times 0.9 gives −90 EUR.
        await(() -> manager.getTotalProfitLoss() != null && manager.getTotalProfitLoss().get(0).signum() < 0);
        assertEquals(0, new BigDecimal("-90").compareTo(manager.getTotalProfitLoss().get(0)));
        // the position's own profit/loss is in the instrument's second currency (USD)
        assertEquals(0, new BigDecimal("-100").compareTo(manager.getPositions().get(0).getProfitLoss()));

        // The closing group carries the original open order and a filled sell close of the same
        // amount, which nets the position to zero; the manager then drops both the position and
        // group 1001.
        manager.fireUpdateOrderGroup(group(PositionStatus.CLOSE, open, filled(OrderDirection.CLOSE, OrderSide.SELL, "1.0990")));
        await(() -> manager.getPositions().isEmpty());
        assertNull(manager.getGroup("1001"));
    }

    @Test
    public void pendingEntryIsAnOrderNotAPosition() throws Exception {
        OrderMessageExt entry = filled(OrderDirection.OPEN, OrderSide.SELL, "1.1200");
        entry.setState(OrderState.PENDING);
        // A pending sell with a stop price stays an entry order, so only getPendingOrders lists
        // it.
        entry.setPriceStop(new BigDecimal("1.1200"));
        manager.fireUpdateOrderGroup(group(PositionStatus.OPEN, entry));
        // Waiting for the group itself proves the update was processed, since an empty positions
        // list is also true before that.
        await(() -> manager.getGroup("1001") != null);

        assertTrue(manager.getPositions().isEmpty());
        assertEquals(1, manager.getPendingOrders().size());
    }
}
