package com.dalralix.charts.listener;

/**
 * Told when a chart stops taking user input (while its data is reloaded) and when it takes it
 * again.
 */
public interface DisableEnableListener {

    void disabled();

    void enabled();
}
