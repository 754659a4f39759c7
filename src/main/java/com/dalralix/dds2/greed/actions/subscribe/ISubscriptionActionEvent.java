package com.dalralix.dds2.greed.actions.subscribe;

/**
 * Marks the actions that change instrument subscriptions; they must run in publishing order.
 */
public interface ISubscriptionActionEvent {
}
