/*
 * Base for childless chart-template tree nodes, created with an empty name, attached to the given
 * parent and keeping a fixed id.
 */
package com.dalralix.dds2.greed.gui.component.tree.nodes;

public abstract class AbstractChartTemplateTreeNode extends WorkspaceTreeNode {

    private final int id;


    public AbstractChartTemplateTreeNode(int id, WorkspaceTreeNode parent) {
        super(false, "");

        setParent(parent);

        this.id = id;
    }


    public int getId() {
        return id;
    }

}
