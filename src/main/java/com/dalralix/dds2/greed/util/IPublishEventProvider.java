package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.actions.PostMessageAction;

/**
 * Decides how a message action is run (e.g. synchronously with a time limit while disconnecting).
 */
public interface IPublishEventProvider {

    void publishEvent(PostMessageAction event);
}
