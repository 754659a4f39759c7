/*
 * Detects when the client's view of open positions and pending orders drifts from the remote
 * side's. checkAccountHash builds a hash from the locally held position, group and order ids and
 * compares it with the hash carried in an account info message. While the two keep disagreeing, it
 * waits longer between checks. setLastPackedData keeps the latest packed snapshot of remote groups
 * and orders, so that a repeated mismatch can log which ids exist on only one side. All state is
 * static, shared by every caller and guarded by one lock.
 */
package com.dalralix.dds2.greed.connection;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.transport.common.model.type.Position;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains functions for check and report orders hash balance between
 * the remote side and client.
 *
 */
public class OrderHashUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderHashUtils.class);

    //used in case of order message updates - recalculation time
    private static final long INIT_ACCOUNT_HASH_RECALC_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    /**
     * Cap for the growing gap between checks. Starting at 30 seconds and growing by 30 seconds per
     * mismatch, it reaches 300 seconds after nine consecutive mismatches and stays there.
     */
    private static final long MAX_ACCOUNT_HASH_RECALC_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    /**
     * A check runs only when setLastPositionOrderUpdateTime was last called more than 2000 ms ago.
     * Otherwise it is skipped without touching lastAccountHashCheckTime, so the next call tries
     * again.
     */
    private static final long POSITION_ORDER_UPDATE_INTERVAL = 2000L;

    /**
     * Gives every id set one fixed order, so the concatenated hash does not depend on the order in
     * which the lists arrive.
     */
    private static final Comparator<String> ID_COMPARATOR = new IdComparator();

    private static long accountHashRecalcInterval = INIT_ACCOUNT_HASH_RECALC_INTERVAL;
    /**
     * Counts consecutive mismatches; it is reset to zero, together with the interval, by the first
     * matching check.
     */
    private static int outOfSyncCounter;
    /**
     * Read without the lock as a cheap pre-check, and advanced only when a hash comparison
     * actually happens.
     */
    private static volatile long lastAccountHashCheckTime;
    private static volatile long lastPositionOrderUpdateTime;

    /**
     * Snapshot from the last setLastPackedData call, keyed by id; it is used only to build the
     * mismatch report.
     */
    private static long lastPackedDataTime;
    private static final Map<String, OrderGroupMessage> lastPackedGroupIds = new HashMap<String, OrderGroupMessage>();
    private static final Map<String, OrderMessage> lastPackedOrderIds = new HashMap<String, OrderMessage>();

    /**
     * Guards the packed snapshot, the mismatch counter, the interval and both timestamps while
     * they are updated.
     */
    private static final Object lock = new Object();

    /**
     * CHecks hash validity
     * @return true if hash is broken
     */
    public static boolean checkAccountHash(AccountInfoMessage accountInfo) {
        boolean outOfSync = false;

        // While lastAccountHashCheckTime is still 0 the first call passes this gate; after that, a
        // call passes only once the current interval has elapsed.
        long hashCheckInterval = System.currentTimeMillis() - lastAccountHashCheckTime;

        if (hashCheckInterval > accountHashRecalcInterval) {
            synchronized (lock) {
                long positionOrderUpdateInterval = System.currentTimeMillis() - lastPositionOrderUpdateTime;
                if (positionOrderUpdateInterval > POSITION_ORDER_UPDATE_INTERVAL) {
                    // A missing message or hash leaves the check time unchanged, so the next
                    // message is checked instead.
                    if(accountInfo != null && accountInfo.getAccountHash() != null) {
                        lastAccountHashCheckTime = System.currentTimeMillis();
                        int remoteHash = accountInfo.getAccountHash();
                        int localHash = getOrdersHashCode();

                        if (localHash != remoteHash) {
                            outOfSyncCounter++;
                            // Backs off: a mismatch at the 30 s interval moves it to 60 s, and
                            // repeated mismatches stop at the 5 minute cap.
                            accountHashRecalcInterval = Math.min(accountHashRecalcInterval + INIT_ACCOUNT_HASH_RECALC_INTERVAL, MAX_ACCOUNT_HASH_RECALC_INTERVAL);
                            // Only the second consecutive mismatch builds the detailed id diff;
                            // the first and the third onward log just the two hashes.
                            if (outOfSyncCounter == 2) {
                                Set<String> localGroupIds = new TreeSet<String>(ID_COMPARATOR);
                                Set<String> localOrderIds = new TreeSet<String>(ID_COMPARATOR);
                                fillOrderIds(localGroupIds, localOrderIds);
                                StringBuilder exceptionMessage = new StringBuilder("Last packed aim received ").append(System.currentTimeMillis() - lastPackedDataTime).append("ms ago.");
                                // Groups held locally but absent from the packed snapshot are
                                // printed as bare ids, since no remote message exists for them.
                                Set<String> unpairedLocalGroupIds = new TreeSet<String>(localGroupIds);
                                unpairedLocalGroupIds.removeAll(lastPackedGroupIds.keySet());
                                if (!unpairedLocalGroupIds.isEmpty()) {
                                    exceptionMessage.append("\nUnpaired local groups: ").append(unpairedLocalGroupIds);
                                }
                                // Groups present only in the snapshot are printed as their full
                                // packed messages, one per line; orders at 93 and 98 follow the
                                // same pattern.
                                Set<String> unpairedRemoteGroupIds = new TreeSet<String>(lastPackedGroupIds.keySet());
                                unpairedRemoteGroupIds.removeAll(localGroupIds);
                                if (!unpairedRemoteGroupIds.isEmpty()) {
                                    exceptionMessage.append("\nUnpaired remote groups: ");
                                    for (String or: unpairedRemoteGroupIds) {
                                        exceptionMessage.append(lastPackedGroupIds.get(or));
                                        exceptionMessage.append("\n");
                                    }
                                }
                                Set<String> unpairedLocalOrderIds = new TreeSet<String>(localOrderIds);
                                unpairedLocalOrderIds.removeAll(lastPackedOrderIds.keySet());
                                if (!unpairedLocalOrderIds.isEmpty()) {
                                    exceptionMessage.append("\nUnpaired local orders: ").append(unpairedLocalOrderIds);
                                }
                                Set<String> unpairedRemoteOrderIds = new TreeSet<String>(lastPackedOrderIds.keySet());
                                unpairedRemoteOrderIds.removeAll(localOrderIds);
                                if (!unpairedRemoteOrderIds.isEmpty()) {
                                    exceptionMessage.append("\nUnpaired remote orders: ");
                                    for (String or: unpairedRemoteOrderIds) {
                                        exceptionMessage.append(lastPackedOrderIds.get(or));
                                        exceptionMessage.append("\n");
                                    }
                                }
                                // The exception is not thrown; it is handed to the logger so the
                                // diff text is logged with a stack trace.
                                LOGGER.error("PLATFORM is out of sync. PLATFORM HASH: " + localHash + " / REMOTE: " + remoteHash, new OutOfSyncOrdersException(exceptionMessage.toString()));
                            } else {
                                LOGGER.error("PLATFORM is out of sync. PLATFORM HASH: " + localHash + " / REMOTE: " + remoteHash);
                            }
                            outOfSync = true;
                        } else {
                            // A match after mismatches resets the counter and the interval; a
                            // match with no prior mismatch changes nothing.
                            if (outOfSyncCounter > 0) {
                                LOGGER.error("Platform orders successfully synchronized after {} attempts", outOfSyncCounter);
                                outOfSyncCounter = 0;
                                accountHashRecalcInterval = INIT_ACCOUNT_HASH_RECALC_INTERVAL;
                            }
                        }
                    }
                }
            }
        }
        return outOfSync;
    }

    /**
     * Stamps the current time, which holds off hash checks for the next 2000 ms.
     */
    public static void setLastPositionOrderUpdateTime() {
        synchronized (lock) {
            lastPositionOrderUpdateTime = System.currentTimeMillis();
        }
    }

    /**
     * Replaces the previous snapshot rather than merging into it. Top-level orders are all kept,
     * while orders inside a group are kept only in state PENDING or PROCESSING. An id seen twice
     * keeps the message put last, so a group order overwrites a top-level order with the same id.
     */
    public static void setLastPackedData(List<OrderGroupMessage> groups, List<OrderMessage> orders) {
        synchronized (lock) {
            lastPackedDataTime = System.currentTimeMillis();
            lastPackedGroupIds.clear();
            lastPackedOrderIds.clear();
            // The wire leaves empty lists out: they arrive as null.
            for(OrderMessage or : orders == null ? List.<OrderMessage>of() : orders) {
                lastPackedOrderIds.put(or.getOrderId(), or);
            }
            for(OrderGroupMessage og : groups == null ? List.<OrderGroupMessage>of() : groups) {
                lastPackedGroupIds.put(og.getOrderGroupId(), og);
                for(OrderMessage or : og.getOrders() == null ? List.<OrderMessage>of() : og.getOrders()) {
                    if (or.getState() == OrderState.PENDING || or.getState() == OrderState.PROCESSING){
                        lastPackedOrderIds.put(or.getOrderId(), or);
                    }
                }
            }
        }
    }

    /**
     * Concatenates the sorted group ids, then the sorted order ids, and returns String.hashCode of
     * the result. For example, group G1 and orders O1 and O2 give the hash of "G1O1O2" when the
     * comparator puts O1 first. Both sets drop duplicates, so an id listed twice counts once.
     */
    private static int getOrdersHashCode() {
        Set<String> sortedPositions = new TreeSet<String>(ID_COMPARATOR);
        Set<String> sortedOrderIds = new TreeSet<String>(ID_COMPARATOR);
        fillOrderIds(sortedPositions, sortedOrderIds);

        StringBuilder hashBuilder = new StringBuilder();
        for (String pos : sortedPositions) {
            hashBuilder.append(pos);
        }
        for (String id : sortedOrderIds) {
            hashBuilder.append(id);
        }
        return hashBuilder.toString().hashCode();
    }

    /**
     * Fills the first set with every position id plus the group id of each pending order, and the
     * second set with each pending order id. Both come from the order update manager held in
     * GreedContext at the time of the call.
     */
    private static void fillOrderIds(Set<String> groups, Set<String> orders) {
        IClientOrderUpdateManager orderUpdateManager = GreedContext.ORDER_GROUP_UPDATE_MANAGER.get();
        List<Position> positions = orderUpdateManager.getPositions();
        List<OrderMessageExt> orderMessages = orderUpdateManager.getPendingOrders();
        for (Position position: positions) {
            groups.add(position.getPositionId());
        }
        for (OrderMessageExt order: orderMessages) {
            groups.add(order.getOrderGroupId());
            orders.add(order.getOrderId());
        }
    }

    /**
     * Delegates to ObjectUtils.compare, which decides both the order and which ids the TreeSets
     * treat as equal.
     */
    private static class IdComparator implements Comparator<String> {
        @Override
        public int compare(String o1, String o2) {
            return ObjectUtils.compare(o1, o2);
        }
    }

    /**
     * Only created to carry the diff text into the log; nothing here throws it.
     */
    private static class OutOfSyncOrdersException extends RuntimeException {
        public OutOfSyncOrdersException(String s) {
            super(s);
        }
    }
}
