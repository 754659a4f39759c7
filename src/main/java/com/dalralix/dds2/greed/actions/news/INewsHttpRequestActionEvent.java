package com.dalralix.dds2.greed.actions.news;

/**
 * Marker interface for news actions that are executed as HTTP requests.
 */
public interface INewsHttpRequestActionEvent {
}
