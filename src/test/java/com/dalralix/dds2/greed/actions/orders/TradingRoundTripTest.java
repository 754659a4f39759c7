package com.dalralix.dds2.greed.actions.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.service.account.AccountInfoMessageOutsideAWTManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.transport.common.model.type.Position;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * Trading through the platform's order actions against the trading server stand-in: the server's
 * answers (order groups, account states) feed the platform's positions model and account statement.
 */
public class TradingRoundTripTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;
    private static GreedTransportClient client;
    private static ClientOrderUpdateManager manager;

    /** Feeds what the server pushes into the model, as the platform's client listener does. */
    private static final class ModelFeeder implements ClientListener {
        @Override
        public void authorized(ITransportClient c) {
        }

        @Override
        public void disconnected(ITransportClient c, DisconnectedEvent disconnectedEvent) {
        }

        @Override
        public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
            if (message instanceof PackedAccountInfoMessage) {
                PackedAccountInfoMessage packed = (PackedAccountInfoMessage) message;
                account(packed.getAccount());
                if (packed.getGroups() != null) {
                    packed.getGroups().forEach(manager::fireUpdateOrderGroup);
                }
            } else if (message instanceof AccountInfoMessage) {
                account((AccountInfoMessage) message);
            } else if (message instanceof OrderGroupMessage) {
                manager.fireUpdateOrderGroup((OrderGroupMessage) message);
            }
        }

        private static void account(AccountInfoMessage accountInfo) {
            if (accountInfo != null) {
                GreedContext.getAccountStatement().onAccountInfo(accountInfo);
                manager.onAccountInfo(accountInfo);
            }
        }
    }

    @BeforeClass
    public static void connect() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        AuthorizationServerResponse response = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "g1", null, null);
        assertTrue(response.getMessage(), response.isOK());
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");

        IInstrumentTickManager noTicks = (IInstrumentTickManager) Proxy.newProxyInstance(IInstrumentTickManager.class.getClassLoader(),
                new Class<?>[] {IInstrumentTickManager.class}, (proxy, method, args) -> null);
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, noTicks);
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, new com.dalralix.dds2.greed.model.AccountStatement());
        manager = new ClientOrderUpdateManager(new AccountInfoMessageOutsideAWTManager(), noTicks);
        GreedContext.put(GreedContext.ORDER_GROUP_UPDATE_MANAGER, manager);
        client = GreedTransportClient.getInstance(new ModelFeeder());
        GreedContext.put(GreedContext.TRANSPORT_CLIENT, client);
        await(() -> client.isOnline() && GreedContext.getAccountStatement().getLastAccountState() != null);
    }

    @AfterClass
    public static void disconnect() {
        client.terminate();
        GreedContext.put(GreedContext.TRANSPORT_CLIENT, null);
        GreedContext.put(GreedContext.ORDER_GROUP_UPDATE_MANAGER, null);
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, null);
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, null);
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
        GreedContext.put(GreedContext.LOGIN_NAME, null);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        auth.stop();
        trading.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BigDecimal mid() {
        return GreedContext.getAccountStatement().getLastAccountState().getInstrQuote().get("EUR/USD");
    }

    private static OrderGroupMessage entry(OrderSide side, BigDecimal priceStop) {
        OrderMessageExt opening = new OrderMessageExt();
        opening.setInstrument("EUR/USD");
        opening.setDirection(OrderDirection.OPEN);
        opening.setSide(side);
        opening.setAmount(new BigDecimal("10000"));
        opening.setState(OrderState.CREATED);
        opening.setPriceClient(mid());
        opening.setPriceStop(priceStop);
        if (priceStop != null) {
            opening.setStopDirection(StopDirection.GREATER_BID);
        }
        opening.setExternalSysId("test-" + System.nanoTime());
        OrderGroupMessage group = new OrderGroupMessage();
        group.setInstrument("EUR/USD");
        group.setOrders(new ArrayList<OrderMessageExt>(Collections.singletonList(opening)));
        return group;
    }

    @Test
    public void marketOrderIsFilledShownAsPositionAndClosed() throws Exception {
        new OrderEntryAction(this, entry(OrderSide.BUY, null), false).doAction();

        await(() -> manager.getPositions().size() == 1 && manager.getTotalUsedMargin() != null
                && manager.getTotalUsedMargin().signum() > 0);
        Position position = manager.getPositions().get(0);
        assertEquals(PositionSide.LONG, position.getPositionSide());
        assertEquals(0, new BigDecimal("10000").compareTo(position.getAmount()));
        // 10 000 EUR in USD at leverage 100: about a hundredth of the position's value
        BigDecimal expectedMargin = position.getAmount().multiply(position.getPriceOpen()).divide(BigDecimal.valueOf(100));
        assertTrue(manager.getTotalUsedMargin().subtract(expectedMargin).abs().compareTo(BigDecimal.ONE) < 0);

        new OrderGroupCloseAction(this, position.getOrderGroup(), mid()).doAction();

        await(() -> manager.getPositions().isEmpty());
        await(() -> manager.getTotalUsedMargin() != null && manager.getTotalUsedMargin().signum() == 0);
        assertNotNull(GreedContext.getAccountStatement().getLastAccountState().getEquity());
    }

    @Test
    public void pendingOrderIsPlacedAndCancelled() throws Exception {
        BigDecimal farAbove = mid().multiply(new BigDecimal("1.5")).setScale(5, java.math.RoundingMode.HALF_UP);
        new OrderEntryAction(this, entry(OrderSide.BUY, farAbove), false).doAction();
        await(() -> manager.getPendingOrders().size() == 1);
        OrderMessageExt pending = manager.getPendingOrders().get(0);

        new CancelOrderAction(this, manager.getGroupByOrderId(pending.getOrderId()), pending).doAction();

        await(() -> manager.getPendingOrders().isEmpty());
        assertTrue(manager.getPositions().isEmpty());
    }
}
