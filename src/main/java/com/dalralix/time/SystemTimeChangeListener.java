package com.dalralix.time;

/**
 * Interface that should be implemented by time change listeners.
 *
 */
public interface SystemTimeChangeListener {

    /**
     * Notifies listener that the system time has changed.
     *
     * @param event an event object that describes the time change. Not
     * <code>null</code>.
     */
    void systemTimeChanged(SystemTimeChangeEvent event);

}
