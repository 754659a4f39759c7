package com.dalralix.dds2.greed.agent.strategy.tester;

/**
 * Told when a test starts, pauses, resumes or stops, and when its speed changes.
 */
public interface ExecutionControlListener {

    void stateChanged(ExecutionControlEvent event);

    void speedChanged(ExecutionControlEvent event);
}
