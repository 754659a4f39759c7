package com.dalralix.dds2.greed.service.order.update;

import java.util.List;

/**
 * Promise that listener can be invoked from screen thread
 *
 * Listens to account statement updates <p>
 */
public interface IClientOrderUpdateListener {
    /**
     * Receives one batch of update events and may be called on the screen thread.
     */
    void updateOrderGroups(List<ClientOrderUpdateEvent> list);

    /**
     * Called after the manager has dropped its cached orders and positions.
     */
    void clearOrderGroups();
}
