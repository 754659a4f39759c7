package com.dalralix.dds2.greed.service.handler.conditional;

/**
 * A widget with conditional (stop/limit) order fields, told to reset or relabel them.
 */
public interface ConditionalOrderWidgetStateListener {

    void setStopOrdersVisible(boolean visible);

    void clearEverything();

    void setDefaultStopConditionLabels();
}
