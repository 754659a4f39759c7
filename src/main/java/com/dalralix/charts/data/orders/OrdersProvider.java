package com.dalralix.charts.data.orders;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account's positions (order groups) as charts and the subscription logic see them, kept
 * from the account snapshots the server sends.
 */
public final class OrdersProvider {

    private static OrdersProvider instance;

    private final Map<String, OrderGroupMessage> groups = new ConcurrentHashMap<>();

    private OrdersProvider() {
    }

    public static synchronized OrdersProvider getInstance() {
        if (instance == null) {
            instance = new OrdersProvider();
        }
        return instance;
    }

    /** Takes the account's positions from a full account snapshot, replacing the kept ones. */
    public synchronized void orderSynch(PackedAccountInfoMessage packedAccountInfo) {
        groups.clear();
        if (packedAccountInfo.getGroups() != null) {
            for (OrderGroupMessage group : packedAccountInfo.getGroups()) {
                if (group.getOrderGroupId() != null) {
                    groups.put(group.getOrderGroupId(), group);
                }
            }
        }
    }

    /** Instruments the account holds an open amount of. */
    public synchronized Set<Instrument> getExposureInstruments() {
        Set<Instrument> instruments = new HashSet<>();
        for (OrderGroupMessage group : groups.values()) {
            Instrument instrument = Instrument.fromString(group.getInstrument());
            if (instrument != null && group.getAmount() != null && group.getAmount().compareTo(BigDecimal.ZERO) != 0) {
                instruments.add(instrument);
            }
        }
        return instruments;
    }
}
