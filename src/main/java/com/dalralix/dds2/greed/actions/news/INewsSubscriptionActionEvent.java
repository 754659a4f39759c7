package com.dalralix.dds2.greed.actions.news;

/**
 * Marks the actions that change news or calendar subscriptions.
 */
public interface INewsSubscriptionActionEvent {
}
