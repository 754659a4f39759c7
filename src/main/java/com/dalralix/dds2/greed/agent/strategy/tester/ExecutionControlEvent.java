/*
 * An event whose source is the ExecutionControl that changed.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import java.util.EventObject;

/**
 * A change of an {@link ExecutionControl}.
 */
public class ExecutionControlEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    public ExecutionControlEvent(ExecutionControl source) {
        super(source);
    }

    public ExecutionControl getExecutionControl() {
        // The cast cannot fail, because the only constructor takes an ExecutionControl.
        return (ExecutionControl) getSource();
    }
}
