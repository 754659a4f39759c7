package com.dalralix.time;

/**
 * Interface for objects that track the system time change.
 *
 */
public interface SystemTimeChangeTracker {

    /**
     * Starts the tracking.
     */
    void start();

    /**
     * Destroys the object.
     */
    void destroy();

    /**
     * Adds a time change listener.
     *
     * @param listener a listener to add. <code>null</code> permitted.
     */
    void addListener(SystemTimeChangeListener listener);

    /**
     * Removes a time change listener.
     *
     * @param listener a listener to remove. <code>null</code> permitted.
     */
    void removeListener(SystemTimeChangeListener listener);

}
