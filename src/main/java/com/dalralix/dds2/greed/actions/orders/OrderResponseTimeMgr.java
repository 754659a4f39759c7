/*
 * Tracks outgoing order, order-group and merge-positions requests and warns the user when the
 * server has not answered one of them within five seconds. regOutgoingMsg files each request in a
 * cache under its message id, and the regIncomingMsg overloads drop entries when a matching order
 * group or notification arrives. One daemon thread, started when the singleton is built, scans the
 * cache, raises a warning for each entry older than the delay and removes it. It then either
 * blocks on MUTEX while the cache is empty or sleeps briefly, and registration wakes it with
 * notifyAll. Each warning is built on the Swing event thread and then asks the transport for a
 * fresh snapshot, at most once per ten seconds.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.model.OrderType;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds2.greed.util.OrderMessageUtils;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.ord.MergePositionsMessage;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.types.AccountState;
import com.dalralix.dds3.transport.msg.types.NotificationMessageCode;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OrderResponseTimeMgr {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderResponseTimeMgr.class);

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed manager.
     */
    private static volatile OrderResponseTimeMgr instance;

    /**
     * Wall-clock millis of the last snapshot request sent by reload. The starting value of 0 makes
     * the first interval huge, so the first reload is never throttled.
     */
    private volatile long reloadTime = 0L;

    /**
     * Double-checked locking keeps the constructor to a single run. That matters because the
     * constructor starts the background checker thread, and a second instance would mean a second
     * thread warning about the same kind of requests.
     */
    public static OrderResponseTimeMgr getInstance() {
        if (instance == null) {
            synchronized (OrderResponseTimeMgr.class) {
                if (instance == null) {
                    instance = new OrderResponseTimeMgr();
                }
            }
        }
        return instance;
    }

    /**
     * 5000 ms: an entry is reported once its age exceeds this. reload uses twice this value, 10000
     * ms, as its minimum gap between snapshot requests.
     */
    private static final long TIME_DELAY_IN_MILLIS = TimeUnit.SECONDS.toMillis(5);

    /**
     * Pending requests keyed by external system id or order group id. It is written by registering
     * threads and iterated with removal by the checker thread.
     */
    private final OrderResponseCache<String, OrderResponseItem> CACHE = new OrderResponseCache<>();
    /**
     * Lock used only for wait/notify between regOutgoingMsg and the checker thread; CACHE itself
     * is not guarded by it.
     */
    private final Object MUTEX = new Object();

    private OrderResponseTimeMgr() {

        // The loop never ends; the thread is a daemon, so it does not keep the JVM alive on
        // shutdown.
        Runnable task = () -> {
            while (true) {
                long now = System.currentTimeMillis();
                Set<Map.Entry<String, OrderResponseItem>> entrySet = CACHE.entrySet();
                Iterator<Map.Entry<String, OrderResponseItem>> iterator = entrySet.iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, OrderResponseItem> entry = iterator.next();
                    OrderResponseItem value = entry.getValue();
                    // Strictly greater than the delay. With an item time of 1000 and now = 6000
                    // the age is exactly 5000 and nothing happens yet; at now = 6001 the warning
                    // fires.
                    if ((now - value.time) > TIME_DELAY_IN_MILLIS) {
                        popUpErrorMsg(value.message);
                        // Removing through the iterator means each registration produces at most
                        // one warning, and the next pass will not report it again.
                        iterator.remove();
                    }
                }
                boolean waited = false;
                synchronized (MUTEX) {
                    // Emptiness is checked while holding MUTEX, and regOutgoingMsg must take the
                    // same lock to notify. A put that lands after this check can therefore only
                    // notify once wait has released the lock, so the wake-up is not lost.
                    if (CACHE.isEmpty()) {
                        waited = true;
                        try {
                            // An interrupt simply ends the wait and the loop rescans; the thread
                            // is not stopped by it.
                            MUTEX.wait();
                        } catch (InterruptedException e) {
                            // no action required - continue the loop
                        }
                    }
                }
                // While requests are pending, the cache is rescanned every 100 ms. A warning
                // therefore appears roughly 5.0 to 5.1 seconds after registration, plus scan time.
                if (!waited) {
                    try {
                        //waiting for some order responses
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // no action required - continue the loop
                    }
                }
            }
        };

        Thread t = new Thread(task, "OrderResponseDelayChecker");
        t.setDaemon(true);
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
    }

    /**
     * For a null, disabled or blocked account, every pending entry is dropped rather than just
     * this one. This means no warnings appear for requests sent before the account became
     * unusable.
     */
    void regOutgoingMsg(ProtocolMessage protocolMessage) {
        if (protocolMessage == null) {
            return;
        }
        AccountInfoMessage accountInfo = GreedContext.getAccountStatement().getLastAccountState();
        if (accountInfo == null || AccountState.DISABLED == accountInfo.getState()
                || AccountState.BLOCKED == accountInfo.getState()) {
            CACHE.clear();
            LOGGER.error(" Account is " + (accountInfo == null ? "null" : accountInfo.getState())
                    +". Skip tracking response time.");
            return;
        }
        // Merge messages and other types yield a null instrument, which isInstrumentAllowed treats
        // as allowed, so only order and group messages are filtered here.
        String instrument = getInstrument(protocolMessage);
        if (!isInstrumentAllowed(instrument)) {
            LOGGER.debug(" Instrument {} is not allowed.", instrument);
            return;
        }
        // Requests without a usable id are not tracked at all. Registering an id that is already
        // present replaces the earlier entry and its time.
        String messageId = getMessageId(protocolMessage);
        if (!StringUtils.isBlank(messageId)) {
            CACHE.put(messageId, new OrderResponseItem(protocolMessage));
            // Wakes the checker if it is parked in MUTEX.wait because the cache was empty.
            synchronized (MUTEX) {
                MUTEX.notifyAll();
            }
            LOGGER.debug(" Outgoing order registred: " + messageId);
        }
    }

    private String getInstrument(ProtocolMessage protocolMessage) {
        String instrument = null;
        if (protocolMessage instanceof OrderMessage) {
            OrderMessage order = (OrderMessage) protocolMessage;
            instrument = order.getInstrument();
        } else if (protocolMessage instanceof OrderGroupMessage) {
            OrderGroupMessage orderGroupMessage = (OrderGroupMessage) protocolMessage;
            instrument = orderGroupMessage.getInstrument();
        }
        return instrument;
    }

    private boolean isInstrumentAllowed(String instrument) {
        // A null instrument passes; otherwise the availability manager decides for the parsed
        // instrument.
        return instrument == null || InstrumentAvailabilityManager.getInstance().isAllowed(Instrument.fromString(instrument));
    }

    /**
     * Prefers the external system id and falls back to the order group id for orders and groups;
     * merges use only the external id. Any other message type gives null and is therefore never
     * tracked.
     */
    private String getMessageId(ProtocolMessage protocolMessage) {
        String messageId = null;
        if (protocolMessage instanceof OrderMessage) {
            OrderMessage order = (OrderMessage) protocolMessage;
            messageId = order.getExternalSysId() != null ? order.getExternalSysId() : order.getOrderGroupId();
        } else if (protocolMessage instanceof MergePositionsMessage) {
            MergePositionsMessage mergePositionsMessage = (MergePositionsMessage) protocolMessage;
            messageId = mergePositionsMessage.getExternalSysId();
        } else if (protocolMessage instanceof OrderGroupMessage) {
            OrderGroupMessage orderGroupMessage = (OrderGroupMessage) protocolMessage;
            messageId = orderGroupMessage.getExternalSysId() != null ? orderGroupMessage.getExternalSysId() : orderGroupMessage.getOrderGroupId();
        }
        return messageId;
    }

    /**
     * The outgoing entry may have been keyed by either id of the group or of any contained order,
     * so every one of them is removed to clear whichever was used.
     */
    public void regIncomingMsg(OrderGroupMessage orderGroup) {
        if (orderGroup == null) {
            return;
        }
        CACHE.remove(orderGroup.getExternalSysId());
        CACHE.remove(orderGroup.getOrderGroupId());
        for (OrderMessage orderMessage : orderGroup.getOrders()) {
            CACHE.remove(orderMessage.getExternalSysId());
            CACHE.remove(orderMessage.getOrderGroupId());
        }
        LOGGER.debug(" Recieved message from a server for the order: "
                + orderGroup.getOrderGroupId());
    }

    /**
     * Notifications that make the whole system or account unusable clear every pending entry. Any
     * other notification clears only the entries matching its external, group or order id.
     */
    public void regIncomingMsg(NotificationMessage notificationMessage) {
        if (notificationMessage == null) {
            return;
        }
        if (ObjectUtils.isEqual(notificationMessage.getCode(), NotificationMessageCode.SYSTEM_UNAVAILABLE)
                || ObjectUtils.isEqual(notificationMessage.getCode(), NotificationMessageCode.ACCOUNT_BLOCKED)
                || ObjectUtils.isEqual(notificationMessage.getCode(), NotificationMessageCode.ACCOUNT_DISABLED)) {
            CACHE.clear();
        } else {
            CACHE.remove(notificationMessage.getExternalSysId());
            CACHE.remove(notificationMessage.getOrderGroupId());
            CACHE.remove(notificationMessage.getOrderId());
        }
        LOGGER.debug(" Recieved request incoming notification from a server: " + notificationMessage);
    }

    /**
     * Called from the checker thread; the whole message is built and posted later on the Swing
     * event thread.
     */
    private void popUpErrorMsg(final ProtocolMessage protocolMessage) {
        if (protocolMessage == null) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            if ((protocolMessage instanceof OrderMessage) || (protocolMessage instanceof OrderGroupMessage)) {
                OrderMessage stopLossOrder = null;
                OrderMessage takeProfitOrder = null;

                OrderMessage order;
                if (protocolMessage instanceof OrderMessage) {
                    order = (OrderMessage) protocolMessage;
                } else {
                    OrderGroupMessage orderGroupMessage = (OrderGroupMessage) protocolMessage;
                    // For a group, the warning is about the opening order, and any stop-loss or
                    // take-profit orders add extra lines. A group without an opening order ends at
                    // the null check below, before reload is reached.
                    order = ProtocolUtils.getOpeningOrder(orderGroupMessage);
                    stopLossOrder = ProtocolUtils.getStopLossOrder(orderGroupMessage);
                    takeProfitOrder = ProtocolUtils.getTakeProfitOrder(orderGroupMessage);
                }
                if (order == null) {
                    LOGGER.warn("Cannot find opening order");
                    return;
                }
                OrderState state = order.getState();
                OrderDirection orderDirection = order.getDirection();

                String orderTypeEn = null;
                String orderType;
                // Label priority: stop loss, then take profit, then the cancelling text for a
                // cancelled order, and otherwise the order direction.
                if (order.isStopLoss()) {
                    orderType = OrderType.STOP_LOSS.toString();
                    orderTypeEn = OrderType.STOP_LOSS.toString(LocalizationManager.Language.ENGLISH);
                } else if (order.isTakeProfit()) {
                    orderType = OrderType.TAKE_PROFIT.toString();
                    orderTypeEn = OrderType.TAKE_PROFIT.toString(LocalizationManager.Language.ENGLISH);
                } else if (OrderState.CANCELLED == state) {
                    orderType = LocalizationManager.getText("warning.order.cancelling");
                    orderTypeEn = LocalizationManager.getTextForLang(LocalizationManager.Language.ENGLISH, "warning.order.cancelling");
                } else {
                    orderType = orderDirection.toString();
                }
                // Only the direction case leaves the English label unset, so the English message
                // reuses the direction's own toString.
                if(orderTypeEn == null){
                    orderTypeEn = orderType;
                }

                // A null amount gives an empty amount text instead of a formatted one.
                BigDecimal amount = order.getAmount();
                Instrument instrument = Instrument.fromString(order.getInstrument());

                String amountString = "";
                if (amount != null) {
                    amountString = OrderMessageUtils.getAmountPreviewInfo(amount, instrument);
                }

                String fatalMessage;
                String enFatalMessage;

                // An opening order that is not cancelled gets one warning line for itself and one
                // for each stop-loss or take-profit order, joined by <br/>. The combined text is
                // then wrapped in the open-order message. Stop-loss and take-profit lines pass an
                // empty side but reuse the opening order's amount and instrument.
                if (OrderDirection.OPEN.equals(orderDirection) &&
                        state != OrderState.CANCELLED) {

                    StringBuilder enWarningArgument = new StringBuilder();
                    StringBuilder warningArgument = new StringBuilder();
                    final String key = "warning.open.order";

                    final String enOpenOrderWarning = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, key, orderTypeEn,
                            order.getSide(), amountString, order.getInstrument());

                    enWarningArgument.append(enOpenOrderWarning);
                    final String openOrderWarning = LocalizationManager.getTextWithArguments(key, orderType,
                            order.getSide(), amountString, order.getInstrument());

                    warningArgument.append(openOrderWarning);
                    if (stopLossOrder != null) {
                        final String enWarningMessage = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, key, OrderType.STOP_LOSS.toString(LocalizationManager.Language.ENGLISH),
                                "", amountString, order.getInstrument());

                        enWarningArgument.append("<br/>");
                        enWarningArgument.append(enWarningMessage);

                        final String stopLossOrderWarning = LocalizationManager.getTextWithArguments(key, OrderType.STOP_LOSS.toString(),
                                "", amountString, order.getInstrument());
                        warningArgument.append("<br/>");
                        warningArgument.append(stopLossOrderWarning);
                    }
                    if (takeProfitOrder != null) {
                        final String enTpWarning = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, key, OrderType.TAKE_PROFIT.toString(LocalizationManager.Language.ENGLISH),
                                "", amountString, order.getInstrument());
                        enWarningArgument.append("<br/>");
                        enWarningArgument.append(enTpWarning);

                        final String takeProfitOrderWarning = LocalizationManager.getTextWithArguments(key, OrderType.TAKE_PROFIT.toString(), "",
                                amountString, order.getInstrument());
                        warningArgument.append("<br/>");
                        warningArgument.append(takeProfitOrderWarning);
                    }
                    final String nestedKey = "warning.no.response.on.open.order";
                    enFatalMessage = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, nestedKey, enWarningArgument.toString());
                    fatalMessage = LocalizationManager.getTextWithArguments(nestedKey, warningArgument.toString());
                } else {
                    // Every other case, including a cancelled open order, uses the single-order
                    // message, which also names the position through its order group id.
                    final String key = "warning.no.response.on.order";

                    final String enPositionArg = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, "warning.position.id", order.getOrderGroupId());

                    enFatalMessage = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, key, orderTypeEn,
                            order.getSide(), amountString, order.getInstrument(), enPositionArg);

                    final String positionArg = LocalizationManager.getTextWithArguments("warning.position.id", order.getOrderGroupId());

                    fatalMessage = LocalizationManager.getTextWithArguments(key, orderType,
                            order.getSide(), amountString, order.getInstrument(), positionArg);
                }
                // The localized and English texts are built in parallel from the same keys, so the
                // user sees one language while the English copy goes with the WARNING_NO_RESPONSE
                // type.
                NotificationUtils.getInstance().postFatalMessage(fatalMessage, enFatalMessage, RemoteLogMessageType.WARNING_NO_RESPONSE);

                final AlsMessageBean alsMessageBean = AlsMessageFactory.createSystemInfoAlsMessageBean();
                // The system-info bean is posted only when it is not flagged doNotSend.
                if (!alsMessageBean.isDoNotSend()) {
                    NotificationUtils.getInstance().postMessage(alsMessageBean);
                }
            } else if (protocolMessage instanceof MergePositionsMessage) {
                MergePositionsMessage mergePositionsMessage = (MergePositionsMessage) protocolMessage;
                // The ids listed in the merge request are what the warning reports as having had
                // no answer.
                final Collection<String> positionIdList = mergePositionsMessage.getPositionList();

                String formattedMergedIds = formatPositionsIds(positionIdList);
                String enFatalMessage = LocalizationManager.getTextForLangWithArgs(LocalizationManager.Language.ENGLISH, "warning.no.response.on.merge", formattedMergedIds);
                String fatalMessage = LocalizationManager.getTextWithArguments("warning.no.response.on.merge", formattedMergedIds);

                NotificationUtils.getInstance().postFatalMessage(fatalMessage, enFatalMessage, RemoteLogMessageType.WARNING_NO_RESPONSE);

                final AlsMessageBean alsMessageBean = AlsMessageFactory.createSystemInfoAlsMessageBean();
                NotificationUtils.getInstance().postMessage(alsMessageBean);
            }
            // Reached after either branch, including an unrecognised message type, but not after
            // the early return for a missing opening order.
            reload();
        });
    }

    /**
     * Brackets the ids with ", " between them and adds <br/> after every fourth separator. For a,
     * b, c, d, e the result is "[a, b, c, d, <br/>e]", and an empty collection gives "[]".
     */
    private String formatPositionsIds(Collection<String> positionIdList) {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        int size = positionIdList.size();
        int i = 0;
        for(String id : positionIdList) {
            sb.append(id);
            if(i < size - 1) {
                sb.append(", ");
                // With i counted from 0, (i+1)%4 is zero at i = 3, 7, 11…, so the break follows
                // the 4th, 8th, 12th id. The test i > 0 never changes that outcome.
                if(i > 0 && (i+1)%4 == 0) {
                    sb.append("<br/>");
                }
            }
            i++;
        }
        sb.append(']');
        return sb.toString();
    }

    // EDT
    private synchronized void reload() {
        // Synchronized on the manager, so two warnings posted together cannot both pass the
        // interval test and send two requests.
        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
        // request fresh positions / orders at most once per twice the response delay
        long interval = Math.abs(System.currentTimeMillis() - reloadTime);
        // Math.abs makes a clock set backwards count as elapsed time instead of blocking reloads.
        // For example, a reloadTime 4 s ahead of now gives 4000 and still waits, while 0 passes at
        // once. The request is also skipped while the transport is offline, and reloadTime is then
        // left unchanged.
        if (interval > (TIME_DELAY_IN_MILLIS * 2)  && transport.isOnline()) {
            reloadTime = System.currentTimeMillis();
            LOGGER.debug("Reloading positions / orders ...");
            // Asks the server for a fresh snapshot so the user's view of positions and orders
            // catches up after a request that went unanswered.
            InitRequestMessage initRequest = new InitRequestMessage();
            initRequest.setSendPacked(true);
            transport.controlRequest(initRequest);
        }
    }

}
