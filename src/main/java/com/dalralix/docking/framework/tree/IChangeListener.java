package com.dalralix.docking.framework.tree;

/**
 * Told about every change of a dockable tree once the tree is rendered.
 */
public interface IChangeListener {

    void changePerformed(DockableTree.Actions action, Object data, DockableTree source);
}
