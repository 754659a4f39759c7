/*
 * Stops every running task through the shared JFRunnables registry, giving a fixed user-stop
 * reason.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.dds2.greed.agent.JFRunnables;

public class StopAllTasksAction extends TreeAction {
    @Override
    protected Object executeInternal(Object param) {
        JFRunnables.get().stopAll("Stopped by user", false);
        return null;
    }
}
