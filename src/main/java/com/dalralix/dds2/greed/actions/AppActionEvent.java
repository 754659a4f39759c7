package com.dalralix.dds2.greed.actions;

import java.util.EventObject;

/**
 * An action of the platform, run by {@link com.dalralix.dds2.greed.GreedContext#publishEvent}:
 * {@link #updateGuiBefore()} on the event dispatch thread if asked for, then {@link #doAction()}
 * off it, then {@link #updateGuiAfter()} on the event dispatch thread if asked for. Each step runs
 * even when the previous one failed. Subclasses override the steps they need.
 */
public class AppActionEvent extends EventObject {

    private static final long serialVersionUID = 1L;

    private final boolean updateGuiBefore;
    private final boolean updateGuiAfter;

    public AppActionEvent(Object source, boolean updateGuiBefore, boolean updateGuiAfter) {
        super(source);
        this.updateGuiBefore = updateGuiBefore;
        this.updateGuiAfter = updateGuiAfter;
    }

    public boolean isUpdateGuiBefore() {
        return updateGuiBefore;
    }

    public boolean isUpdateGuiAfter() {
        return updateGuiAfter;
    }

    /** GUI work before the action; runs on the event dispatch thread. */
    public void updateGuiBefore() {
    }

    /** The work itself; runs off the event dispatch thread. */
    public void doAction() {
    }

    /** GUI work after the action; runs on the event dispatch thread. */
    public void updateGuiAfter() {
    }
}
