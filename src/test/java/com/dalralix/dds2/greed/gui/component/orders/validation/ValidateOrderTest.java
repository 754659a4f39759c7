/*
 * Checks what ValidateOrder lists for the confirmation dialog for EUR/USD buys. The buy helper
 * builds a group whose opening order carries the market as its client price, plus optional
 * sell-side stop-loss and take-profit closes. Market orders go through validateMarketOrder and
 * entry orders through validateOrder. Each test compares the returned messages, in order, with the
 * localized texts. The feed is cleared before every test, so the client price set by the helper is
 * the only market price in play.
 */
package com.dalralix.dds2.greed.gui.component.orders.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * The checks the order screens run before an order is sent (with validation on in the
 * preferences): what they list for the confirmation dialog.
 */
public class ValidateOrderTest {

    /**
     * Runs before each test, so one test's feed setting cannot reach another.
     */
    @Before
    public void noFeed() {
        // Without feed prices the opening order's client price is the market.
        FeedDataProvider.setDefaultInstance(null);
    }

    /**
     * Every order is for 100,000 EUR/USD; a null price leaves the stop price unset, which is how a
     * market order is built.
     */
    private static OrderMessageExt order(OrderSide side, OrderDirection direction, String price) {
        OrderMessageExt order = new OrderMessageExt();
        order.setInstrument("EUR/USD");
        order.setSide(side);
        order.setDirection(direction);
        order.setAmount(BigDecimal.valueOf(100_000));
        if (price != null) {
            order.setPriceStop(new BigDecimal(price));
        }
        return order;
    }

    /** A buy of EUR/USD at the given market or entry price, with optional stop loss and take profit. */
    private static OrderGroupMessage buy(String marketPrice, String entry, String stopLoss, String takeProfit, boolean limit) {
        List<OrderMessageExt> orders = new ArrayList<>();
        // A null entry makes a market buy. With an entry price, the limit flag tells a buy limit
        // from a buy stop at the same price.
        OrderMessageExt opening = order(OrderSide.BUY, OrderDirection.OPEN, entry);
        opening.setLimit(limit);
        // The market price always goes in as the opening order's client price, whether or not
        // there is an entry.
        opening.setPriceClient(new BigDecimal(marketPrice));
        orders.add(opening);
        if (stopLoss != null) {
            // Stop loss and take profit are sell-side closing orders, told apart only by their
            // flag.
            OrderMessageExt sl = order(OrderSide.SELL, OrderDirection.CLOSE, stopLoss);
            sl.setStopLoss(true);
            orders.add(sl);
        }
        if (takeProfit != null) {
            OrderMessageExt tp = order(OrderSide.SELL, OrderDirection.CLOSE, takeProfit);
            tp.setTakeProfit(true);
            orders.add(tp);
        }
        OrderGroupMessage group = new OrderGroupMessage();
        group.setInstrument("EUR/USD");
        group.setOrders(orders);
        return group;
    }

    @Test
    public void marketBuyWithProtectionOnTheRightSidesNeedsNoConfirmation() {
        // The market is 1.10000, the stop loss 1.09500 sits below it and the take profit 1.11000
        // above, so nothing is listed.
        assertTrue(ValidateOrder.getInstance().validateMarketOrder(buy("1.10000", null, "1.09500", "1.11000", false)).getMessages().isEmpty());
    }

    @Test
    public void marketBuyWithStopLossAboveThePriceAndTakeProfitBelowIsFlagged() {
        // The stop loss 1.10100 is above the market 1.10000 and the take profit 1.09900 below; the
        // stop-loss message comes first, then the take-profit one.
        List<String> messages = ValidateOrder.getInstance().validateMarketOrder(buy("1.10000", null, "1.10100", "1.09900", false)).getMessages();
        assertEquals(2, messages.size());
        assertEquals(LocalizationManager.getText("validation.stop.loss.greater.than.bid"), messages.get(0));
        assertEquals(LocalizationManager.getText("validation.take.profit.less.than.bid"), messages.get(1));
    }

    @Test
    public void buyLimitAboveTheMarketWouldFillAtOnce() {
        // A buy limit at 1.10500 with the market at 1.10000 gives exactly one message.
        List<String> messages = ValidateOrder.getInstance().validateOrder(buy("1.10000", "1.10500", null, null, true)).getMessages();
        assertEquals(1, messages.size());
        assertEquals(LocalizationManager.getText("validation.entry.greater.than.market"), messages.get(0));
        // the same price as a buy stop is a normal breakout entry
        assertTrue(ValidateOrder.getInstance().validateOrder(buy("1.10000", "1.10500", null, null, false)).getMessages().isEmpty());
    }

    @Test
    public void entryStopLossIsCheckedAgainstTheEntryPrice() {
        // below the market, but above the buy stop's entry
        List<String> messages = ValidateOrder.getInstance().validateOrder(buy("1.10000", "1.10500", "1.10600", null, false)).getMessages();
        // The stop loss 1.10600 is compared with the entry 1.10500, and only that check fires.
        assertEquals(1, messages.size());
        assertEquals(LocalizationManager.getText("validation.stop.loss.greater.than.entry"), messages.get(0));
    }

    @Test
    public void amountAboveTheInstrumentMaximumIsFlagged() {
        OrderGroupMessage group = buy("1.10000", null, null, null, false);
        // 60,000,000 replaces the helper's 100,000 on the opening order, and that alone yields
        // exactly one message.
        group.getOrders().get(0).setAmount(BigDecimal.valueOf(60_000_000L));
        assertEquals(1, ValidateOrder.getInstance().validateMarketOrder(group).getMessages().size());
    }
}
