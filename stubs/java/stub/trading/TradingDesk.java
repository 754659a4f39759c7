/*
 * Part of the trading server stand-in (see TradingServerStub): the accounts and their orders.
 * Outside the project; stands for the server's account and order keeping.
 *
 * Accounts come from accounts.txt ("login currency balance leverage"). What it answers:
 *  - on login, and to InitRequestMessage: the account (AccountInfoMessageInit; to a request with
 *    sendPacked a PackedAccountInfoMessage with the account and its order groups);
 *  - OrderGroupMessage: a new group (opening order, market or conditional by priceStop, or a
 *    placed bid / offer at priceClient, with its stop loss / take profit orders), or, for a known
 *    group, a closing order (full or part), stop loss / take profit orders to add or a waiting
 *    bid / offer's new price; without a group id, closing orders each naming its position close
 *    those positions together; with ocoMerge, the listed pending entry orders marked oco are
 *    linked one-cancels-other (when one fills, the others are cancelled), those marked not oco
 *    are unlinked (an order left alone is unlinked too);
 *  - OrderMessageExt of a known order: state CANCELLED cancels it, else its price, amount,
 *    trigger and comment (tag) are changed; one without an id adds a stop loss / take profit to
 *    its group;
 *  - MergePositionsMessage: the listed positions of one instrument become one.
 * Requests are answered with OkResponseMessage or, rejected (unknown instrument, zero amount, not
 * enough margin, ...), with an ErrorResponseMessage carrying the reason and a NotificationMessage.
 * Market orders fill at the served price (ask for a buy, bid for a sell); pending orders, stop
 * losses and take profits trigger on the served ticks: "LESS" (LESS_ASK) when the price the order
 * fills at falls to the trigger price, "GREATER" (GREATER_BID) when it rises to it; a placed bid
 * (offer) waits until the served ask falls (bid rises) to its price. Every change
 * of a group is pushed to the user's sessions as the whole OrderGroupMessage, followed by the
 * account's new state. Profit and loss go into the balance when a position is closed, converted
 * to the account currency at the served mid prices. Margin used: amount times price over leverage.
 */
package stub.trading;

import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.ord.MergePositionsMessage;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class TradingDesk {

    /** A request the desk refuses; the reason goes back to the client. */
    static final class Rejection extends Exception {
        private static final long serialVersionUID = 1L;
        final NotificationMessageCode code;

        Rejection(NotificationMessageCode code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** One account: its money and its order groups. */
    static final class Account {
        final String login;
        final String currency;
        final int leverage;
        BigDecimal balance;
        final Map<String, OrderGroupMessage> groups = new LinkedHashMap<>();
        /** One-cancels-other links: each linked order's id to the ids of all the orders of its link. */
        final Map<String, Set<String>> oco = new HashMap<>();

        Account(String login, String currency, BigDecimal balance, int leverage) {
            this.login = login;
            this.currency = currency;
            this.balance = balance;
            this.leverage = leverage;
        }
    }

    private final TradingServerStub server;
    private final Market market;
    private final Map<String, Account> accounts = new HashMap<>();
    private final AtomicLong ids = new AtomicLong();
    /** Orders cancelled because their group closed: a later cancel of one of them has nothing to do. */
    private final Set<String> cancelledWithGroup = ConcurrentHashMap.newKeySet();

    TradingDesk(TradingServerStub server, Market market, Path accountsFile) throws IOException {
        this.server = server;
        this.market = market;
        for (String line : Files.readAllLines(accountsFile)) {
            String[] f = line.trim().split("\\s+");
            if (f.length >= 4 && !f[0].startsWith("#")) {
                accounts.put(f[0], new Account(f[0], f[1], new BigDecimal(f[2]), Integer.parseInt(f[3])));
            }
        }
        server.addLoginListener(session -> {
            Account account = accounts.get(session.getLogin());
            if (account != null) {
                synchronized (account) {
                    session.send(accountInfo(account));
                }
            }
        });
        server.register(InitRequestMessage.class, this::init);
        server.register(OrderGroupMessage.class, (session, group) -> handle(session, group, account -> onGroup(account, group)));
        server.register(OrderMessageExt.class, (session, order) -> handle(session, order, account -> onOrder(account, order)));
        server.register(MergePositionsMessage.class, (session, merge) -> handle(session, merge, account -> merge(account, merge)));
        market.addPriceListener(this::onPrices);
    }

    private interface Change {
        void apply(Account account) throws Rejection;
    }

    private Account account(TradingServerStub.Session session) {
        Account account = accounts.get(session.getLogin());
        if (account == null) {
            throw new IllegalStateException("No account for " + session.getLogin());
        }
        return account;
    }

    private void init(TradingServerStub.Session session, InitRequestMessage request) {
        Account account = account(session);
        synchronized (account) {
            if (request.isSendPacked()) {
                PackedAccountInfoMessage packed = new PackedAccountInfoMessage();
                packed.setAccount(accountInfo(account));
                List<OrderGroupMessage> groups = new ArrayList<>();
                for (OrderGroupMessage group : account.groups.values()) {
                    groups.add(copy(group));
                }
                packed.setGroups(groups);
                // Orders outside groups: the stand-in keeps every order in a group.
                packed.setOrders(new ArrayList<>());
                session.reply(request, packed);
            } else {
                session.reply(request, accountInfo(account));
                for (OrderGroupMessage group : account.groups.values()) {
                    session.send(copy(group));
                }
            }
        }
    }

    /** Applies a request to the account; answers OK and pushes what changed, or rejects it. */
    private void handle(TradingServerStub.Session session, ProtocolMessage request, Change change) throws Rejection {
        Account account = account(session);
        synchronized (account) {
            try {
                change.apply(account);
            } catch (Rejection rejection) {
                NotificationMessage notification = new NotificationMessage();
                notification.setCode(rejection.code);
                notification.setText(rejection.getMessage());
                notification.setTimestamp(System.currentTimeMillis());
                if (request instanceof OrderGroupMessage) {
                    notification.setOrderGroupId(((OrderGroupMessage) request).getOrderGroupId());
                } else if (request instanceof OrderMessageExt) {
                    notification.setOrderGroupId(((OrderMessageExt) request).getOrderGroupId());
                    notification.setOrderId(((OrderMessageExt) request).getOrderId());
                }
                pushTo(account, notification);
                throw rejection;
            }
            session.ok(request);
            pushTo(account, accountInfo(account));
        }
    }

    private void onGroup(Account account, OrderGroupMessage request) throws Rejection {
        OrderGroupMessage group = request.getOrderGroupId() == null ? null : account.groups.get(request.getOrderGroupId());
        if (request.getOrders() == null || request.getOrders().isEmpty()) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "No orders in the request");
        }
        if (request.getOrderGroupId() == null && request.isOcoMerge()) {
            linkOco(account, request);
            return;
        }
        if (request.getOrderGroupId() == null && closesPositions(request)) {
            for (OrderMessageExt order : request.getOrders()) {
                OrderGroupMessage position = account.groups.get(order.getOrderGroupId());
                if (position == null || position.getStatus() == PositionStatus.CLOSE) {
                    throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Position " + order.getOrderGroupId() + " is not open");
                }
                close(account, position, order.getAmount(), null);
            }
            return;
        }
        if (group == null) {
            open(account, request);
            return;
        }
        if (group.getStatus() == PositionStatus.CLOSE) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Position " + group.getOrderGroupId() + " is closed");
        }
        for (OrderMessageExt order : request.getOrders()) {
            if (order.isStopLoss() || order.isTakeProfit()) {
                addConditional(account, group, order);
            } else if (order.getDirection() == OrderDirection.CLOSE) {
                close(account, group, order.getAmount(), null);
            } else if (order.isPlaceOffer() && order.getOrderId() != null) {
                reprice(account, group, order);
            } else {
                throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Position " + group.getOrderGroupId() + " exists already");
            }
        }
    }

    /** Closing orders only, each naming the position it closes: several positions closed at once. */
    private static boolean closesPositions(OrderGroupMessage request) {
        for (OrderMessageExt order : request.getOrders()) {
            if (order.getDirection() != OrderDirection.CLOSE || order.getOrderGroupId() == null || order.isStopLoss() || order.isTakeProfit()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Links the listed pending entry orders marked oco as one-cancels-other, or unlinks those
     * marked not oco; their groups are pushed with the orders' oco and the groups' ocoMerge flags.
     */
    private void linkOco(Account account, OrderGroupMessage request) throws Rejection {
        List<OrderMessageExt> orders = new ArrayList<>();
        List<OrderGroupMessage> groups = new ArrayList<>();
        for (OrderMessageExt listed : request.getOrders()) {
            OrderGroupMessage group = groupOf(account, listed.getOrderId());
            OrderMessageExt order = group == null ? null : orderOf(group, listed.getOrderId());
            if (order == null || !isOpening(order) || order.getState() != OrderState.PENDING) {
                throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Order " + listed.getOrderId() + " is not a pending entry order");
            }
            orders.add(order);
            groups.add(group);
        }
        boolean link = request.getOrders().get(0).isOco();
        if (link && orders.size() < 2) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Two orders are needed for one-cancels-other");
        }
        Set<String> linked = new LinkedHashSet<>();
        for (int i = 0; i < orders.size(); i++) {
            unlinkOco(account, orders.get(i));
            if (link) {
                linked.add(orders.get(i).getOrderId());
                account.oco.put(orders.get(i).getOrderId(), linked);
                orders.get(i).setOco(true);
                groups.get(i).setOcoMerge(true);
            }
        }
        for (int i = 0; i < orders.size(); i++) {
            changed(account, groups.get(i), orders.get(i), NotificationMessageCode.ORDER_ACCEPTED);
        }
    }

    /** Takes the order out of its one-cancels-other link; an order left alone in it is unlinked and pushed. */
    private void unlinkOco(Account account, OrderMessageExt order) {
        Set<String> linked = account.oco.remove(order.getOrderId());
        order.setOco(false);
        OrderGroupMessage own = groupOf(account, order.getOrderId());
        if (own != null) {
            own.setOcoMerge(false);
        }
        if (linked == null) {
            return;
        }
        linked.remove(order.getOrderId());
        if (linked.size() == 1) {
            String alone = linked.iterator().next();
            account.oco.remove(alone);
            OrderGroupMessage group = groupOf(account, alone);
            if (group != null) {
                OrderMessageExt other = orderOf(group, alone);
                other.setOco(false);
                group.setOcoMerge(false);
                changed(account, group, other, NotificationMessageCode.ORDER_ACCEPTED);
            }
        }
    }

    /** The order filled: the others of its one-cancels-other link are cancelled and pushed. */
    private void cancelOco(Account account, OrderGroupMessage group, OrderMessageExt filled) {
        Set<String> linked = account.oco.remove(filled.getOrderId());
        group.setOcoMerge(false);
        if (linked == null) {
            return;
        }
        for (String id : linked) {
            account.oco.remove(id);
            OrderGroupMessage other = groupOf(account, id);
            OrderMessageExt order = other == null ? null : orderOf(other, id);
            if (order != null && order != filled && order.getState() == OrderState.PENDING) {
                order.setState(OrderState.CANCELLED);
                other.setOcoMerge(false);
                closeGroup(other);
                changed(account, other, order, NotificationMessageCode.ORDER_CANCELED);
            }
        }
    }

    private static OrderGroupMessage groupOf(Account account, String orderId) {
        for (OrderGroupMessage group : account.groups.values()) {
            if (orderOf(group, orderId) != null) {
                return group;
            }
        }
        return null;
    }

    private static OrderMessageExt orderOf(OrderGroupMessage group, String orderId) {
        for (OrderMessageExt order : group.getOrders()) {
            if (order.getOrderId() != null && order.getOrderId().equals(orderId)) {
                return order;
            }
        }
        return null;
    }

    private void open(Account account, OrderGroupMessage request) throws Rejection {
        OrderMessageExt opening = null;
        for (OrderMessageExt order : request.getOrders()) {
            if (order.getDirection() == OrderDirection.OPEN && !order.isStopLoss() && !order.isTakeProfit()) {
                opening = order;
                break;
            }
        }
        if (opening == null) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "No opening order");
        }
        String instrument = opening.getInstrument() != null ? opening.getInstrument() : request.getInstrument();
        if (!market.isKnown(instrument)) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Unknown instrument " + instrument);
        }
        checkAmount(opening.getAmount());
        if (opening.getSide() == null) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "No side");
        }
        BigDecimal price = fillPrice(instrument, opening.getSide());
        BigDecimal required = toAccount(account, opening.getAmount().abs().multiply(price), quote(instrument))
                .divide(BigDecimal.valueOf(account.leverage), MathContext.DECIMAL64);
        BigDecimal free = equity(account).subtract(usedMargin(account));
        if (required.compareTo(free) > 0) {
            throw new Rejection(NotificationMessageCode.REJECT_NO_MARGIN, "Not enough margin: " + required.setScale(2, RoundingMode.UP)
                    + " " + account.currency + " required, " + free.setScale(2, RoundingMode.DOWN) + " free");
        }
        OrderGroupMessage group = new OrderGroupMessage();
        group.setOrderGroupId(String.valueOf(ids.incrementAndGet()));
        group.setInstrument(instrument);
        group.setExternalSysId(request.getExternalSysId());
        group.setSignalId(request.getSignalId());
        group.setTag(request.getTag());
        group.setStatus(PositionStatus.OPEN);
        group.setOrders(new ArrayList<>());
        OrderMessageExt open = newOrder(group, opening);
        open.setPriceClientInitial(opening.getPriceClient());
        for (OrderMessageExt order : request.getOrders()) {
            if (order != opening) {
                OrderMessageExt exit = newOrder(group, order);
                exit.setIfdParentOrderId(open.getOrderId());
                triggerDirection(exit);
            }
        }
        account.groups.put(group.getOrderGroupId(), group);
        if (waitsAtItsPrice(open)) {
            open.setState(OrderState.PENDING);
        } else if (open.getPriceStop() == null) {
            fill(group, open, price);
        } else {
            open.setState(OrderState.PENDING);
            triggerDirection(open);
        }
        changed(account, group, open, open.getState() == OrderState.FILLED ? NotificationMessageCode.ORDER_FILLED
                : NotificationMessageCode.ORDER_ACCEPTED);
    }

    private OrderMessageExt newOrder(OrderGroupMessage group, OrderMessageExt request) throws Rejection {
        OrderMessageExt order = new OrderMessageExt(request);
        order.setOrderId(String.valueOf(ids.incrementAndGet()));
        order.setOrderGroupId(group.getOrderGroupId());
        order.setInstrument(group.getInstrument());
        order.setRequestId(null);
        order.setTimestamp(market.now());
        if (order.isStopLoss() || order.isTakeProfit()) {
            if (order.getPriceStop() == null) {
                throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Stop loss / take profit without a price");
            }
            order.setDirection(OrderDirection.CLOSE);
            order.setState(OrderState.PENDING);
        }
        group.getOrders().add(order);
        return order;
    }

    private void addConditional(Account account, OrderGroupMessage group, OrderMessageExt request) throws Rejection {
        OrderMessageExt order = newOrder(group, request);
        if (order.getAmount() == null) {
            order.setAmount(positionAmount(group).abs());
        }
        if (order.getSide() == null) {
            order.setSide(positionAmount(group).signum() < 0 ? OrderSide.BUY : OrderSide.SELL);
        }
        checkAmount(order.getAmount());
        triggerDirection(order);
        changed(account, group, order, NotificationMessageCode.ORDER_ACCEPTED);
    }

    private void onOrder(Account account, OrderMessageExt request) throws Rejection {
        OrderGroupMessage group = request.getOrderGroupId() == null ? null : account.groups.get(request.getOrderGroupId());
        OrderMessageExt order = null;
        for (OrderGroupMessage g : group != null ? List.of(group) : account.groups.values()) {
            for (OrderMessageExt o : g.getOrders()) {
                if (o.getOrderId() != null && o.getOrderId().equals(request.getOrderId())) {
                    group = g;
                    order = o;
                }
            }
        }
        if (order == null) {
            if (request.getState() == OrderState.CANCELLED && cancelledWithGroup.contains(request.getOrderId())) {
                return;
            }
            if (group != null && request.getOrderId() == null && (request.isStopLoss() || request.isTakeProfit())) {
                addConditional(account, group, request);
                return;
            }
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Unknown order " + request.getOrderId());
        }
        if (order.getState() != OrderState.PENDING && order.getState() != OrderState.CREATED) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Order " + order.getOrderId() + " is " + order.getState());
        }
        if (request.getState() == OrderState.CANCELLED) {
            unlinkOco(account, order);
            order.setState(OrderState.CANCELLED);
            if (isOpening(order)) {
                closeGroup(group);
            }
            changed(account, group, order, NotificationMessageCode.ORDER_CANCELED);
            return;
        }
        if (request.getAmount() != null) {
            checkAmount(request.getAmount());
            order.setAmount(request.getAmount());
        }
        if (request.getPriceStop() != null) {
            order.setPriceStop(request.getPriceStop());
            order.setStopDirection(request.getStopDirection());
            triggerDirection(order);
        }
        if (request.getPriceLimit() != null) {
            order.setPriceLimit(request.getPriceLimit());
        }
        if (request.getPriceTrailingLimit() != null) {
            order.setPriceTrailingLimit(request.getPriceTrailingLimit());
        }
        if (request.getTag() != null) {
            order.setTag(request.getTag());
        }
        changed(account, group, order, NotificationMessageCode.ORDER_ACCEPTED);
    }

    private void merge(Account account, MergePositionsMessage request) throws Rejection {
        List<OrderGroupMessage> merged = new ArrayList<>();
        BigDecimal net = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        for (String id : request.getPositionList() == null ? List.<String>of() : request.getPositionList()) {
            OrderGroupMessage group = account.groups.get(id);
            BigDecimal amount = group == null ? BigDecimal.ZERO : positionAmount(group);
            if (amount.signum() == 0 || (!merged.isEmpty() && !merged.get(0).getInstrument().equals(group.getInstrument()))) {
                throw new Rejection(NotificationMessageCode.POSITION_MERGE_FAILED, "Position " + id + " can't be merged");
            }
            merged.add(group);
            net = net.add(amount);
            cost = cost.add(amount.multiply(group.getPricePosOpen()));
        }
        if (merged.size() < 2) {
            throw new Rejection(NotificationMessageCode.POSITION_MERGE_FAILED, "Two open positions are needed to merge");
        }
        OrderGroupMessage target = merged.get(0);
        for (OrderGroupMessage group : merged.subList(1, merged.size())) {
            closeGroup(group);
            changed(account, group, null, NotificationMessageCode.POSITION_MERGED_CLOSED);
        }
        if (net.signum() == 0) {
            closeGroup(target);
            changed(account, target, null, NotificationMessageCode.POSITION_MERGED_CLOSED);
            return;
        }
        List<OrderMessageExt> pending = new ArrayList<>();
        for (OrderMessageExt order : target.getOrders()) {
            if (order.getState() == OrderState.PENDING) {
                pending.add(order);
            }
        }
        target.setOrders(new ArrayList<>());
        OrderMessageExt open = new OrderMessageExt();
        open.setOrderId(String.valueOf(ids.incrementAndGet()));
        open.setOrderGroupId(target.getOrderGroupId());
        open.setInstrument(target.getInstrument());
        open.setDirection(OrderDirection.OPEN);
        open.setSide(net.signum() > 0 ? OrderSide.BUY : OrderSide.SELL);
        open.setAmount(net.abs());
        open.setExternalSysId(request.getExternalSysId());
        target.getOrders().add(open);
        target.getOrders().addAll(pending);
        fill(target, open, cost.divide(net, MathContext.DECIMAL64));
        changed(account, target, open, NotificationMessageCode.POSITION_MERGED_TO);
    }

    /** Closes amount (all when null or more) of the group's position at the served price. */
    private OrderMessageExt close(Account account, OrderGroupMessage group, BigDecimal amount, OrderMessageExt trigger) throws Rejection {
        BigDecimal position = positionAmount(group);
        if (position.signum() == 0) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Position " + group.getOrderGroupId() + " is not open");
        }
        if (amount == null) {
            amount = position.abs();
        }
        checkAmount(amount);
        if (amount.compareTo(position.abs()) > 0) {
            throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Amount " + amount.toPlainString()
                    + " exceeds the position's " + position.abs().toPlainString());
        }
        OrderSide side = position.signum() > 0 ? OrderSide.SELL : OrderSide.BUY;
        OrderMessageExt close = trigger;
        if (close == null) {
            close = new OrderMessageExt();
            close.setOrderId(String.valueOf(ids.incrementAndGet()));
            close.setOrderGroupId(group.getOrderGroupId());
            close.setInstrument(group.getInstrument());
            close.setDirection(OrderDirection.CLOSE);
            close.setSide(side);
            group.getOrders().add(close);
        }
        close.setAmount(amount);
        BigDecimal price = fillPrice(group.getInstrument(), side);
        BigDecimal profit = amount.multiply(price.subtract(group.getPricePosOpen()));
        if (position.signum() < 0) {
            profit = profit.negate();
        }
        account.balance = account.balance.add(toAccount(account, profit, quote(group.getInstrument())))
                .setScale(2, RoundingMode.HALF_EVEN);
        fill(group, close, price);
        if (positionAmount(group).signum() == 0) {
            closeGroup(group);
        } else {
            for (OrderMessageExt order : group.getOrders()) {
                if (order.getState() == OrderState.PENDING && order.getDirection() == OrderDirection.CLOSE
                        && order.getAmount().compareTo(positionAmount(group).abs()) > 0) {
                    order.setAmount(positionAmount(group).abs());
                }
            }
        }
        changed(account, group, close, NotificationMessageCode.ORDER_FILLED);
        return close;
    }

    /** Fills pending orders whose trigger the new prices reached. */
    private void onPrices(Collection<String> instruments) {
        for (Account account : accounts.values()) {
            synchronized (account) {
                for (OrderGroupMessage group : new ArrayList<>(account.groups.values())) {
                    if (group.getStatus() == PositionStatus.OPEN && instruments.contains(group.getInstrument())) {
                        for (OrderMessageExt order : new ArrayList<>(group.getOrders())) {
                            fillOfferIfReached(account, group, order);
                            triggerIfReached(account, group, order);
                        }
                    }
                }
            }
        }
    }

    private void triggerIfReached(Account account, OrderGroupMessage group, OrderMessageExt order) {
        if (order.getState() != OrderState.PENDING || group.getStatus() != PositionStatus.OPEN || order.getPriceStop() == null) {
            return;
        }
        boolean opening = isOpening(order);
        if (!opening && positionAmount(group).signum() == 0) {
            return;
        }
        BigDecimal price = fillPrice(group.getInstrument(), order.getSide());
        int cmp = price.compareTo(order.getPriceStop());
        if (order.getStopDirection() == StopDirection.LESS_ASK ? cmp > 0 : cmp < 0) {
            return;
        }
        try {
            if (opening) {
                fill(group, order, price);
                cancelOco(account, group, order);
                changed(account, group, order, NotificationMessageCode.ORDER_FILLED);
            } else {
                close(account, group, order.getAmount().min(positionAmount(group).abs()), order);
            }
        } catch (Rejection e) {
            order.setState(OrderState.REJECTED);
            changed(account, group, order, e.code);
        }
        pushTo(account, accountInfo(account));
    }

    /**
     * A placed bid (offer) waits at its price: it is not reached while the served ask (bid) is above
     * (below) it.
     */
    private boolean waitsAtItsPrice(OrderMessageExt order) {
        if (!order.isPlaceOffer() || order.getPriceClient() == null || !isOpening(order)) {
            return false;
        }
        int cmp = fillPrice(order.getInstrument(), order.getSide()).compareTo(order.getPriceClient());
        return order.getSide() == OrderSide.BUY ? cmp > 0 : cmp < 0;
    }

    /** A waiting bid or offer takes the price and amount of its edit. */
    private void reprice(Account account, OrderGroupMessage group, OrderMessageExt request) throws Rejection {
        for (OrderMessageExt order : group.getOrders()) {
            if (request.getOrderId().equals(order.getOrderId()) && order.isPlaceOffer() && order.getState() == OrderState.PENDING) {
                if (request.getAmount() != null) {
                    checkAmount(request.getAmount());
                    order.setAmount(request.getAmount());
                }
                if (request.getPriceClient() != null) {
                    order.setPriceClient(request.getPriceClient());
                }
                changed(account, group, order, NotificationMessageCode.ORDER_ACCEPTED);
                return;
            }
        }
        throw new Rejection(NotificationMessageCode.REJECT_INVALID_ORDER, "Order " + request.getOrderId() + " is not a waiting bid or offer");
    }

    /** Fills a waiting bid or offer at the served price once the market reaches its price. */
    private void fillOfferIfReached(Account account, OrderGroupMessage group, OrderMessageExt order) {
        if (order.getState() != OrderState.PENDING || !order.isPlaceOffer() || order.getPriceClient() == null || !isOpening(order)
                || group.getStatus() != PositionStatus.OPEN || waitsAtItsPrice(order)) {
            return;
        }
        fill(group, order, fillPrice(group.getInstrument(), order.getSide()));
        cancelOco(account, group, order);
        changed(account, group, order, NotificationMessageCode.ORDER_FILLED);
        pushTo(account, accountInfo(account));
    }

    /** Without a trigger direction, the order waits for the price to move from where it is to its own. */
    private void triggerDirection(OrderMessageExt order) {
        if (order.getStopDirection() == null) {
            boolean below = order.getPriceStop().compareTo(fillPrice(order.getInstrument(), order.getSide())) < 0;
            order.setStopDirection(below ? StopDirection.LESS_ASK : StopDirection.GREATER_BID);
        }
    }

    /** Fills the order at the price and works out the group's position and open price. */
    private void fill(OrderGroupMessage group, OrderMessageExt order, BigDecimal price) {
        order.setState(OrderState.FILLED);
        order.setPriceClient(price);
        // Stamped with the time of the tick whose price it got.
        order.setTimestamp(market.lastTick(group.getInstrument()).time);
        if (isOpening(order)) {
            // The position's time: when it opened; a market order's first price: the one it got.
            group.setTimestamp(order.getTimestamp());
            if (order.getPriceClientInitial() == null) {
                order.setPriceClientInitial(price);
            }
        }
        BigDecimal net = BigDecimal.ZERO;
        BigDecimal cost = BigDecimal.ZERO;
        for (OrderMessageExt o : group.getOrders()) {
            if (o.getState() == OrderState.FILLED && o.getDirection() == OrderDirection.OPEN) {
                BigDecimal amount = o.getSide() == OrderSide.BUY ? o.getAmount() : o.getAmount().negate();
                net = net.add(amount);
                cost = cost.add(amount.multiply(o.getPriceClient()));
            }
        }
        if (net.signum() != 0) {
            group.setPricePosOpen(cost.divide(net, MathContext.DECIMAL64).stripTrailingZeros());
            group.setPricePl(group.getPricePosOpen());
        }
        BigDecimal position = positionAmount(group);
        group.setAmount(position.abs());
        group.setSide(position.signum() == 0 ? group.getSide() : position.signum() > 0 ? PositionSide.LONG : PositionSide.SHORT);
    }

    private static void closeGroup(OrderGroupMessage group) {
        group.setStatus(PositionStatus.CLOSE);
        for (OrderMessageExt order : group.getOrders()) {
            if (order.getState() == OrderState.PENDING || order.getState() == OrderState.CREATED) {
                order.setState(OrderState.CANCELLED);
            }
        }
    }

    /** Pushes the group and a notice of the order's change to the account's sessions. */
    private void changed(Account account, OrderGroupMessage group, OrderMessageExt order, NotificationMessageCode code) {
        if (group.getTimestamp() == null) {
            group.setTimestamp(market.now());
        }
        pushTo(account, copy(group));
        NotificationMessage notification = new NotificationMessage();
        notification.setCode(code);
        notification.setOrderGroupId(group.getOrderGroupId());
        notification.setTimestamp(market.now());
        if (order != null) {
            notification.setOrderId(order.getOrderId());
            notification.setExternalSysId(order.getExternalSysId());
            notification.setText("Order " + order.getOrderId() + " " + order.getSide() + " " + order.getAmount().toPlainString() + " "
                    + group.getInstrument() + " " + order.getState()
                    + (order.getState() == OrderState.FILLED ? " at " + order.getPriceClient().toPlainString() : ""));
        } else {
            notification.setText("Position " + group.getOrderGroupId() + " " + code);
        }
        pushTo(account, notification);
        if (group.getStatus() == PositionStatus.CLOSE) {
            account.groups.remove(group.getOrderGroupId());
            rememberCancelled(group);
        }
    }

    private void rememberCancelled(OrderGroupMessage group) {
        for (OrderMessageExt o : group.getOrders()) {
            if (o.getState() == OrderState.CANCELLED) {
                cancelledWithGroup.add(o.getOrderId());
            }
        }
    }

    private void pushTo(Account account, ProtocolMessage message) {
        for (TradingServerStub.Session session : server.getSessions()) {
            if (account.login.equals(session.getLogin())) {
                session.send(message);
            }
        }
    }

    AccountInfoMessageInit accountInfo(Account account) {
        AccountInfoMessageInit info = new AccountInfoMessageInit();
        BigDecimal equity = equity(account);
        info.setCurrency(account.currency);
        info.setBaseEquity(account.balance);
        info.setEquity(equity);
        info.setState(equity.compareTo(usedMargin(account)) < 0 ? AccountState.MARGIN_CALL : AccountState.OK);
        info.setInstrQuote(market.midPrices());
        info.setAccountHash(account.login.hashCode());
        info.setLeverage(account.leverage);
        info.setBaseCcyRnd(2);
        info.setUserId(account.login);
        info.setTimestamp(market.now());
        return info;
    }

    /** Balance plus the open positions' profit at the served prices. */
    private BigDecimal equity(Account account) {
        BigDecimal equity = account.balance;
        for (OrderGroupMessage group : account.groups.values()) {
            BigDecimal position = positionAmount(group);
            if (position.signum() != 0) {
                BigDecimal price = fillPrice(group.getInstrument(), position.signum() > 0 ? OrderSide.SELL : OrderSide.BUY);
                equity = equity.add(toAccount(account, position.multiply(price.subtract(group.getPricePosOpen())), quote(group.getInstrument())));
            }
        }
        return equity.setScale(2, RoundingMode.HALF_EVEN);
    }

    private BigDecimal usedMargin(Account account) {
        BigDecimal used = BigDecimal.ZERO;
        for (OrderGroupMessage group : account.groups.values()) {
            BigDecimal position = positionAmount(group).abs();
            if (position.signum() != 0) {
                used = used.add(toAccount(account, position.multiply(group.getPricePosOpen()), quote(group.getInstrument())));
            }
        }
        return used.divide(BigDecimal.valueOf(account.leverage), MathContext.DECIMAL64);
    }

    /** Bought minus sold over the group's filled orders. */
    static BigDecimal positionAmount(OrderGroupMessage group) {
        BigDecimal net = BigDecimal.ZERO;
        for (OrderMessageExt order : group.getOrders()) {
            if (order.getState() == OrderState.FILLED) {
                net = order.getSide() == OrderSide.BUY ? net.add(order.getAmount()) : net.subtract(order.getAmount());
            }
        }
        return net;
    }

    private static void checkAmount(BigDecimal amount) throws Rejection {
        if (amount == null || amount.signum() <= 0) {
            throw new Rejection(NotificationMessageCode.REJECTED_MIN_OPEN_AMOUNT, "Zero amount");
        }
    }

    private BigDecimal fillPrice(String instrument, OrderSide side) {
        PriceGenerator.Tick tick = market.lastTick(instrument);
        return side == OrderSide.BUY ? tick.ask : tick.bid;
    }

    private static String quote(String instrument) {
        return instrument.substring(instrument.indexOf('/') + 1);
    }

    private BigDecimal toAccount(Account account, BigDecimal amount, String currency) {
        return market.convert(amount, currency, account.currency);
    }

    private static OrderGroupMessage copy(OrderGroupMessage group) {
        OrderGroupMessage copy = new OrderGroupMessage(group);
        List<OrderMessageExt> orders = new ArrayList<>();
        for (OrderMessageExt order : group.getOrders()) {
            orders.add(new OrderMessageExt(order));
        }
        copy.setOrders(orders);
        return copy;
    }

    private static boolean isOpening(OrderMessageExt order) {
        return order.getDirection() == OrderDirection.OPEN && !order.isStopLoss() && !order.isTakeProfit();
    }
}
