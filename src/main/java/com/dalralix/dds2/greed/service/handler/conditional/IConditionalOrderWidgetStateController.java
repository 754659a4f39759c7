package com.dalralix.dds2.greed.service.handler.conditional;

/**
 * Resets or relabels the conditional order fields of all registered widgets at once.
 */
public interface IConditionalOrderWidgetStateController {

    void addListener(ConditionalOrderWidgetStateListener listener);

    void removeListener(ConditionalOrderWidgetStateListener listener);

    void setStopOrdersVisible(boolean visible);

    void clearEverything();

    void setDefaultStopConditionLabels();
}
