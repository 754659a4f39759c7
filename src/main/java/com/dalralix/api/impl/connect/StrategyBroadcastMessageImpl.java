package com.dalralix.api.impl.connect;

import com.dalralix.api.IMessage;

/**
 * A message one strategy broadcast to the others under a topic.
 */
public class StrategyBroadcastMessageImpl extends PlatformMessageImpl {

    private final String topic;

    public StrategyBroadcastMessageImpl(String topic, String message, long creationTime) {
        super(IMessage.Type.STRATEGY_BROADCAST, null, null, message, creationTime);
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }
}
