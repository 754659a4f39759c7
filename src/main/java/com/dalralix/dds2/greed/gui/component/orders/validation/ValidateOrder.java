package com.dalralix.dds2.greed.gui.component.orders.validation;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Checks an order group before it is sent and lists what the user should confirm: stop loss or
 * take profit on the wrong side of the price the position would be closed at (so they would fill at
 * once), an entry order that would execute at once, and an amount above the instrument's maximum.
 * An empty list means nothing to confirm. The market prices are the trading server's best offers
 * ({@link MarketView}), else the feed's last bid and ask; the opening order's client price (the best
 * offer the screen showed) stands in while neither has one.
 */
public class ValidateOrder {

    private static final Logger LOGGER = LoggerFactory.getLogger(ValidateOrder.class);

    private static final ValidateOrder INSTANCE = new ValidateOrder();

    /** The messages of one check, in the user's language. */
    public static class OrderValidationBean {

        private final List<String> messages = new ArrayList<>();

        void addMessage(String message) {
            messages.add(message);
        }

        public List<String> getMessages() {
            return Collections.unmodifiableList(messages);
        }
    }

    protected ValidateOrder() {
    }

    public static ValidateOrder getInstance() {
        return INSTANCE;
    }

    /**
     * A market order: its stop loss and take profit against the current close price (the bid for a
     * buy, the ask for a sell) and its amount.
     */
    public OrderValidationBean validateMarketOrder(OrderGroupMessage group) {
        OrderValidationBean result = new OrderValidationBean();
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        if (opening == null || opening.getSide() == null) {
            return result;
        }
        BigDecimal[] market = getMarket(group, opening);
        checkAmount(group, opening, result);
        boolean buy = opening.getSide() == OrderSide.BUY;
        // A long position is closed at the bid, a short one at the ask.
        BigDecimal closePrice = buy ? market[0] : market[1];
        if (closePrice == null) {
            return result;
        }
        OrderMessageExt stopLoss = ProtocolUtils.getStopLossOrder(group);
        OrderMessageExt takeProfit = ProtocolUtils.getTakeProfitOrder(group);
        if (stopLoss != null && stopLoss.getPriceStop() != null) {
            int cmp = stopLoss.getPriceStop().compareTo(closePrice);
            if (buy && cmp >= 0) {
                result.addMessage(LocalizationManager.getText("validation.stop.loss.greater.than.bid"));
            } else if (!buy && cmp <= 0) {
                result.addMessage(LocalizationManager.getText("validation.stop.loss.less.than.ask"));
            }
        }
        if (takeProfit != null && takeProfit.getPriceStop() != null) {
            int cmp = takeProfit.getPriceStop().compareTo(closePrice);
            if (buy && cmp <= 0) {
                result.addMessage(LocalizationManager.getText("validation.take.profit.less.than.bid"));
            } else if (!buy && cmp >= 0) {
                result.addMessage(LocalizationManager.getText("validation.take.profit.greater.than.ask"));
            }
        }
        return result;
    }

    /**
     * Any order group: an entry order is checked against the market (a buy limit above the ask or a
     * buy stop below it, and the opposite for sells, would execute at once) and its stop loss and
     * take profit against the entry price; a market order as in {@link #validateMarketOrder}.
     */
    public OrderValidationBean validateOrder(OrderGroupMessage group) {
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        if (opening == null || opening.getSide() == null) {
            return new OrderValidationBean();
        }
        BigDecimal entry = opening.getPriceStop();
        if (entry == null) {
            return validateMarketOrder(group);
        }
        OrderValidationBean result = new OrderValidationBean();
        checkAmount(group, opening, result);
        boolean buy = opening.getSide() == OrderSide.BUY;
        BigDecimal[] market = getMarket(group, opening);
        // A buy entry is triggered by the ask, a sell entry by the bid.
        BigDecimal trigger = buy ? market[1] : market[0];
        if (trigger != null) {
            boolean limit = opening.isLimit();
            int cmp = entry.compareTo(trigger);
            if (buy == limit && cmp > 0) {
                result.addMessage(LocalizationManager.getText("validation.entry.greater.than.market"));
            } else if (buy != limit && cmp < 0) {
                result.addMessage(LocalizationManager.getText("validation.entry.less.than.market"));
            }
        }
        OrderMessageExt stopLoss = ProtocolUtils.getStopLossOrder(group);
        OrderMessageExt takeProfit = ProtocolUtils.getTakeProfitOrder(group);
        if (stopLoss != null && stopLoss.getPriceStop() != null) {
            int cmp = stopLoss.getPriceStop().compareTo(entry);
            if (buy && cmp >= 0) {
                result.addMessage(LocalizationManager.getText("validation.stop.loss.greater.than.entry"));
            } else if (!buy && cmp <= 0) {
                result.addMessage(LocalizationManager.getText("validation.stop.loss.less.than.entry"));
            }
        }
        if (takeProfit != null && takeProfit.getPriceStop() != null) {
            int cmp = takeProfit.getPriceStop().compareTo(entry);
            if (buy && cmp <= 0) {
                result.addMessage(LocalizationManager.getText("validation.take.profit.less.than.entry"));
            } else if (!buy && cmp >= 0) {
                result.addMessage(LocalizationManager.getText("validation.take.profit.greater.than.entry"));
            }
        }
        return result;
    }

    private void checkAmount(OrderGroupMessage group, OrderMessageExt opening, OrderValidationBean result) {
        Instrument instrument = Instrument.fromString(opening.getInstrument() != null ? opening.getInstrument() : group.getInstrument());
        if (instrument == null || opening.getAmount() == null) {
            return;
        }
        BigDecimal max = BigDecimal.valueOf(instrument.getMaxTradeAmount());
        // Order amounts are in units of the instrument (e.g. 1,000,000 for one million EUR).
        if (opening.getAmount().compareTo(max) > 0) {
            result.addMessage(LocalizationManager.getTextWithArguments("validation.max.amount.limit.exceeded", max.toPlainString()));
        }
    }

    /**
     * Current {bid, ask} of the group's instrument. Where the feed has no price yet, the opening
     * order's client price (the best offer the screen showed: the ask for a buy, the bid for a
     * sell) is used for that side and, spread unknown, for the other side too; both are null when
     * there is no price at all.
     */
    protected BigDecimal[] getMarket(OrderGroupMessage group, OrderMessageExt opening) {
        BigDecimal bid = null;
        BigDecimal ask = null;
        Instrument instrument = Instrument.fromString(opening.getInstrument() != null ? opening.getInstrument() : group.getInstrument());
        String name = opening.getInstrument() != null ? opening.getInstrument() : group.getInstrument();
        MarketView marketView = GreedContext.getMarketView();
        if (marketView != null && name != null) {
            bid = toPrice(marketView.getBestOffer(name, OfferSide.BID));
            ask = toPrice(marketView.getBestOffer(name, OfferSide.ASK));
        }
        FeedDataProvider feed = FeedDataProvider.getDefaultInstance();
        if (feed != null && instrument != null) {
            bid = bid != null ? bid : toPrice(feed.getLastBid(instrument));
            ask = ask != null ? ask : toPrice(feed.getLastAsk(instrument));
        }
        if (opening.getPriceClient() != null) {
            if (opening.getSide() == OrderSide.BUY && ask == null) {
                ask = opening.getPriceClient();
            } else if (opening.getSide() == OrderSide.SELL && bid == null) {
                bid = opening.getPriceClient();
            }
        }
        if (bid == null && ask != null) {
            bid = ask;
        } else if (ask == null && bid != null) {
            ask = bid;
        }
        LOGGER.debug("Validating {} against bid {} ask {}", instrument, bid, ask);
        return new BigDecimal[] {bid, ask};
    }

    private static BigDecimal toPrice(CurrencyOffer offer) {
        return offer == null || offer.getPrice() == null || offer.getPrice().signum() <= 0 ? null : offer.getPrice();
    }

    private static BigDecimal toPrice(double value) {
        return Double.isNaN(value) || value <= 0 ? null : BigDecimal.valueOf(value);
    }
}
