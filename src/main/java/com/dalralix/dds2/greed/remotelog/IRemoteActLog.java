/*
 * Declares the user activity log's entry points: order groups with a direction or as a
 * before/after pair, cancelled orders, plain texts with an optional server timestamp and platform
 * type, keyed value lists, ping results, and a structured AlsMessageBean.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.api.impl.connect.PingResult;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds3.transport.msg.types.OrderDirection;

import java.util.List;

/**
 * The user activity log: trading requests, messages and ping results sent to the activity log server.
 */
public interface IRemoteActLog {

    void addMessage(String key, List<String> value);

    void addPingMessage(String key, List<PingResult> pingResults);

    void add(OrderGroupMessage orderGroup, OrderDirection direction);

    void add(OrderGroupMessage orderGroup, OrderDirection direction, boolean defered, long millisId);

    /**
     * Takes the order group as it was before the change and as it is after it.
     */
    void add(OrderGroupMessage prevOrderGroup, OrderGroupMessage modifiedOrderGroup);

    void add(String message);

    void add(String message, String platformType, RemoteLogMessageType remoteLogMessageType, AlsMessageBean alsMessageBean);

    void add(String message, long serverTimestamp);

    void add(String message, long serverTimestamp, String platformType);

    void add(OrderMessage cancelledOrder);
}
