package com.dalralix.ui.events.map;

/**
 * Done each time a value of an {@link EventMap} changes.
 */
public interface EventAction {

    void doAction(EventMap<?, ?> eventMap);
}
