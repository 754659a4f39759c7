package com.dalralix.dds2.greed.gui.component.tree.nodes;

/**
 * A built-in indicator: shown as "NAME - title", known by its upper-case name and class.
 */
public class DukaIndTreeNode extends WorkspaceTreeNode {

    private final String indicatorName;
    private final String className;

    public DukaIndTreeNode(String title, String indicatorName, String className, WorkspaceTreeNode parent) {
        super(false, title);
        this.indicatorName = indicatorName;
        this.className = className;
        setParent(parent);
    }

    public String getIndicatorName() {
        return indicatorName;
    }

    /** Canonical name of the indicator's class, empty when unknown. */
    public String getClassName() {
        return className;
    }
}
