package com.dalralix.jss.nofication.bean;

/**
 * A message a remote strategy broadcast to the user's other strategies.
 */
public class RemoteStrategyBroadcastBean {

    private final String transactionId;
    private final String topic;
    private final String message;

    /**
     * @param transactionId id of the broadcast
     * @param topic the broadcast topic
     * @param message the broadcast text
     */
    public RemoteStrategyBroadcastBean(String transactionId, String topic, String message) {
        this.transactionId = transactionId;
        this.topic = topic;
        this.message = message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTopic() {
        return topic;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "RemoteStrategyBroadcastBean[transactionId=" + transactionId + ", topic=" + topic + ", message=" + message + "]";
    }
}
