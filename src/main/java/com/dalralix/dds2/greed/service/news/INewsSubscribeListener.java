package com.dalralix.dds2.greed.service.news;

/**
 * Told whether the live news subscription of a source is now active.
 */
public interface INewsSubscribeListener {

    void subscriptionChanged(boolean subscribed);
}
