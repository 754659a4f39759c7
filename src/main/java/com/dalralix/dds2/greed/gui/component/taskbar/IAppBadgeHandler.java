package com.dalralix.dds2.greed.gui.component.taskbar;

/**
 * The number shown on the platform's task bar (dock) icon, e.g. of unread notifications.
 */
public interface IAppBadgeHandler {

    void increase();

    void decrease();

    /** Sets the count. */
    void reset(int count);

    /** Clears the count. */
    void reset();

    int getCount();
}
