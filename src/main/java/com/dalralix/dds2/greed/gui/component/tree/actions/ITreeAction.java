package com.dalralix.dds2.greed.gui.component.tree.actions;

/**
 * An action of the navigator (popup item, hotkey, drop): run with the node(s) it acts on.
 */
public interface ITreeAction {

    /** Runs the action; the result depends on the action (often null). */
    Object execute(Object param);
}
